/*
 * Builds a parabola from a focus point and a directrix line. setOutputs orders the arguments as
 * point, then line, whatever order they were picked in. updateState then builds the parabola's
 * matrix from a matrix the Euclidean geometry makes for the focus and from the line's outer
 * product, and stores it in the conic made by createElements, which is marked with useParabolaPL.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.math.Complex;

import java.util.Arrays;

/**
 * The parabola with a focus and a directrix: the points as far from the point as from the line,
 * n |X - F|^2 - (l.X)^2 = 0 with n = a^2 + b^2 for the line (a, b, c). Arguments: the focus and
 * the directrix.
 */
@Load
public class ConicParabolaPL extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        ((PGConic) inputs[0]).useParabolaPL = true;
        return inputs;
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        // match gives null unless the elements are one point and one line; in that case the
        // elements are kept as given.
        PGElement[] ordered = Homogeneous.match(Arrays.asList(outputs), PGPoint.class, PGLine.class);
        super.setOutputs(ordered != null ? ordered : outputs);
    }

    /** The focus. */
    public Vec getPoint() {
        return ((PGPoint) outputs[0]).coords;
    }

    @Override
    public void updateState() {
        Vec f = getPoint(), l = ((PGLine) outputs[1]).coords;
        ComplexMatrix3 point = new ComplexMatrix3();
        // With angle 0, the matrix built for f stands as the |X - F|^2 term of the formula;
        // entries turns it into {real, imag} pairs.
        GeometryUtil.EUCLIDEAN.buildRotation(f, new Complex(0, 0), point);
        double[][][] circle = Homogeneous.entries(point);
        // n = a^2 + b^2 as a complex pair; the real line (3, 4, c) gives n = 25.
        double[] n = Homogeneous.mul(l.x, l.xImag, l.x, l.xImag);
        double[] m = Homogeneous.mul(l.y, l.yImag, l.y, l.yImag);
        n[0] += m[0];
        n[1] += m[1];
        // The line term is scaled by z^2 of the focus; with f = (x, y, 1) the factor is 1 and each
        // entry is n circle[i][j] - l_i l_j.
        double[] zz = Homogeneous.mul(f.z, f.zImag, f.z, f.zImag);
        // Rows follow the matrix index, so line[i] pairs with row i in the loop below.
        double[][] line = {{l.x, l.xImag}, {l.y, l.yImag}, {l.z, l.zImag}};
        double[][][] result = new double[3][3][];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                double[] a = Homogeneous.mul(n[0], n[1], circle[i][j][0], circle[i][j][1]);
                double[] ll = Homogeneous.mul(line[i][0], line[i][1], line[j][0], line[j][1]);
                double[] b = Homogeneous.mul(zz[0], zz[1], ll[0], ll[1]);
                // For the line y = 0, that is (0, 1, 0), n = 1 and entry [1][1] is circle[1][1] -
                // 1, while rows 0 and 2 get no line term.
                result[i][j] = new double[]{a[0] - b[0], a[1] - b[1]};
            }
        }
        Homogeneous.store(((PGConic) inputs[0]).matrix, result);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class, PGLine.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(selection.toArray());
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
