package de.telnetec;

import scribble.LeapManager;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.CommandQueue;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MenuFactory;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.PortFrame;
import de.telnetec.controls.PortLayout;
import de.telnetec.controls.PortWindow;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.BasicAttribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Vec;
import de.telnetec.ports.ActiveWindowListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.RecentFiles;

import java.awt.Container;
import java.awt.FileDialog;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * The running application: its document windows, the one job queue that every part hands its
 * work to, the recent files and the application-wide events. Its static start reads no
 * preferences, since the preferences are loaded from its directory.
 */
public class Application implements Inspectable {

  private static final Logger log = Logger.getLogger("de.telnetec.Application");

  /**
   * The one job queue.
   */
  public static final CommandQueue scheduler = new CommandQueue();

  /**
   * Counts the frames an animation draws, so that repaint jobs can leave the drawing to it.
   */
  public static final FrameCounter frameCounter = new FrameCounter();

  /**
   * Told of every construction that has been read from a file.
   */
  public static final LoadListener constructionListener = new LoadListener();

  /**
   * Whether the toolbars are written into a saved construction.
   */
  public static final Attribute toolbarProperty = new BasicAttribute(6, 41, 5, "save.toolbars");

  public static RecentFiles recentFiles;

  public static boolean singleWindowMode;

  public static boolean addModeEnabled = true;

  public static volatile boolean shuttingDown;

  private static volatile boolean loading;

  private static Application mainApplication;

  private static final List<Consumer<Object>> eventListeners = new CopyOnWriteArrayList<Consumer<Object>>();

  final List<ActiveWindowListener> listeners = new ArrayList<ActiveWindowListener>();

  volatile ApplicationWindow activeWindow;

  final Map<PortFrame, ApplicationWindow> windowMap = new HashMap<PortFrame, ApplicationWindow>();

  private final List<ApplicationWindow> windows = new CopyOnWriteArrayList<ApplicationWindow>();

  private final AppWindowListener windowListener = new AppWindowListener(this);

  private LeapManager leapManager;

  /**
   * Creates the application once and starts its job queue, which also runs the command line
   * without a display ({@link CommandQueue#start()} may be called again).
   */
  public static synchronized void init() {
    if (mainApplication != null) {
      return;
    }
    // A library or server that starts here has loaded no settings yet; the program has.
    Preferences.loadDefaultProfile();
    recentFiles = Preferences.getRecentFiles(Preferences.MAX_RECENT_FILES);
    mainApplication = new Application();
    scheduler.start();
  }

  public static Application getInstance() {
    return mainApplication;
  }

  public static Application getMainApplication() {
    return getInstance();
  }

  /**
   * The directory the program's classes or jar lie in; the global preferences are read from it.
   */
  public static File getApplicationDirectory() {
    try {
      File f = new File(Application.class.getProtectionDomain().getCodeSource().getLocation().toURI());
      return f.isFile() ? f.getParentFile() : f;
    } catch (URISyntaxException | RuntimeException e) {
      return new File(System.getProperty("user.dir"));
    }
  }

  public static File getInstallDir() {
    return getApplicationDirectory();
  }

  public static File getBaseDirectory() {
    return getApplicationDirectory();
  }

  public static File getPluginDirectory() {
    return new File(getApplicationDirectory(), "Plugins");
  }

  public static boolean isLoading() {
    return loading;
  }

  /**
   * Opens a construction file in a new document, or brings its window to the front when it is
   * open already. Returns the document, or null when the file could not be read.
   */
  public static Dispatcher openFile(File file) {
    Application app = getInstance();
    ApplicationWindow open = app.findWindow(file.getAbsolutePath());
    if (open != null) {
      app.activate(open.getPort());
      return open.getPort();
    }
    Dispatcher d = new Dispatcher();
    loading = true;
    try {
      if (MessageFormatter.loadConstruction(d, file, true, new Hashtable()) != 1) {
        d.dispose();
        return null;
      }
    } finally {
      loading = false;
    }
    // Each view that the file brings is shown in a window; a file with none in a Euclidean view.
    for (ViewPort port : new ArrayList<ViewPort>(d.portList)) {
      app.addPort(port, d);
    }
    if (d.portList.size() == 0) {
      app.addPort(new EuclideanPort(), d);
    }
    // Starts the document's comm server and its discovery when the setting is on.
    if (Preferences.getBoolean("cinderella.comm")) {
      d.runAssignments();
    }
    return d;
  }

  /**
   * Opens a file as openFile does, and runs the start (Init) scripts of a document it newly
   * loaded. The command line opens with openFile and runs them itself, once it has handed on its
   * arguments.
   */
  public static Dispatcher loadFile(File file) {
    boolean open = getInstance().findWindow(file.getAbsolutePath()) != null;
    Dispatcher d = openFile(file);
    if (d != null && !open) {
      d.resetAll();
    }
    return d;
  }

  /**
   * Shows a file dialog; it returns when the user has chosen.
   */
  public static void showDialog(FileDialog fd) {
    fd.setVisible(true);
  }

  /** Shows a file dialog whose title is a text key, with the key's text as its title. */
  public static void prepareDialog(FileDialog fd) {
    fd.setTitle(Localizer.getString(fd.getTitle()));
    showDialog(fd);
  }

  public static void fileSaved(File f) {
    recentFiles.add(f);
    recentFiles.save();
  }

  /**
   * Hands an event to every application listener.
   */
  public static void fireEvent(EventObject event) {
    for (Consumer<Object> l : eventListeners) {
      l.accept(event);
    }
  }

  public static void post(EventObject event) {
    fireEvent(event);
  }

  public static void dispatch(EventObject event) {
    fireEvent(event);
  }

  public static void addListener(Consumer<Object> listener) {
    eventListeners.add(listener);
  }

  /**
   * The frame that dialogs are shown over: that of the current window, or null while there is
   * none.
   */
  public static JFrame getMainFrame() {
    ApplicationWindow aw = getInstance() == null ? null : getCurrentWindow();
    return aw == null ? null : aw.getToolbox();
  }

  public static Application getMainPanel() {
    return getInstance();
  }

  /**
   * The active window, or the first one while none is active.
   */
  public static ApplicationWindow getCurrentWindow() {
    Application app = getInstance();
    return app.activeWindow != null ? app.activeWindow : app.getMainWindow();
  }

  public List<ApplicationWindow> getWindows() {
    return windows;
  }

  public ApplicationWindow getActiveWindow() {
    return activeWindow;
  }

  public ApplicationWindow getMainWindow() {
    return windows.isEmpty() ? null : windows.get(0);
  }

  /**
   * The window whose document was read from the file with the given absolute path, or null.
   */
  public ApplicationWindow findWindow(String path) {
    for (ApplicationWindow aw : windows) {
      File f = aw.getPort().getFile();
      if (f != null && f.getAbsolutePath().equals(path)) {
        return aw;
      }
    }
    return null;
  }

  /**
   * Opens an empty document in a Euclidean view.
   */
  public Dispatcher newDocument() {
    Dispatcher d = new Dispatcher();
    addPort(new EuclideanPort(), d);
    if (Preferences.getBoolean("cinderella.comm")) {
      d.runAssignments();
    }
    return d;
  }

  /**
   * Shows a view of a document in a window of its own, with the document's menus and toolbars.
   */
  public void addPort(ViewPort port, Dispatcher d) {
    port.attachTo(d);
    port.setupConstruction(d);
    port.createListeners(d);
    d.addPort(port);
    d.registerPort(port);
    PortWindow aw = new PortWindow();
    aw.setPort(d);
    aw.setWindow(port);
    PortFrame frame = ComponentFactory.createPortFrame(port.buildTitle(d.fileName));
    aw.setToolbox(frame);
    port.setOwnerWindow(frame);
    d.loadMenus(false, Preferences.getProperty("cinderella.menuname", "default"));
    frame.setJMenuBar(MenuFactory.createMenuBar(port, aw));
    layoutFrame(aw);
    frame.addWindowListener(windowListener);
    frame.addWindowFocusListener(windowListener);
    windowMap.put(frame, aw);
    windows.add(aw);
    activeWindow = aw;
    for (ActiveWindowListener l : listeners) {
      if (l instanceof PortListener) {
        ((PortListener) l).windowOpened(aw);
      }
    }
    scheduler.post(new DefaultModesTask(d, port.getPortName()));
    frame.pack();
    // the view's bounds follow its packed size before anything is drawn or exported
    port.updateLayout();
    // the elements are drawn in the view at its packed size
    d.addElementsToPort(port);
    frame.setVisible(true);
  }

  /**
   * Puts the toolbars and the view into the window, top toolbar first, and the command line
   * below them while it is shown.
   */
  private void layoutFrame(ApplicationWindow aw) {
    PortFrame frame = aw.getToolbox();
    Container commandLine = frame.getInputField() == null ? null : frame.getInputField().getParent();
    boolean commandLineShown = commandLine != null && commandLine.getParent() != null;
    frame.removeAll();
    frame.addComponent(ToolbarFactory.createToolbar("top", aw));
    frame.add(aw.getWindow(), PortLayout.PORT_CONSTRAINT);
    frame.addComponent(ToolbarFactory.createToolbar("bottom", aw));
    if (commandLineShown) {
      frame.add("CN", commandLine);
    }
    frame.validate();
  }

  /**
   * Builds the toolbars of every window anew, after a toolbar or a custom tool changed.
   */
  public void updateToolbars() {
    for (ApplicationWindow aw : windows) {
      layoutFrame(aw);
    }
  }

  /**
   * Makes the windows of a document show its current modes.
   */
  public void updateModes(Dispatcher d) {
    for (ApplicationWindow aw : windows) {
      if (aw.getPort() == d) {
        layoutFrame(aw);
      }
    }
  }

  public void addMode(Dispatcher d) {
    updateModes(d);
  }

  public void scriptsChanged() {
    updateToolbars();
  }

  /**
   * Marks the custom tools of the active document as changed, so that its toolbars are built
   * anew after its scripts run.
   */
  public void prepareCustomActions() {
    ApplicationWindow aw = getCurrentWindow();
    if (aw != null) {
      aw.getPort().customActionsChanged = true;
    }
  }

  /**
   * Brings the first window of a document to the front.
   */
  public void activate(Dispatcher d) {
    for (ApplicationWindow aw : windows) {
      if (aw.getPort() == d) {
        activeWindow = aw;
        aw.getToolbox().toFront();
        return;
      }
    }
  }

  public void setInspectedDispatcher(Dispatcher d) {
    for (ApplicationWindow aw : windows) {
      if (aw.getPort() == d) {
        scheduler.post(new WindowActivatedTask(windowListener, aw));
        return;
      }
    }
    scheduler.post(new WindowDeactivatedTask(windowListener));
  }

  /**
   * Closes a window. The last window of a document closes the document, after asking to save
   * it.
   */
  public void closeWindow(PortFrame frame) {
    ApplicationWindow aw = windowMap.get(frame);
    if (aw == null) {
      return;
    }
    Dispatcher d = aw.getPort();
    boolean last = true;
    for (ApplicationWindow other : windows) {
      last &= other == aw || other.getPort() != d;
    }
    if (last && MessageFormatter.confirmSaveBeforeClose("close", d, aw) == 0) {
      return;
    }
    windowMap.remove(frame);
    windows.remove(aw);
    if (activeWindow == aw) {
      activeWindow = null;
    }
    d.removePort(aw.getWindow());
    frame.dispose();
    for (ActiveWindowListener l : listeners) {
      if (l instanceof PortListener) {
        ((PortListener) l).windowClosed((PortWindow) aw);
      }
    }
    if (last) {
      scheduler.post(new DocumentCloseTask(this, aw));
    }
  }

  /**
   * Asks to save each document; false when the user cancelled.
   */
  public boolean requestQuit() {
    for (ApplicationWindow aw : windows) {
      if (MessageFormatter.confirmSaveBeforeClose("quit", aw.getPort(), aw) == 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Saves the preferences and ends the program.
   */
  public void quit() {
    shuttingDown = true;
    if (!Preferences.headless) {
      recentFiles.save();
      Preferences.saveUserProperties();
    }
    // The discovery library's own exit hook could wait forever on the services still registered.
    for (Dispatcher d : new ArrayList<Dispatcher>(Dispatcher.instances.values())) {
      d.closeServiceDiscovery();
    }
    System.exit(0);
  }

  /**
   * Resets every open document to its start.
   */
  public void reset() {
    for (ApplicationWindow aw : windows) {
      aw.getPort().resetAll();
    }
  }

  /**
   * Lets a listener hear which window is active; it hears the current one at once.
   */
  public void addPortListener(ActiveWindowListener l) {
    scheduler.post(new AddPortTask(this, l));
  }

  public void removePortListener(ActiveWindowListener l) {
    scheduler.post(new RemovePortTask(this, l));
  }

  /**
   * Docks a new element at a pixel position in the active view.
   */
  public void place(AbstractDockablePG element, int x, int y, Vec offset, Construction construction) {
    ApplicationWindow aw = getCurrentWindow();
    if (aw != null) {
      aw.getWindow().dockNewElement(element, x, y, offset, construction);
    }
  }

  public synchronized LeapManager getLeapManager() {
    if (leapManager == null) {
      leapManager = new LeapManager();
      leapManager.start();
    }
    return leapManager;
  }

  @Override
  public Object getAttributeValue(Attribute a) throws AttributeException {
    if (a == toolbarProperty) {
      return Preferences.getBoolean(Preferences.SAVE_TOOLBARS, false);
    }
    throw new AttributeException(this, a, null);
  }

  /**
   * On macOS every frame shows the menu bar of the given window.
   */
  public void configureFrame(ApplicationWindow aw, JFrame frame, boolean withMenu) {
    if (withMenu && aw != null) {
      frame.setJMenuBar(MenuFactory.createMenuBar(aw.getWindow(), aw));
    }
  }

  /**
   * Counts the frames drawn in the last second.
   */
  public static class FrameCounter {
    private final long[] times = new long[64];
    private int next;

    public synchronized void frame() {
      times[next] = System.currentTimeMillis();
      next = (next + 1) % times.length;
    }

    public synchronized int getFrameRate() {
      long since = System.currentTimeMillis() - 1000;
      int count = 0;
      for (long t : times) {
        if (t > since) {
          count++;
        }
      }
      return count;
    }
  }

  /**
   * Puts a file that was read into the recent files, and rebuilds the toolbars when it changed
   * the custom tools.
   */
  public static class LoadListener {
    public void constructionLoaded(Dispatcher d) {
      if (d.getFile() != null && !Preferences.headless) {
        fileSaved(d.getFile());
      }
      // A load that brought custom tools shows their buttons.
      if (d.customActionsChanged) {
        d.customActionsChanged = false;
        getInstance().updateToolbars();
      }
    }
  }
}
