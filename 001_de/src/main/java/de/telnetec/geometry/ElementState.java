package de.telnetec.geometry;

import scribble.Numeric;

import de.telnetec.math.Assignable;
import de.telnetec.math.Vec;

/**
 * State of an element: counts, mode, closed flag, start and end bound and an
 * oriented direction vector together with its sign.
 */
public class ElementState implements Numeric, Assignable {
    public int segments = 3;

    public int samples = 3;

    public int mode = 1;

    public boolean closed = false;

    private double startBound = 0;

    private double endBound = 0.2;

    private PGFlat element;

    public Vec direction = new Vec(0, 0, 0);

    public int sign = 1;

    @Override
    public boolean sameAs(Assignable state) {
        return (state instanceof ElementState)
                && isSameAs((ElementState) state);
    }

    public String describe() {
        StringBuilder builder = new StringBuilder();
        builder.append('(');
        builder.append(segments);
        builder.append(',');
        builder.append(samples);
        builder.append(',');
        builder.append(mode);
        builder.append(',');
        builder.append(closed);
        builder.append(',');
        builder.append(startBound);
        builder.append(',');
        builder.append(endBound);
        builder.append(',');
        builder.append(sign);
        builder.append(')');
        return builder.toString();
    }

    public ElementState(int segments, int samples, int mode, boolean closed,
            double start, double end, int sign, PGElement e) {
        super();
        this.segments = segments;
        this.samples = samples;
        this.mode = mode;
        this.closed = closed;
        this.startBound = start;
        this.endBound = end;
        this.sign = sign;
        // The element must be a PGFlat. direction starts as its coordinates times sign, so a sign
        // of -1 starts it flipped.
        this.element = (PGFlat) e;

        direction.set(element.coords);
        direction.multiply(sign);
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
        segments = state.segments;
        samples = state.samples;
        mode = state.mode;
        closed = state.closed;
        this.startBound = state.startBound;
        // The element reference is shared, not copied.
        this.element = state.element;
        this.endBound = state.endBound;
        this.sign = state.sign;
        this.direction.set(state.direction);
    }

    private boolean isSameAs(ElementState state) {
        // The element is compared by identity, and the bounds are compared exactly with ==, so no
        // tolerance applies.
        return (segments == state.segments) && (samples == state.samples)
                && (mode == state.mode) && (closed == state.closed)
                && (element == state.element)
                && (startBound == state.startBound)
                && (endBound == state.endBound) && (sign == state.sign)
                && (direction.equalTo(state.direction));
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
     * Takes over the given coordinates as direction, flipped if they point
     * against the previous direction.
     */
    public void alignTo(Vec coords) {
        // Real dot product over the six real and imaginary parts, taken against the previous
        // direction. A negative result means the new coordinates point the other way. For example,
        // previous xr = 1 and new xr = -1 (all else 0) gives dot -1, so direction is stored as xr
        // = 1 and sign as -1.
        double dot = coords.x * direction.x + coords.xImag * direction.xImag
                + coords.y * direction.y + coords.yImag * direction.yImag
                + coords.z * direction.z + coords.zImag * direction.zImag;

        direction.set(coords);
        sign = 1;
        if (dot < 0) {
            direction.multiply(-1);
            sign = -1;
        }
    }

    public double getBound(boolean endPos) {
        return endPos ? endBound : startBound;
    }

    public void setBound(double x, boolean endPos) {
        if (endPos)
            this.endBound = x;
        else
            this.startBound = x;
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
        // The new instance has a null element and default counts, mode and bounds.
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
