/*
 * Builds the Swing menu bar of a view port from the dispatcher's action lists, preference switches
 * and observer values, and offers helpers that other code can call to fill menus. createMenuBar
 * creates each top menu and fills it through addFunctions, addFunctionItems or ValueCheckBoxItem
 * entries. It then adds each menu through addIfNotEmpty, so a menu left without items never
 * appears. The File menu is finished in a fixed order: its actions first, then a recent-files
 * submenu below Load, then the PDF item is wrapped into an export submenu. listMenuNames
 * separately scans preference keys for menu names.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.ValueCheckBoxItem;

import java.awt.ComponentOrientation;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Class handling all intricacies concerning the menu bar of a port.
 */
public class MenuFactory {

  /**
   * Each suffix becomes one ExportPort action in the export submenu, listed in this order after
   * the PDF item.
   */
  private static final String[] EXPORT_SUFFIXES = new String[] {".jpg", ".png"};
  
  /**
   * Key for "no submenu"; addFunctionItems maps it to the modes menu itself and leaves it out of
   * the submenu order.
   */
  public static final String NONE = "none";
  
  /**
   * Filled lazily by getProIcon; addFunction reads the field as is, so getProIcon must have run
   * first for the image to appear.
   */
  public static Icon proIcon;
  
  /**
   * Only static members are used, so no instances are made.
   */
  private MenuFactory() {

  }

  /**
   * Creates the menubar for the given port.
   * 
   * @param port the view port the menu items act on
   * @param panel the application window providing the dispatcher
   * @return the menubar created for the given port
   */
  public static JMenuBar createMenuBar(
    ViewPort port, 
    ApplicationWindow panel)
  {
    // The dispatcher supplies every action list, observer value and action loader used below,
    // while port is handed to the items as their target.
    Dispatcher dispatcher = panel.getPort();
    
    JMenuBar menubar = new JMenuBar();
    menubar.applyComponentOrientation(ComponentOrientation.getOrientation(Localizer.getLocale()));

    JMenu file = new JMenu(Localizer.getString("file"));
    addFunctions(file, dispatcher.fileMenuActions, dispatcher.primaryMode, port);
    // Must run after the File actions are added and before addExportMenu, because both helpers
    // locate items by label and the inserted submenu shifts later indexes.
    addRecentFilesMenu(file, panel);
    addExportMenu(file, panel);
    
    JMenu edit = new JMenu(Localizer.getString("edit"));
    addFunctions(edit, dispatcher.editMenuActions, dispatcher.primaryMode, port);

    JMenu help = new JMenu(Localizer.getString("help"));
    addFunctions(help, dispatcher.helpMenuActions, dispatcher.primaryMode, port);

    // Only an exact match on this license name adds the extra link action to Help.
    if (LicenseManager.getLicenseName().equals("Evaluation License")) {
      CindyFunction[] demo = new CindyFunction[] {
          dispatcher.modeLoader.getFunction("de.telnetec.actions.OpenURL(de.telnetec.License)")
      };
      addFunctions(help, demo, dispatcher.primaryMode, port);
    }

    JMenu modes = new JMenu(Localizer.getString("modes"));
    JMenu views = new JMenu(Localizer.getString("windows"));
    
    JMenu configuration = new JMenu(Localizer.getString("configuration"));
    
    
    
    addFunctionItems(dispatcher.menuActions, port, modes);

    JMenu formats = new JMenu(Localizer.getString("textFormat"));
    
    JMenu angleFormat = new JMenu(Localizer.getString("angleFormat"));
    angleFormat.add(new ValueCheckBoxItem(dispatcher.observers.angleFormat,0));
    angleFormat.add(new ValueCheckBoxItem(dispatcher.observers.angleFormat,1));
    angleFormat.add(new ValueCheckBoxItem(dispatcher.observers.angleFormat,2));
    formats.add(angleFormat);
    
    formats.add(createDistanceFormatMenu(dispatcher));
    
    JMenu lineFormat = new JMenu(Localizer.getString("lineFormat"));
    lineFormat.add(new ValueCheckBoxItem(dispatcher.observers.lineFormat,1));
    lineFormat.add(new ValueCheckBoxItem(dispatcher.observers.lineFormat,2));
    // Value 0 is listed last here, after 1 and 2, unlike the other format menus.
    lineFormat.add(new ValueCheckBoxItem(dispatcher.observers.lineFormat,0));
    formats.add(lineFormat);
    
    JMenu colorFormat = new JMenu(Localizer.getString("pointFormat"));
    colorFormat.add(new ValueCheckBoxItem(dispatcher.observers.pointFormat,0));
    colorFormat.add(new ValueCheckBoxItem(dispatcher.observers.pointFormat,1));
    formats.add(colorFormat);
    
    JMenu circleFormat = new JMenu(Localizer.getString("circleFormat"));
    circleFormat.add(new ValueCheckBoxItem(dispatcher.observers.circleFormat,0));
    circleFormat.add(new ValueCheckBoxItem(dispatcher.observers.circleFormat,1));
    formats.add(circleFormat);

    

    
    if (Preferences.getBoolean("cinderella.views.available", true)) {
      addPortItems(views, panel);
    }

    // With this preference off, configuration gets no items and addIfNotEmpty later drops it;
    // formats is then never shown.
    if (Preferences.getBoolean("cinderella.configuration.available", true)) {
        
      configuration.add(formats);

      if (Preferences.getBoolean("cinderella.geometry.available")) {
        JMenu geometrySwitches = new JMenu(Localizer.getString("geometry"));
        // All three switches share dispatcher.geometry.kind, one item per geometry kind.
        geometrySwitches.add(new ValueCheckBoxItem(dispatcher.geometry.kind, GeometryUtil.EUCLIDEAN));
        geometrySwitches.add(new ValueCheckBoxItem(dispatcher.geometry.kind, GeometryUtil.HYPERBOLIC));
        geometrySwitches.add(new ValueCheckBoxItem(dispatcher.geometry.kind, GeometryUtil.SPHERICAL));
        configuration.add(geometrySwitches);
      }

      // Two CustomizeToolbar actions, one for the top and one for the bottom toolbar.
      configuration.add(dispatcher.modeLoader.getAction("actions.CustomizeToolbar(top)").toMenuItem(port));

      configuration.add(dispatcher.modeLoader.getAction("actions.CustomizeToolbar(bottom)").toMenuItem(port));

    }
    
    // The order of these calls, not the order of creation, fixes the bar: File, Edit, Modes,
    // Windows, Script, Configuration, Help.
    addIfNotEmpty(menubar, file);
    addIfNotEmpty(menubar, edit);
    addIfNotEmpty(menubar, modes);
    addIfNotEmpty(menubar, views);
      
    JMenu script = new JMenu(Localizer.getString("script"));
    addFunctions(script, dispatcher.scriptMenuActions, dispatcher.primaryMode, port);
      
    addIfNotEmpty(menubar, script);
      
    addIfNotEmpty(menubar, configuration);
    addIfNotEmpty(menubar, help);

    return menubar; 
  }

  /**
   * getItemCount counts separators as well, so a menu holding only a separator is still added.
   */
  private static void addIfNotEmpty(JMenuBar menubar, JMenu menu) {
    if (menu.getItemCount() > 0) {
      menubar.add(menu);
    }
  }

  /**
   * Groups mode actions into named submenus of modes. Each function's addToMenu gets the shared
   * name-to-menu table and returns a name; every name other than NONE is recorded. After the loop,
   * the recorded names' menus are appended to modes in the order they were returned, after
   * anything already placed there.
   */
  private static void addFunctionItems(CindyFunction[] functions, ViewPort port, JMenu modes) {
    
    Hashtable<String, JMenu> menuItems = new Hashtable<String, JMenu>();
    menuItems.put(NONE, modes);
    
    Vector<String> menuItemOrder = new Vector<String>();
    
    
    for (CindyFunction fun : functions) {
      String name = fun.addToMenu(menuItems, port);
      if (!name.equals(NONE)) {
        menuItemOrder.add(name);
      }
    }
    
    menuItems.remove(NONE);
    for (int m = 0; m < menuItemOrder.size(); m++) {
      modes.add((JMenuItem) menuItems.get(menuItemOrder.elementAt(m)));    
    }
    
    return;
  } 
  
  /**
   * Add items for showing and hiding views.
   * 
   * @param menu the menu for adding view items
   * @param panel the current parent panel
   */
  private static void addPortItems(JMenu menu, ApplicationWindow panel) {

    // Items are bound to panel.getWindow(), not to the port passed to createMenuBar.
    CindyFunctionFactory loader = panel.getPort().modeLoader;
    ViewPort parent = panel.getWindow();
    
    // Each view entry is gated by its own preference and added in this fixed order.
    if (Preferences.getBoolean("cinderella.views.euclidean.available")) {
      menu.add(loader.getAction("actions.OpenPort(EuclideanPort)").toMenuItem(parent));
    }

    if (Preferences.getBoolean("cinderella.views.hyperbolic.available")) {
      menu.add(loader.getAction("actions.OpenPort(HyperbolicPort)").toMenuItem(parent));
    }
    
    if (Preferences.getBoolean("cinderella.views.spherical.available")) {
      menu.add(loader.getAction("actions.OpenPort(SphericalPort)").toMenuItem(parent));
    }
    
    if (Preferences.getBoolean("cinderella.views.euclidean.polar.available")) {
      menu.add(loader.getAction("actions.OpenPolarPort(EuclideanPort)").toMenuItem(parent));
    }
    
    if (Preferences.getBoolean("cinderella.views.spherical.polar.available")) {
      menu.add(loader.getAction("actions.OpenPolarPort(SphericalPort)").toMenuItem(parent));
    }
    
    if (Preferences.getBoolean("cinderella.views.text.available")) {
      menu.add(loader.getAction("actions.OpenPort(TextPort)").toMenuItem(parent));
    }
    
    if (Preferences.getBoolean("cinderella.views.console.available")) {
      menu.add(loader.getAction("actions.OpenConsole()").toMenuItem(parent));
    }
    
    if (Preferences.getBoolean("cinderella.views.physics.available")) {

    }
    
  }

  
  
  
  
  
  /**
   * Collects localized menu labels from preference keys, using two passes over all property names.
   */
  public static Vector<String> listMenuNames() {

    Vector<String> listOfMenus = new Vector<String>();
    
    Enumeration<?> e = Preferences.getProperties().propertyNames();
    Hashtable<String, String> defaultMenus = new Hashtable<String, String>(10);
    
    while (e.hasMoreElements()) {
      
      String property = (String) e.nextElement();
      if (property.endsWith(".menu.default")) {
        // strip ".default", keeping the ".menu" prefix
        defaultMenus.put(property.substring(0, property.length() - 8), "");
      }
      
    }
    
   
    // A fresh enumeration is needed because the first pass used up the previous one.
    e = Preferences.getProperties().propertyNames();
    while (e.hasMoreElements()) {
      
      String property = (String) e.nextElement();

      if (property.indexOf(".menu.") > -1) {
        Enumeration<String> dM = defaultMenus.keys();
        while (dM.hasMoreElements()) {
          String defaultMenuName = dM.nextElement();
          if (property.startsWith(defaultMenuName)) {
            // Example: with prefix "x.menu" from "x.menu.default", the key "x.menu.tools" gives
            // "tools", and "x.menu.default" itself gives "default".
            String menuName = property.substring(defaultMenuName.length() + 1);
            // The list keeps only the first occurrence of each label.
            if (!listOfMenus.contains(Localizer.getMenuLabel(menuName))) {
              listOfMenus.addElement(Localizer.getMenuLabel(menuName));
            }
          }
        }
        

      }
      
    }
    
    return listOfMenus;
  }

  private static final void addExportMenu(JMenu menu, ApplicationWindow panel) {
    
    JMenu printMenu = new JMenu(Localizer.getString("export"));
   
    // Searched after the recent-files submenu was inserted, so the index reflects the current File
    // menu.
    int pdfIndex = CindyFunctionFactory.indexOfMenuItem(menu, Localizer.getActionLabel("de.telnetec.actions.CreatePDF"));
    
    // The swap runs for any index other than 0.
    if (pdfIndex != 0) {
      JMenuItem pdfMenuItem = menu.getItem(pdfIndex);
      // Removing before inserting at the same index puts the export submenu in the PDF item's
      // former slot.
      menu.remove(pdfIndex);
      menu.insert(printMenu, pdfIndex);
      
      printMenu.add(pdfMenuItem);
      
      for (String suffix : EXPORT_SUFFIXES) {
        printMenu.add(panel.getPort().modeLoader.getAction("actions.ExportPort(" + suffix + ")").toMenuItem(panel.getWindow()));
      }
      
      
    }
    
  }
  
  private static final JMenu createDistanceFormatMenu(Dispatcher dispatcher) {
    JMenu distanceFormat = new JMenu(Localizer.getString("distanceFormat"));
    // Four entries, for values 0 to 3 in order.
    distanceFormat.add(new ValueCheckBoxItem(dispatcher.observers.distanceFormat, 0));
    distanceFormat.add(new ValueCheckBoxItem(dispatcher.observers.distanceFormat, 1));
    distanceFormat.add(new ValueCheckBoxItem(dispatcher.observers.distanceFormat, 2));
    distanceFormat.add(new ValueCheckBoxItem(dispatcher.observers.distanceFormat, 3));
    return distanceFormat;
  }
  

  /**
   * Adds a list of recently used files to a menu.
   * 
   * @param menu the menu to receive the list
   * @param panel the current panel
   */
  private static final void addRecentFilesMenu(JMenu menu, ApplicationWindow panel) {
    
    JMenu recentFilesMenu = new JMenu(Localizer.getString("recentFiles"));
    // Adding 1 places the submenu directly below the Load item.
    int index = CindyFunctionFactory.indexOfMenuItem(menu, Localizer.getActionLabel("de.telnetec.actions.Load")) + 1;
    menu.insert(recentFilesMenu, index);
    // The list reflects Application.recentFiles at the moment the bar is built.
    addRecentFiles(recentFilesMenu,panel.getPort());
  }
  
  public static final  void 
    addRecentFiles(JMenu menu, Dispatcher port)
  {
    Vector<File> v = Application.recentFiles.getFiles();
    // Walking from the last element to the first shows the last stored file at the top.
    for (int i = v.size() - 1; i >= 0; i--) {
      File file = v.elementAt(i);
      JMenuItem item = new JMenuItem(file.getName());
      menu.add(item);
      // Each listener keeps its file and dispatcher for the queued load.
      item.addActionListener(new RecentFileListener(file, port));
    }
  }
  
  
  
  
  /**
   * Appends each function as an item, skipping null entries and, on macOS, any function whose
   * class name ends in "Quit". A run of skipped entries becomes one separator, and only when
   * another item follows: [A, null, null, B, null] yields A, separator, B.
   */
  public static void 
    addFunctions(
      JMenu menu,
      CindyFunction[] functions,
      ObservableMode wrapper,
      ViewPort parent)
  {
    
    // skipped entries (null, or Quit on macOS) turn into a separator before the next item
    boolean isFollowingByRemovedContent = false;
    for (CindyFunction fun : functions) {
      
      if (fun == null || (Preferences.macOS && fun.getClassName().endsWith("Quit"))) {
        isFollowingByRemovedContent = true;
        continue;
      }
      
      if (isFollowingByRemovedContent) {
        menu.addSeparator();
        isFollowingByRemovedContent = false;
      }
      
      addFunction(menu, wrapper, parent, fun);
      
    }
    
  }

  private static void 
    addFunction(
      JMenu menu,
      ObservableMode wrapper,
      ViewPort parent,
      CindyFunction fun)
  {

    // The item label comes from Localizer using the function's class name.
    JMenuItem item = fun.createMenuItem(Localizer.getActionLabel(fun.getClassName()), wrapper, parent);

    menu.add(item);
    
    // A negative license status keeps the item visible but disabled, marked with proIcon.
    if (0 > LicenseManager.getStatus()) {
      item.setIcon(proIcon);
      item.getModel().setEnabled(false);
    }

  }


  public static Icon getProIcon() {

    // Loaded once with "(PRO)" as its description and reused afterwards.
    if (proIcon == null) {
      proIcon = new ImageIcon(ResourceImage.load("pro.png"), "(PRO)");
    }
    return proIcon;
  }

  
}
