/*
 * Builds a window for choosing which toolset sequence a port shows for one of its toolbars. A
 * combo at the top offers the built-in and user toolbar names from preferences. Picking one goes
 * through ToolbarItemListener, which rebinds the port and reloads the selected list. When
 * showLists is set, a split pane adds an available list (built-in, magic, loaded and user
 * toolsets), a selected list whose order is the toolbar's content, drag handlers and action
 * buttons. The package-private list, model and button fields are shared state that the listener
 * classes read and change directly.
 */
package de.telnetec.controls;

import scribble.PositionedFrame;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.ResourceImage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

public class ToolbarChooser {
	
	/**
	 * Shared logger; ToolbarCellRenderer and ToolbarDragHandler also log through it.
	 */
	static final Logger logger = Logger.getLogger(ToolbarChooser.class.getName());

	/**
	 * port holds the toolbar bindings; toolbarId names which of the port's toolbars this chooser
	 * edits and also picks the window title and frame key.
	 */
	public ToolbarChooser(Dispatcher port, String toolbarId) {

		super();

		this.port = port;
		this.toolbarId = toolbarId;

		// Both panels are built even when they are not shown, because createSelectedPanel creates
		// selectedModel, which reloadSelected later clears and refills when the combo changes.
		Component c1 = createAvailablePanel();
		Component c2 = createSelectedPanel();

		String title = Localizer.translate("toolbarchooser.title");
		String toolbar = Localizer.translate("toolbar.name.".concat(toolbarId));
		// The frame key ends with toolbarId, so each id gets a distinct key, e.g.
		// "toolbarchoosermain" for id "main".
		dialog = ComponentFactory.createRootFrame(title.concat(" - ").concat(toolbar), "toolbarchooser".concat(toolbarId));
		dialog.getContentPane().setLayout(new BorderLayout());

		toolbarCombo = new JComboBox();
		// On macOS the combo font is set to 13 points, keeping its family and style.
		if (Preferences.macOS) {
			Font f = toolbarCombo.getFont();
			toolbarCombo.setFont(new Font(f.getName(), f.getStyle(), 13));
		}
		toolbarCombo.setEditable(false);

		String[] builtin = builtinToolbarNames();

		// Built-in names are added first, then user names, which fixes the combo order.
		for (String element : builtin) {
			toolbarCombo.addItem(createBuiltinItem(element));
		}

		String[] user = userToolbarNames();

		for (String element : user) {
			toolbarCombo.addItem(createUserItem(element));
		}

		// The listeners are attached before the matching loop below, so if that loop changes the
		// selection, the change fires ToolbarItemListener.
		toolbarCombo.addItemListener(new ToolbarItemListener(this, toolbarId));
		toolbarCombo.addActionListener(new DebugListener(this));

		// initiate on current value
		int cnt = toolbarCombo.getItemCount();
		// Selects every entry whose ident equals the port's current ident for this toolbar, so the
		// last match wins; with no match, the selection is left as it was.
		for (int i = 0; i < cnt; i++) {
			ToolbarItem cur = (ToolbarItem) toolbarCombo.getItemAt(i);
			if (cur != null && cur.getIdent().equals(port.getToolbarIdent(toolbarId)))
				toolbarCombo.setSelectedIndex(i);
		}

		JPanel pin = new JPanel();
		pin.setLayout(new EasyLayout());
		pin.add(toolbarCombo, "*c*n");

		dialog.getContentPane().add("North", pin);
		// Only with showLists set do the lists, buttons and drag support enter the window;
		// otherwise the window holds only the combo.
		if (showLists) {
			JSplitPane p = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, c1, c2);
			p.setResizeWeight(.5);
			dialog.getContentPane().add("Center", p);
			dialog.getContentPane().add("South", createButtons());
			// Drags from the available list copy and drags in the selected list move; each handler
			// is both drag source and drop target for its list.
			new ToolbarDragHandler(this, availableList, DnDConstants.ACTION_COPY);
			new ToolbarDragHandler(this, selectedList, DnDConstants.ACTION_MOVE);
			new SelectionListener(this);
		}

	}

	private RunnableToolbarItem createAction(String name, Runnable action) {
		return new RunnableToolbarItem(name, action);
	}

	/**
	 * Splits the built-in toolbar preference on semicolons; when the preference is unset, the
	 * default gives ["default", "port"].
	 */
	public static String[] builtinToolbarNames() {
		return splitList(Preferences.getProperty("cinderella.available.toolbars.builtin", "default;port"));
	}

	private BuiltinToolbarItem createBuiltinItem(String name) {
		return new BuiltinToolbarItem(name);
	}

	/**
	 * Same split for user toolbar names; the empty default yields a zero-length array.
	 */
	public static String[] userToolbarNames() {
		return splitList(Preferences.getProperty("cinderella.available.toolbars.user",
				""));
	}

	/**
	 * StringTokenizer drops delimiters and empty tokens, so "a;;b;" gives ["a", "b"]. countTokens
	 * sizes the array exactly before the loop fills it.
	 */
	private static String[] splitList(String line) {
		StringTokenizer st = new StringTokenizer(line, ";", false);
		String user[] = new String[st.countTokens()];

		int cur = 0;
		while (st.hasMoreTokens()) {
			user[cur++] = st.nextToken();
		}
		return user;
	}

	private ToolbarItem createUserItem(String name) {
		return new UserToolbarItem(name);
	}

	/**
	 * Creates selectedModel, the selected list and its one-entry delete popup, then fills the
	 * model. It must run before anything calls reloadSelected, which needs selectedModel.
	 */
	private Component createSelectedPanel() {
		selectedModel = new DefaultListModel();
		selectedList = ComponentFactory.createList(selectedModel);
		popupMenu = new JPopupMenu();
		JMenuItem item = new JMenuItem("delete");
		popupMenu.add(item);
		item.addActionListener(new DeleteListener(this));

		selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		selectedList.addMouseListener(new PopupListener(this));
		
		selectedList.setCellRenderer(new ToolbarCellRenderer(this));

		JScrollPane scroller = new JScrollPane(selectedList);

		// Runs only after selectedModel and the list exist, since it clears and refills that
		// model.
		reloadSelected();

		// content for the right
		JPanel all = new JPanel(new BorderLayout());
		all.add("North", new JLabel(Localizer.translate("toolbarchooser.selected.title")));
		all.add("Center", scroller);
		return all;
	}

	/**
	 * Reads the ident list stored for the port's current ident of this toolbar and replaces the
	 * model's contents with one ToolsetItem per ident in order, e.g. "a;b" gives two items, a then
	 * b.
	 */
	final void reloadSelected() {
		String idents = Preferences.getToolbarPref(port.getToolbarIdent(toolbarId));
		StringTokenizer tok = new StringTokenizer(idents, ";");

		selectedModel.removeAllElements();
		while (tok.hasMoreTokens()) {
			String ident = tok.nextToken();
			selectedModel.addElement(new ToolsetItem(ident, port));
		}
	}

	/**
	 * Builds the rows with buildAvailableItems and loads every toolbar they refer to before
	 * copying the rows into the model.
	 */
	private Component createAvailablePanel() {

		// fill list
		Vector al = buildAvailableItems();

		// make sure all toolbars are loaded
		registerAvailable(al);

		availableModel = new DefaultListModel();
		for (int i = 0; i < al.size(); i++)
			availableModel.addElement(al.elementAt(i));

		availableList = ComponentFactory.createList(availableModel);
		availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		availableList.setCellRenderer(new ToolbarCellRenderer(this));

		JScrollPane scroller = new JScrollPane(availableList);

		// content for the left
		JPanel all = new JPanel(new BorderLayout());
		all.add("North", new JLabel(Localizer.translate("toolbarchooser.available.title")));
		all.add("Center", scroller);
		return all;
	}

	/**
	 * For each row, maps its toString key to the toolset value on this port and asks the port's
	 * mode loader to load that toolbar.
	 */
	private void registerAvailable(Vector v) {
		for (int i = 0; i < v.size(); i++) {
			ToolbarSpec obj = (ToolbarSpec) v.get(i);
			String key = obj.toString();
			key = ToolbarFactory.getToolsetValue(key, port);
			port.modeLoader.loadToolbar(key, false);
		}
	}

	/**
	 * Assembles rows in display order. A built-in header comes first, then the built-in and magic
	 * toolsets sorted by label. Each Dispatcher instance then adds a loaded header with its loaded
	 * toolsets, and a user header with the named user toolsets ends the list.
	 */
	private Vector buildAvailableItems() {
		Vector al = new Vector();
		String all = Preferences.getProperty("toolbars.builtin.enumeration");
		StringTokenizer tok = new StringTokenizer(all, ";");
		while (tok.hasMoreTokens()) {
			al.add(new ToolsetItem("builtin." + tok.nextToken(), port));
		}

		for (int i = 0; i < ToolbarFactory.MAGIC_ITEMS.length; i++)
			al.add(new ToolsetItem(ToolbarFactory.MAGIC_ITEMS[i], port));

		// Sorting happens before the header is inserted at index 0, so the header stays first and
		// the sections appended later stay unsorted.
		Collections.sort(al, new NameComparator(this));

		al.insertElementAt(new PlaceholderItem("toolbarchooser.subtitle.builtin"), 0);

		// now for the loaded toolbars

		Iterator keys = Dispatcher.instances.keySet().iterator();

		// Per-port sections follow the iteration order of the instances map's key set.
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Dispatcher p = Dispatcher.getOrCreate(key);
			// Loaded toolsets are read from 0 and the loop stops at the first index whose name is
			// null. With loaded.0 and loaded.1 present and loaded.2 missing, two items are added
			// even if loaded.3 exists.
			int cnt = 0;
			// Each port adds its loaded header once, and only if it has at least one loaded
			// toolset.
			boolean newHeader = true;
			String cur = ToolbarFactory.getToolsetName("loaded." + cnt, p);
			logger.debug("looking at " + key + "; " + cnt + " = " + cur);
			while (cur != null) {
				if (newHeader) {
					newHeader = false;
					al.add(new PlaceholderItem("toolbarchooser.subtitle.loaded", Dispatcher.getOrCreate(key)));
				}
				
				al.add(new ToolsetItem("loaded." + cnt, Dispatcher.getOrCreate(key)));

				cnt++;
				cur = ToolbarFactory.getToolsetName("loaded." + cnt, Dispatcher.getOrCreate(key));
				logger.debug("looking at " + key + "; " + cnt + " = " + cur);

			}

		}

		al.add(new PlaceholderItem("toolbarchooser.subtitle.user"));
		// User toolsets are numbered 1 up to toolbar.maxusertoolbar; with the default 0, none are
		// checked.
		int max = Preferences.getInt("toolbar.maxusertoolbar", 0);
		for (int i = 1; i <= max; i++) {
			// A user toolset whose name is null, equals its key or is blank is skipped, e.g.
			// user.3 named "user.3" or "  ".
			String key = "user." + i;
			String name = ToolbarFactory.getToolsetName(key, port);
			// if there is a name not looking like an ident
			if (name != null && !name.equals(key) && !name.trim().isEmpty())
				al.add(new ToolsetItem(key, port));
		}

		return al;
	}

	/**
	 * Creates the four buttons, wires each to its listener and spaces them with glue in a
	 * horizontal box. The edit, delete and duplicate buttons are kept in fields so
	 * SelectionListener can enable them.
	 */
	private Component createButtons() {

		editButton = ComponentFactory.createSquareButton("toolbarchooser.edit");
		editButton.setToolTipText(Localizer.getTooltip("toolbarchooser.edit"));
		editButton.addActionListener(new EditListener(this));

		AbstractButton newButton = ComponentFactory.createSquareButton(Localizer.translate("toolbarchooser.new"));
		newButton.setToolTipText(Localizer.getTooltip("toolbarchooser.new"));
		newButton.addActionListener(new NewListener(this));

		deleteButton = ComponentFactory.createSquareButton(Localizer.translate("toolbarchooser.delete"));
		deleteButton.setToolTipText(Localizer.getTooltip("toolbarchooser.delete"));
		deleteButton.addActionListener(new RemoveListener(this));

		duplicateButton = ComponentFactory.createSquareButton(Localizer.translate("toolbarchooser.duplicate"));
		duplicateButton.setToolTipText(Localizer.getTooltip("toolbarchooser.duplicate"));
		duplicateButton.addActionListener(new DuplicateListener(this));

		Box boxButtons = Box.createHorizontalBox();
		boxButtons.add(Box.createVerticalGlue());
		boxButtons.add(newButton);
		boxButtons.add(Box.createVerticalGlue());
		boxButtons.add(duplicateButton);
		boxButtons.add(Box.createVerticalGlue());
		boxButtons.add(editButton);
		boxButtons.add(Box.createVerticalGlue());
		boxButtons.add(deleteButton);
		boxButtons.add(Box.createVerticalGlue());

		return boxButtons;
	}

	/**
	 * The names of every toolbar, built in and the user's.
	 */
	static String[] getKey() {
		String[] builtin = builtinToolbarNames();
		String[] user = userToolbarNames();
		// copyOf pads the built-in array with nulls to the combined length, and arraycopy fills
		// those slots with the user names, so ["default","port"] and ["x"] give
		// ["default","port","x"].
		String[] all = java.util.Arrays.copyOf(builtin, builtin.length + user.length);
		System.arraycopy(user, 0, all, builtin.length, user.length);
		return all;
	}

	/**
	 * Same as performAction.
	 */
	public void open() {
		performAction();
	}

	/**
	 * Packs the frame to its preferred size before showing it; parentFrame is fetched again from
	 * ResourceImage on every call.
	 */
	public void performAction() {

		dialog.pack();

		parentFrame = ResourceImage.getFrame();
		
		dialog.setVisible(true);
	}

	/**
	 * Joins the toString text of the selected-list entries with ';', e.g. entries printing as a
	 * and b give "a;b"; with no entries the result has no text.
	 */
	public String getIdent() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedModel.size(); i++) {
			if (i > 0)
				sb.append(";");
			sb.append(selectedModel.get(i));
		}
		return sb.toString();
	}

	/**
	 * The chooser's window, created once in the constructor and shown again by each open.
	 */
	private PositionedFrame dialog;

	/**
	 * Package-private so the listeners and drag handler can reach it directly.
	 */
	JList selectedList;

	DefaultListModel selectedModel;

	AbstractButton editButton;

	JList availableList;

	DefaultListModel availableModel;

	AbstractButton duplicateButton;

	private String toolbarId;

	Dispatcher port;

	AbstractButton deleteButton;

	/**
	 * Drag flavor for a JVM-local object, so toolbar transfers carry object references only within
	 * this JVM.
	 */
	public static final DataFlavor toolbarFlavor = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType,
			"Mode");

	private Frame parentFrame;

	private JComboBox toolbarCombo;

	private boolean modified;

	private static final String SAVE = "save";

	private static final String SAVE_AS = "saveAs";

	private static final String RENAME = "rename";

	private static final String DELETE = "delete";

	/**
	 * Item of the drag in progress, set when a drag starts. It is static, so all choosers and
	 * handlers share it.
	 */
	static ToolbarSpec draggedItem;

	JPopupMenu popupMenu;

	/**
	 * Decides whether the constructor adds the lists, buttons and drag support; false as
	 * initialised.
	 */
	private boolean showLists = false;

}
