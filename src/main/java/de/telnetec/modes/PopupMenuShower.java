/*
 * Runnable that shows a popup menu on the window holding the view. x and y pass through GuiUtil's
 * location sums for that view before showing; the mode is only stored.
 */
package de.telnetec.modes;

import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.GuiUtil;

import javax.swing.JPopupMenu;

class PopupMenuShower implements Runnable {
    final JPopupMenu menu;
    final int x;
    final int y;
    final ViewPort parent;
    final PopupMenuMode mode;

    PopupMenuShower(PopupMenuMode mode, JPopupMenu jmenu, ViewPort parent, int x, int y) {
        this.mode = mode;
        this.menu = jmenu;
        this.parent = parent;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        menu.show(GuiUtil.windowOf(parent), GuiUtil.sumLocationX(parent, x), GuiUtil.sumLocationY(parent, y));
    }
}
