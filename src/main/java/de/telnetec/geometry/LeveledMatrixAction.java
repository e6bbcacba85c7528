package de.telnetec.geometry;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * A transformation that may reverse orientation: v goes to T v + level S conj(v), with the target
 * set T, the source set S and the level +1 or -1. On real points it is the matrix T + level S.
 */
public class LeveledMatrixAction extends TransformAction {

    public LeveledMatrixAction(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Takes the target set, the source set and the level as they are now: the map reads them
     * directly, so this only marks the element as up to date.
     */
    public void updateMatrix() {
        dirty = false;
    }

    /** T v + level S conj(v). */
    @Override
    public Vec transform(Vec v) {
        double[] a = GeometryUtil.mul(GeometryUtil.mat(getTargetSet()), GeometryUtil.vec(v));
        Vec c = new Vec(v).negateImaginary();
        double[] b = GeometryUtil.mul(GeometryUtil.mat(getSourceSet()), GeometryUtil.vec(c));
        double[] r = new double[6];
        for (int i = 0; i < 6; i++) {
            r[i] = a[i] + level * b[i];
        }
        Vec result = new Vec(0, 0, 0);
        GeometryUtil.setVec(result, r);
        return result;
    }
}
