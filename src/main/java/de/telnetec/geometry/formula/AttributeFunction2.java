/*
 * Looks up a named attribute on an element. With both argument nodes clean, the first must
 * evaluate to an ELEMENT and the second to a STRING, and the text from getAttribute comes back as
 * a new StringFormula. Every failed check yields UNDEFINED without calling emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "attribute", b = 2)
public class AttributeFunction2 extends FormulaNode {
    public AttributeFunction2(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        // Dirtiness is tested on the argument nodes before either is evaluated, so a dirty node
        // never gets evaluated here.
        if (!this.args[0].isDirty() && !this.args[1].isDirty()) {
            Expression value = this.args[0].evaluate();
            if (value.getType() != Expression.ELEMENT) {
                return ComplexConstants.UNDEFINED;
            } else {
                PGElement element = (PGElement)value;
                // The second argument is evaluated once for this type check and again on the next
                // line to read its text.
                if (this.args[1].evaluate().getType() != Expression.STRING) {
                    return ComplexConstants.UNDEFINED;
                } else {
                    String attribute = element.getAttribute(this.args[1].evaluate().stringValue());
                    // A null from getAttribute is returned as UNDEFINED, not as a string, so the
                    // caller can tell it apart from an attribute whose text is empty.
                    if (attribute == null) {
                        return ComplexConstants.UNDEFINED;
                    } else {
                        return new StringFormula(this.compiler, attribute.toString());
                    }
                }
            }
        } else {
            return ComplexConstants.UNDEFINED;
        }
    }
}
