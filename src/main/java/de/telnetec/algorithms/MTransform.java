/*
 * Applies a transformation group (PGTG) repeatedly to one base element and keeps all the resulting
 * copies in a single PGMElement. The base element can be a point, line, conic, polygon, locus or
 * arrow segment. acceptsCollection picks the kind, and applyCollection and setOutputs then store
 * the origin and the group and set up an inner Transform with the origin and the group's first
 * element. createElements asks that Transform for one element per copy the group counts.
 * updateState passes origin, multi-element and tree string to the group. refresh and
 * refreshAndAdvance wrap each rebuild in captureState and restoreState, so the group's own
 * settings come back afterwards.
 */
package de.telnetec.algorithms;

import scribble.Numeric;
import scribble.ParserHelper;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.StateSink;
import de.telnetec.geometry.StateContext;
import de.telnetec.geometry.UpdateRegistry;
import de.telnetec.math.Copyable;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.ArrayList;

@Load
public class MTransform extends AbstractAlgorithm implements Numeric,
        Definable, Copyable {
    /**
     * Result string of the group; it is passed to applyMarkedString on each update, cut at its 'm'
     * characters by extractTree, and written out by writeScript through setTree.
     */
    String tree;
    /**
     * Given to the group as its max element count in rebuildTree; toIndex below is given as its
     * depth.
     */
    int fromIndex;
    int toIndex;
    public boolean mirrored;
    public boolean ascending;
    /**
     * Group settings taken by captureState and put back by restoreState, so a rebuild can use this
     * object's values without leaving them on the group.
     */
    int savedDepth;
    int savedMaxElements;
    boolean savedProof;
    boolean savedConnectTheDots;
    boolean savedLeaves;
    String savedText;
    /**
     * Number of copies, taken from group.countMarkChars() each time the elements are built.
     */
    int repeatCount;
    public boolean pending;
    public boolean cleared;
    /**
     * Raised only by refreshAndAdvance.
     */
    public int iterations;
    /**
     * Element being transformed; it is always the first output.
     */
    PGElement origin;
    /**
     * One of the KIND_ constants, set by acceptsCollection or detectKind; KIND_GROUP is used for
     * polygons and KIND_SEGMENT for loci. It decides which getter applyCollection uses and whether
     * step segments are added.
     */
    public int kind;
    public static final int KIND_POINT = 0;
    public static final int KIND_LINE = 1;
    public static final int KIND_CONIC = 2;
    public static final int KIND_GROUP = 3;
    public static final int KIND_SEGMENT = 4;
    public static final int KIND_VECTOR = 5;
    /**
     * Entries of mElement after a build; step segments read their end points from it by index.
     */
    PGElement[] elements;
    PGElement[] auxElements;
    /**
     * Set by applyCollection only when the group is fixed and the origin is a point; the
     * multi-element then also holds one arrow segment per mark pair.
     */
    boolean parametric;
    public PGTG group;
    PGMElement mElement;
    PGMElement previewElement;
    /**
     * Makes each single copy; it must have been given the origin and the group's first element
     * before createElements or rebuildElements loop over it.
     */
    Transform transform;

    int depth, maxElements;

    boolean proof, connectTheDots, leaves;
    /**
     * Index in the multi-element where the step segments begin, equal to repeatCount once they are
     * added.
     */
    public int variableStart;

    public int getFromIndex() {
        return fromIndex;
    }

    public void setFromIndex(int i) {
        fromIndex = i;
    }

    public int getToIndex() {
        return toIndex;
    }

    public void setToIndex(int i) {
        toIndex = i;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean getMirrored() {
        return isMirrored();
    }

    public void setMirrored(boolean flag) {
        mirrored = flag;
    }

    public boolean getAscending() {
        return ascending;
    }

    public void setAscending(boolean flag) {
        ascending = flag;
    }

    public boolean getParametric() {
        return parametric;
    }

    public void setParametric(boolean flag) {
        parametric = flag;
    }

    @Load
    public void setTree(String s) {
        tree = s;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform1) {
        transform = transform1;
    }

    // The settings of the transformation group, as PGTG hands them on; the copies are counted
    // from the group's marks when the elements are created.

    public void setMarkCount(int count) {
        setRepeatCount(count);
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setMaxElements(int maxElements) {
        this.maxElements = maxElements;
    }

    public void setProof(boolean proof) {
        this.proof = proof;
    }

    public void setConnectTheDots(boolean connectTheDots) {
        this.connectTheDots = connectTheDots;
    }

    public void setLeaves(boolean leaves) {
        this.leaves = leaves;
    }

    public void prepareOutputs() {
        updateState();
    }

    /**
     * Saves the PGTG settings that rebuildTree overwrites. Every call must be paired with
     * restoreState.
     */
    public void captureState() {
        savedDepth = group.getDepth();
        savedMaxElements = group.getMaxElements();
        savedProof = group.getProof();
        savedConnectTheDots = group.getConnectTheDots2();
        savedLeaves = group.getLeaves();
        savedText = group.getResult();
    }

    public void restoreState() {
        group.setDepth(savedDepth);
        group.setMaxElements(savedMaxElements);
        group.setProof(savedProof);
        group.setConnectTheDots(savedConnectTheDots);
        group.setLeaves(savedLeaves);
        group.setResult(savedText);
        group.collectMarkPairs();
    }

    /**
     * Loads this object's settings into the group under other names: toIndex becomes depth,
     * fromIndex max elements, ascending proof, parametric connect-the-dots and mirrored leaves. It
     * then rebuilds the group and keeps its new result string. The group holds these values until
     * restoreState.
     */
    public void rebuildTree() {
        group.setDepth(toIndex);
        group.setMaxElements(fromIndex);
        group.setProof(ascending);
        group.setConnectTheDots(parametric);
        group.setLeaves(mirrored);
        group.rebuild();
        tree = group.getResult();
    }

    @Override
    public void updateState() {
        group.applyMarkedString(origin, mElement, tree);
    }

    // Prefix of the tree up to the (i+1)-th 'm', with every closed <...> group removed
    public String extractTree(int i) {
        // Counts i down at each 'm'; j ends one past the (i+1)-th 'm', or at the end of the tree
        // when there are fewer. With i = -1 the loop does not run and the result is empty.
        int j;
        for (j = 0; j < tree.length() && i != -1; j++)
            if (tree.charAt(j) == 'm')
                i--;

        // Angle brackets become square ones, then, working from the last ']', each ']' is cut out
        // together with its matching '[' and everything between. Example: tree "m<m>mm" with i = 2
        // gives the prefix "m<m>m", then "m[m]m"; cutting positions 1 to 3 leaves "mm". An
        // unclosed '<' has no ']', so it stays and is turned back at the end.
        String s = tree.substring(0, j).replace('<', '[').replace('>', ']');
        int k = s.lastIndexOf(']');
        for (; k != -1; k = s.lastIndexOf(']')) {
            int l = 1;
            int i1;
            for (i1 = k - 1; i1 >= 0 && l != 0; i1--) {
                char c = s.charAt(i1);
                if (c == '[')
                    l--;
                if (c == ']')
                    l++;
            }

            s = s.substring(0, i1 + 1) + s.substring(k + 1);
        }

        return s.replace('[', '<');
    }

    public String treeAt(int i) {
        return extractTree(i);
    }

    @Override
    public void setOutputs(PGElement apgelement[]) {
        outputs = apgelement.clone();
        try {
            int i = 0;
            origin = outputs[i];
            detectKind(origin);
            i++;
            group = (PGTG) outputs[i];
            i++;
            tree = group.getResult();
            ElementCollection elementcollection = new ElementCollection();
            elementcollection.add(origin);
            elementcollection.add(group.elements[0]);
            transform.acceptsCollection(elementcollection);
            transform.applyCollection(elementcollection);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int i) {
        repeatCount = i;
    }

    @Override
    public PGElement[] createElements(Dispatcher dispatcher1) {
        tree = group.getResult();
        setRepeatCount(group.countMarkChars());
        inputs = (new PGElement[] {
                new PGMElement(dispatcher1)
        });
        inputs[0].algorithm = this;
        mElement = (PGMElement) inputs[0];
        // One slot per copy, plus one per mark pair when parametric; markPairs holds a start and
        // an end index per pair, hence the division by 2.
        mElement.allocate(parametric ? repeatCount + group.markPairs.size() / 2
                : repeatCount);
        mElement.resetDepth();
        // Each pass makes a new element with the inner transform, makes it the current entry and
        // pushes the index.
        for (int i = 0; i < repeatCount; i++) {
            transform.createElements(dispatcher1);
            mElement.setCurrentElement(transform.getOutputs()[0]);
            mElement.pushIndex();
        }

        elements = mElement.elements;
        addStepElements(dispatcher1);
        return inputs;
    }

    private void addStepElements(Dispatcher dispatcher1) {
        // For a parametric point, adds one fixed-end arrow segment per pair in markPairs after the
        // copies. Pair values are 1-based copy numbers, and 0 stands for the origin. Example: pair
        // (0, 2) joins the origin to elements[1], and pair (1, 3) joins elements[0] to
        // elements[2].
        if (parametric && kind == KIND_POINT) {
            variableStart = repeatCount;
            ArrayList arraylist = group.markPairs;
            for (int i = 0; i < arraylist.size(); i += 2) {
                PGArrowSegment pgarrowsegment = new PGArrowSegment(dispatcher1);
                pgarrowsegment.fixedEnds = true;
                mElement.setCurrentElement(pgarrowsegment);
                int j = ((Integer) arraylist.get(i)).intValue() - 1;
                int i1 = ((Integer) arraylist.get(i + 1)).intValue() - 1;
                if (j != -1)
                    pgarrowsegment.start = ((PGPoint) elements[j]).point;
                else
                    pgarrowsegment.start = ((PGPoint) origin).point;
                pgarrowsegment.end = ((PGPoint) elements[i1]).point;
                pgarrowsegment.updateLine();
                mElement.pushIndex();
            }

        }
    }

    /**
     * True from the first step segment on, and only when parametric.
     */
    public boolean isVariableIndex(int i) {
        return i >= variableStart && parametric;
    }

    /**
     * Repeats the build of createElements on the existing multi-element. It sets up the inner
     * transform again and keeps the element's style, so the output object stays the same after
     * rebuildTree has changed the group's result.
     */
    public PGElement[] rebuildElements() {
        Dispatcher dispatcher1 = inputs[0].dispatcher;
        StyleAttributes styleattributes = inputs[0].getStyleAttributes();
        tree = group.getResult();
        setRepeatCount(group.countMarkChars());
        mElement = (PGMElement) inputs[0];
        mElement.allocate(parametric ? repeatCount + group.markPairs.size() / 2
                : repeatCount);
        mElement.resetDepth();
        ElementCollection elementcollection = new ElementCollection();
        elementcollection.add(origin);
        elementcollection.add(group.elements[0]);
        transform.acceptsCollection(elementcollection);
        transform.applyCollection(elementcollection);
        for (int i = 0; i < repeatCount; i++) {
            transform.createElements(dispatcher1);
            mElement.setCurrentElement(transform.getOutputs()[0]);
            mElement.pushIndex();
        }

        elements = mElement.elements;
        addStepElements(dispatcher1);
        // The style read before the rebuild is applied again, so new entries match the old ones.
        inputs[0].applyStyle(styleattributes);
        mElement.setSelected(mElement.getSelected());
        return inputs;
    }

    @Override
    public int getArity(ElementCollection elementcollection) {
        // One more than the number of points picked while there are fewer than two: 0 points gives
        // 1, 1 gives 2, and 2 or more give 0.
        if (elementcollection.pointCount() < 2)
            return elementcollection.pointCount() + 1;
        else
            return 0;
    }

    @Override
    public void applyCollection(ElementCollection elementcollection) {
        // The getter is chosen by kind as set by acceptsCollection, so that check must come first;
        // the group is always the second output.
        PGElement apgelement[] = new PGElement[2];
        switch (kind) {
            case KIND_POINT:
                apgelement[0] = elementcollection.getPoint(0);
                break;

            case KIND_LINE:
                apgelement[0] = elementcollection.getLine(0);
                break;

            case KIND_CONIC:
                apgelement[0] = elementcollection.getConic(0);
                break;

            case KIND_GROUP:
                apgelement[0] = elementcollection.getPolygon(0);
                break;

            case KIND_SEGMENT:
                apgelement[0] = elementcollection.getLocus(0);
                break;

            case KIND_VECTOR:
                apgelement[0] = elementcollection.getArrowSegment(0);
                break;
        }
        apgelement[1] = elementcollection.getTG(0);
        parametric = elementcollection.getTG(0).isFixed()
                && kind == KIND_POINT;
        setOutputs(apgelement);
    }

    @Override
    public boolean acceptsCollection(ElementCollection elementcollection) {
        // Needs exactly one group and tests the types in a fixed order, so a collection holding
        // both a point and a line is taken as a point.
        if (elementcollection.tgCount() == 1) {
            if (elementcollection.pointCount() == 1) {
                kind = KIND_POINT;
                return true;
            }
            if (elementcollection.arrowSegmentCount() == 1) {
                kind = KIND_VECTOR;
                return true;
            }
            if (elementcollection.lineCount() == 1) {
                kind = KIND_LINE;
                return true;
            }
            if (elementcollection.conicCount() == 1) {
                kind = KIND_CONIC;
                return true;
            }
            if (elementcollection.locusCount() == 1) {
                kind = KIND_SEGMENT;
                return true;
            }
            if (elementcollection.polygonCount() == 1) {
                kind = KIND_GROUP;
                return true;
            }
        }
        return false;
    }

    public void detectKind(PGElement pgelement) {
        // Later tests override earlier ones, so an element of several types takes the last
        // matching kind; null leaves kind unchanged.
        if (pgelement != null) {
            if (pgelement instanceof PGPoint)
                kind = KIND_POINT;
            if (pgelement instanceof PGArrowSegment)
                kind = KIND_VECTOR;
            if (pgelement instanceof PGLine)
                kind = KIND_LINE;
            if (pgelement instanceof PGConic)
                kind = KIND_CONIC;
            if (pgelement instanceof PGLocus)
                kind = KIND_SEGMENT;
            if (pgelement instanceof PGPolygon)
                kind = KIND_GROUP;
        }
    }

    /**
     * State is captured before rebuildTree changes the group and restored only after updateState
     * has placed the new copies.
     */
    public void refresh() {
        captureState();
        rebuildTree();
        rebuildElements();
        updateState();
        restoreState();
    }

    public void refreshAndAdvance() {
        captureState();
        rebuildTree();
        rebuildElements();
        updateState();
        iterations++;
        restoreState();
    }

    @Override
    public void writeScript(PrintWriter printwriter, boolean flag,
            ParserHelper parserhelper, ArrayList<PGElement> arraylist) {
        super.writeScript(printwriter, flag, parserhelper, arraylist);
        // Writes the calls a script needs to rebuild this object: the tree, then toIndex,
        // fromIndex, parametric, mirrored, ascending and a style index. That index is the fill
        // index for conics and the stroke index otherwise.
        printwriter.println(inputs[0] + ".setTree(\"" + tree + "\");");
        if (kind == KIND_CONIC)
            printwriter.println(inputs[0] + ".setMTransParams(" + toIndex + ","
                    + fromIndex + "," + parametric + "," + mirrored + ","
                    + ascending + ","
                    + inputs[0].style.getFillIndex() + ");");
        else
            printwriter.println(inputs[0] + ".setMTransParams(" + toIndex + ","
                    + fromIndex + "," + parametric + "," + mirrored + ","
                    + ascending + "," + inputs[0].style.getStrokeIndex()
                    + ");");
    }

    @Override
    public void applyToInputs(StateSink statesink, StateContext registry) {
        // Registers with both the sink and the registry, and unapplyToInputs removes both;
        // registry must be an UpdateRegistry or the cast fails.
        super.applyToInputs(statesink, registry);
        statesink.register(this);
        ((UpdateRegistry) registry).register(this);
    }

    @Override
    public void unapplyToInputs(StateSink statesink, StateContext registry) {
        super.unapplyToInputs(statesink, registry);
        statesink.unregister(this);
        ((UpdateRegistry) registry).unregister(this);
    }

    /**
     * The Numeric and Copyable methods carry no value: copy and newInstance return this object
     * itself, comparisons return false, and asNumber returns null.
     */
    @Override
    public void assignValue(Copyable copyable) {
    }

    @Override
    public Copyable asNumber() {
        return null;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean equalsValue(Copyable copyable) {
        return false;
    }

    @Override
    public Copyable copy() {
        return this;
    }

    @Override
    public void assignObject(Object obj) {
    }

    @Override
    public void releaseObject(Object obj) {
    }

    @Override
    public Numeric newInstance() {
        return this;
    }

    @Override
    public boolean matchesObject(Object obj) {
        return false;
    }

    /**
     * Starts as an ascending point transform with an empty tree; the inner Transform exists from
     * the start because setOutputs uses it.
     */
    public MTransform() {
        tree = "";
        fromIndex = 0;
        toIndex = 0;
        mirrored = false;
        ascending = true;
        iterations = 0;
        kind = KIND_POINT;
        parametric = false;
        transform = new Transform();
    }

    @Override
    public void clearState() {
        cleared = true;
    }

}
