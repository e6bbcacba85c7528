/*
 * Holds one document's default settings for new elements and exposes them to the inspector as
 * attributes. Each field starts from Preferences, with a fallback value. getValue maps an
 * attribute key to the matching field. setValue writes the field, saves it to Preferences only
 * when cinderella.defaults.store is true, and then passes the same value to the currently selected
 * elements through applyChange. applyChange finds a target per element with an AttributeFilter,
 * puts snapshots of the prior style and arrow settings into one ChangeSet, and logs it in the
 * dispatcher's action log. The get...Style methods build a fresh StyleAttributes from the current
 * fields on each call.
 */
package de.telnetec.controls;

import scribble.Callback;
import scribble.ChangeSet;
import scribble.Snapshot;

import de.telnetec.Application;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.Repaint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.TraceableElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeUtil;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.ListenerList;
import de.telnetec.ports.ArrowAttributes;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StyleAttributes;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Default values for newly created elements.
 *
 */
public class Defaults implements Callback, Inspectable {
    private static final Logger logger = Logger.getLogger("de.telnetec.controls.Defaults");

    public final static int BUTTON_HEIGHT=6;
    public final static int ROW_HEIGHT=26;

    /**
     * Every field below is read from Preferences when an instance is created, because field
     * initializers run before the constructor body. The second argument is the fallback used when
     * the key is absent. Later preference edits do not reach an existing instance; only setValue
     * changes these fields afterwards.
     */
    private int lineColor = Preferences.getInt("cinderella.defaults.linecolor", 3);
    private int pointColor = Preferences.getInt("cinderella.defaults.pointcolor", 2);
    private int lociColor = Preferences.getInt("cinderella.defaults.locicolor", 1);
    private int polyColor = Preferences.getInt("cinderella.defaults.polycolor", 18);
    private int textColor = Preferences.getInt("cinderella.defaults.textcolor", 1);
    private double alpha = Preferences.getDouble("cinderella.defaults.alpha", 1);
    private double fillAlpha = Preferences.getDouble("cinderella.defaults.fillalpha", 0);
    private int clipping = Preferences.getInt("cinderella.defaults.clipping", 0);
    private boolean labeled = Preferences.getBoolean("cinderella.defaults.labels", true);
    private boolean pinned = Preferences.getBoolean("cinderella.defaults.pinning", false);
    private int traceLength = Preferences.getInt("cinderella.defaults.tracelength", 0);
    private boolean render = Preferences.getBoolean("cinderella.defaults.render", false);
    private boolean renderLoci = Preferences.getBoolean("cinderella.defaults.renderloci", false);
    /**
     * plane is the one style value not taken from Preferences. getValue reports it, but setValue
     * has no case that changes it, so it keeps this value for the life of the object.
     */
    private int plane = 32;
    private int overlap = Preferences.getInt("cinderella.defaults.overlap", 0);
    private int pointSize = Preferences.getInt("cinderella.defaults.pointsize", 5);
    private int lineSize = Preferences.getInt("cinderella.defaults.linesize", 1);
    /**
     * The arrow fields are public. applyArrowStyle copies them into an ArrowAttributes in the
     * order mode, type, fraction, size.
     */
    public int arrowType = Preferences.getInt("cinderella.defaults.arrow.type", 3);
    public int arrowMode = Preferences.getInt("cinderella.defaults.arrow.mode", 0);
    public int arrowFraction = Preferences.getInt("cinderella.defaults.arrow.fraction", 100);
    public int arrowSize = Preferences.getInt("cinderella.defaults.arrow.size", 8);
    private double fontSize = Preferences.getDouble("cinderella.defaults.font.size", 12);
    private String fontName = Preferences.getProperty("cinderella.defaults.font.name", getDefaultFontName());
    private boolean fontBold = Preferences.getBoolean("cinderella.defaults.font.bold");
    private boolean fontItalic = Preferences.getBoolean("cinderella.defaults.font.italic");
    private String blogUser = Preferences.getProperty("cinderella.blog.user", "test");
    private String blogPassword = Preferences.getProperty("cinderella.blog.password", "test");

    public String getBlogId() {
        return BLOG_ID;
    }

    public String getBlogUser() {
        return blogUser;
    }

    public String getBlogPassword() {
        return blogPassword;
    }

    /**
     * One attribute list shared by every Defaults instance; the static initializer at the end of
     * the class fills it once.
     */
    protected static Vector<Attribute> defaultAttributes;

    /** Attributes that this object has. */
    @Override
    public Vector<Attribute> getAttributes() {
        // Returns the shared static vector itself, so a caller that modifies it changes the
        // attribute list for all instances.
        return defaultAttributes;
    }

    private Dispatcher dispatcher;
    /**
     * In applyChange, the filters decide which object receives a change for a given selected
     * element and attribute. The appearance filter is narrowed per element class with forClass,
     * while the loci and arrow changes each reuse one filter.
     */
    private AppearanceFilter appearanceFilters = new AppearanceFilter(this);
    private final LociFilter lociFilter = new LociFilter(this);
    private final ArrowFilter arrowFilter = new ArrowFilter(this);

    @Override
    public Object getValue(Attribute a)
            throws AttributeException {
        // Each case returns the field as it is now, boxed as Integer, Double, Boolean or String. A
        // value set through setValue therefore shows here even when the store flag kept it out of
        // Preferences.
        switch (a.getKey()) {
            case "blog.user":
                return blogUser;
            case "blog.password":
                return blogPassword;
            case "blog.id":
                return getBlogId();
            case "blog.url":
                return blogUrl;
            case "default.text.bold":
                return fontBold;
            case "default.text.italics":
                return fontItalic;
            case "default.text.size":
                return fontSize;
            case "default.text.fontfamily":
                return fontName;
            case "default.text.color":
                return textColor;
            case "default.line.color":
                return lineColor;
            case "default.point.color":
                return pointColor;
            case "default.poly.color":
                return polyColor;
            case "default.loci.color":
                return lociColor;
            case "default.clipping":
                return clipping;
            case "default.labeled":
                return labeled;
            case "default.pinned":
                return pinned;
            case "default.tracelength":
                return traceLength;
            case "default.render":
                return render;
            case "default.renderloci":
                return renderLoci;
            case "default.plane":
                return plane;
            case "default.overlap":
                return overlap;
            // Visibility has no backing field: this key always yields the constant 10.
            case "default.visibility":
                return 10;
            case "default.alpha":
                return alpha;
            case "default.fillalpha":
                return fillAlpha;
            case "default.pointsize":
                return pointSize;
            // Both keys read the same lineSize field, so the element-level and default line-size
            // entries always report the same number here.
            case "linesize":
            case "default.linesize":
                return lineSize;
            case "default.arrow.fraction":
                return arrowFraction;
            case "default.arrow.mode":
                return arrowMode;
            case "default.arrow.size":
                return arrowSize;
            case "default.arrow.type":
                return arrowType;
        }
        // Reached only when no case matched; the value slot of the exception is null because
        // nothing is being set.
        throw new AttributeException(this, a, null);
    }

    /**
     * Reads the store flag again on every call, so switching cinderella.defaults.store takes
     * effect on the next change without rebuilding this object. Each case first updates the field,
     * then saves it if store is set, then calls applyChange with the element property and the
     * filter for the element kind it affects. Example: setting default.point.color to 5 sets
     * pointColor to 5, saves cinderella.defaults.pointcolor only when store is true, and gives
     * color 5 to every selected element the PGPoint filter resolves.
     */
    @Override
    public void setValue(Attribute a, AttributeValue value)
            throws AttributeException {
        boolean store = Preferences.getBoolean("cinderella.defaults.store", false);
        System.out.println("storeDefaults = " + store);
        switch (a.getKey()) {
            // The blog settings are always saved, whatever the store flag says. They return early,
            // so they never touch selected elements or the action log.
            case "blog.user":
                blogUser = value.getString();
                Preferences.setString("cinderella.blog.user", blogUser);
                return;
            case "blog.password":
                blogPassword = value.getString();
                Preferences.setString("cinderella.blog.password", blogPassword);
                return;
            case "default.text.fontfamily":
                fontName = value.getString();
                if (store) Preferences.setString("cinderella.defaults.font.name", fontName);
                // The four font cases apply to every selected element that the TraceableElement
                // filter resolves.
                applyChange(TraceableElement.fontFamilyProperty,
                               value,
                               appearanceFilters.forClass(TraceableElement.class)
                );
                break;
            case "default.text.bold":
                fontBold = value.getBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.font.bold", fontBold);
                applyChange(TraceableElement.textBoldProperty,
                               value,
                               appearanceFilters.forClass(TraceableElement.class)
                );
                break;
            case "default.text.italics":
                fontItalic = value.getBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.font.italic", fontItalic);
                applyChange(TraceableElement.textItalicsProperty,
                               value,
                               appearanceFilters.forClass(TraceableElement.class)
                );
                break;
            case "default.text.size":
                fontSize = value.getDouble();
                if (store) Preferences.setDouble("cinderella.defaults.font.size", fontSize);
                applyChange(TraceableElement.textSizeProperty,
                               value,
                               appearanceFilters.forClass(TraceableElement.class)
                );
                break;
            case "default.line.color":
                lineColor = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.linecolor", lineColor);
                // Line color is the only case that builds a new LineFilter on each call instead of
                // reusing a filter field.
                applyChange(Attribute.COLOR,
                               value,
                               new LineFilter(this));

                break;
            case "default.point.color":
                pointColor = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.pointcolor", pointColor);
                applyChange(Attribute.COLOR,
                               value,
                               appearanceFilters.forClass(PGPoint.class));

                break;
            case "default.loci.color":
                lociColor = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.locicolor", lociColor);
                applyChange(Attribute.COLOR,
                               value,
                               lociFilter);

                break;
            case "default.poly.color":
                polyColor = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.polycolor", polyColor);
                applyChange(Attribute.COLOR,
                               value,
                               appearanceFilters.forClass(PGPolygon.class));

                break;
            case "default.text.color":
                textColor = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.textcolor", textColor);

                // Text color goes only to elements that the TextDockable filter resolves.
                applyChange(Attribute.COLOR,
                               value,
                               appearanceFilters.forClass(TextDockable.class));
                break;
            case "default.clipping":
                clipping = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.clipping", clipping);
                // Clipping and overlap both target PGLine elements, each through its own PGLine
                // attribute.
                applyChange(PGLine.CLIPPING,
                               value,
                               appearanceFilters.forClass(PGLine.class));
                break;

            case "default.labeled":
                labeled = value.getBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.labels", labeled);
                // Labeling and pinning go to PGFlat elements, using the same filter class for
                // both.
                applyChange(PGFlat.labeledProperty,
                               value,
                               appearanceFilters.forClass(PGFlat.class));
                break;

            case "default.pinned":
                pinned = value.getBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.pinning", pinned);
                applyChange(PGFlat.pinningProperty,
                               value,
                               appearanceFilters.forClass(PGFlat.class));
                break;

            case "default.tracelength":
                traceLength = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.tracelength", traceLength);
                applyChange(TraceableElement.traceLengthProperty,
                               value,
                               appearanceFilters.forClass(TraceableElement.class));
                break;

            case "default.render":
                render = value.getBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.render", render);
                applyChange(TraceableElement.renderProperty,
                               value,
                               appearanceFilters.forClass(TraceableElement.class));
                break;

            case "default.renderloci":
                renderLoci = value.getBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.renderloci", renderLoci);
                // Loci rendering sets the same renderProperty as default.render, but routes it
                // through lociFilter, so only what that filter resolves changes.
                applyChange(TraceableElement.renderProperty,
                               value,
                               lociFilter);
                break;

            case "default.overlap":
                overlap = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.overlap", overlap);
                applyChange(PGLine.OVERLAP,
                               value,
                               appearanceFilters.forClass(PGLine.class));
                break;

            case "default.pointsize":
                pointSize = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.pointsize", pointSize);
                // Point size is pushed onto points only, although every style built in this class
                // carries pointSize.
                applyChange(Attribute.POINT_SIZE,
                               value,
                               appearanceFilters.forClass(PGPoint.class));
                break;

            // The elements' line size, which the inspector shows beside theirs: it sets the
            // selected lines itself, so only the default is kept here.
            case "linesize":
                lineSize = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.linesize", lineSize);
                break;

            case "default.linesize":
                lineSize = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.linesize", lineSize);
                // Unlike the plain linesize case above, this one also passes the size to the
                // selected lines.
                applyChange(PGLine.LINE_SIZE,
                               value,
                               appearanceFilters.forClass(PGLine.class));
                break;

            case "default.arrow.fraction":
                arrowFraction = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.arrow.fraction", arrowFraction);
                // All four arrow cases share the one ArrowFilter instance.
                applyChange(ArrowAttributes.ARROW_FRACTION,
                               value,
                               arrowFilter);
                break;

            case "default.arrow.mode":
                arrowMode = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.arrow.mode", arrowMode);
                applyChange(ArrowAttributes.ARROW_MODE,
                               value,
                               arrowFilter);
                break;

            case "default.arrow.size":
                arrowSize = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.arrow.size", arrowSize);
                applyChange(ArrowAttributes.ARROW_SIZE,
                               value,
                               arrowFilter);
                break;

            case "default.arrow.type":
                arrowType = value.getInt();
                if (store) Preferences.setInt("cinderella.defaults.arrow.type", arrowType);
                applyChange(ArrowAttributes.ARROW_TYPE,
                               value,
                               arrowFilter);
                break;
            case "default.alpha":
                alpha = value.getDouble();
                if (store) Preferences.setDouble("cinderella.defaults.alpha", alpha);
                // Alpha and fill alpha go to TraceableElement views, the same filter the text
                // settings use.
                applyChange(Attribute.ALPHA,
                               value,
                               appearanceFilters.forClass(TraceableElement.class));
                break;
            case "default.fillalpha":
                fillAlpha = value.getDouble();
                if (store) Preferences.setDouble("cinderella.defaults.fillalpha", fillAlpha);
                applyChange(Attribute.FILL_ALPHA,
                               value,
                               appearanceFilters.forClass(TraceableElement.class));
                break;
            // An unknown key throws before any field or preference changes, since above the switch
            // only the store flag is read.
            default:
                throw new AttributeException(this, a, value);
        }
    }

    @Override
    public void setAttribute(StringPGPair prop, StringPGPair val) {
        // Both string-based setters hand the work to AttributeUtil, with this object as the
        // target.
        AttributeUtil.setAttribute(this, prop, val);
    }

    @Override
    public void setStringAttribute(String prop, String val) {
        AttributeUtil.setStringAttribute(this, prop, val);
    }

    private final static Inspectable[] NO_CHILDREN = new Inspectable[0];

    @Override
    public Inspectable[] getChildren() {
        // Returns one shared empty array, because the defaults have no nested inspectables.
        return NO_CHILDREN;
    }

    protected ListenerList properties = new ListenerList();

    /** Adds a listener. */
    @Override
    public void elementAdded(GeometryListener l) {
        properties.add(l);
    }

    /** Removes a listener. */
    @Override
    public void elementRemoved(GeometryListener l) {
        properties.remove(l);
    }


    /** Creates the defaults for the given document. */
    public Defaults(Dispatcher document) {
        // Only stores the dispatcher. applyChange and applyChanges both dereference it, so it must
        // not be null if either of them is called.
        this.dispatcher=document;
    }

    public void applyArrowStyle(ArrowAttributes arrows) {
        arrows.setValues(arrowMode, arrowType, arrowFraction, arrowSize);
    }

    /**
     * Builds a fresh object on each call, so callers may modify the result without touching
     * another element's style. Lines get lineColor plus the current clipping and labeled values,
     * and outlined follows the bold font setting.
     */
    public StyleAttributes getLineStyle() {
        StyleAttributes sa=new StyleAttributes(lineColor,
                pointSize,
                lineSize,
                clipping,
                overlap,
                alpha,
                labeled, pinned,
                plane);
        applyFont(sa);
        sa.outlined=isTextBold();
        return sa;
    }

    /**
     * Copies the four font settings onto a style. Every get...Style method calls it, so a font
     * change made through setValue shows in the next style built.
     */
    private void applyFont(StyleAttributes sa) {
        sa.setFontFamily(fontName);
        sa.setBold(fontBold);
        sa.setItalic(fontItalic);
        sa.setFontSize(fontSize);
    }

    /**
     * Fill style reuses lineColor but forces clipping 0 and labeled false. It puts fillAlpha into
     * the stroke alpha, not the fill alpha.
     */
    public StyleAttributes getFillStyle() {
        StyleAttributes sa= new StyleAttributes(lineColor,
                pointSize,
                lineSize,
                0,
                overlap,
                alpha,
                false, pinned,
                plane);
        sa.setStrokeAlpha(fillAlpha);
        applyFont(sa);
        sa.outlined=isTextBold();
        return sa;
    }

    /**
     * Loci use lociColor with clipping 0 and no label. Unlike the other styles, mirrored is set
     * from the italic setting.
     */
    public StyleAttributes getLociStyle() {
        StyleAttributes sa=new StyleAttributes(lociColor,
                pointSize,
                lineSize,
                0,
                overlap,
                alpha,
                false, pinned,
                plane);
        applyFont(sa);
        sa.outlined=isTextBold();
        sa.mirrored=isTextItalic();
        return sa;
    }

    public StyleAttributes getPolyStyle() {
        StyleAttributes sa= new StyleAttributes(polyColor,
                pointSize,
                lineSize,
                0,
                overlap,
                alpha,
                false, pinned,
                plane);
        // The order matters: the stroke index takes whatever fill index the new object holds
        // before the fill index is overwritten with 1. Swapping these lines would give both the
        // value 1. The fill alpha takes the general alpha, not fillAlpha.
        sa.setStrokeIndex(sa.getFillIndex());
        sa.setFillAlpha(alpha);
        sa.setFillIndex(1);
        applyFont(sa);
        sa.outlined=isTextBold();
        return sa;
    }

    /**
     * Points get pointColor and, like lines, keep the current clipping and labeled values.
     */
    public StyleAttributes getPointStyle() {
        StyleAttributes sa=new StyleAttributes(pointColor,
                pointSize,
                lineSize,
                clipping,
                overlap,
                alpha,
                labeled, pinned,
                plane);
        applyFont(sa);
        sa.outlined=isTextBold();
        return sa;
    }

    /**
     * The style of an element that has none of its own.
     */
    public StyleAttributes getDefaultStyle() {
        // Each call yields a new point style, so the result can be changed freely.
        return getPointStyle();
    }

    public StyleAttributes getPolygonStyle() {
        return getPolyStyle();
    }

    /**
     * The style of a new locus.
     */
    public StyleAttributes createSettings() {
        return getLociStyle();
    }

    /**
     * The toolbars a new document shows, as last chosen.
     */
    public String getTopToolbar() {
        // Each toolbar getter reads Preferences on every call, keyed by
        // ToolbarFactory.CURRENT_TOOLBAR_KEY plus a position suffix. The fallbacks are default for
        // the top bar, port for the bottom bar and an empty string for the alternate bar.
        return Preferences.getProperty(ToolbarFactory.CURRENT_TOOLBAR_KEY + ".top", "default");
    }

    public String getBottomToolbar() {
        return Preferences.getProperty(ToolbarFactory.CURRENT_TOOLBAR_KEY + ".bottom", "port");
    }

    public String getAltToolbar() {
        return Preferences.getProperty(ToolbarFactory.CURRENT_TOOLBAR_KEY + ".alt", "");
    }

    public String getBottomToolbarValue() {
        // Passes the bottom toolbar name to Preferences.getToolbarPref; with no stored name, it
        // looks up port.
        return Preferences.getToolbarPref(getBottomToolbar());
    }

    /**
     * Text uses textColor with clipping 0 and no label, and sets both the stroke index and the
     * stroke alpha tenths to zero.
     */
    public StyleAttributes getTextStyle() {
        StyleAttributes sa=new StyleAttributes(textColor,
                pointSize,
                lineSize,
                0,
                overlap,
                alpha,
                false, pinned,
                plane);
        sa.setStrokeIndex(0);
        sa.setStrokeAlphaTenths(0);
        applyFont(sa);
        sa.outlined=isTextBold();
        return sa;
    }


    /** Applies the attribute value to every selected element the filter resolves
     *  and records the previous styles in one change set.
     */
    private void applyChange(Attribute toSet, AttributeValue aval, AttributeFilter afilter) {
        // Works on the selection at call time. With nothing selected the loop does nothing, but an
        // empty change set still goes through the merge-or-add step below, and a display update is
        // still scheduled.
        ElementCollection elements = dispatcher.geometry.elements.getSelected();

        /* save state */
        ChangeSet change = new ChangeSet("ChangeAppearance", this);
        // One ChangeSet collects the snapshots of every element this call touches, so the whole
        // change is logged as a single entry.
        for (int i = 0; i < elements.size(); i++) {
            PGElement old = elements.get(i);
            Inspectable view = null;

            // With a null filter, or a null view from the filter, the element is skipped and adds
            // nothing to the change set.
            if (afilter != null)
                view=afilter.resolve(old, toSet);

            // An unselected element here stops the whole call with an IllegalStateException.
            // Earlier elements in the loop have already been changed by then, and nothing is
            // logged.
            if (!old.isSelected())
                throw new IllegalStateException("I did not expected anything unselected here");
            if (view!=null) {

                // Snapshots are taken before setAttribute so they hold the state to return to.
                // Each pairs a new StyleAttributes built from the current style with the live
                // style object it belongs to.
                StyleAttributes styleOld = old.style;
                Snapshot st = new Snapshot(new StyleAttributes(styleOld), styleOld);
                Snapshot arrowst = null;
                // Arrow settings are snapshotted only for elements that have them.
                if (old.getArrowAttributes()!=null) {
                    arrowst = new Snapshot(new ArrowAttributes(
                            old.getArrowAttributes()), old.getArrowAttributes());
                }

                // A view that rejects the attribute is logged and the loop carries on; its
                // snapshots are still added to the change set.
                try {
                    view.setAttribute(toSet, aval);
                } catch (AttributeException e) {
                    logger.error("suboptimal filter", e);
                }
                // Loci views skip the drawing invalidation; every other view marks the element's
                // drawing for redraw.
                if (!(view instanceof PGLocus))
                    old.drawing.invalidate();

                change.add(st);
                if (arrowst!=null)
                    change.add(arrowst);
            }
        }

        // When the last action-log entry's canMerge accepts this change set, the set is not added
        // as a new entry.
        Repaint last=this.dispatcher.actionLog.getLast();

        if (last!=null && last.canMerge(change)) {
            // merged into the previous change
        } else {
            dispatcher.actionLog.add(change);
        }

        /* update display */
        Application.scheduler.update(dispatcher);
    }

    /**
     * Finishes the dispatcher's port list, schedules a display update, and always reports success.
     */
    @Override
    public boolean applyChanges() {
        dispatcher.portList.finish();
        Application.scheduler.update(this.dispatcher);
        return true;
    }

    /**
     * Goes through getValue rather than reading fontBold directly, so it returns whatever getValue
     * maps Attribute.TEXT_BOLD's key to. An AttributeException there becomes an unchecked
     * RuntimeException, and a non-Boolean result would fail the cast.
     */
    public boolean isTextBold() {
        try {
            return (Boolean) getValue(Attribute.TEXT_BOLD);
        } catch (AttributeException e) {
            throw new RuntimeException("Programmierfehler");
        }
    }

    /**
     * Same route for the italic setting, which getLociStyle uses to set mirrored.
     */
    public boolean isTextItalic() {
        try {
            return (Boolean) getValue(Attribute.TEXT_ITALIC);
        } catch (AttributeException e) {
            throw new RuntimeException("Programmierfehler");
        }    }

    public double getAlpha() {
        return this.alpha;
    }

    public double getFillAlpha() {
        return this.fillAlpha;
    }

    public double getFontSize() {
        return this.fontSize;
    }

    /**
     * The blog id is a constant, returned both by getBlogId and by getValue.
     */
    private static final String BLOG_ID = "1";
    /**
     * The blog URL is fixed per instance: getValue and getBlogUrl report it, and no setValue case
     * changes it.
     */
    private String blogUrl = "http://blog.sketchpad.example/serendipity_xmlrpc.php";

    static {
        // Runs once when the class is initialized; the order of these adds is the order in which
        // getAttributes returns them.
        defaultAttributes = new Vector<>();
        defaultAttributes.add(Attribute.PLANE);
        defaultAttributes.add(Attribute.RENDER_LOCI);
        defaultAttributes.add(Attribute.OVERLAP);
        defaultAttributes.add(Attribute.CLIPPING);
        defaultAttributes.add(Attribute.TRACE_LENGTH);
        defaultAttributes.add(Attribute.LABELED);
        defaultAttributes.add(Attribute.PINNED);
        defaultAttributes.add(Attribute.RENDER);
        defaultAttributes.add(Attribute.FONT_SIZE);
        defaultAttributes.add(Attribute.TEXT_BOLD);
        defaultAttributes.add(Attribute.TEXT_ITALIC);
        defaultAttributes.add(Attribute.FONT_NAME);
        defaultAttributes.add(Attribute.ARROW_TYPE);
        defaultAttributes.add(Attribute.ARROW_MODE);
        defaultAttributes.add(Attribute.ARROW_FRACTION);
        defaultAttributes.add(Attribute.ARROW_SIZE);
        defaultAttributes.add(Attribute.LINE_SIZE);
        defaultAttributes.add(Attribute.DEFAULT_POINT_SIZE);
        defaultAttributes.add(Attribute.LINE_COLOR);
        defaultAttributes.add(Attribute.POINT_COLOR);
        defaultAttributes.add(Attribute.TEXT_SIZE);
        defaultAttributes.add(Attribute.TEXT_COLOR);
        defaultAttributes.add(Attribute.DEFAULT_COLOR);
        defaultAttributes.add(Attribute.POLY_COLOR);
        defaultAttributes.add(Attribute.DEFAULT_ALPHA);
        defaultAttributes.add(Attribute.DEFAULT_FILL_ALPHA);
        defaultAttributes.add(Attribute.LOCI_COLOR);
        defaultAttributes.add(Attribute.DASHING);
    }

    /**
     * Static, so the font-name field initializer can use it as its fallback while an instance is
     * still being built.
     */
    public static String getDefaultFontName() {
        return "SansSerif";
    }

    public String getBlogUrl() {
        return blogUrl;
    }
}
