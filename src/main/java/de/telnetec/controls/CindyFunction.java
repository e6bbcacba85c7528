/*
 * Abstract base for tools that appear as menu items and components, with subclasses supplying
 * createComponent and createMenuItem. setPort stores one Dispatcher in four fields. Most name
 * getters return the class name, while getSignature, getId and getDescription return the class
 * name followed by "()". addToMenu looks up the Localizer path of the class name and splits it at
 * the last slash into menu name and item name. It groups items into menus in the caller's table
 * and greys an item out with a pro icon when the license status is negative. The constructor logs
 * an error with a stack trace unless the CindyFunctionFactory flag creatingInstance is set.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.ResourceImage;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

@Application
public abstract class CindyFunction {

    private static final Logger logger = Logger.getLogger("de.telnetec.controls.CindyFunction");

    /**
     * addToMenu and isActivated read this field, so setPort must be called before them.
     */
    public Dispatcher port;

    /**
     * The same dispatcher as {@link #port}, under the names subclasses read it by.
     */
    public Dispatcher dispatcher;
    public Dispatcher construction;
    public Dispatcher canvas;

    public CindyFunction() {
        if (!CindyFunctionFactory.creatingInstance) {
            logger.error("CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors.", new Exception("CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors."));
        }
    }

    public void setPort(Dispatcher port) {
        this.port = port;
        this.dispatcher = port;
        this.construction = port;
        this.canvas = port;
    }

    /**
     * null means the tool takes no argument. Tools that take one override this and setArgument,
     * whose default throws.
     */
    public Class getArgumentType() {
        return null;
    }

    protected void setArgument(Object argument) {
        throw new RuntimeException("Please implement setArgument in " + getClass());
    }

    public String getSignature() {
        return getClass().getName() + "()";
    }

    public String getClassName() {
        return getClass().getName();
    }

    /**
     * The class name under the names subclasses and callers use for it.
     */
    public String getName() {
        return getClassName();
    }

    public String getKeyPrefix() {
        return getClassName();
    }

    public String getLocaleKey() {
        return getClassName();
    }

    public String getModeName() {
        return getClassName();
    }

    public String getResourceKey() {
        return getClassName();
    }

    /**
     * Tells two tools apart: the class together with its argument.
     */
    public String getId() {
        return getSignature();
    }

    // shortcut code: key code modulo 1000, the thousands select the modifier keys
    protected void setShortcut(JMenuItem jmi) {
        try {
            // For example, 65 gives key 65 with the menu shortcut mask. 1065 adds 64
            // (SHIFT_DOWN_MASK), 2065 adds 512 (ALT_DOWN_MASK), and 3065 gives key 65 with no
            // modifiers. Exactly 1000 or 2000 adds neither extra mask. Any exception, such as a
            // non-numeric code, leaves the item without an accelerator.
            int code = Integer.parseInt(Localizer.getShortcutCode(getClassName()));
            jmi.setAccelerator(KeyStroke.getKeyStroke(
                    code % 1000,
                    (code < 3000 ? Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() : 0)
                            + (code > 1000 && code < 2000 ? 64 : 0)
                            + (code > 2000 && code < 3000 ? 512 : 0)));
        } catch (Exception ex) {
        }
    }

    public final JComponent getComponent() {
        // Always the big variant.
        return createComponent(true);
    }

    abstract public JComponent createComponent(boolean big);

    /**
     * Returns the menu name, so the caller knows which menu received the item.
     */
    public String addToMenu(Hashtable<String, JMenu> menuTable, ViewPort view) {
        if (logger.isDebugEnabled()) {
            logger.debug("get Radio Menu Item for " + this);
        }
        String actionText = getItemName();
        String menuText = getMenuName();
        JMenuItem mi = createMenuItem(actionText, port.primaryMode, view);
        setShortcut(mi);
        JMenu menu = menuTable.get(menuText);
        // A menu is created lazily, when the first tool with that menu name reaches it.
        if (menu == null) {
            menu = new JMenu(menuText);
            menuTable.put(menuText, menu);
        }
        // A negative status disables the item and marks it with the pro icon, but the item is
        // still added.
        if (0 > LicenseManager.getStatus()) {
            mi.getModel().setEnabled(false);
            mi.setIcon(MenuFactory.getProIcon());
        }
        menu.add(mi);
        return menuText;
    }

    public String getMenuName() {
        String menuText = "none";
        String address = Localizer.getPath(getClassName());
        // The path "Geometry/Point" gives menu "Geometry" and item "Point". A path without a slash
        // gives menu "none", and the whole path becomes the item name.
        int pos = address.lastIndexOf('/');
        if (pos != -1) {
            menuText = address.substring(0, pos);
        }
        return menuText;
    }

    public String getItemName() {
        String address = Localizer.getPath(getClassName());
        return address.substring(address.lastIndexOf('/') + 1);
    }

    abstract public JMenuItem createMenuItem(String menuText, ObservableMode controller, ViewPort view);

    public boolean isAvailable() {
        // The default is false, and subclasses override it to report availability.
        return false;
    }

    public boolean hasIcon() {
        return Localizer.getIconName(getClassName()) != null;
    }

    public Image getIcon(boolean big) {
        String n = Localizer.getIconName(getClassName());
        if (n == null) {
            return null;
        }
        // big selects the on image and small the off image. When no icon name exists, the method
        // returns null before this point.
        if (big) {
            return ResourceImage.getOnImage(n);
        } else {
            return ResourceImage.getOffImage(n);
        }
    }

    public boolean isActivated() {
        return port.isInAnyMenu(this);
    }

    public String getDescription() {
        return getSignature();
    }

}
