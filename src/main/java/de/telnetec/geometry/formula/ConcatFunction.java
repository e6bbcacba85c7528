/*
 * Script function concat and operator ++: joins two shapes into the area covered by either, or
 * appends the second list after the first. When exactly one argument is dirty, the other is
 * returned as evaluated, whatever its type. When both are dirty, the result is EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.awt.Shape;
import java.awt.geom.Area;
import java.util.Iterator;

@CindyScriptFunction(names = { "concat" }, arity = 2)
@CindyScriptOperator(symbol="++", precedence=370)
public class ConcatFunction extends FormulaFunction {
   public ConcatFunction(CindyScriptCompiler env) {
      super(env);
   }

   @Override
   public Expression evaluate() {
      // The body runs unless both arguments are dirty; the next two branches handle the case where
      // only one side is available.
      if (!this.args[0].isDirty() || !this.args[1].isDirty()) {
         Expression a;
         if (this.args[0].isDirty()) {
            a = this.args[1].evaluate();
            return a;
         } else if (this.args[1].isDirty()) {
            a = this.args[0].evaluate();
            return a;
         } else {
            a = this.args[0].evaluate();
            Expression b = this.args[1].evaluate();
            Shape s0;
            Shape s1;
            Area a1;
            Area a0;
            if (a.getType() == Expression.SHAPE && b.getType() == Expression.SHAPE) {
               s0 = ((ShapeValue)a).getShape();
               s1 = ((ShapeValue)b).getShape();
               a0 = new Area(s0);
               a1 = new Area(s1);
               // Both shapes are turned into new Area objects before add, so the union is built in
               // a1 and the input shapes are left unchanged.
               a1.add(a0);
               ShapeValue av = new ShapeValue(this.compiler);
               av.setShape(a1);
               return av;
            } else {
               // Lists are resolved before the type check, so values that resolve to lists are
               // concatenated as well.
               a = a.resolve();
               b = b.resolve();
               if (a.getType() == Expression.LIST && b.getType() == Expression.LIST) {
                  // Elements of a come first, then those of b, with duplicates kept: [1,2] ++
                  // [2,3] gives [1,2,2,3].
                  ListValue result = new ListValue();
                  Iterator it = ((ListValue)a).iterator();

                  Expression el;
                  while(it.hasNext()) {
                     el = (Expression)it.next();
                     result.add(el);
                  }

                  ListValue rt = (ListValue)b;

                  for(int i = 0; i < rt.size(); ++i) {
                     el = rt.get(i);
                     result.add(el);
                  }

                  return (Expression)result;
               } else {
                  this.emit();
                  return ComplexConstants.EMPTY;
               }
            }
         }
      } else {
         return ComplexConstants.EMPTY;
      }
   }
}
