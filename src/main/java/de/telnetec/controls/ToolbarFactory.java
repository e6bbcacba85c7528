/*
 * Static helpers that turn semicolon-separated toolbar strings kept in the preferences into Swing
 * toolbars, and that manage toolset names and contents. createToolbar reads the meta toolbar value
 * for a type and, for each token, adds a separator, the window's port items, the dispatcher's
 * custom tools, or a panel built from a stored toolset value. Storage keys depend on the prefix:
 * loaded toolsets add the dispatcher's kernel id, while user and other toolsets do not.
 * writeLoadScript exports a meta toolbar as script calls, renumbering user and loaded toolsets as
 * loaded ones.
 */
package de.telnetec.controls;

import scribble.ImageButton;
import scribble.ToolBar;

import java.awt.FlowLayout;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import de.telnetec.actions.CindyAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentFactory;

/**
 * This factory decides, which items should be displayed in what position.
 * It also contains all other Toolbar-related functions.
 * 
 * Magic toolbar items (magic.*) are kept here:
 * magic.hsep, magic.vsep: separators
 * magic.port: the port items of the application window
 * magic.disp: the dispatcher toolbar docked here
 * magic.graphalgorithm
 * magic.exercise
 * 
 */

public class ToolbarFactory
{
	private final static Logger LOG = Logger.getLogger("de.telnetec.controls.ToolbarFactory");

	/** The key for the current toolbar */
	public static final String CURRENT_TOOLBAR_KEY = "cinderella.curtoolbarident";
	/** The key for the maximal number of user toolbars */
	public static final String MAX_USER_TOOLBAR_KEY = "toolbar.maxusertoolbar";

	public static final String MAGIC_PREFIX = "magic.";
	public static final String USER_PREFIX = "user.";
	public static final String LOADED_PREFIX = "loaded.";

	public static final String HSEP = MAGIC_PREFIX + "hsep";
	public static final String VSEP = MAGIC_PREFIX + "vsep";
	public static final String PORT = MAGIC_PREFIX + "port";
	public static final String DISP = MAGIC_PREFIX + "disp";
	public static final String GRAPH_ALGORITHM = MAGIC_PREFIX + "graphalgorithm";
	public static final String EXERCISE = MAGIC_PREFIX + "exercise";

	/**
	 * Fallback meta toolbar, used when the preference is missing or blank.
	 */
	private final static String DEFAULT_TOOLBAR = "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp";
	private static String defaultToolbar;

	/**
	 * Same value as PORT; createToolbar matches the port-items token against it.
	 */
	private final static String PORT_MAGIC = MAGIC_PREFIX + "port";

	static public final String[] MAGIC_ITEMS = { HSEP, VSEP, PORT, DISP, GRAPH_ALGORITHM };

	static private final String TOOLSET_PREFIX = "toolset.";

	/**
	 * A preference that exists but contains only whitespace also falls back to DEFAULT_TOOLBAR.
	 */
	static
	{
		defaultToolbar = Preferences.getProperty("cinderella.default.toolbar", DEFAULT_TOOLBAR);
		if (defaultToolbar.trim().isEmpty())
		{
			defaultToolbar = DEFAULT_TOOLBAR;
		}
	}

	private ToolbarFactory()
	{
	}

	/**
	 * Builds the toolbar for one meta toolbar type; the CustomizeToolbar action for that type
	 * becomes the shared action list passed to the toolbar, to setupToolbar and to each panel.
	 */
	static public ToolBar createToolbar(String metaTbType, ApplicationWindow win)
	{
		LOG.debug("create Toolbar metaTbType = " + metaTbType);
		Dispatcher port = win.getPort();
		String metaToolbarIdent = port.getToolbarIdent(metaTbType);
		LOG.debug("metaToolbarIdent = " + metaToolbarIdent);
		String metaToolbarValue = Preferences.getToolbarPref(metaToolbarIdent);
		// An empty value adds no items; a null value makes StringTokenizer throw
		// NullPointerException.
		StringTokenizer tkn = new StringTokenizer(metaToolbarValue, ";");

		CindyAction cust = port.modeLoader.createAction("actions.CustomizeToolbar(" + metaTbType + ")");
		CindyAction[] act = new CindyAction[] { cust };

		ToolBar cindytoolbar = ComponentFactory.createToolBar(metaTbType, act);

		LOG.debug("constructing metatb " + metaTbType + "; value=" + metaToolbarIdent);

		while (tkn.hasMoreTokens())
		{
			String toolset = tkn.nextToken();

			// seperator
			if (toolset.equals(HSEP))
			{
				cindytoolbar.addHorizontalSeparator();
			}
			else if (toolset.equals(VSEP))
			{
				cindytoolbar.addVerticalSeparator();
			}
			// magic settings
			else if (toolset.startsWith("magic"))
			{
				if (toolset.equals(PORT_MAGIC))
				{
					win.getWindow().setupToolbar(cindytoolbar, act, port);
				}
				else if (toolset.equals(DISP))
				{
					// Each dispatcher tool also gets delete and copy actions that name that tool.
					addFunctionsPanel(cindytoolbar, port.buildCustomActionString(), act, new String[] {
							"actions.DeleteToolFromToolbar", "actions.CopyTool" }, port);
				}
			}
			// loaded toolsets
			else if (toolset.startsWith("loaded"))
			{
				// Loaded toolsets are stored per kernel, so for example loaded.2 on kernel id k
				// reads the property loaded.2.k.
				String p = Preferences.getToolbarProperty(toolset + "." + port.kernelId);
				LOG.debug("adding loaded " + toolset + " val = " + p);
				addPanel(cindytoolbar, p, act, port);
			}
			// all other toolsets
			else
			{
				String p = Preferences.getToolbarProperty(toolset);
				addPanel(cindytoolbar, p, act, port);
			}
		}

		return cindytoolbar;
	}

	static public void addPanel(ToolBar cindytoolbar, String valueString, CindyAction[] act, Dispatcher port)
	{
		addFunctionsPanel(cindytoolbar, valueString, act, null, port);
	}

	/**
	 * Null entries, and functions without a component, add nothing; the rest are laid out left to
	 * right with no gaps. When no function array can be built, no panel is added at all.
	 */
	static public void addFunctionsPanel(ToolBar cindytoolbar, String toolset, CindyAction[] act,
			String[] additionalActions, Dispatcher port)
	{
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		CindyFunction[] f = port.modeLoader.createFunctions(toolset, false);
		if (f == null)
			return;

		boolean newLine = false;
		for (CindyFunction element : f)
		{
			if (element == null)
			{
				newLine = !newLine;
				continue;
			}
			if (newLine)
			{
				newLine = false; // FIXME trigger newline support
			}
			JComponent proxy = element.getComponent();
			if (proxy != null)
			{
				CindyAction[] combinedAction = act;
				if (additionalActions != null)
				{
					combinedAction = withExtraActions(act, additionalActions, element, port);
				}
				// Only ImageButtons receive the actions; a null or empty list leaves the button as
				// it is.
				if (combinedAction != null && combinedAction.length > 0 && proxy instanceof ImageButton)
				{
					((ImageButton) proxy).setActions(combinedAction);
				}
				p.add(proxy);
			}
		}

		cindytoolbar.add(p);
	}

	/**
	 * The result holds act first and then one action per extra name, with the function's
	 * description as argument; for example act of length 1 and two extras give length 3, ending in
	 * actions.CopyTool(description).
	 */
	private static CindyAction[] withExtraActions(CindyAction[] act, String[] additionalActions,
			CindyFunction element, Dispatcher port)
	{
		CindyAction[] combinedAction;
		combinedAction = new CindyAction[act.length + additionalActions.length];
		System.arraycopy(act, 0, combinedAction, 0, act.length);
		for (int i = 0; i < additionalActions.length; i++)
		{
			String txt = additionalActions[i] + "(" + element.getDescription() + ")";
			combinedAction[i + act.length] = port.modeLoader.createAction(txt);
		}
		return combinedAction;
	}

	/**
	 * Create the identifier for a new user toolbar.
	 * 
	 * @return new unused name for a user toolbar
	 */
	public static String createUserToolbar()
	{
		// Finds the first index from 1 whose name preference is null or blank; for example with
		// user.1 and user.2 named it takes 3. It then stores a default name and empty contents,
		// and raises the maximum user toolbar count if the index is above it.
		int i = 0;
		String s;
		do
		{
			i++;
			s = Preferences.getProperty(userToolbarNameKey(i));
		} while (s != null && !s.trim().isEmpty());
		Preferences.setString(userToolbarNameKey(i), Localizer.getString("toolbar.newusertoolbar") + " " + i);
		Preferences.setString("toolbar." + USER_PREFIX + i, "");
		Preferences.setString(MAX_USER_TOOLBAR_KEY, "" + Math.max(Preferences.getInt(MAX_USER_TOOLBAR_KEY, 0), i));
		return "user." + i;
	}

	/**
	 * Returns the first index from 1 that has no stored loaded toolbar for this kernel; with
	 * loaded.1 and loaded.2 present it returns 3, and with none it returns 1.
	 */
	public static int countLoadedToolbars(Dispatcher currentDispatcher)
	{
		int i = 0;
		String s;
		do
		{
			i++;
			s = Preferences.getToolbarProperty(LOADED_PREFIX + i + "." + currentDispatcher.kernelId);
		} while (s != null && !s.trim().isEmpty());
		return i;
	}

	/**
	 * Remove a user toolbar.
	 * 
	 * @param toolset
	 *            identifier of a user toolbar
	 */
	public static void deleteToolset(String toolset)
	{
		// Blanking the name frees this index, so createUserToolbar can hand it out again.
		Preferences.setString(TOOLSET_PREFIX + toolset + ".name", "");
		String[] tbs = ToolbarChooser.getKey();
		for (int i = 0; i < tbs.length; i++)
		{
			Preferences.getToolbarProperty(tbs[i]);
		}
	}

	private static String userToolbarNameKey(int index)
	{
		return TOOLSET_PREFIX + USER_PREFIX + index + ".name";
	}

	/**
	 * Return the name of the toolset, depending on the dispatcher. Needed for
	 * loaded toolbars.
	 * 
	 * @param ident
	 *            identifier of the toolset
	 * @param port
	 *            the current dispatcher
	 * @return the name of the toolset
	 */
	public static String getToolsetName(String ident, Dispatcher port)
	{
		// Builtin and magic identifiers, and bare hsep or vsep, get localized names; loaded ones
		// read a per-kernel name key; all others, user toolbars included, read
		// toolset.<ident>.name, which may be null.
		if (ident.startsWith("builtin.") || ident.startsWith(MAGIC_PREFIX) || ident.equals("hsep")
				|| ident.equals("vsep"))
			return Localizer.getString("toolset." + ident);
		else if (ident.startsWith(LOADED_PREFIX))
			return Preferences.getProperty("toolset." + ident + "." + port.kernelId + ".name");
		else
			return Preferences.getProperty(TOOLSET_PREFIX + ident + ".name");
	}

	/**
	 * Initialize the toolset name in the preferences.
	 * 
	 * @param ident
	 *            identifier of the toolset
	 * @param name
	 *            name of the user defined toolbar
	 */
	public static void setUserToolsetName(String ident, String name)
	{
		// Only identifiers starting with "user" are renamed; all others are left unchanged.
		if (ident.startsWith("user"))
			Preferences.setString(TOOLSET_PREFIX + ident + ".name", name);
	}

	static public void writeLoadScript(PrintWriter p, String metaTbIdent, String metaTbValue, Dispatcher port)
	{
		// Each user or loaded toolset is written as a kernel.loadToolbar call with a running index
		// from 0 and replaced by loaded.<index> in the rebuilt meta value; for example
		// "builtin.file;user.3;loaded.1" becomes "builtin.file;loaded.0;loaded.1" with two calls.
		// The dispatcher token also writes its custom tools, and other tokens are copied
		// unchanged.
		StringBuilder metaval = new StringBuilder();

		StringTokenizer tknmeta = new StringTokenizer(metaTbValue, ";");
		// Semicolons go only between tokens, never before the first.
		boolean first = true;
		int loadCount = 0;
		while (tknmeta.hasMoreTokens())
		{
			String toolset = tknmeta.nextToken();
			if (first)
			{
				first = false;
			}
			else
			{
				metaval.append(";");
			}

			// user defined toolsets
			if (toolset.startsWith(ToolbarFactory.USER_PREFIX))
			{
				p.println("kernel.loadToolbar(" + loadCount + "," + MessageFormatter.quote(getToolsetName(toolset, port))
						+ "," + MessageFormatter.quote(Preferences.getToolbarProperty(toolset)) + ");");
				metaval.append(ToolbarFactory.LOADED_PREFIX);
				metaval.append(loadCount);
				loadCount++;
			}
			// loaded toolsets
			else if (toolset.startsWith(ToolbarFactory.LOADED_PREFIX))
			{
				p.println("kernel.loadToolbar(" + loadCount + "," + MessageFormatter.quote(getToolsetName(toolset, port))
						+ "," + MessageFormatter.quote(Preferences.getToolbarProperty(toolset + "."
								+ port.kernelId)) + ");");
				metaval.append(ToolbarFactory.LOADED_PREFIX);
				metaval.append(loadCount);
				loadCount++;
			}
			else if (toolset.equals(ToolbarFactory.DISP))
			{
				p.println("kernel.setDispatcherToolbar(" + MessageFormatter.quote(port.buildCustomActionString()) + ");");
				metaval.append(toolset);
			}
			else
			{
				metaval.append(toolset);
			}
		}

		// Written last, after every loadToolbar call that its value refers to.
		p.println("kernel.loadMetaToolbar(" + MessageFormatter.quote(metaTbIdent) + "," + MessageFormatter.quote(metaval.toString()) + ");");
	}

	/**
	 * Store the loaded toolbar in the preferences.
	 */
	public static void saveLoadedToolbar(Dispatcher d, int index, String name, String result)
	{
		if (LOG.isDebugEnabled())
			LOG.debug("adding load toolbar number " + index + " for kernel id " + d.kernelId + " name " + name);
		// Uses setDefault rather than setString; the name key is the same one getToolsetName reads
		// for loaded.<index> on this kernel.
		String key = "toolbar." + LOADED_PREFIX + index + "." + d.kernelId;
		Preferences.setDefault(key, result);
		Preferences.setDefault(TOOLSET_PREFIX + LOADED_PREFIX + index + "." + d.kernelId + ".name", name);
	}

	public static String getToolsetValue(String ident, Dispatcher port)
	{
		// Loaded toolsets are read per kernel, and the contents of the disp toolset come from the
		// dispatcher, not from the preferences.
		if (ident.startsWith("loaded."))
			return Preferences.getToolbarProperty(ident + "." + port.kernelId);
		else if (ident.equals(ToolbarFactory.DISP))
			return port.buildCustomActionString();
		else
		return Preferences.getToolbarProperty(ident);
	}

	/**
	 * Set the contents of a toolset when in edit mode.
	 * 
	 * @param ident
	 *            reference to the toolbar item to be edited
	 * @param value
	 *            the new contents of the toolset
	 * @param name
	 *            the name of the toolset
	 * @param port
	 *            the current dispatcher
	 */
	public static void setToolset(String ident, String value, String name, Dispatcher port)
	{
		// The dispatcher toolbar is rejected with IllegalAccessError, since getToolsetValue reads
		// its contents from the dispatcher.
		if (ident.equals(DISP))
			throw new IllegalAccessError("Cannot set magic toolbar");
		// Loaded toolsets are stored per kernel, so the kernel id is appended; the name is updated
		// only for user toolsets.
		String key = ident.startsWith(LOADED_PREFIX) ? ident + "." + port.kernelId : ident;
		Preferences.setString("toolbar." + key, value);
		setUserToolsetName(ident, name);
	}
}
