/*
 * Script function inspect: evaluates its single argument and, if the value is Inspectable, returns
 * a list of its attribute names as strings. Names are gathered depth-first: an object's own
 * attributes come first, then each non-null child's names recursively. Dirty or non-inspectable
 * input yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.util.Vector;

@CindyScriptFunction(name = "inspect", arity = 1)
public class InspectFunction2 extends FormulaFunction {


    public InspectFunction2(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Expression evaluate() {
        if (args[0].isDirty())
            return ComplexConstants.UNDEFINED;
        Expression value = args[0].evaluate();
        if (!(value instanceof Inspectable))
            return ComplexConstants.UNDEFINED;

        ListValue l = new ListValue();
        Inspectable a = (Inspectable) value;

        collectItems(a, l);
        return l;
    }

    /**
     * Appends to l in place. For a parent with attributes a and b and one child with attribute c,
     * the list becomes [a, b, c]. Each Vector entry is cast to Attribute.
     */
    private void collectItems(Inspectable a, ListValue l) {
        Vector attributes = a.getAttributes();
        for (int i = 0; i < attributes.size(); i++) {
            Attribute t = (Attribute) attributes.elementAt(i);
            l.add(new StringFormula(compiler, t.getName()));
        }

        Inspectable[] children = a.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] != null)
                collectItems(children[i], l);
        }
    }

}
