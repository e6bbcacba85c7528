/*
 * Builds a tabbed attribute panel. A header of radio buttons picks a tab id through the IntModel
 * group, and a content panel lists that tab's attributes as labelled widget rows. inspect and
 * uninspect walk an Inspectable and its children, adding or removing each attribute in the
 * AttributeTab for its tab id. The tabs call back attributeAdded or attributeRemoved, which mark
 * the view dirty when the shown tab is affected. refresh rebuilds the rows only when dirty and
 * then pushes the combined values into the widgets. Widgets, labels and bindings are built once
 * per Attribute and kept in static caches, while subclasses decide in buildBinding how edits reach
 * the objects.
 */
package de.telnetec.inspector;

import scribble.RadioButton;
import scribble.SpacerLine;
import scribble.Task;
import scribble.ToolFrame;

import de.telnetec.Application;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.GuiUtil;
import de.telnetec.toolkit.IntModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

public abstract class AbstractInspector implements TabListener {

    private static final Logger logger = Logger
            .getLogger("de.telnetec.inspector.AbstractInspector");

    /**
     * These caches are static, so every inspector instance shares them. createComponents fills
     * componentCache, headerCache and toolCache together from one WidgetBuilder run, and getLabel
     * fills labelCache on first use. Nothing here removes entries, so a widget built once is
     * reused each time its attribute is shown again.
     */
    static HashMap<Attribute, Component> componentCache = new HashMap<>();
    static HashMap<Attribute, Component> headerCache = new HashMap<>();
    static HashMap<Attribute, Inspectable2> toolCache = new HashMap<>();
    static HashMap<Attribute, JLabel> labelCache = new HashMap<>();

    /**
     * One builder serves every attribute. buildWidget leaves its results in it, and
     * createComponents reads them out right away, before the next attribute's build overwrites
     * them.
     */
    private WidgetBuilder filter = new WidgetBuilder();

    /**
     * Tab id of each position: tabs[i] holds the attributes of tab id tabIds[i], and tabIndex maps
     * an id back to its position.
     */
    private int[] tabIds;
    protected AttributeTab[] tabs;

    Container container;
    JPanel content;

    /**
     * Holds the id of the shown tab, not its position. The header radio buttons set it, and
     * buildLayout registers an InspectorObserver on it.
     */
    protected IntModel group = new IntModel("InspectorGroup", 0);

    public GeometryListener observer = new InspectorGeometryListener(this);

    LocaleRefreshListener localeRefresh = new LocaleRefreshListener(this);

    /**
     * Set when an attribute of the shown tab appears or vanishes, so refresh knows the rows must
     * be rebuilt rather than only updated.
     */
    private boolean dirty;

    /**
     * A single static label is shared by all inspectors and is added to the content when the shown
     * tab has no attributes.
     */
    public static JLabel nothingShown = ComponentFactory.createTextLabel(Localizer
            .translate("inspector.nothingshown"));

    private JPanel header;

    /**
     * Collapse state of the headline group being laid out. addHeadline sets it from the
     * preferences, and rebuild skips the rows of the group while it is true.
     */
    private boolean collapsed;

    /**
     * Must run on the dispatch thread. initTabs comes before buildLayout because buildHeader
     * creates one radio button per tab, and the dialog gets no owner frame.
     */
    protected AbstractInspector(final int[] tabIds, final String title) {
        GuiUtil.assertDispatchThread();

        initTabs(tabIds);

        ToolFrame frame = ComponentFactory.createDialog((Frame) null, title);
        this.buildLayout(frame);
        frame.addWindowListener(new InspectorWindowListener(this));
    }

    /**
     * Embeds the inspector in a given container. Unlike the dialog constructor, it does not assert
     * the dispatch thread.
     */
    protected AbstractInspector(final int[] tabIds, final Container container) {
        this.initTabs(tabIds);
        this.buildLayout(container);
    }

    /**
     * The ids are copied, so later changes to the caller's array do not move tabs. Each position
     * gets an empty AttributeTab that reports back to this inspector, and the first id is shown.
     * An empty array throws at tabIds[0].
     */
    protected void initTabs(final int[] tabIds) {
        this.tabIds = tabIds.clone();
        tabs = new AttributeTab[tabIds.length];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new AttributeTab();
            tabs[i].addListener(this);
        }
        group.setValue(tabIds[0]);
    }

    /**
     * Takes a position, not a tab id: with ids {0, 1, 2, 3, 6}, selectTab(4) shows id 6.
     */
    public void selectTab(final int index) {
        group.setValue(tabIds[index]);
    }

    /**
     * The header goes north and the content centre. The content follows the locale's orientation,
     * so right-to-left locales mirror the rows. The group observer is added last, after both
     * panels exist.
     */
    protected void buildLayout(Container container) {
        this.container = container;
        this.container.setLayout(new BorderLayout());
        this.buildHeader();

        this.container.add(BorderLayout.NORTH, header);

        JPanel panel = new JPanel();
        panel.setLayout(new EasyLayout());
        content = panel;

        content.applyComponentOrientation(ComponentOrientation
                .getOrientation(Localizer.getLocale()));
        this.container.add(BorderLayout.CENTER, content);

        group.addObserver(new InspectorObserver(this));
    }

    /**
     * Clears the content on the dispatch thread and waits for that, then lays out the shown tab's
     * attributes in iterator order. The group value must be one of tabIds, since tabIndex gives -1
     * otherwise.
     */
    protected void rebuild() {
        logger.debug("rebuilding current tab");

        GuiUtil.doNothing();

        GuiUtil.invokeAndWaitOnDispatch(new ClearContentRunnable(this));

        // Highest group that has had a headline so far. A headline is added each time an
        // attribute's group exceeds it, so groups 0, 0, 2 give two headlines.
        int curHeadline = -1;
        int tab = group.getValue();
        int tabIndex = tabIndex(tab);

        // Only a Frame container gets the tab name as its title; any other container keeps its
        // own.
        if (container instanceof Frame) {
            ((Frame) container).setTitle(Localizer.translate("inspector."
                    + AttributeNames.tabName(tab)));
        }

        boolean hasAttributes = false;
        Iterator iterator = tabs[tabIndex].iterator();
        while (iterator.hasNext()) {
            Attribute attribute = (Attribute) iterator.next();
            logger.debug("handling attr " + attribute);
            if (attribute.getGroup() > curHeadline) {
                // The returned group number becomes the new threshold.
                curHeadline = addHeadline(attribute, tab, !hasAttributes);
            }
            // This is set before the collapsed check, so a tab whose groups are all collapsed
            // still shows its headlines instead of the nothing-shown label.
            hasAttributes = true;

            // A collapsed group keeps its headline toggle but adds no rows.
            if (collapsed)
                continue;

            // The first matching preference flag picks the layout. An attribute with both
            // textfield and nolabel gets a text-field row, which itself honours nolabel.
            if (hasFlag(attribute, "textfield")) {
                addTextFieldRow(attribute);
            } else if (hasFlag(attribute, "tightnospace")) {
                addTightRow(attribute);
            } else if (hasFlag(attribute, "tightlabel")) {
                addTightLabelRow(attribute);
            } else if (hasFlag(attribute, "nonewline")) {
                addNoNewlineRow(attribute);
            } else if (hasFlag(attribute, "secondary")) {
                addSecondaryRow(attribute);
            } else if (hasFlag(attribute, "nolabel")) {
                // no label
                addValueOnly(attribute);
            } else if (filter.applyPlain(attribute)
                    && !hasFlag(attribute, "forcelargetext")) {
                // plain attribute
                addLargeRow(attribute);
            } else if (filter.applyWithText(attribute, titleFor(attribute))) {
                // Reached when the builder does not accept the attribute as plain, or when
                // forcelargetext is set. Only the value component is added, with no separate
                // label.
                addFullRow(attribute);
            } else if (attribute.isWide(attribute)) {
                // extra-wide attribute
                addRow(attribute);
            } else {
                // normal attribute
                addLabeledRow(attribute);
            }
        }

        // No attribute means no headline either, so the placeholder label is the only entry before
        // the closing element.
        if (!hasAttributes) {
            content.add("Cn", AbstractInspector.nothingShown);
        }

        // A help button appears only when the localizer knows a key for the tab. Otherwise a
        // SpacerLine(150) closes the layout.
        String helpName = "inspector." + AttributeNames.tabName(tab);
        if (Localizer.hasKey(helpName)) {
            content.add("*cn", ComponentFactory.createHelpButton(helpName));
        } else {
            content.add("Cn", new SpacerLine(150));
        }
        this.container.validate();
    }

    /**
     * Flags are boolean preferences named inspector.<attribute name>.<flag>, for example
     * inspector.size.textfield for an attribute named size.
     */
    static boolean hasFlag(Attribute attribute, String flag) {
        return Preferences.isEnabled("inspector." + attribute.getName() + "." + flag);
    }

    private void addLabeledRow(Attribute attribute) {
        content.add("C*n", AbstractInspector.getLabel(attribute));
        content.add("*cn", getValueComponent(attribute));
    }

    private void addRow(Attribute attribute) {
        content.add("C*n", AbstractInspector.getLabel(attribute));
        content.add("Cn", getValueComponent(attribute));
    }

    private void addValueOnly(Attribute attribute) {
        content.add("*cn", getValueComponent(attribute));
    }

    private void addLargeRow(Attribute attribute) {
        content.add("C+", AbstractInspector.getLabel(attribute));
        content.add("*cn", getValueComponent(attribute));
    }

    private void addFullRow(Attribute attribute) {
        content.add("c*n", getValueComponent(attribute));
    }

    /**
     * Adds both the secondary and the value component, so it uses two of the cache entries that
     * createComponents fills. nolabel drops only the label.
     */
    private void addTextFieldRow(Attribute attribute) {
        if (!hasFlag(attribute, "nolabel"))
            content.add("C+", AbstractInspector.getLabel(attribute));
        content.add("*cn", getSecondaryComponent(attribute));
        content.add("Cn", getValueComponent(attribute));
    }

    private void addSecondaryRow(Attribute attribute) {
        if (!hasFlag(attribute, "nolabel"))
            content.add("C+", AbstractInspector.getLabel(attribute));
        content.add("*cn", getSecondaryComponent(attribute));
    }

    private void addTightLabelRow(Attribute attribute) {
        content.add("C", AbstractInspector.getLabel(attribute));
        content.add("*cn", getValueComponent(attribute));
    }

    private void addNoNewlineRow(Attribute attribute) {
        content.add("*c*", getValueComponent(attribute));
    }

    private void addTightRow(Attribute attribute) {
        content.add("c", AbstractInspector.getLabel(attribute));
        content.add("c*n", getValueComponent(attribute));
    }

    /**
     * The key is built from the tab and group names. collapsed is read before the translation is
     * checked, so a group with an empty headline shows no toggle but still hides its rows if its
     * collapsed preference is on.
     */
    private int addHeadline(Attribute attribute, int tab, boolean skipLine) {
        int newHeader = attribute.getGroup();
        String key = "inspector." + AttributeNames.tabName(tab) + "."
                + AttributeNames.groupName(tab, newHeader);
        collapsed = Preferences.isEnabled(key + ".collapsed");

        String headline = Localizer.translate(key);
        if (!headline.isEmpty()) {
            JToggleButton button = new JToggleButton(headline);
            button.getModel().setSelected(collapsed);
            button.setUI(new HeadlineToggleUI());
            button.setBorder(BorderFactory.createEmptyBorder());
            button.addActionListener(new CollapseToggleListener(this, key,
                    button));
            content.add("Cn", button);
        }
        return newHeader;
    }

    /**
     * Linear search over the ids; returns -1 for an id this inspector does not show.
     */
    private int tabIndex(int tab) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == tab)
                return i;
        }
        return -1;
    }

    /**
     * Labels are cached per attribute and shared by all inspectors, with the text translated when
     * the label is first created.
     */
    static JLabel getLabel(Attribute a) {
        JLabel label = labelCache.get(a);
        if (label == null) {
            label = ComponentFactory.createTextLabel(titleFor(a));
            labelCache.put(a, label);
        }
        return label;
    }

    public static String titleFor(final Attribute a) {
        return Localizer
                .translate("inspector." + AttributeNames.attributeName(a));
    }

    /**
     * Only a change in the shown tab sets dirty; changes in other tabs leave it alone.
     */
    @Override
    public void attributeAdded(Attribute a) {
        if (a.getTab() == group.getValue()) {
            dirty = true;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("New Attribute in Tab " + a.getTab() + "; showing " + group.getValue());
        }
    }

    /**
     * Creation fills all three caches at once, so after the first call for an attribute,
     * getSecondaryComponent and getGuiElement find their entries too.
     */
    private Component getValueComponent(Attribute a) {
        if (componentCache.get(a) == null) {
            createComponents(a);
        }
        return componentCache.get(a);
    }

    /**
     * The tab is looked up by the attribute's own tab id, which must be one of tabIds. The widget
     * is built first, then bound to the tab, then cached.
     */
    private void createComponents(Attribute attribute) {
        AttributeTab tab = tabs[tabIndex(attribute.getTab())];

        attribute.buildWidget(filter, titleFor(attribute));
        buildBinding(filter.getBinding(), tab, attribute);
        componentCache.put(attribute, filter.getComponent());
        headerCache.put(attribute, filter.getSecondaryComponent());
        toolCache.put(attribute, filter.getBinding());
    }

    private Component getSecondaryComponent(Attribute a) {
        if (headerCache.get(a) == null) {
            createComponents(a);
        }
        return headerCache.get(a);
    }

    private Inspectable2 getGuiElement(Attribute attribute) {
        if (toolCache.get(attribute) == null) {
            createComponents(attribute);
        }
        return toolCache.get(attribute);
    }

    /** Binds the widget to the attribute; subclasses override this or attachListener. */
    protected void buildBinding(Inspectable2 filter,
            AttributeTab tab, Attribute a) {
        attachListener(filter, tab, a);
    }

    protected void attachListener(Inspectable2 filter, AttributeTab tab, Attribute a) {
        buildBinding(filter, tab, a);
    }

    @Override
    public void attributeRemoved(Attribute a) {
        if (a.getTab() == group.getValue())
            dirty = true;

        if (logger.isDebugEnabled()) {
            logger.debug("Lost Attribute " + a.getTab() + "; curtab " + group.getValue());
        }
    }

    /**
     * Attaches the geometry observer and adds each attribute to the tab for its id, skipping ids
     * this inspector does not show. It then recurses into the children. A null object is ignored.
     */
    @SuppressWarnings("unchecked")
    protected void inspect(Inspectable o) {
        if (logger.isDebugEnabled()) {
            logger.debug("inspect " + o);
        }
        if (o == null)
            return;
        o.attach(observer);
        Vector<Attribute> attributes = o.getItems();
        for (Attribute a : attributes) {
            int index = tabIndex(a.getTab());
            if (index != -1)
                tabs[index].addObject(a, o);
        }
        Inspectable[] children = o.getInspectables();
        if (logger.isDebugEnabled()) {
            logger.debug("inspect children of " + o);
        }
        for (Inspectable child : children) {
            inspect(child);
        }
    }

    /**
     * Rows are rebuilt only if the shown tab's attributes changed, but the widget values are
     * updated on every call.
     */
    public void refresh() {
        if (dirty) {
            rebuild();
        }
        updateValues();
    }

    /**
     * Mirrors inspect: it detaches the observer and removes each attribute from its tab, then
     * recurses into the children. A null object is ignored.
     */
    @SuppressWarnings("unchecked")
    protected void uninspect(Inspectable ia) {
        if (ia == null)
            return;

        ia.detach(observer);
        Vector<Attribute> a = ia.getItems();
        for (Attribute i : a) {
            int index = tabIndex(i.getTab());
            if (index != -1)
                tabs[index].removeObject(i, ia);
        }
        Inspectable[] children = ia.getInspectables();
        for (Inspectable kid : children) {
            uninspect(kid);
        }
    }

    protected void onShow() {
        Application.scheduler.add((Task) new ShowInspectorJob(this));
    }

    /**
     * Stops following locale changes, then hides the container.
     */
    protected void onHide() {
        Localizer.removeListener(localeRefresh);
        container.setVisible(false);
    }

    /**
     * For each attribute of the shown tab, the value combined over all objects carrying it is
     * pushed into its cached widget. Widgets are created here on demand if rebuild has not made
     * them yet.
     */
    public void updateValues() {
        GuiUtil.doNothing();
        AttributeTab tab = tabs[tabIndex(group.getValue())];

        Iterator iterator = tab.iterator();
        while (iterator.hasNext()) {
            Attribute attribute = (Attribute) iterator.next();
            Inspectable2 g = getGuiElement(attribute);
            Object val = tab.getValue(attribute);
            g.setValue(val);
            if (logger.isDebugEnabled()) {
                logger.debug("setting GUI of att " + attribute + " to " + val
                        + " in " + g);
            }
        }

        // The relayout is queued on the dispatch thread without waiting. A Window is packed so it
        // resizes to the new content.
        GuiUtil.invokeOnDispatch(() -> {
                content.invalidate();
                if (container instanceof Window)
                {
                        ((Window)container).pack();
                }
                container.validate();
        });
    }

    /**
     * Reads an integer preference named inspector.<attribute name>.<flag> and returns def when it
     * is not set.
     */
    public static int getIntFlag(Attribute attribute, String flag, int def) {
        return Preferences.getInt("inspector." + attribute.getName() + "." + flag, def);
    }

    protected void attachFrame(Frame frame) {
    }

    /**
     * Radio buttons are laid out in rows of six. With 8 tabs, i=0 opens a row with *c, 1 to 4 use
     * c, 5 ends the row with c*n, 6 opens the next row and 7 ends it as the last one. A single tab
     * is both first and last and gets c*n.
     */
    private void buildHeader() {
        JPanel panel = new JPanel();
        panel.setLayout(new EasyLayout());
        header = panel;

        header.setLayout(new EasyLayout(0));

        header.applyComponentOrientation(ComponentOrientation
                .getOrientation(Localizer.getLocale()));
        for (int i = 0; i < tabs.length; i++) {
            RadioButton radio = ComponentFactory.createRadioButton(group, tabIds[i]);
            if (i % 6 == 5 || i == tabs.length - 1) {
                header.add("c*n", radio);
            } else if (i % 6 == 0) {
                header.add("*c", radio);
            } else {
                header.add("c", radio);
            }
        }
    }
}
