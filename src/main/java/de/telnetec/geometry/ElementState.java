package de.telnetec.geometry;

import scribble.Numeric;

import de.telnetec.math.Assignable;
import de.telnetec.math.Vec;

/**
 * Label position of an element: the pixel offset (x, y) of a point's label, the
 * distance (offset) and side (mirrored) of a line's label, its position along
 * the line (one while drawn, one while skipped) and the oriented line vector
 * together with its sign.
 */
public class ElementState implements Numeric, Assignable {
    public int x = 3;

    public int y = 3;

    public int offset = 1;

    public boolean mirrored = false;

    private double startBound = 0;

    private double endBound = 0.2;

    private PGFlat element;

    public Vec line = new Vec(0, 0, 0);

    public int sign = 1;

    @Override
    public boolean sameAs(Assignable state) {
        return (state instanceof ElementState)
                && isSameAs((ElementState) state);
    }

    public String describe() {
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        builder.append(x);
        builder.append(',');
        builder.append(y);
        builder.append(',');
        builder.append(offset);
        builder.append(',');
        builder.append(mirrored);
        builder.append(',');
        builder.append(startBound);
        builder.append(',');
        builder.append(endBound);
        builder.append(',');
        builder.append(sign);
        builder.append(')');
        return builder.toString();
    }

    public ElementState(int x, int y, int offset, boolean mirrored,
            double start, double end, int sign, PGElement e) {
        super();
        this.x = x;
        this.y = y;
        this.offset = offset;
        this.mirrored = mirrored;
        this.startBound = start;
        this.endBound = end;
        this.sign = sign;
        // The element must be a PGFlat. line starts as its coordinates times sign, so a sign
        // of -1 starts it flipped.
        this.element = (PGFlat) e;

        line.set(element.coords);
        line.multiply(sign);
    }

    public ElementState() {
        element = null;
    }

    public ElementState(PGFlat element) {
        super();
        this.element = element;
    }

    @Override
    public void assign(Assignable state) {
        copyFrom((ElementState) state);
    }

    public void copyFrom(ElementState state) {
        x = state.x;
        y = state.y;
        offset = state.offset;
        mirrored = state.mirrored;
        this.startBound = state.startBound;
        // The element reference is shared, not copied.
        this.element = state.element;
        this.endBound = state.endBound;
        this.sign = state.sign;
        this.line.set(state.line);
    }

    private boolean isSameAs(ElementState state) {
        // The element is compared by identity, and the bounds are compared exactly with ==, so no
        // tolerance applies.
        return (x == state.x) && (y == state.y)
                && (offset == state.offset) && (mirrored == state.mirrored)
                && (element == state.element)
                && (startBound == state.startBound)
                && (endBound == state.endBound) && (sign == state.sign)
                && (line.equalTo(state.line));
    }

    public Object clone() {
        // copyFrom overwrites every field, including the element passed to the constructor.
        ElementState clone = new ElementState(element);
        clone.copyFrom(this);
        return clone;
    }

    @Override
    public boolean valueEquals(Object o) {
        return isSameAs((ElementState) o);
    }

    @Override
    public void copyInto(Object receiver) {
        ((ElementState) receiver).copyFrom(this);
    }

    @Override
    public void setFrom(Object source) {
        copyFrom((ElementState) source);
    }

    /**
     * Takes over the given coordinates as line, flipped if they point
     * against the previous line.
     */
    public void alignTo(Vec coords) {
        // Real dot product over the six real and imaginary parts, taken against the previous
        // line. A negative result means the new coordinates point the other way. For example,
        // previous xr = 1 and new xr = -1 (all else 0) gives dot -1, so line is stored as xr
        // = 1 and sign as -1.
        double dot = coords.x * line.x + coords.xImag * line.xImag
                + coords.y * line.y + coords.yImag * line.yImag
                + coords.z * line.z + coords.zImag * line.zImag;

        line.set(coords);
        sign = 1;
        if (dot < 0) {
            line.multiply(-1);
            sign = -1;
        }
    }

    public double getPosition(boolean endPos) {
        return endPos ? endBound : startBound;
    }

    public void setPosition(double position, boolean endPos) {
        if (endPos)
            this.endBound = position;
        else
            this.startBound = position;
    }

    @Override
    public Assignable getSelf() {
        return this;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isDefined() {
        return true;
    }

    @Override
    public Numeric newInstance() {
        // The new instance has a null element and default offsets and bounds.
        return new ElementState();
    }

    @Override
    public Assignable duplicate() {
        // Goes through assign, so every field is copied, the element included.
        Assignable duplicate = new ElementState();
        duplicate.assign(this);
        return duplicate;
    }
}
