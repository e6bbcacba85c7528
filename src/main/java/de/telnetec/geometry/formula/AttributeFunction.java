/*
 * Implements attribute access such as obj.key, for reading and for writing. evaluate tries the
 * target kinds in a fixed order: geometric elements (attribute index lookup), connections, JSON
 * objects, and finally list values, whose x, y, z, xy, homog and angle keys are computed from the
 * entries. assign covers elements and JSON objects only. Both methods read the shared key field,
 * so setName or setAttribute must run first.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class AttributeFunction extends FormulaFunction {
    public AttributeFunction(CindyScriptCompiler c) {
        super(c);
    }

    /**
     * Returns the key stored by setName or setAttribute.
     */
    public String getName21() {
        return key;
    }

    public void setName(final String name) {
        this.key = name;
    }

    /**
     * Same as setName; the attribute name becomes the key.
     */
    public void setAttribute(final String name) {
        setName(name);
    }

    /**
     * Attribute name read by both evaluate and assign.
     */
    String key;
    FormulaFunction parent;

    Complex scratchA = new Complex();
    Complex scratchB = new Complex();

    /**
     * The order of checks matters: an element attribute wins over every list interpretation of the
     * same value.
     */
    @Override
    public de.telnetec.math.Expression evaluate() {
        if (args[0].isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        de.telnetec.math.Expression a1 = args[0].evaluate();

        // Type ELEMENT and type 16 are both cast to PGElement. An index of 0 counts as "no such
        // attribute", so control falls through to the later checks.
        if (a1.getType()==ELEMENT||a1.getType()==16) {
            PGElement p = (PGElement)a1;
            int i = p.getAttributeIndex(key);
            if (i!=0) {
                de.telnetec.math.Expression expression = p.getAttribute(i);
                // Vec and Vec2 attribute values go through toFormula before they are returned.
                if (expression instanceof Vec || expression instanceof Vec2) expression = expression.toFormula();
                return expression;
            }
        }

        if (a1.getType()==CONNECTION) {
            return ((ConnectionValue)args[0].evaluate()).lookup(key);
        }
        if (a1 instanceof JsonObjectValue) {
            return (((JsonObjectValue) a1).lookupFunction(key));
        }
        // Any other target is converted to its formula form, so list-shaped values can be read as
        // coordinates.
        de.telnetec.math.Expression a = a1.toFormula();
        if (a.getType()==LIST) {
            ListValue list = (ListValue) a;
            // On a kind-1 list, x is the first entry divided by the third: [4,6,2] gives 2.
            // dividedBy works on a fresh copy, so the list entry stays unchanged. Other kinds
            // return the first entry as it is.
            if (key.equals("x")&&!list.isEmpty()) {
                if (list.kind == 1) {
                    return new Complex((Complex) list.get(0)).dividedBy((Complex) list.get(2));
                } else {
                    return list.get(0);
                }
            }
            // y needs at least two entries. On a kind-1 list it is the second entry divided by the
            // third: [4,6,2] gives 3.
            if (key.equals("y")&&list.size()>1) {
                if (list.kind == 1) {
                    return new Complex((Complex) list.get(1)).dividedBy((Complex) list.get(2));
                } else {
                    return list.get(1);
                }
            }
            // z is the third entry, returned undivided; a list of fewer than three entries falls
            // through.
            if (key.equals("z")&&list.size()>2) return list.get(2);

            // xy divides a triple by its third entry: [4,6,2] becomes [2,3]. A pair is returned as
            // it is, and any other size ends in EMPTY. The kind is not checked here.
            if (key.equals("xy")) {
                if (list.isTriple()) {
                    Complex x = (Complex) list.get(0);
                    Complex y = (Complex) list.get(1);
                    Complex z = (Complex) list.get(2);
                    Complex rx = new Complex(x); Complex ry = new Complex(y);
                    rx.dividedBy(z); ry.dividedBy(z);
                    ListValue pair = new ListValue();
                    pair.add(rx);
                    pair.add(ry);
                    return pair;
                }
                else if (list.isPair()) {
                    return list;
                }
            } else if (key.equals("homog")) {
                if (list.isTriple()) {
                    return list;
                } else if (list.isPair()) {
                    Complex x = (Complex) list.get(0);
                    Complex y = (Complex) list.get(1);
                    Complex z = new Complex(1);
                    ListValue triple = new ListValue();
                    triple.add(x);
                    triple.add(y);
                    triple.add(z);
                    return triple;
                }
            } else if (key.equals("angle")&&list.isPair()) {
                Complex x = (Complex) list.get(0);
                Complex y = (Complex) list.get(1);
                Complex angle = new Complex();
                angle.set(x);
                angle.arctangent(y);
                return angle;
            }
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }

    /**
     * Writes source into the target's key and returns source. It returns EMPTY when the target is
     * dirty, is neither an element with that attribute nor a JsonObjectValue, or is an element
     * that has lost its dispatcher.
     */
    public de.telnetec.math.Expression assign(final de.telnetec.math.Expression source) {
        if (args[0].isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        de.telnetec.math.Expression a = args[0].evaluate();

        if (a.getType()==ELEMENT||a.getType()==16) {
            PGElement p = (PGElement)a;
            int i = p.getAttributeIndex(key);
            if (i!=0) {
                // An element without a dispatcher takes no attribute writes. An error is reported
                // and EMPTY is returned instead of source.
                if (p.dispatcher==null) {
                    reportError("Element no longer in dispatcher");
                    return de.telnetec.math.ComplexConstants.EMPTY;
                }
                p.setAttributeValue(i,source, compiler.getGeometry());
                return source;
            }
        }

        if (a.getType()==CONNECTION) {
        }
        if (a instanceof JsonObjectValue) {
            ((JsonObjectValue) a).bind(key, source);
            return source;
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }

}
