package de.telnetec.algorithms;

import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.TextHelper;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;

/**
 * A text with no arguments. Its source may refer to elements ("@$" for a name, "@#" for a value
 * and so on); the text shown is the source with these filled in. Written last in a construction,
 * as {@code ("T"):=Text();} followed by {@code "T".setText("...");}.
 */
@Load
public class Text extends AbstractAlgorithm implements TextAlgorithm, DependentAlgorithm {

    /** The text as the user typed it. */
    protected String text = "";

    protected int type;

    /** Fills the references of the source in. */
    protected final TextHelper helper = new TextHelper();

    /** The text shown after the last check of hasChanged. */
    private String shown;

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{createElement(dispatcher)};
        inputs[0].algorithm = this;
        helper.setPorts(dispatcher);
        return inputs;
    }

    /** The kind of text element defined. */
    protected TextDockable createElement(Dispatcher dispatcher) {
        return new TextDockable(dispatcher);
    }

    @Override
    public void updateState() {
        if (inputs != null) {
            parse();
            getLabelElement().text = helper.format(null);
        }
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    /** The source that the text shows, with its references filled in. */
    protected String shownSource() {
        return text;
    }

    public String getSourceText() {
        return text;
    }

    public void setSourceText(String text) {
        this.text = text;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The elements that the text refers to. */
    @Override
    public PGElement[] getElements() {
        return parse();
    }

    /** The source as last parsed. */
    private String parsed;

    /**
     * Parses the source that the text shows. A plain source parsed before first takes the present
     * names of the elements that it refers to, so that it follows an element that is renamed; while
     * one of them is deleted (its name null), the source keeps the name, which Undo gives back.
     */
    private PGElement[] parse() {
        boolean named = text == parsed && !helper.hasScript();
        for (Object part : helper.partArray) {
            named &= !(part instanceof PGElement) || ((PGElement) part).label != null;
        }
        if (named) {
            text = helper.plainText();
        }
        parsed = shownSource();
        return helper.parse(parsed);
    }

    /** The text element. */
    public TextDockable getLabelElement() {
        return (TextDockable) inputs[0];
    }

    public TextDockable getAnchor() {
        return getLabelElement();
    }

    @Override
    public boolean hasChanged(GeometryFormat format) {
        parse();
        String now = helper.format(format);
        getLabelElement().text = now;
        boolean changed = !now.equals(shown);
        shown = now;
        return changed;
    }

    /**
     * Writes the text's place, which setComplexData reads back, and when it is docked to an
     * element, that element with its offset, which TextDockable.setDock reads back. A text docked
     * to a deleted element (its name null) is written free, at the place of that element.
     */
    @Override
    public void writeExtras(PrintWriter writer, PGElement element) {
        TextDockable text = getLabelElement();
        boolean docked = text.getDockMode() == 1 && text.getHost() != null;
        Vec p = docked && text.getHost().label == null ? text.dockPosition : text.position;
        writeDoubleAlgData(writer, element, "x", p.x);
        writeDoubleAlgData(writer, element, "y", p.y);
        writeDoubleAlgData(writer, element, "z", p.z);
        if (docked && text.getHost().label != null) {
            writer.println(element + ".setDock(" + text.getHost() + "," + text.dockOffset.getX()
                    + "," + text.dockOffset.getY() + ");");
        }
    }

    @Override
    public void setComplexData(String key, Complex data) {
        Vec p = getLabelElement().position;
        switch (key) {
            case "x": p.x = data.real; break;
            case "y": p.y = data.real; break;
            case "z": p.z = data.real; break;
        }
    }
}
