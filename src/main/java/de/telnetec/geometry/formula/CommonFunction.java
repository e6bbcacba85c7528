/*
 * Script function common and operator ~~: for two lists, returns the sorted elements they share
 * with duplicates removed; for two shapes, returns the area where they overlap. If either argument
 * is dirty the result is EMPTY, and mixed or other types are reported through emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.awt.Shape;
import java.awt.geom.Area;
import java.util.Collections;

@CindyScriptFunction(names = { "common" }, arity = 2)
@CindyScriptOperator(symbol="~~", precedence=370)
public class CommonFunction extends FormulaFunction {
    public CommonFunction(CindyScriptCompiler env) {
        super(env);
    }

    @Override
    public Expression evaluate() {
        if (!this.args[0].isDirty() && !this.args[1].isDirty()) {
            Expression a = this.args[0].evaluate();
            Expression b = this.args[1].evaluate();
            // Lists are checked as evaluated, without resolve, unlike in concat.
            if (a.getType() == Expression.LIST && b.getType() == Expression.LIST) {
                ListValue res = new ListValue();
                ListValue rt = (ListValue)a;
                ListValue br = (ListValue)b;

                for(int i = 0; i < rt.size(); ++i) {
                    boolean isSame = false;
                    Expression el = rt.get(i);

                    // The inner scan stops at the first match or when checkAborted reports an
                    // abort; an abort can leave an element unmatched and so drop it from the
                    // result.
                    for(int j = 0; j < br.size() && !isSame && !this.checkAborted(); ++j) {
                        Expression ch = br.get(j);
                        isSame = isSame || FormulaUtil.isEqual(el, ch);
                    }

                    if (isSame) {
                        res.add(el);
                    }
                }

                ListValue r = new ListValue();
                r.addAll(res);
                // Sorting is meant to place equal elements next to each other, so the pass below
                // can drop duplicates by comparing each element only with the last one kept. For
                // example, [3,1,3,2] ~~ [3,2,5] matches 3, 3 and 2, sorts them to 2, 3, 3, and
                // returns [2, 3].
                Collections.sort(r, FormulaUtil.comparator);
                res.clear();

                for(int i = 0; i < r.size(); ++i) {
                    Expression el = r.get(i);
                    if (i == 0 || !FormulaUtil.isEqual(el, res.get(res.size() - 1))) {
                        res.add(el);
                    }
                }

                return res;
            } else {
                Shape s0;
                Shape s1;
                Area a0;
                Area a1;
                if (a.getType() == Expression.SHAPE && b.getType() == Expression.SHAPE) {
                    s0 = ((ShapeValue)a).getShape();
                    s1 = ((ShapeValue)b).getShape();
                    // New Area objects are built from both shapes, so the intersect call changes
                    // only the copy a1 and not either input shape.
                    a0 = new Area(s0);
                    a1 = new Area(s1);
                    a1.intersect(a0);
                    ShapeValue av = new ShapeValue(this.compiler);
                    av.setShape(a1);
                    return av;
                } else {
                    this.emit();
                    return ComplexConstants.EMPTY;
                }
            }
        } else {
            return ComplexConstants.EMPTY;
        }
    }
}
