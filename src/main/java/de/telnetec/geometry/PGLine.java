package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IntAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * A line, held by its homogeneous coordinates (a, b, c) of ax + by + cz = 0, with its line
 * attributes: size, dash type, overlap and clipping.
 */
public class PGLine extends PGFlat {

    /** The names of the dash types, by their index in the style. */
    public static final String[] DASH_TYPES = {"solid", "dashed", "dotted", "dashdotted"};
    public static final String[] dashTypes = DASH_TYPES;

    public static final Attribute LINE_SIZE = Attribute.LINE_SIZE;
    public static final Attribute lineSizeProperty = LINE_SIZE;
    public static final Attribute baseAttribute = LINE_SIZE;
    public static final Attribute DASH_TYPE = Attribute.drawModeProperty;
    public static final Attribute dashTypeProperty = DASH_TYPE;
    public static final Attribute OVERLAP = new IntAttribute(1, 7, 5, "overlap", true);
    public static final Attribute CLIP_LINE = new IntAttribute(1, 7, 6, "clipline", true);
    public static final Attribute CLIPPING = CLIP_LINE;

    /** The normal vector of the line: its coordinates (a, b, c). */
    public final Vec lineNormal = coords;

    /** Whether the line may count as similar to another (see isSimilarTo); off by default. */
    public boolean allowSimilar;

    protected Vector<Attribute> properties;

    public PGLine(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public Vector<Attribute> getProperties() {
        // Built once; PGArrowSegment removes CLIP_LINE from this list.
        if (properties == null) {
            properties = super.getProperties();
            properties.add(LINE_SIZE);
            properties.add(DASH_TYPE);
            properties.add(OVERLAP);
            properties.add(CLIP_LINE);
        }
        return properties;
    }

    @Override
    public Object getProperty(Attribute a) throws AttributeException {
        switch (a.getKey()) {
            case "dashType":
                return DASH_TYPES[style.getDashType()];
            case "overlap":
                return style.getDashing();
            case "clipline":
                return style.getLayer();
            default:
                return super.getProperty(a);
        }
    }

    @Override
    public void setProperty(Attribute a, AttributeValue v) throws AttributeException {
        switch (a.getKey()) {
            case "dashType":
                // An unknown dash name leaves the dash type unchanged.
                for (int i = 0; i < DASH_TYPES.length; i++) {
                    if (DASH_TYPES[i].equals(v.getString())) {
                        style.setDashType(i);
                    }
                }
                break;
            case "overlap":
                style.setDashing(v.getInt());
                break;
            case "clipline":
                style.setLayer(v.getInt());
                break;
            default:
                super.setProperty(a, v);
        }
    }

    @Override
    public int getPropertyType(String name) {
        // "size" is the line size, code 27 as for conics.
        if (name.equals("size"))
            return 27;
        return super.getPropertyType(name);
    }

    @Override
    public Expression getFormulaValue(int property) {
        if (property == 27)
            return new Complex(style.getLineSize());
        return super.getFormulaValue(property);
    }

    @Override
    public void setFormulaValue(int property, Expression value, Construction c) {
        // Truncated to an int and clamped to 0..20, as for conics.
        if (property != 27)
            super.setFormulaValue(property, value, c);
        else if (value.getType() == NUMBER)
            style.setLineSize(Math.min(Math.max((int) ((Complex) value).real, 0), 20));
    }

    @Override
    public String getTypeName() {
        return "line";
    }

    /** The line as an equation, in the form chosen under Text Format > Lines. */
    @Override
    public String format(GeometryFormat format) {
        StringBuffer sb = new StringBuffer(40);
        format.appendLine(sb, coords);
        return sb.toString();
    }
}
