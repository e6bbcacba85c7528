package de.telnetec.geometry;

import de.telnetec.algorithms.MTransform;
import de.telnetec.math.AlgorithmRef;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

import java.util.ArrayList;

/**
 * Saved element states: values are written as copies in order and read back in the same order
 * from a read position. It also holds the step flags of the construction it serves (which steps
 * are enabled, as bits) and the transformations registered with it.
 */
public class StateSink {

    private final ArrayList<Object> values = new ArrayList<Object>();
    private int position;
    private int flags;
    private AlgorithmRef solver;
    private final ArrayList<MTransform> transforms = new ArrayList<MTransform>();

    /** Binds the sink to the algorithm reference of the construction it serves. */
    public void bind(AlgorithmRef ref) {
        solver = ref;
    }

    /** Sets the read position; 0 reads from the first value written. */
    public void setState(int position) {
        this.position = position;
    }

    public void enable(int step) {
        flags |= 1 << step;
    }

    public void disable(int step) {
        flags &= ~(1 << step);
    }

    /** Clears the step bits of from and sets those of to (0 stands for none). */
    public void move(int from, int to) {
        if (from != 0) {
            disable(from);
        }
        if (to != 0) {
            enable(to);
        }
    }

    public void lock(int step) {
        enable(step);
    }

    public void unlock(int step) {
        disable(step);
    }

    public void exchange(int from, int to) {
        move(from, to);
    }

    public boolean isEnabled(int step) {
        return (flags & (1 << step)) != 0;
    }

    public void register(MTransform t) {
        transforms.add(t);
    }

    public void unregister(MTransform t) {
        transforms.remove(t);
    }

    /** The next value to read, or null when all values have been read. */
    private Object next() {
        return position < values.size() ? values.get(position++) : null;
    }

    public void write(Vec v) {
        values.add(new Vec(v));
    }

    /** Reads the next value into v; with no value left, v stays as it is. */
    public void read(Vec v) {
        Object o = next();
        if (o instanceof Vec) {
            v.set((Vec) o);
        }
    }

    public void saveVec(Vec v) {
        write(v);
    }

    public void writeVec(Vec v) {
        write(v);
    }

    public void restoreVec(Vec v) {
        read(v);
    }

    public void readVec(Vec v) {
        read(v);
    }

    public void write(ComplexMatrix3 m) {
        values.add(new ComplexMatrix3(m));
    }

    public void read(ComplexMatrix3 m) {
        Object o = next();
        if (o instanceof ComplexMatrix3) {
            m.set((ComplexMatrix3) o);
        }
    }

    public void saveComplex(Complex c) {
        values.add(new Complex(c));
    }

    public void restoreComplex(Complex c) {
        Object o = next();
        if (o instanceof Complex) {
            c.real = ((Complex) o).real;
            c.imag = ((Complex) o).imag;
        }
    }
}
