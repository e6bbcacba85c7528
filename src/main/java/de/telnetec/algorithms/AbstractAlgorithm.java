/*
 * Base for algorithms that define new geometric elements from argument elements: the field inputs
 * holds the defined elements (returned by getOutputs), and the field outputs holds the arguments
 * (returned by getInputs). Arguments arrive through assignVectorInputs or drainToList. These pass
 * basis entries to acceptsVector, store the rest with setOutputs and hand trailing hidden entries
 * to addElements. Labels are made unique against the construction by uniqueLabel. A definition can
 * be written as a script line, XML or semicolon text, and the script line places the defined
 * elements with Positioner, trying reference vectors until one works. setOwner also takes the
 * construction's basis as generator, which toString and getDefinitionString write ahead of the
 * arguments; most other members are defaults and flags for subclasses to override.
 */
package de.telnetec.algorithms;

import scribble.ParserHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.controls.Localizer;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.Evaluable;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StateContext;
import de.telnetec.geometry.StateSink;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.ListenerList;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.XmlWriter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

/**
 * 
 * Common base implementation of {@link Algorithm}.
 * 
 */
public abstract class AbstractAlgorithm implements Algorithm{

    /** The owning geometry. */
    protected de.telnetec.geometry.GeometryUtil owner;

    /**
     * Public flag returned by isSelected and set by setModified; isValid also sets it to true when
     * an argument's algorithm is selected.
     */
    public boolean modified;
    /**
     * Public flag returned by isEnabled and set by setLocked.
     */
    public boolean locked;

    /** Set while the definition is left out of a written construction. */
    private boolean skipped;

    /**
     * Modification counter that starts at 1; clearCache raises it by one and count returns it,
     * while getDegree ignores it and returns 0.
     */
    protected int degree = 1;

    /**
     * Defined elements; null until a subclass assigns it, for example in createElements. Most
     * methods here loop over it without a null check, and isUsable reports whether it is set.
     */
    protected PGElement inputs[];
    /**
     * Argument elements; starts as PGElement.EMPTY and is replaced by a clone of the array given
     * to setOutputs.
     */
    protected PGElement outputs[] = PGElement.EMPTY;

    /**
     * Set by setOwner to the construction's basis, or null; when non-null, toString and
     * getDefinitionString write it as the first argument.
     */
    public BasisElement generator;

    /** The reference vectors tried first when the defined elements are placed. */
    private static final Vec[] fallbackVectors = AXES;

    private ListenerList inspectorHelper = new ListenerList();

    @Override
    public void addObserver(GeometryListener listener) {
        inspectorHelper.add(listener);
    }

    @Override
    public void removeObserver(GeometryListener listener) {
        inspectorHelper.remove(listener);
    }

    @Override
    public void setAttribute(StringPGPair name, StringPGPair value) {
        // override in leaf classes
        throw new UnsupportedOperationException(); 
    }

    @Override
    public void setOption(String key, String value) {
        // override in leaf classes
        throw new UnsupportedOperationException();        
    }

    @Override
    public boolean isPassive () { return false; }
    @Override
    public boolean needsUpdate () { return true; }

    /**
     * This method sets the outputs.
     * 
     * @param outputs
     */
    @Override
    public void setOutputs (PGElement[] outputs) {
        // keep a copy of the given array
        this.outputs = outputs.clone ();
    }

    /**
     * This method sets the outputs from a vector. The last
     * getHiddenCount() entries are passed to addElements.
     *
     * @param inputs
     *
     * @return false on problem
     */
    @Override
    public boolean assignVectorInputs (Vector inputs) {
        // count bases

        int n = inputs.size() - getHiddenCount();
        // m ends as the number of non-basis entries among the first n. Example: 5 entries with a
        // hidden count of 1 and one BasisElement among the first four give n = 4 and m = 3.
        int m = n;

        for (int i=0;i<n;i++)
            if (toElement(inputs.get (i)) instanceof BasisElement) {
                m--;
            }

        // Sized to m, so every slot is filled once all non-basis entries have been copied in
        // order.
        PGElement[] outputs = new PGElement[m];

        // bases go to the construction, the rest become outputs
        for (int i=0, o=0;i<n;i++) {
            PGElement a = toElement (inputs.get (i));
            if (a instanceof BasisElement) {
                // The basis hands its euclideanBasis to acceptsVector, whose boolean result is not
                // checked; the default accepts everything and keeps nothing.
                acceptsVector(((BasisElement)a).euclideanBasis);
            } else {
                outputs[o] = a;
                // An entry that unwraps to null (neither a StringPGPair nor a PGElement, or a pair
                // without an element) ends the call with false before setOutputs runs, so the
                // previous arguments stay in place.
                if (outputs[o++] == null) {
                    return false;
                }
            }
        }
        setOutputs(outputs);

        Vector others = new Vector();
        // The trailing hidden entries go to addElements as they are, without unwrapping; the
        // default addElements ignores them.
        for (int i=n;i<n+getHiddenCount();i++) {
            others.addElement (inputs.elementAt(i));
        }
        addElements (others);
        return true;
    }

    /**
     * Unwraps a StringPGPair to its element, passes a PGElement through and returns null for
     * anything else, including null.
     */
    private PGElement toElement(Object o) {
        PGElement result = null;
        if (o instanceof StringPGPair) {
            result = ((StringPGPair)o).element;
        } else if (o instanceof PGElement) {
            result = (PGElement) o;
        }
        return result;
    }

    /**
     * This method gives unique names to inputs where possible.
     *
     * @param names the labels for all inputs
     * @param vector
     * @param newNames
     * @param construction
     */
    @Override
    public void assignLabels (Vector<String> names, Vec vector, 
            Hashtable<String,String> newNames, Construction construction) {

        // Positioner.place gets a copy, so anything it does to the array itself does not reach the
        // field; the labels below are assigned through the copy's order after placement.
        PGElement inputs[] = new PGElement[this.inputs.length];
        int n = this.inputs.length;
        System.arraycopy(this.inputs, 0, inputs, 0, n);

        // A null vector falls back to (1,0,0).
        if (vector==null) {
            vector=new Vec (1,0,0);
        }

        try {
            // A PlacementException is swallowed, so the labels are assigned even when placement
            // fails.
            Positioner.place (vector, inputs);
        } catch (PlacementException dfe) {
        }

        // assign pre-defined names

        for (int i=0;i<n;i++) {
            // names needs at least as many entries as there are defined elements; when uniqueLabel
            // returns null, that element's label becomes null.
            String nname = uniqueLabel(names.elementAt(i), construction, newNames, names, i);

            inputs[i].label=nname;
        }
    }

    /**
     * Returns null when names[i] is null or is already a key in newNames. Otherwise it alters the
     * name until no construction element has it and records the mapping, so a repeat of the same
     * name in one pass gets null.
     */
    private String uniqueLabel(String labelName, Construction construction, Hashtable<String, String> newNames, Vector<String> names, int i) {
        String nname = null;
        if (names.get(i) != null && 
                newNames.get (names.get(i)) == null) {
            nname=labelName;

            if (nname!=null) {

                // quotes starts at 1 and grows by one for each trailing prime stripped, so
                // shortName is the bare name and quotes is one more than the number of primes
                // removed.
                int quotes = 1;
                String shortName = nname;
                while (shortName.endsWith("'")) {
                    shortName = shortName.substring (0, shortName.length () - 1);
                    quotes++;
                }

                // Example: if "A", "A'" and "A''" are all taken, "A" becomes "A'" and then "A''",
                // both with primes since quotes < 3. After that it becomes "A3" and then "A4",
                // until the construction has no element with that name.
                while (construction.getElement(nname)!=null) {
                    if (quotes < 3) {
                        nname+="'";
                        quotes++;
                    } else {
                        nname=shortName+quotes;
                        quotes++;
                    }
                }
                newNames.put(names.elementAt(i), nname);
            }
        }
        return nname;
    }

    /**
     * Use this method to assign default labels.
     *
     * @param names
     * @param newNames
     * @param construction 
     */
    @Override
    public void assignDefaultLabels (Vector<String> names, 
            Hashtable<String, String> newNames, Construction construction) {
        // Loops over names.size() rather than over inputs, so inputs needs at least that many
        // entries; unlike assignLabels, nothing is placed first.
        int n = names.size ();
        for (int i=0;i<n;i++) {            
            String nname = uniqueLabel(names.elementAt(i), construction, newNames, names, i);
            inputs[i].label = nname;
        }
    }

    @Override
    public String describe() {
        // Yields the simple class name; a class name without a dot is returned whole because
        // lastIndexOf gives -1.
        String classname = getClass().getName();
        return classname.substring(classname.lastIndexOf(".")+1);
    }

    @Override
    public int getHiddenCount() 			{return 0; }


    /**
     * Returns the elements this algorithm defines. The field that holds them is named inputs, as
     * the definition writer names the left side; callers know them as the outputs.
     * @return the defined elements
     */
    @Override
    public PGElement[] getOutputs() 		{ return inputs; }


    /**
     * Returns the elements this algorithm is defined from (held in the field outputs).
     * @return the argument elements
     */
    @Override
    public PGElement[] getInputs() { return outputs; }


    @Override
    public void addElements(Vector v) {}
    @Override
    public void reset()			{}
    @Override
    public void prepare()			{}
    /**
     * True as soon as one argument is initialized; false when there are no arguments.
     */
    @Override
    public boolean isConstructed() {
        for (PGElement out : outputs) {
            if(out.isInitialized()){
                return true;
            }
        }
        return false;
    }
    /**
     * True as soon as one defined element is initialized.
     */
    @Override
    public boolean isDefined() {
        for(PGElement in: inputs){
            if(in.isInitialized()){
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one defined element is fixed.
     */
    @Override
    public boolean isDependent() {
        for(PGElement in: inputs){
            if(in.isFixed()){
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAllVisible(boolean visible,  Construction construction) {
        // Visibility, the fixed state and the selection in the construction are all set to the
        // same value for each defined element.
        for(PGElement in: inputs){
            in.setVisible(visible);
            in.setFixed(visible);
            construction.selectElement(in, visible);						
        }			
    }

    @Override
    public void begin() {
        // Only defined elements that are not yet initialized are fixed, and their own algorithm's
        // begin is called.
        for(PGElement in: inputs){
            if(!in.isInitialized()){
                in.setFixed(true);
                in.algorithm.begin();
            }		
        }
    }

    @Override
    public void end() {
        // Calls begin on the algorithm of each argument.
        for(PGElement out: outputs){
            out.algorithm.begin();					
        }
    }

    @Override
    public void setOutputsVisible(boolean visible) {
        for(PGElement out: outputs){
            out.setVisible(visible);        
        }
    }

    @Override
    public void setInputsHidden(boolean hidden) {
        // Hiding is done through the fixed state here and in setOutputsHidden.
        for(PGElement in: inputs){
            in.setFixed(hidden);
        }
    }

    @Override
    public void setOutputsHidden(boolean hidden) {
        for(PGElement out: outputs){
            out.setFixed(hidden);
        }
    }

    @Override
    public String getLabel(PGElement element, GeometryUtil geometry) {
        return null;
    }

    @Override
    public void update() {
        // The default update only marks the arguments fixed.
        setOutputsHidden(true);
    }

    @Override
    public void writeScript(PrintWriter writer, boolean full,
            ParserHelper PH, ArrayList<PGElement> writtenObjects) {
        // In full mode, each defined element with a prefix gets the prefix line followed by its
        // own script, before the definition.
        if (full) {
            for (PGElement e : inputs) {
                String prefix = e.getPrefix();
                if (prefix!=null) {
                    writer.println(prefix);
                    writeElement(e, writer, PH, writtenObjects);
                }
            }
        }

        // The definition is written when not in full mode, or when at least one defined element is
        // plain (see isPlainElement).
        if (!full || hasDrawnElement()) {
            PGElement newInputs[] = new PGElement[inputs.length];
            System.arraycopy(inputs, 0, newInputs, 0, inputs.length);

            Vec vec = null;
            // A placement vector is searched for only when there is more than one defined element;
            // otherwise vec stays null and nothing is appended to the definition.
            if (isVisible()) {
                vec = findValidVector(newInputs);
            }

            // set definition
            writer.println(getDefinitionString(newInputs, vec)+";");            

            // set labels
            for (PGElement e : inputs) {
                // Only labelled defined elements are written after the definition line.
                if (e.label!=null) {
                    if (!full) {
                        writeElement(e, writer, PH, writtenObjects);
                        writeExtras(writer, e);
                    } else {
                        // The flag state is saved and restored around the write, so the element
                        // ends as it was. An element that cannot be selected is written with its
                        // flag set to true only if it is neither pinned nor auxiliary.
                        boolean isSelected = e.getFlagState();
                        if (!e.isSelectable()) {
                            e.setFlagState(!e.isSelectable()&&!e.isPinned()&&!e.isAuxiliary());
                        }
                        writeElement(e, writer, PH, writtenObjects);
                        writeExtras(writer, e);
                        e.setFlagState(isSelected);
                    }
                }
            }
        }         
    }

    /**
     * writtenObjects may be null, as buildPointDescription passes it, in which case nothing is
     * recorded.
     */
    private void writeElement(PGElement e, PrintWriter writer,
            ParserHelper PH, ArrayList<PGElement> writtenObjects) {
        e.writeScript(writer, PH);
        if (writtenObjects!=null) {
            writtenObjects.add(e);
        }
    }

    private boolean hasDrawnElement() {
        for (PGElement element : inputs) {
            if (isPlainElement (element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the element is not auxiliary, is initialized and is fixed.
     * 
     * @param element
     * @return true if all three hold
     */
    public static boolean isPlainElement(PGElement element) {
        return !element.isAuxiliary() &&
               element.isInitialized() &&
               element.isFixed();
    }


    /**
     * Tries each fallback vector in order, then random complex vectors. After the tenth random
     * vector also fails, rounds reaches 11 and that last failing vector is returned.
     * fallbackVectors must hold at least one vector for the first set to succeed.
     */
    private Vec findValidVector(PGElement[] inputs) {
        Vec vector = new Vec();
        boolean ok = false; 
        int rounds = 0;

        // start with the pre-chosen vectors, then try random ones
        int which = 0;
        vector.set(fallbackVectors[which]);
        // Unseeded, so the random vectors, and with them the written vector, can differ between
        // runs.
        Random rnd = new Random();
        while (!ok) {                                   
            try {                                       
                Positioner.place (vector, inputs);                                      
                ok = true;                                                      
            } catch (PlacementException dfe) {      
                if (++which < fallbackVectors.length) {
                    vector.set(fallbackVectors[which]);                         
                } else {                                                
                    rounds++;                               

                    if (rounds > 10) {
                        ok = true;                              
                    } else {                                        
                        // try a random complex vector
                        vector.setComplex(
                                rnd.nextDouble(),rnd.nextDouble(),rnd.nextDouble(),
                                rnd.nextDouble(),rnd.nextDouble(),rnd.nextDouble());
                    }
                }
            }           
        }
        return vector;
    }

    @Override
    public void writeExtras(PrintWriter writer, PGElement element) {
    }

    @Override
    public void setComplexData(String a, Complex data) {
    }

    @Override
    public void writeComplexAlgData(PrintWriter writer, PGElement element, String name, Complex data) {
        // The three writers produce the same line shape, element.setAlgData("name",value); the
        // value is written with its string form.
        writer.println(element+".setAlgData(\""+name+"\","+data+");");
    }

    @Override
    public void writeDoubleAlgData(PrintWriter writer, PGElement element, String name, double data) {
        writer.println(element+".setAlgData(\""+name+"\","+data+");");        
    }

    @Override
    public void writeIntAlgData(PrintWriter writer, PGElement element, String name, int data) {
        writer.println(element+".setAlgData(\""+name+"\","+data+");");
    }

    @Override
    public String toString() {
        // Builds "<D1,D2>:=Name(G,A1,A2,...)" from the defined elements, the simple class name,
        // the generator if any, the arguments and any extra elements.
        StringBuilder b = new StringBuilder();
        b.append('<');
        if (inputs!=null) {
            for (int i=0;i<inputs.length;i++) {
                b.append(inputs[i]); 
                if (i < inputs.length - 1) {
                    b.append(",");
                }
            }
        }
        b.append(">:=");
        b.append(describe());
        b.append("(");
        Vector v = new Vector();
        if (generator!=null) {
            v.addElement(generator);
        }
        for (PGElement out : outputs) {
            v.addElement(out);
        }

        addExtraElements(v);

        for (int i = 0; i < v.size(); i++) {
            b.append(v.get(i));
            if (i < v.size() - 1) {
                b.append(',');
            }
        }

        b.append(')');
        return b.toString();
    }


    @Override
    public String getDefinitionString(PGElement[] inputs, Vec vec) {
        StringBuilder b = new StringBuilder();
        // More than one defined element (isVisible) gives braces, otherwise parentheses. Example:
        // two elements A, B with a vector v give "{A,B,v}:=Name(...)", while one element P gives
        // "(P):=Name(...)".
        b.append(isVisible()?'{':'(');
        for (int i=0;i<inputs.length;i++) {
            b.append(inputs[i]);
            if (i < (inputs.length -1)) {
                b.append(",");
            }
        }

        // complex vector
        if (vec!=null) {
            b.append(",");
            b.append(vec);
        }
        b.append(isVisible()?'}':')');

        b.append(":=");
        String clazzname = getClass().getName();
        // Only classes placed directly in de.telnetec.algorithms are written by their simple
        // name; classes in subpackages or elsewhere keep the full name. For example,
        // "de.telnetec.algorithms.Foo" becomes "Foo".
        if (clazzname.startsWith("de.telnetec.algorithms.") &&
                clazzname.lastIndexOf(".") == "de.telnetec.algorithms.".lastIndexOf(".")) {
            b.append(clazzname.substring(clazzname.lastIndexOf(".")+1));
        } else {
            b.append(clazzname);
        }
        b.append("(");
        // The argument list is built the same way as in toString: generator first when present,
        // then the arguments, then the extras.
        Vector v = new Vector();
        if (generator!=null) {
            v.addElement(generator);
        }
        for (PGElement out : outputs) {
            v.addElement(out);
        }

        addExtraElements(v);

        for (int i=0;i<v.size();i++) {                  
            b.append(v.elementAt(i));
            if (i < (v.size()-1)) {
                b.append(',');
            }
        }

        b.append(')');
        return b.toString();
    }

    /**
     * Hook for adding extra elements to the definition.
     *
     * @param elements
     */
    @Override
    public void addExtraElements (Collection<Evaluable> elements) {

    }

    @Override
    public void writeXml(XmlWriter xmlw) {
        String header = getXmlTag();
        // The default getXmlTag returns null, so unless a subclass supplies a tag, the writer gets
        // placeholder text and a message goes to standard error.
        if (header == null) {
            xmlw.writeText (getLocalizedName() + " not yet defined");
            System.err.println("Could not create XML for "+getLocalizedName());
        } else {
            Iterable<Evaluable> mainE = getMainElements(); 
            Iterable<Evaluable> allE = getAllElements(); 

            xmlw.openTag(header);
            // Defined elements are written with true and the arguments (plus extras when there are
            // hidden entries) with false.
            for(Evaluable eval: mainE){
                eval.writeXml(xmlw, true);
            }
            for(Evaluable eval: allE){
                eval.writeXml(xmlw, false);
            }
            xmlw.closeTag(header);
        }
    }

    @Override
    public void drainToList(Stack<Evaluable> st) {
        // The stack is read from bottom to top, in Vector index order, and it is cleared even when
        // assignVectorInputs returns false.
        this.assignVectorInputs(new Vector(st));
        st.clear();
    }

    @Override
    public void replaceElement (PGElement e, PGElement a) {
        // Compares with equals and replaces every match in the array in place, without going
        // through setOutputs; replaceOutputElement compares by identity instead.
        for (int i = 0, n = outputs.length;i<n;i++) {
            if (outputs[i].equals (e)) {
                outputs[i] = a;
            }
        }
    }

    /**
     * 
     * @return the xml tag
     */
    public String getXmlTag() {
        return null;
    }

    /**
     * 
     * @return the localized name of this algorithm's class
     */
    @Override
    public String getLocalizedName() {
        return Localizer.localize(getClass().getName());
    }

    @Override
    public String getOutputString(GeometryFormat geometryFormat) {
        StringBuilder b = new StringBuilder();
        boolean more = false;
        // Joins the definition texts of the arguments not hidden from output with ';'. The flag
        // "more" puts a separator only between entries, and the result is empty when all are
        // hidden.
        for (PGElement output : outputs) {
            if (!output.hiddenFromOutput) {
                if (more) b.append(";");
                more = true;
                b.append(output.getDefinitionText());
            }
        }
        return b.toString();
    }

    @Override
    public String getDefinitionStringSemi(GeometryFormat gf) {
        StringBuilder b = new StringBuilder();
        b.append("<");
        // Defined elements are separated by ';' but arguments by ','; the generator is not written
        // here.
        for (int i=0;i<inputs.length;i++) {
            b.append(inputs[i]); 
            if (i < (inputs.length -1)) {
                b.append(";");
            }
        }
        b.append(">:=");                
        String classname = this.getClass().getName();
        b.append(classname.substring(classname.lastIndexOf(".")+1));
        b.append("(");
        for (int i = 0; i < outputs.length; i++) {
            b.append(outputs[i]);
            if (i < (outputs.length -1)) {
                b.append(",");
            }
        }

        b.append(")");

        // Only an Algorithm2 whose first defined element is a PGFlat gets " == " and that flat's
        // coordinates appended.
        if (this instanceof Algorithm2) {
            if (inputs[0] instanceof PGFlat) {
                b.append(" == ");
                b.append(((PGFlat) inputs[0]).coords
                        .formatDefault());
            }
        }

        return b.toString();
    }


    @Override
    public void applyToInputs(StateSink stateSink, StateContext context) {
        // The states are written in the order of the defined elements, and unapplyToInputs reads
        // them back in the same order.
        for(int i = 0, n=inputs.length; i< n; i++){
            inputs[i].writeState(stateSink);
        }
    }

    @Override
    public void unapplyToInputs(StateSink stateSink, StateContext context) {
        for(int i = 0, n=inputs.length; i< n; i++){
            inputs[i].readState(stateSink);
        }
    }




    @Override
    public int getDegree() { return 0; }
    @Override
    public int getOrder() { return 0; }
    @Override
    public void addInputs(Vector input, PGElement root) {}

    /**
     * Decides the bracket style in getDefinitionString and whether writeScript searches for a
     * placement vector.
     */
    @Override
    public boolean isVisible() {return inputs.length > 1;}


    @Override
    public void finish() { }

    @Override
    public boolean isUsable() { return inputs != null; }

    /**
     * Delegates to updateState, which subclasses implement.
     */
    @Override
    public void refresh() { updateState(); }

    @Override
    public boolean isOmitted() { return skipped; }

    @Override
    public void setSkipped(boolean skipped) { this.skipped = skipped; }

    @Override
    public void restart() { }

    @Override
    public void replaceOutputElement(PGElement old, PGElement newE) {
        // Compares by identity, and setOutputs then replaces the field with a clone of the updated
        // array.
        for (int i=0, n=outputs.length; i<n; i++){
            if(outputs[i] == old){
                outputs[i]=newE;
            }
        }
        setOutputs(outputs);
    }


    @Override
    public boolean isValid() {		
        // Stops at the first argument whose algorithm is selected, marks this algorithm modified
        // and returns true; since isSelected returns the modified flag, the mark carries on to
        // algorithms that use this one's elements.
        for (int i = 0, n = outputs.length; i < n; i++) {
            if (outputs[i].algorithm.isSelected()) {
                modified = true; 
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isHidden() {return true;}

    @Override
    public boolean acceptsVector(Vec vecFlat) {
        return true;
    }



    @Override
    public void reverse() {}

    @Override
    public boolean isChanged() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public GeometryUtil getOwner() {
        return owner;
    }

    @Override
    public void setOwner(GeometryUtil construction) {
        // The generator is reset on every call: null when the construction is null or has no
        // basis.
        owner = construction;
        generator = (construction == null || !construction.hasBasis())? null : construction.getBasis();
    }

    @Override
    public BasisElement getGenerator() { return generator; }

    @Override
    public void setGenerator(BasisElement element) { generator = element; }

    /**
     * Increments the modification counter.
     */
    @Override
    public void clearCache() {
        degree++;
    }

    /**
     * @return the modification counter
     */
    @Override
    public int count() {
        return degree;
    }


    @Override
    public boolean isSelected() {
        return modified;
    }

    /**
     * Sets the modified flag.
     * @param b
     */
    @Override
    public void setModified(boolean b) { this.modified = b; }

    @Override
    public boolean isEnabled() {
        return locked;
    }

    /**
     * Sets the locked flag.
     * @param l true locks the element
     */
    @Override
    public void setLocked(boolean l) {
        this.locked = l;
    }


    @Override
    public String buildPointDescription(PGElement selectedElement, GeometryUtil geometry) {
        ArrayList selection = new ArrayList();
        boolean allExist = true;

        // Collects the initialized arguments and notes whether any argument is not yet
        // initialized.
        for (PGElement output : outputs) {
            if (output.isInitialized()) {
                selection.add(output);
            } else {
                allExist = false;
            }
        }

        // Returns null when every argument is initialized, which includes having no arguments.
        if (allExist) 
            return null;

        // The selected element must be a PGPoint; its coordinates guide the point built from the
        // initialized arguments, and its label is copied onto the result.
        PGPoint p = (PGPoint)selectedElement.dispatcher.kernelHelper.constructFromSelection(selection,
                        ((PGPoint)selectedElement).coords, geometry);
        p.label = selectedElement.label;

        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        p.algorithm.writeScript(printer, false, new ParserHelper(printer), null);
        String out = writer.toString();
        // Returns the script text up to and including the first ';'. Without a ';', indexOf gives
        // -1 and the result is the empty string.
        return out.substring(0, out.indexOf(';') + 1);  
    }

    @Override
    public boolean isMoving() { return false; }
    @Override
    public void onElementRemoved(PGElement element) { }
    @Override
    public boolean isFixed() { return false; }
    @Override
    public boolean isDrawn() { return false; }
    @Override
    public void onPrepare(Construction construction) { }

    @Override
    public Inspectable[] getInspectorFields() { return Inspectable.NO_FIELDS; }
    /** @see Inspectable  */
    @Override
    public Object getInspectorValue(Attribute n) throws AttributeException {
        throw new AttributeException (this, n, null);
    }
    /** @see Inspectable  */
    @Override
    public void setInspectorValue(Attribute n, AttributeValue v) throws AttributeException {
        throw new AttributeException (this, n, v);
    }

    /** @see Inspectable  */
    @Override
    public Vector<Attribute> getInspectorNames() { return new Vector<Attribute> (); }
    @Override
    public void apply() {}

    public Iterable<Evaluable> getMainElements() {
        Collection<Evaluable> list = new ArrayList<Evaluable>();
        // The defined elements, which writeXml writes as the main elements.
        for (PGElement input : inputs) {
            list.add(input);
        }
        return list;
    }

    public Iterable<Evaluable> getAllElements() {
        Collection<Evaluable> list = new ArrayList<Evaluable>();
        for (PGElement out : outputs) {
            list.add(out);
        }
        // Extra elements are added only when this algorithm has hidden entries.
        if (getHiddenCount() > 0) addExtraElements(list);
        return list;
    }
    
    @Override
    public void writeJson(JsonObject result, JsonSerializationContext context) {
	}
}
