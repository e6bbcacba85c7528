package de.telnetec.geometry;

import de.telnetec.algorithms.MTransform;
import de.telnetec.math.AlgorithmRef;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * Saved element states: each value is written as a copy under the object it was taken from, and
 * read back into that same object only, so every element gets back its own state. It also holds the step flags of the construction it serves (which steps
 * are enabled, as bits) and the transformations registered with it.
 */
public class StateSink {

    private final IdentityHashMap<Object, Object> values = new IdentityHashMap<Object, Object>();
    private int flags;
    private AlgorithmRef solver;
    private final ArrayList<MTransform> transforms = new ArrayList<MTransform>();

    /** Binds the sink to the algorithm reference of the construction it serves. */
    public void bind(AlgorithmRef ref) {
        solver = ref;
    }

    /** Values are read back by the object they were taken from, so there is no position to set. */
    public void setState(int position) {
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

    /** The value saved from target, taken out of the sink, or null when none is saved. */
    private Object next(Object target) {
        return values.remove(target);
    }

    public void write(Vec v) {
        values.put(v, new Vec(v));
    }

    /** Reads the value saved from v back into it; with none saved, v stays as it is. */
    public void read(Vec v) {
        Object o = next(v);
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
        values.put(m, new ComplexMatrix3(m));
    }

    public void read(ComplexMatrix3 m) {
        Object o = next(m);
        if (o instanceof ComplexMatrix3) {
            m.set((ComplexMatrix3) o);
        }
    }

    public void saveComplex(Complex c) {
        values.put(c, new Complex(c));
    }

    public void restoreComplex(Complex c) {
        Object o = next(c);
        if (o instanceof Complex) {
            c.real = ((Complex) o).real;
            c.imag = ((Complex) o).imag;
        }
    }
}
