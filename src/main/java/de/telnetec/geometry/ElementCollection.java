package de.telnetec.geometry;

import de.telnetec.math.ComplexMatrix3;

import java.util.Vector;

/**
 * A selection of elements in the order they were picked, with counts and access by kind: points,
 * lines (segments included), conics, circles, polygons, transformations and so on. The i-th
 * element of a kind is the i-th element of that kind in pick order.
 */
public class ElementCollection extends Vector<PGElement> {

    public ElementCollection() {
        super();
    }

    public ElementCollection(int capacity) {
        super(capacity);
    }

    /** Number of elements of the given kind. */
    private int countOf(Class<?> kind) {
        int n = 0;
        for (PGElement e : this) {
            if (kind.isInstance(e)) {
                n++;
            }
        }
        return n;
    }

    /** The i-th element of the given kind, or null if there are not that many. */
    @SuppressWarnings("unchecked")
    private <T> T nthOf(Class<T> kind, int i) {
        for (PGElement e : this) {
            if (kind.isInstance(e) && i-- == 0) {
                return (T) e;
            }
        }
        return null;
    }

    /**
     * A circle is a conic whose matrix has equal entries at (0,0) and (1,1) and none at (0,1).
     */
    static boolean isCircle(PGElement e) {
        if (!(e instanceof PGConic)) {
            return false;
        }
        ComplexMatrix3 m = ((PGConic) e).matrix;
        double scale = Math.max(Math.hypot(m.r00, m.i00), Math.hypot(m.r11, m.i11));
        double eps = 1e-8 * Math.max(scale, 1e-300);
        return scale > 0
                && Math.hypot(m.r00 - m.r11, m.i00 - m.i11) < eps
                && Math.hypot(m.r01, m.i01) < eps;
    }

    /** Elements that are no point, line, conic or transformation. */
    private static boolean isOther(PGElement e) {
        return !(e instanceof PGPoint || e instanceof PGLine || e instanceof PGConic
                || e instanceof TransformAction);
    }

    public ElementCollection copy() {
        ElementCollection c = new ElementCollection(size());
        c.addAll(this);
        return c;
    }

    public ElementCollection snapshot() {
        return copy();
    }

    public ElementCollection toCollection() {
        return copy();
    }

    public PGElement last() {
        return isEmpty() ? null : lastElement();
    }

    @Override
    public synchronized PGElement[] toArray() {
        return super.toArray(new PGElement[size()]);
    }

    /** The elements as a new collection, which stays as it is when this one changes. */
    public ElementCollection getElements() {
        return copy();
    }

    public PGElement getElement(int i) {
        return get(i);
    }

    public PGElement entryAt(int i) {
        return get(i);
    }

    public int count() {
        return size();
    }

    public int elementCount() {
        return size();
    }

    public int getCount() {
        return size();
    }

    public int getArgumentCount() {
        return size();
    }

    public int getInputCount() {
        return size();
    }

    public int getTotalCount() {
        return size();
    }

    /** The number of transformations, the kind of element a transformation group is made of. */
    public int getSelectedCount() {
        return transformCount();
    }

    public int pointCount() {
        return countOf(PGPoint.class);
    }

    public int countPoints() {
        return pointCount();
    }

    public int getPointCount() {
        return pointCount();
    }

    public PGPoint point(int i) {
        return nthOf(PGPoint.class, i);
    }

    public PGPoint getPoint(int i) {
        return point(i);
    }

    public PGPoint pointAt(int i) {
        return point(i);
    }

    public PGPoint vertexAt(int i) {
        return point(i);
    }

    public int lineCount() {
        return countOf(PGLine.class);
    }

    public int countLines() {
        return lineCount();
    }

    public PGLine line(int i) {
        return nthOf(PGLine.class, i);
    }

    public PGLine getLine(int i) {
        return line(i);
    }

    public PGLine lineAt(int i) {
        return line(i);
    }

    public int arrowSegmentCount() {
        return countOf(PGArrowSegment.class);
    }

    public PGArrowSegment getArrowSegment(int i) {
        return nthOf(PGArrowSegment.class, i);
    }

    public int conicCount() {
        return countOf(PGConic.class);
    }

    public PGConic conic(int i) {
        return nthOf(PGConic.class, i);
    }

    public PGConic getConic(int i) {
        return conic(i);
    }

    public int circleCount() {
        int n = 0;
        for (PGElement e : this) {
            if (isCircle(e)) {
                n++;
            }
        }
        return n;
    }

    public int countCircles() {
        return circleCount();
    }

    /** The i-th circle, counted as circleCount counts. */
    public PGElement getCircle(int i) {
        for (PGElement e : this) {
            if (isCircle(e) && i-- == 0) {
                return e;
            }
        }
        return null;
    }

    public int polygonCount() {
        return countOf(PGPolygon.class);
    }

    public PGPolygon getPolygon(int i) {
        return nthOf(PGPolygon.class, i);
    }

    /** The i-th area-bounding element: a circle or a polygon. */
    public PGElement getShape(int i) {
        for (PGElement e : this) {
            if ((isCircle(e) || e instanceof PGPolygon) && i-- == 0) {
                return e;
            }
        }
        return null;
    }

    public int locusCount() {
        return countOf(PGLocus.class);
    }

    public PGLocus getLocus(int i) {
        return nthOf(PGLocus.class, i);
    }

    public int tgCount() {
        return countOf(PGTG.class);
    }

    public PGTG getTG(int i) {
        return nthOf(PGTG.class, i);
    }

    public int groupCount() {
        return tgCount();
    }

    public PGTG getGroup(int i) {
        return getTG(i);
    }

    public int transformCount() {
        return countOf(TransformAction.class);
    }

    public TransformAction getTransform(int i) {
        return nthOf(TransformAction.class, i);
    }

    public int getFrameCount() {
        return countOf(BasisElement.class);
    }

    public BasisElement getFrameElement(int i) {
        return nthOf(BasisElement.class, i);
    }

    public int otherCount() {
        int n = 0;
        for (PGElement e : this) {
            if (isOther(e)) {
                n++;
            }
        }
        return n;
    }

    public PGElement getOther(int i) {
        for (PGElement e : this) {
            if (isOther(e) && i-- == 0) {
                return e;
            }
        }
        return null;
    }

    /**
     * The first label element (an angle or a value) of the collection, else the one that a picked
     * text shows, or null.
     */
    public LabelElement findAngleLabel() {
        LabelElement label = nthOf(LabelElement.class, 0);
        TextDockable text = nthOf(TextDockable.class, 0);
        return label == null && text != null ? text.findLabelChild() : label;
    }

    /** The elements as a script argument list: each element's label, quoted, comma-separated. */
    public String toArgumentString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(get(i));
        }
        return sb.toString();
    }

    /** The elements as one list argument, e.g. ["A","B"], as setElements reads it back. */
    public String toScript() {
        return "[" + toArgumentString() + "]";
    }

    /** The elements of this step, kept for undoing it. */
    public ElementCollection getUndoState() {
        return snapshot();
    }
}
