package de.telnetec.algorithms;

import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

/**
 * A reference to a value.
 */
public class ValueRef {

    /**
     * the object value of a given type. Can be a vector, an element, a scalar value,...
     */
    public Object value;

    /**
     * the type. Specifies the kind of value.
     */
    public int type;

    /**
     * a Cinderella Script language value.
     */
    public ScriptLanguage scriptValue;

    /**
     * a plain value, rendered by toString().
     */
    static final int TYPE_ELEMENT_PLAIN = 0;
    /**
     * a vector.
     */
    static final int TYPE_ELEMENT_ONE = 1;
    /**
     * a matrix.
     */
    static final int TYPE_ELEMENT_TWO = 2;
    /**
     * a complex number.
     */
    static final int TYPE_ELEMENT_THREE = 3;
    /**
     * an element.
     */
    static final int TYPE_POINT = 4;
    /**
     * an algorithm.
     */
    static final int TYPE_ALGORITHM = 5;
    /**
     * a result Object of a CindyScript query.
     */
    static final int TYPE_SCRIPT = 6;

    /**
     * Create a reference to an Element (given by type).
     * @param type the type
     * @param e the element
     */
    public ValueRef(int type, Object e) {
        // This form leaves scriptValue null. Only the script constructor sets it.
        this.type = type;
        value = e;
    }

    /**
     * Create a reference to an a CindyScript result value
     * @param e the element
     */
    public ValueRef(int type, Object e, ScriptLanguage l) {
        this.type = type;
        value = e;
        scriptValue = l;
    }

    /**
     * create a reference to an element.
     * @param toCopy the element to reference to
     * @return the ElementRef.
     */
    public static ValueRef forElement(PGElement toCopy) {
        // Null in gives null out, so callers must handle a missing reference.
        return toCopy == null ? null : new ValueRef(TYPE_POINT, toCopy);
    }

    /**
     * Create an algorithm reference to an arbitrary Algorithm.
     * @param a the algorithm
     * @return a new ElementRef that represents the algorithm.
     */
    public static ValueRef forAlgorithm(Algorithm a) {
        return a == null ? null : new ValueRef(TYPE_ALGORITHM, a);
    }

    /**
     * Create a reference to the coordinates of a PGElement.
     */
    public static ValueRef forCoordinates(PGElement si) {
        // Every supported kind is stored as TYPE_ELEMENT_PLAIN. toString(gf) therefore uses the
        // value's own toString and ignores gf.
        if (si instanceof PGFlat) {
            return new ValueRef(TYPE_ELEMENT_PLAIN, ((PGFlat) si).coords);
        }
        if (si instanceof PGConic) {
            return new ValueRef(TYPE_ELEMENT_PLAIN, ((PGConic) si).matrix);
        }
        if (si instanceof LabelElement) {
            return new ValueRef(TYPE_ELEMENT_PLAIN, ((LabelElement) si).content);
        }
        // Any other element kind yields null, not an empty reference.
        return null;
    }

    /**
     * extract a script object.
     * @param other the value to references
     * @return the reference
     */
    public static ValueRef forFormula(ScriptResult other, ScriptLanguage language) {
        return other == null ? null : new ValueRef(TYPE_SCRIPT, other, language);
    }


    /**
     * Unlike the other factories, there is no null check here. A null label fails later in
     * toString(gf).
     */
    public static ValueRef forText(String label) {
        return new ValueRef(TYPE_ELEMENT_PLAIN, label);
    }

    /**
     * translate the value to a string for the given format.
     *
     * @param gf the format
     * @return the string
     */
    public String toString(GeometryFormat gf) {
        switch (type) {
            case TYPE_ELEMENT_PLAIN:
                // value must be non-null for this type.
                return value.toString();
            case TYPE_ELEMENT_ONE:
                // Always uses precisionFormats[7], whatever format gf asks for.
                return ((Vec) value).toFormattedString(GeometryFormat.precisionFormats[7]);
            case TYPE_ELEMENT_TWO:
                return ((ComplexMatrix3) value).toFormattedString();
            case TYPE_ELEMENT_THREE:
                return ((Complex) value).toFormattedString();
            case TYPE_POINT:
                return ((PGElement) value).formatted(gf);
            case TYPE_ALGORITHM:
                Algorithm q = (Algorithm) value;
                // Renders as name(output). For example, a name "Mid" with output "A" gives
                // "Mid(A)".
                return q.getName() + "(" + q.getOutputString(gf) + ")";
            case TYPE_SCRIPT:
                // The script result is evaluated again on every call, so the text reflects the
                // current state, not the state at creation.
                return ((ScriptResult)value).evaluate().format(gf);
        }
        // An unknown type code renders as the empty string, not an error.
        return "";
    }
}
