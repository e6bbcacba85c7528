package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Vec;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Orders the defined elements of an algorithm by a reference vector, so that a written
 * construction can tell apart elements that are defined alike (such as the two intersections of a
 * line and a circle) when it is read again.
 */
public class Positioner {

    /** Keys closer than this do not tell two elements apart. */
    private static final double TOLERANCE = 1.0E-6;

    /**
     * Sorts the elements by how their coordinates lie to the vector.
     *
     * @throws PlacementException when two elements cannot be told apart by the vector
     */
    public static void place(Vec vector, PGElement[] elements) throws PlacementException {
        final double[] keys = new double[elements.length];
        Integer[] order = new Integer[elements.length];
        for (int i = 0; i < elements.length; i++) {
            keys[i] = key(vector, elements[i]);
            order[i] = i;
        }
        Arrays.sort(order, Comparator.comparingDouble(i -> keys[i]));
        PGElement[] sorted = new PGElement[elements.length];
        for (int i = 0; i < elements.length; i++) {
            sorted[i] = elements[order[i]];
            if (i > 0 && Math.abs(keys[order[i]] - keys[order[i - 1]]) < TOLERANCE) {
                throw new PlacementException();
            }
        }
        System.arraycopy(sorted, 0, elements, 0, elements.length);
    }

    /**
     * |v.c|^2 / (|v|^2 |c|^2) for the homogeneous coordinates c of the element (the first row of
     * a conic's matrix), which does not change when c is scaled.
     */
    private static double key(Vec v, PGElement element) {
        Vec c;
        if (element instanceof PGFlat) {
            c = ((PGFlat) element).coords;
        } else if (element instanceof PGConic) {
            c = new Vec().setFromMatrix(((PGConic) element).matrix);
        } else {
            return 0;
        }
        double re = v.x * c.x - v.xImag * c.xImag + v.y * c.y - v.yImag * c.yImag + v.z * c.z - v.zImag * c.zImag;
        double im = v.x * c.xImag + v.xImag * c.x + v.y * c.yImag + v.yImag * c.y + v.z * c.zImag + v.zImag * c.z;
        double norm = v.squaredNorm() * c.squaredNorm();
        return norm == 0 ? 0 : (re * re + im * im) / norm;
    }
}
