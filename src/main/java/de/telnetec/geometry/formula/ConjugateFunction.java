/*
 * Script function conjugate: negates the imaginary part of a number, or conjugates the result of
 * copyTyped on a list. A dirty argument returns EMPTY quietly, and any other type is reported
 * through emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(
   names = {"conjugate"},
   arity = 1
)
public class ConjugateFunction extends FormulaFunction {
   public ConjugateFunction(CindyScriptCompiler env) {
      super(env);
   }

   @Override
   public Expression evaluate() {
      if (this.args[0].isDirty()) {
    	   return ComplexConstants.EMPTY;
      } else {
         Expression t = this.evaluateArg(this.args[0]);
         ListValue coords;
         if (t.getType() == Expression.NUMBER) {
            Complex conj = new Complex();
            // A new Complex is built for the result, so 3+4i gives 3-4i and the argument value
            // itself is not modified.
            conj.setRect(((Complex)t).real, -((Complex)t).imag);
            return conj;
         } else if (t.getType() == Expression.LIST) {
            coords = (ListValue)t.copyTyped();
            // conjugate is applied to the list returned by copyTyped rather than to t itself.
            coords.conjugate();
            return coords;
         } else {
            this.emit();
            return ComplexConstants.EMPTY;
         }
      }
   }
}
