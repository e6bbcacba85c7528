/*
 * SAX handler that builds a construction in one pass: the elements section stores each
 * identifier's coordinates, and the constraints section turns each constraint into an algorithm
 * applied through the dispatcher. The depth counter, compared with sectionDepth, tells which level
 * a tag sits at: direct children of a section are elements or constraints, grandchildren of
 * constraints are their arguments. Text is collected per tag and cleared at each start and end.
 * Coordinates must be read before the constraint that names them, and an argument not yet in the
 * import context makes the whole constraint be skipped.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a construction in its XML (Intergeo) form. The elements section gives each point and
 * line an identifier and homogeneous coordinates, each a double or a complex of two doubles:
 * <pre>
 * &lt;point id="A"&gt;&lt;homogeneous_coordinates&gt;&lt;double&gt;1&lt;/double&gt;...
 * </pre>
 * The constraints section defines the elements, one constraint each, whose children name the
 * defined elements (out="true") and the arguments:
 * <pre>
 * &lt;line_through_two_points&gt;&lt;line out="true"&gt;a&lt;/line&gt;&lt;point&gt;A&lt;/point&gt;...
 * </pre>
 * Each constraint becomes the algorithm the dispatcher names for it; its results take the
 * identifiers as labels, and free points move to the coordinates read.
 */
public class CindyXmlHandler extends DefaultHandler {

    private static final Logger LOG = Logger.getLogger(CindyXmlHandler.class);

    private final Dispatcher dispatcher;
    private final ImportContext context;
    private final CoordinateSystem coordinates = new CoordinateSystem();

    /** The coordinates read in the elements section, by identifier. */
    private final Hashtable<String, Vec> positions = new Hashtable<String, Vec>();

    private final StringBuilder text = new StringBuilder();
    /**
     * Each entry is one coordinate as {real, imaginary}; a plain double gets imaginary 0.
     */
    private final ArrayList<double[]> entries = new ArrayList<double[]>();
    private final ArrayList<Double> complexParts = new ArrayList<Double>();
    private boolean inComplex;

    private boolean inElements, inConstraints;
    /**
     * depth counts open tags; sectionDepth is the depth of the elements or constraints tag opened
     * last.
     */
    private int depth, sectionDepth;
    private String elementId;

    private String constraint;
    private boolean childOut;
    private final ArrayList<String> outs = new ArrayList<String>();
    private final ArrayList<String> arguments = new ArrayList<String>();

    public CindyXmlHandler(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.context = new ImportContext(dispatcher);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        text.setLength(0);
        if ("elements".equals(qName)) {
            inElements = true;
            sectionDepth = depth;
        } else if ("constraints".equals(qName)) {
            inConstraints = true;
            sectionDepth = depth;
        } else if (inElements && depth == sectionDepth + 1) {
            elementId = attributes.getValue("id");
            entries.clear();
        } else if ("complex".equals(qName)) {
            inComplex = true;
            complexParts.clear();
        } else if (inConstraints && depth == sectionDepth + 1) {
            constraint = qName;
            outs.clear();
            arguments.clear();
        } else if (inConstraints && depth == sectionDepth + 2) {
            childOut = "true".equals(attributes.getValue("out"));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("elements".equals(qName)) {
            inElements = false;
        } else if ("constraints".equals(qName)) {
            inConstraints = false;
        } else if ("double".equals(qName)) {
            double v = Double.parseDouble(text.toString().trim());
            if (inComplex) {
                complexParts.add(v);
            } else {
                entries.add(new double[] {v, 0});
            }
        } else if ("complex".equals(qName)) {
            inComplex = false;
            // Missing parts read as 0, e.g. a complex holding only the double 2 gives {2, 0}; a
            // third or later part is ignored.
            entries.add(new double[] {complexParts.isEmpty() ? 0 : complexParts.get(0),
                complexParts.size() > 1 ? complexParts.get(1) : 0});
        } else if ("homogeneous_coordinates".equals(qName) && inElements) {
            // Only exactly three coordinates with an id are kept; e.g. doubles 1, 2, 1 give a Vec
            // with real parts 1, 2, 1 and imaginary parts 0, which toWorld then converts.
            if (entries.size() == 3 && elementId != null) {
                Vec v = new Vec(entries.get(0)[0], entries.get(0)[1], entries.get(1)[0],
                        entries.get(1)[1], entries.get(2)[0], entries.get(2)[1]);
                coordinates.toWorld(v);
                positions.put(elementId, v);
            }
        } else if (inConstraints && depth == sectionDepth + 2) {
            (childOut ? outs : arguments).add(text.toString().trim());
        } else if (inConstraints && depth == sectionDepth + 1) {
            // The constraint's closing tag: all its argument children have been read, so it can be
            // built now.
            applyConstraint();
        }
        text.setLength(0);
        // Decremented last so the depth checks above see the level of the tag being closed.
        depth--;
    }

    /** Builds the algorithm of the constraint just read and names its results. */
    private void applyConstraint() {
        Algorithm algorithm = dispatcher.createAlgorithmForI2G(constraint, context);
        if (algorithm == null) {
            LOG.warn("unknown constraint " + constraint);
            return;
        }
        PGElement[] args = new PGElement[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = context.elements.get(arguments.get(i));
            // One unknown argument drops the whole constraint, so none of its outputs get names or
            // positions.
            if (args[i] == null) {
                LOG.warn("constraint " + constraint + " names the unknown element "
                        + arguments.get(i));
                return;
            }
        }
        PGElement[] results = dispatcher.applyAlgorithmAll(algorithm, args, false);
        for (int i = 0; i < outs.size() && i < results.length; i++) {
            PGElement result = results[i];
            String id = outs.get(i);
            // An identifier already in use keeps its element, but the result is still moved and
            // stored under the identifier for later constraints.
            if (dispatcher.geometry.getElement(id) == null) {
                dispatcher.geometry.renameElement(result, id);
            }
            Vec position = positions.get(id);
            if (position != null) {
                dispatcher.geometry.moveIfFree(result, position);
            }
            context.elements.put(id, result);
        }
    }
}
