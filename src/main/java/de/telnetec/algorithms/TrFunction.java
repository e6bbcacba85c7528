/*
 * Creates a single PGFunction element that has no input elements, and exposes its text to the
 * inspector. The static definitions list holds one attribute, "function.text". Setting it stores
 * the text here and passes it to the function element, so createElements must have run first.
 * Preparing or recalculating hands this algorithm to the construction through changeRoot, and the
 * editing and movement callbacks are empty.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.ActionAttribute;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

@Load
public class TrFunction extends AbstractAlgorithm implements Definable, Drawable, Algorithm2 {
    Formula formula;
    String text;
    private Inspectable[] inspectors;
    /**
     * Shared by all instances; getInspectorNames returns this same list each time.
     */
    protected static Vector definitions;
    public static final Attribute textInspector;
    PGPoint anchor;
    Vec offset;

    static {
        definitions = new Vector();
        // The attribute is created and added in one step, so textInspector and the list hold the
        // same object.
        definitions.add(textInspector = new ActionAttribute(0, 1, 2, "function.text"));
    }

    public TrFunction() {
        inspectors = new Inspectable[0];
    }

    @Override
    public Vector<Attribute> getInspectorNames() {
        return definitions;
    }

    @Override
    public void setInspectorValue(Attribute attribute, AttributeValue attributevalue) throws AttributeException {
        // Only "function.text" is handled, and any other key ends in AttributeException. inputs[0]
        // must already be the PGFunction made by createElements, or the cast or index fails.
        switch (attribute.getKey()) {
            case "function.text":
                setText(attributevalue.getString());
                ((PGFunction) inputs[0]).setText(getText());
                return;
        }
        throw new AttributeException(this, attribute, null);
    }

    @Override
    public Object getInspectorValue(Attribute attribute) throws AttributeException {
        switch (attribute.getKey()) {
            case "function.text":
                return getText();
        }
        throw new AttributeException(this, attribute, null);
    }

    public String getText() {
        return text;
    }

    public void setText(String s) {
        text = s;
    }

    /** Recomputes what depends on the function, as when it is prepared. */
    public void recalculate(Construction construction) {
        onPrepare(construction);
    }

    public Formula getFormula() {
        return formula;
    }

    public void setFormula(Formula formula1) {
        formula = formula1;
    }

    @Override
    public void updateState() {
    }

    @Override
    public void onPrepare(Construction construction) {
        construction.changeRoot(this);
    }

    @Override
    public void onMove(PGElement pgelement, Vec vec) {
    }

    @Override
    public boolean isDefinable() {
        return true;
    }

    @Override
    public void beginEdit() {
    }

    @Override
    public void applyComplex(Complex complex) {
    }

    @Override
    public void endEdit() {
    }

    @Override
    public void cancelEdit() {
    }

    @Override
    public void finishEdit() {
    }

    @Override
    public void setOutputs(PGElement apgelement[]) {
        outputs = apgelement.clone();
    }

    @Override
    public PGElement[] createElements(Dispatcher dispatcher1) {
        inputs = (new PGElement[]{
                new PGFunction(dispatcher1)
        });
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void applyCollection(ElementCollection elementcollection) {
        // Nothing picked is used: the outputs are always an empty array.
        PGElement apgelement[] = new PGElement[0];
        setOutputs(apgelement);
    }

    @Override
    public boolean acceptsCollection(ElementCollection elementcollection) {
        // Any collection is accepted, an empty one included.
        return true;
    }

    @Override
    public int getArity(ElementCollection elementcollection) {
        return 0;
    }

    @Override
    public boolean acceptsAlgorithm(Algorithm algorithm) {
        return false;
    }

    @Override
    public void draw(Graphics g, int x, int y, ViewPort viewPort) {
        // Draws only the tag, offset by (4, 15) from x and y.
        g.setColor(viewPort.darkener.getDarker(0.8));
        Font font = g.getFont();
        g.setFont(FontCache.tiny2Font);
        g.drawString("Funct", x + 4, y + 15);
        g.setFont(font);
    }
}
