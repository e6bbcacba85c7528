package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

import java.util.Collection;

/**
 * One attribute that the inspector shows: the tab and the group (headline) it stands in, its
 * order in that group, and its key, which the inspected objects read in their get and set
 * methods. Each kind of attribute chooses its widget through {@link #accept}. A writable
 * attribute is saved with its object; the edits of all but the defaults go to the undo log.
 */
public abstract class Attribute {

    // attributes of every element
    public static final Attribute NAME = new TextAttribute(0, 0, 0, "name", true);
    public static final Attribute PRINT_NAME = new TextAttribute(0, 0, 1, "printname", true);
    public static final Attribute DEFINITION = new IntInputAttribute(0, 0, 2, "definition");
    public static final Attribute PROTECTED = new BooleanAttribute(0, 0, 3, "protected", true);
    public static final Attribute COMMON = NAME;
    public static final Attribute COMMON_EXTRA = new BooleanAttribute(0, 0, 5, "exerciseelement", true);
    public static final Attribute COLOR = new ColorAttribute(1, 6, 0, "color", true);
    public static final Attribute COLOR_FILL = new ColorAttribute(1, 6, 1, "colorfill", true);
    public static final Attribute ALPHA = new DoubleSliderAttribute(1, 6, 2, "alpha", 0.0, 1.0, true);
    public static final Attribute FILL_ALPHA = new DoubleSliderAttribute(1, 6, 3, "fillalpha", 0.0, 1.0, true);
    public static final Attribute VISIBILITY = new IntSliderAttribute(1, 6, 4, "visibility", 0, 10, true);
    public static final Attribute VISIBILITY_FILL = new IntSliderAttribute(1, 6, 5, "visibilityfill", 0, 10, true);
    public static final Attribute LINK_VISIBILITY = new BooleanAttribute(1, 6, 6, "linkvisibility", true);
    public static final Attribute LINE_SIZE = new IntSliderAttribute(1, 7, 0, "linesize", 1, 10, true);
    public static final Attribute POINT_SIZE = new DoubleSliderAttribute(1, 7, 1, "ptsize", 1.0, 20.0, true);
    public static final Attribute PT_BORDER = new BooleanAttribute(1, 7, 2, "pointborder", true);
    public static final Attribute IMAGE = new TextAttribute(1, 9, 0, "point.image", true);
    public static final Attribute IMAGE_ROTATION = new DoubleSliderAttribute(1, 9, 1, "point.image.rotation", 0.0, 360.0, true);
    public static final Attribute POSITION = new TextAttribute(1, 9, 2, "point.image.media", true);
    public static final Attribute FILL_COLOR = COLOR;
    public static final Attribute BORDER_COLOR = COLOR_FILL;
    public static final Attribute BORDER_ALPHA = ALPHA;
    public static final Attribute PT_SIZE = POINT_SIZE;
    public static final Attribute colorProperty = COLOR;
    public static final Attribute fillColorProperty = COLOR_FILL;
    public static final Attribute alphaProperty = ALPHA;
    public static final Attribute fillAlphaProperty = FILL_ALPHA;
    public static final Attribute visibilityProperty = VISIBILITY;
    public static final Attribute fillModeProperty = VISIBILITY_FILL;
    public static final Attribute pointSizeProperty = POINT_SIZE;
    public static final Attribute nameProperty = NAME;
    public static final Attribute labelProperty = PRINT_NAME;
    public static final Attribute drawModeProperty = new ChoiceAttribute(1, 7, 3, "dashType",
            new String[] { "solid", "dashed", "dotted", "dashdotted" }, true);

    // the defaults of new elements
    public static final Attribute DEFAULT_COLOR = new IntSliderAttribute(4, 30, 0, "default.visibility", 0, 10);
    public static final Attribute LINE_COLOR = new ColorAttribute(4, 30, 1, "default.line.color");
    public static final Attribute POINT_COLOR = new ColorAttribute(4, 30, 2, "default.point.color");
    public static final Attribute POLY_COLOR = new ColorAttribute(4, 30, 3, "default.poly.color");
    public static final Attribute LOCI_COLOR = new ColorAttribute(4, 30, 4, "default.loci.color");
    public static final Attribute TEXT_COLOR = new ColorAttribute(4, 30, 5, "default.text.color");
    public static final Attribute DEFAULT_ALPHA = new DoubleSliderAttribute(4, 30, 6, "default.alpha", 0.0, 1.0);
    public static final Attribute DEFAULT_FILL_ALPHA = new DoubleSliderAttribute(4, 30, 7, "default.fillalpha", 0.0, 1.0);
    public static final Attribute DEFAULT_POINT_SIZE = new DoubleSliderAttribute(4, 31, 0, "default.pointsize", 1.0, 20.0);
    public static final Attribute DASHING = new IntSliderAttribute(4, 31, 1, "default.linesize", 1, 10);
    public static final Attribute PLANE = new IntAttribute(4, 31, 2, "default.plane", -31, 31, false);
    public static final Attribute RENDER = new BooleanAttribute(4, 31, 3, "default.render");
    public static final Attribute RENDER_LOCI = new BooleanAttribute(4, 31, 4, "default.renderloci");
    public static final Attribute OVERLAP = new IntAttribute(4, 31, 5, "default.overlap");
    public static final Attribute CLIPPING = new IntAttribute(4, 31, 6, "default.clipping");
    public static final Attribute TRACE_LENGTH = new IntAttribute(4, 31, 7, "default.tracelength", 10, 200, false);
    public static final Attribute LABELED = new BooleanAttribute(4, 31, 8, "default.labeled");
    public static final Attribute PINNED = new BooleanAttribute(4, 31, 9, "default.pinned");
    public static final Attribute FONT_NAME = new FontElement(4, 32, 0, "default.text.fontfamily", false);
    public static final Attribute FONT_SIZE = new DoubleSliderAttribute(4, 32, 1, "default.text.size", 6.0, 26.0);
    public static final Attribute TEXT_SIZE = FONT_SIZE;
    public static final Attribute TEXT_BOLD = new BooleanAttribute(4, 32, 2, "default.text.bold");
    public static final Attribute TEXT_ITALIC = new BooleanAttribute(4, 32, 3, "default.text.italics");
    public static final Attribute ARROW_TYPE = new ChoiceAttribute(4, 33, 0, "default.arrow.type", 0, 3, "arrowType");
    public static final Attribute ARROW_MODE = new ChoiceAttribute(4, 33, 1, "default.arrow.mode", 0, 3, "arrowMode");
    public static final Attribute ARROW_SIZE = new RangeAttribute(4, 33, 2, "default.arrow.size", 0, 20);
    public static final Attribute ARROW_FRACTION = new RangeAttribute(4, 33, 3, "default.arrow.fraction", 0, 100);

    private final int tab;
    private final int group;
    private final int order;
    private final String key;
    private final boolean writable;

    protected Attribute(int tab, int group, int order, String key) {
        this(tab, group, order, key, false);
    }

    /**
     * @param writable whether the attribute is saved with its object
     */
    protected Attribute(int tab, int group, int order, String key, boolean writable) {
        this.tab = tab;
        this.group = group;
        this.order = order;
        this.key = key;
        this.writable = writable;
    }

    /** Calls the visitor's method for this kind of attribute; hint is the title, if any. */
    public abstract void accept(AttributeVisitor visitor, String hint);

    public void buildWidget(WidgetBuilder builder, String title) {
        accept(builder, title);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return key;
    }

    public String getId() {
        return key;
    }

    public int getTab() {
        return tab;
    }

    public int getGroup() {
        return group;
    }

    public int getOrder() {
        return order;
    }

    public boolean isWritable() {
        return writable;
    }

    /**
     * Whether the inspector records an edit of this attribute. A default's is not: the defaults
     * record the change of the selected elements themselves (Defaults.applyChange).
     */
    public boolean isUndoable() {
        return !key.startsWith("default.");
    }

    public boolean isPersistent() {
        return writable;
    }

    public boolean isSelectable() {
        return false;
    }

    /** Whether the widget is too wide to stand beside its label. */
    public boolean isWide(Attribute attribute) {
        return false;
    }

    /** Wraps a value, e.g. one kept for undo, so that it can be set again. */
    public AttributeValue createValue(Object value) {
        return wrap(value);
    }

    public AttributeValue wrap(Object value) {
        return new FontSetting(value);
    }

    /**
     * Sets the value on the object itself, when this attribute needs more than the object's
     * setter; answers false to leave it to the setter.
     */
    public boolean handleValue(Dispatcher dispatcher, AttributeValue value, Inspectable object)
            throws PropertyException {
        return false;
    }

    /** The value the widget shows for all these objects: their common value, else null. */
    public Object combineValues(Collection<Inspectable> objects) {
        Object common = null;
        for (Inspectable object : objects) {
            Object value;
            try {
                value = object.getAttribute(this);
            } catch (AttributeException e) {
                continue;
            }
            if (common == null) {
                common = value;
            } else if (!common.equals(value)) {
                return null;
            }
        }
        return common;
    }

    /** The kind of widget the attribute is shown with. */
    public String getDisplayName() {
        return getClass().getSimpleName();
    }

    public String describe() {
        return getDisplayName() + "[" + key + "]";
    }

    public String describe(AttributeValue value) {
        try {
            return value.getString();
        } catch (RuntimeException e) {
            return String.valueOf(value);
        }
    }

    @Override
    public String toString() {
        return describe();
    }
}
