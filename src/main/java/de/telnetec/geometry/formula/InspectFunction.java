/*
 * Implements inspect(obj, key), which reads a named attribute from an Inspectable object through
 * AttributeUtil. When the object itself lacks the attribute, its children are searched
 * depth-first. The value found is converted to a script value by toFormula. Non-Inspectable
 * targets, dirty keys and attributes that are not found give EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.inspector.AttributeUtil;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;

import org.apache.log4j.Logger;

@CindyScriptFunction(name = "inspect", arity = 2)
public class InspectFunction extends FormulaFunction {
    private static final Logger logger = Logger.getLogger("de.telnetec.geometry.formula.OpGetAttribute");

    public InspectFunction(CindyScriptCompiler c) {
        super(c);
    }

    @Override public de.telnetec.math.Expression evaluate() {
        de.telnetec.math.Expression target = args[0].evaluate();

        if (args[1].evaluate().isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        String key = args[1].evaluate().toText();
        if (target instanceof Inspectable) {
            Object value = findAttribute((Inspectable) target, key);
            if (value==null) return de.telnetec.math.ComplexConstants.EMPTY;
            de.telnetec.math.Expression v = toFormula(value);
            // No conversion applied: the error is logged, and the null from toFormula is returned
            // to the caller.
            if (v==null)
                logger.error("unknown return type, key = " + key + "; target = " + target + "; valclass = " +value.getClass() );
            return v;
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }

    /**
     * Strings become StringFormula values with no compiler, and every Number becomes a real
     * Complex through doubleValue. Booleans become Bool, and a Color becomes a Vec of its 0..255
     * channels, so pure red gives (255,0,0). Any other class gives null.
     */
    protected static de.telnetec.math.Expression toFormula(Object value) {
        if (value instanceof String) {
            return new StringFormula(null, (String) value);
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return new Complex(d);
        }

        if (value instanceof Boolean) {
            boolean d = (Boolean) value;
            return new Bool(d);
        }

        if (value instanceof Color) {
            Color co = (Color) value;
            return new Vec(co.getRed(), co.getGreen(), co.getBlue());
        }
        return null;
    }

    /**
     * Depth-first search: the node's own value wins, then the first child subtree with a non-null
     * value. Null children are skipped, and a miss everywhere returns null.
     */
    protected static Object findAttribute(Inspectable inspectable, String key) {
        Object value = AttributeUtil.getAttribute(inspectable, key);
        if (value == null) {
            for (Inspectable child: inspectable.getChildren()) {
                if (child!=null) {
                    value = findAttribute(child, key);
                    if (value!=null) return value;
                }
            }
        }
        return value;
    }

}
