package de.telnetec.algorithms;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.ComplexTransformation;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.GeneralTransformation;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The image of an element under a transformation: points go by its matrix T, lines by
 * adj(T)^T and conics C by adj(T)^T C adj(T). Arguments: the element and the transformation.
 */
@Load
public class Transform extends AbstractAlgorithm implements Definable, GeneralTransformation {

    /** The transformation applied. */
    private TransformAction frame;

    /** The element whose image is taken. */
    private PGElement source;

    @Override
    public void setOutputs(PGElement[] outputs) {
        PGElement[] pair = Homogeneous.match(Arrays.asList(outputs), TransformAction.class, PGElement.class);
        super.setOutputs(pair != null ? new PGElement[]{pair[1], pair[0]} : outputs);
        source = this.outputs[0];
        frame = (TransformAction) this.outputs[1];
    }

    /** An element of the same kind as the source; a Moebius transformation maps a line to a circle. */
    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        Class<? extends PGElement> kind = frame instanceof ComplexTransformation && source instanceof PGLine
                ? PGConic.class : source.getClass();
        try {
            inputs = new PGElement[]{kind.getConstructor(Dispatcher.class).newInstance(dispatcher)};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + source.getClass(), e);
        }
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        image(inputs[0]);
    }

    /**
     * Writes the image of the source into the target: the created element, or whatever element a
     * caller put in place of the first argument.
     */
    @Override
    public void compute() {
        image(outputs[0] != source ? outputs[0] : inputs[0]);
    }

    /** The matrix T of the transformation, column by column the images of the unit vectors. */
    private double[][][] matrix() {
        return Homogeneous.columns(frame.transform(Vec.UNIT_X), frame.transform(Vec.UNIT_Y),
                frame.transform(Vec.UNIT_Z));
    }

    /** v becomes T v. */
    @Override
    public void transform(Vec v) {
        Homogeneous.apply(v, matrix(), new Vec(v));
    }

    /** v becomes adj(T) v, its preimage. */
    @Override
    public void inverseTransform(Vec v) {
        Homogeneous.apply(v, Homogeneous.adjugate(matrix()), new Vec(v));
    }

    @Override
    public void transformPoint(Vec v) {
        transform(v);
    }

    /** The conic C becomes T^T C T, the preimage of C. */
    @Override
    public void transformMatrix(ComplexMatrix3 conic) {
        double[][][] t = matrix();
        Homogeneous.store(conic, Homogeneous.product(Homogeneous.product(t, true, Homogeneous.entries(conic)), false, t));
    }

    private void image(PGElement target) {
        if (frame instanceof ComplexTransformation) {
            moebius(target);
            return;
        }
        double[][][] t = matrix();
        double[][][] dual = Homogeneous.adjugate(t);
        if (source instanceof PGArrowSegment) {
            PGArrowSegment from = (PGArrowSegment) source, to = (PGArrowSegment) target;
            to.start = Homogeneous.apply(new Vec(), t, from.start);
            to.end = Homogeneous.apply(new Vec(), t, from.end);
            to.coords.setCross(to.start, to.end);
        } else if (source instanceof PGLine) {
            Homogeneous.apply(((PGFlat) target).coords, Homogeneous.product(dual, true, Homogeneous.columns(
                    Vec.UNIT_X, Vec.UNIT_Y, Vec.UNIT_Z)), ((PGFlat) source).coords);
        } else if (source instanceof PGFlat) {
            Homogeneous.apply(((PGFlat) target).coords, t, ((PGFlat) source).coords);
        } else if (source instanceof PGConic) {
            double[][][] c = Homogeneous.entries(((PGConic) source).matrix);
            Homogeneous.store(((PGConic) target).matrix,
                    Homogeneous.product(Homogeneous.product(dual, true, c), false, dual));
            // scaled to its largest entry, as the views that tell a circle from a line pair read it
            ((PGConic) target).matrix.normalizeSign();
            if (target instanceof ArrowConic) {
                // an arc is drawn from its ends through its control point: their images
                ArrowConic from = (ArrowConic) source, to = (ArrowConic) target;
                to.startPoint = Homogeneous.apply(new Vec(), t, from.startPoint);
                to.endPoint = Homogeneous.apply(new Vec(), t, from.endPoint);
                to.controlPoint = Homogeneous.apply(new Vec(), t, from.controlPoint);
            }
        } else if (source instanceof PGPolygon) {
            // the image's corners are the images of the source's corners
            ((PGPolygon) target).points.clear();
            for (PGPoint corner : ((PGPolygon) source).points) {
                PGPoint copy = new PGPoint(null);
                Homogeneous.apply(copy.coords, t, corner.coords);
                ((PGPolygon) target).points.add(copy);
            }
        }
    }

    /**
     * The image under a Moebius transformation, which is no projective map: a point goes by the
     * transformation itself, a line or a circle to the circle through the images of three of its
     * points (the horizontal and the vertical line through a circle's center meet it in four).
     */
    private void moebius(PGElement target) {
        if (source instanceof PGPoint) {
            ((PGPoint) target).coords.set(frame.transform(((PGPoint) source).coords));
        } else if (source instanceof PGPolygon) {
            ((PGPolygon) target).points.clear();
            for (PGPoint corner : ((PGPolygon) source).points) {
                PGPoint copy = new PGPoint(null);
                copy.coords.set(frame.transform(corner.coords));
                ((PGPolygon) target).points.add(copy);
            }
        } else if (source instanceof PGLine || source instanceof PGConic) {
            Vec[] p = {new Vec(), new Vec(), new Vec(), new Vec()};
            if (source instanceof PGLine) {
                Vec l = ((PGLine) source).coords;
                p[0].setCross(l, Vec.UNIT_Z).normalizeMax();
                p[1].setCross(l, p[0]).normalizeThird();
                p[2].set(p[1]).add(p[0]);
            } else {
                ComplexMatrix3 c = ((PGConic) source).matrix;
                Vec center = Homogeneous.apply(new Vec(), Homogeneous.adjugate(Homogeneous.entries(c)), Vec.UNIT_Z);
                Homogeneous.meetConicLine(c, new Vec().setCross(center, Vec.UNIT_X), p[0], p[1]);
                Homogeneous.meetConicLine(c, new Vec().setCross(center, Vec.UNIT_Y), p[2], p[3]);
            }
            Homogeneous.store(((PGConic) target).matrix, Homogeneous.throughFive(frame.transform(p[0]),
                    frame.transform(p[1]), frame.transform(p[2]), Euclidean.I.getCircularPointI(),
                    Euclidean.I.getCircularPointJ()));
            ((PGConic) target).matrix.normalizeSign();
            if (target instanceof ArrowConic) {
                // an arc is drawn from its ends through its control point: their images
                ArrowConic from = (ArrowConic) source, to = (ArrowConic) target;
                to.startPoint = frame.transform(from.startPoint);
                to.endPoint = frame.transform(from.endPoint);
                to.controlPoint = frame.transform(from.controlPoint);
            }
        }
    }

    public void setFrame(TransformAction frame) {
        this.frame = frame;
    }

    public void setSource(PGElement source) {
        this.source = source;
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        PGElement[] pair = pair(selection);
        return pair != null && (pair[1] instanceof PGFlat || pair[1] instanceof PGConic
                || pair[1] instanceof PGPolygon);
    }

    /**
     * The transformation and the element picked: a transformation that a tool left selected,
     * before another was picked, is not taken with it.
     */
    private static PGElement[] pair(ElementCollection selection) {
        List<PGElement> picked = new ArrayList<PGElement>(selection);
        picked.removeIf(e -> e instanceof TransformAction
                && selection.subList(selection.indexOf(e) + 1, selection.size()).stream()
                .anyMatch(t -> t instanceof TransformAction));
        return Homogeneous.match(picked, TransformAction.class, PGElement.class);
    }

    /** The transformation that its tool has just made and selected is kept for the image. */
    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(pair(selection));
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }

    // The members below are the names under which other packages call the members above.

    public boolean computeImage(ElementCollection selection) { return accepts(selection); }

    public void instantiate(ElementCollection selection) { setArguments(selection); }

    public void computeTransformConstructions() { updateState(); }

    public void matchConstructions() { restart(); }

    public void updateChanged() { clearCache(); }

    public PGElement[] insertNewElements() { return getOutputs(); }
}
