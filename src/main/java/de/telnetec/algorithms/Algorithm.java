package de.telnetec.algorithms;

import scribble.ParserHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.Evaluable;
import de.telnetec.geometry.GeneralTransformation;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StateContext;
import de.telnetec.geometry.StateSink;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.XmlWriter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 *Interface for Algorithms which are capable of Construction of new PGElements from older ones.
 */
public interface Algorithm extends Inspectable, AlgorithmBase{

    /**
     * Default mode.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * Mode I
     */
    public static final int MODE_ONE = 1;

    /**
     * Mode II
     */
    public static final int MODE_TWO = 2;

    /**
     * Flag off
     */
    public static final int FLAG_OFF = 0;

    /**
     * Flag on
     */
    public static final int FLAG_ON = 1;

    /**
     * Default reference vectors
     */
    public static final Vec[] AXES = new Vec[]{new Vec(1.0,0.0,0.0),
                                                new Vec(0.0,1.0,0.0),
                                                new Vec(0.0,0.0,1.0),
                                                new Vec(1.0,1.0,0.0),
                                                new Vec(1.0,0.0,1.0),
                                                new Vec(0.0,1.0,1.0),
                                                new Vec(1.0,1.0,1.0)};

    /**
    Did the input change since the dependend elements were changed?
    */
    boolean needsUpdate();


    /**
    Assign the output elements to the algorithm.
    @param outp an array which contains the output elements.
    */

    void setOutputs(PGElement[] outp);

    /**
     Assign the vector input elements to the algorithm.
    */
    boolean assignVectorInputs(Vector e);

    /**
    Assign the label elements to the current construction.
    @param cons the construction which should contain the labels.
     */
    void assignLabels(Vector<String> labels,Vec indexVec,Hashtable<String,String> varMap, Construction cons);

    /**
     * Assign the default label elements to the construction.
     */
    void assignDefaultLabels(Vector<String> labels,Hashtable<String,String> varMap, Construction cons);

    /**
     * get the hidden count of the algorithm.
     */
    int getHiddenCount();


    /**
     Return the output elements.
     */

    PGElement[] getOutputs();


    /**
     Return the input elements.
     */
    PGElement[] getInputs();

    /**
     Add the given elements to the algorithm.
     */
    void addElements(Vector elements);

    /**
    Reset the algorithm.
     */
    void reset();


    /**
     Create all output elements.
     Return the elements you have built.
     */

    PGElement[] createElements(Dispatcher app);


    /**
    Return false when this algorithm is not yet usable.
     */
    boolean isUsable();

    /**
     Prepare the algorithm.
     */

    void prepare();

    /**
    Run the algorithm, i.e. update the state of the output elements according
    to the current state of the input elements.
    */
    void updateState();

    /**
     * Write a script of this algorithm including all its output elements.
     * @param pw the print writer which contains our script.
     * @param sock whether sockets should be filled.
     * @param parser the parser
     * @param allElem all elements
     */
    void writeScript(PrintWriter pw, boolean sock,ParserHelper parser,ArrayList<PGElement> allElem);

    /**
     * Write additional script information.
     * @param pw the print writer
     * @param element the element written
     */
    void writeExtras(PrintWriter pw, PGElement element);

    /**
     * Set an complex algorithm parameter.
     * @param s the name of the parameter.
     * @param c the a complex value.
     */
    void setComplexData(String s, Complex c);

    /**
     * Write a complex data pair of the algorithm.
     * @param pw the print writer
     * @param e the element
     * @param key the key
     * @param value the value
     */
    void writeComplexAlgData(PrintWriter pw,PGElement e,String key,Complex value);

    /**
     * Write an double data pair of the algorithm.
     * @param pw the print writer
     * @param e the element
     * @param key the key
     * @param value the value
     */
    void writeDoubleAlgData(PrintWriter pw,PGElement e,String key,double value);


    /**
     * Write an integer data pair of the algorithm.
     * @param pw the print writer
     * @param e the element
     * @param key the key
     * @param value the value
     */
    void writeIntAlgData(PrintWriter pw,PGElement e,String key,int value);


    /**
     Build a human readable description of the algorithm.
     */

    String getDefinitionString(PGElement[] el, Vec indexVec);

    /**
     Returns the output of the algorithm expression.
     */
    String getOutputString(GeometryFormat gf);


    /**
     Build a (semi) human readable description of the algorithm.
     */
    String getDefinitionStringSemi(GeometryFormat gf);


    /**
     Apply the GeneralTransformation to all input elements.
     */
    void applyToInputs(StateSink sink, StateContext gt);

    /**
     Unapply the GeneralTransformation to all input elements.
     */

    void unapplyToInputs(StateSink sink,StateContext gt);

    /**
     The degree of the algorithm.
     */
    int getDegree();

    /**
     The order of the algorithm.
     */
    int getOrder();

    /**
     * Only AbstractAlgorithm instances fit in the list argument, so an Algorithm that does not
     * extend AbstractAlgorithm cannot be passed here.
     */
    void addInputs(Vector v, PGElement ab);


    /**
     Returns whether the Algorithm is visible.
     */

    boolean isVisible();


    /**
     Tear down the algorithm after use.
     */
    void finish();

    /**
     Prepare the algorithm for a new use; the opposite of finish().
     */
    void restart();


    /**
     Notify the algorithm that one of its output elements has changed.
     */
    void replaceOutputElement(PGElement e, PGElement useThis);

    /**
     checks whether this algorithm makes sense.
     */
    boolean isValid();

    /**
     Is this Algorithm hidden?
     */
    boolean isHidden();

    /**
     Check whether this Algorithm accepts the point as further input.
     */

    boolean acceptsVector(Vec vec);

    /** The same question for the Euclidean frame of a basis, which every algorithm accepts. */
    default boolean acceptsVector(GeometryUtil basis) { return true; }

    boolean isLocked();

    /**
     * The owner is typed as GeometryUtil on both sides.
     */
    GeometryUtil getOwner();

    /**
     * getGenerator returns a BasisElement, the same type that setBasis accepts.
     */
    BasisElement getGenerator();

    void setGenerator(BasisElement b);

    void setOwner(GeometryUtil construction);

    default void setConstruction(de.telnetec.ports.Construction d) { createElements((Dispatcher) d); }

    /**
     * This one takes a Construction on every call, unlike the other visibility setters, which take
     * only the flag.
     */
    void setAllVisible(boolean visible, Construction construction);

    void setInputsHidden(boolean hidden);

    void setOutputsVisible(boolean visible);

    void setOutputsHidden(boolean hidden);

    void setModified(boolean modified);

    int count();

    boolean isSelected();

    boolean isEnabled();

    boolean isMoving();

    boolean isFixed();

    boolean isDrawn();

    void setLocked(boolean val);

    void apply();

    void update();

    /**
     * create a point description string.
     * @param loc the point
     * @return the description
     */
    String buildPointDescription(PGElement loc, GeometryUtil geometry);

    boolean isConstructed();

    boolean isDefined();

    boolean isDependent();


    /**
     * begin, end and reverse take no arguments and return nothing, so any effect lives in the
     * implementing algorithm or its elements.
     */
    void begin();

    void end();

    void reverse();

    boolean isChanged();

    void refresh();

    String describe();

    /**
     * This returns nothing, so results can only come back by adding to the caller's collection.
     */
    void addExtraElements(Collection<Evaluable> elements);


    /**
     * serialize this element into XML.
     * @param xml the current xml node
     */
    void writeXml(XmlWriter xml);

    /**
     * The target is the caller's Stack, despite the method name.
     */
    void drainToList(Stack<Evaluable> stack);

    /**
     * Fills res in place. ctx is the Gson context for serializing nested values into the same
     * tree.
     */
    void writeJson(JsonObject res, JsonSerializationContext ctx);

    /**
     * Unlike replaceOutputElement, nothing here limits the replaced element to the outputs.
     */
    void replaceElement(PGElement toReplace, PGElement newElement);

    /**
     * Receives the element that was removed.
     */
    void onElementRemoved(PGElement p);

    /** Increments the modification counter. */
    void clearCache();

    boolean isPassive();

    String getLocalizedName();

    void onPrepare(Construction construction);

    String getLabel(PGElement element, GeometryUtil geometry);

    /** Whether the definition is left out when the construction is written. */
    boolean isOmitted();

    void setSkipped(boolean skipped);

    default void clearSkipped() { setSkipped(false); }

    /** Marks the algorithm as one of the selection's, which isSelected answers. */
    default void setTagged(boolean tagged) { setModified(tagged); }

    /** The current selection, from which an algorithm may take its first arguments. */
    default void setSelection(Object selection) { }

    // The members below are the names under which other packages call the members above.

    default void setInputs(PGElement[] arguments) { setOutputs(arguments); }

    default boolean setParents(Vector arguments) { return assignVectorInputs(arguments); }

    default boolean setInput(Vector arguments) { return assignVectorInputs(arguments); }

    default PGElement[] setDispatcher(Dispatcher d) { return createElements(d); }

    default PGElement[] setKernel(Dispatcher d) { return createElements(d); }

    default PGElement[] apply(Dispatcher d) { return createElements(d); }

    default PGElement[] bind(Dispatcher d) { return createElements(d); }

    default PGElement[] construct(Dispatcher d) { return createElements(d); }

    default void setMode(GeometryUtil g) { setOwner(g); }

    default void setGeometry(GeometryUtil g) { setOwner(g); }

    default void setKernel(GeometryUtil g) { setOwner(g); }

    default void setBasis(GeometryUtil g) { setOwner(g); }

    default void setContext(GeometryUtil g) { setOwner(g); }

    default void setMetric(GeometryUtil g) { setOwner(g); }

    default void setGenerator(GeometryUtil g) { setOwner(g); }

    default void evaluate(Stack<Evaluable> stack) { drainToList(stack); }

    default GeometryUtil getGeometry() { return getOwner(); }

    default BasisElement getBasis() { return getGenerator(); }

    default BasisElement getOwnerElement() { return getGenerator(); }

    default void compute() { updateState(); }

    default void recompute() { updateState(); }

    default void recalc() { updateState(); }

    default void recalculate() { updateState(); }

    default void relabel() { updateState(); }

    default void createOutputs() { updateState(); }

    default void initialize() { prepare(); }

    default void install() { restart(); }

    default void finishInit() { restart(); }

    default void invalidate() { clearCache(); }

    default void markModified() { setModified(true); }

    default PGElement[] getResults() { return getOutputs(); }

    default PGElement[] getOutputElements() { return getOutputs(); }

    /** The elements the algorithm defines, followed by those it is defined from. */
    default PGElement[] getElements() {
        PGElement[] defined = getOutputs(), arguments = getInputs();
        if (arguments == null) {
            return defined;
        }
        PGElement[] all = Arrays.copyOf(defined, defined.length + arguments.length);
        System.arraycopy(arguments, 0, all, defined.length, arguments.length);
        return all;
    }

    default PGElement[] getParents() { return getInputs(); }

    default PGElement[] getDefiningElements() { return getInputs(); }

    default PGElement[] getPoints() { return getInputs(); }

    default void applyRelation(Vector<String> labels, Vec indexVec, Hashtable<String,String> varMap, Construction cons) {
        assignLabels(labels, indexVec, varMap, cons);
    }

    default void apply(Vector<String> labels, Hashtable<String,String> varMap, Construction cons) {
        assignDefaultLabels(labels, varMap, cons);
    }

    default void setOutput(Vector<String> labels, Hashtable<String,String> varMap, Construction cons) {
        assignDefaultLabels(labels, varMap, cons);
    }

    default void write(PrintWriter pw, boolean sock, ParserHelper parser, ArrayList<PGElement> allElem) {
        writeScript(pw, sock, parser, allElem);
    }

    default void setData(String s, Complex c) { setComplexData(s, c); }

    default void refreshWith(boolean visible, Construction cons) { setAllVisible(visible, cons); }

    default String compute(PGElement loc, GeometryUtil sub) { return buildPointDescription(loc, sub); }

    default String getAlgorithmName() { return describe(); }

    default String getName() { return describe(); }

    default String getTypeName() { return describe(); }

    /** The labels of the arguments, separated by commas. */
    default String describeArguments(GeometryFormat gf) {
        StringBuilder b = new StringBuilder();
        for (PGElement e : getInputs()) {
            if (b.length() > 0) b.append(',');
            b.append(e.label);
        }
        return b.toString();
    }

    default String describe(GeometryFormat gf) { return describeArguments(gf); }

    /** Whether the user may drag the elements of this algorithm. */
    default boolean isDraggable() { return this instanceof Algorithm2 && !isLocked(); }

    default boolean isFreeAt(Vec v) { return this instanceof Algorithm2; }

    /** The transformation that maps this algorithm's coordinates, or null for none. */
    default GeneralTransformation getTransform() { return null; }
}
