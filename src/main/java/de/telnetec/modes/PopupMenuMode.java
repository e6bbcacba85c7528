/*
 * Shows a context menu for the elements under the pointer in a view port. It opens the menu on
 * press or on release, whichever event the platform flags as a popup trigger. When neither event
 * is flagged, a plain release opens the menu and makes later presses open it as well. The menu
 * content depends on how many elements lie under the pointer.
 */
package de.telnetec.modes;

import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementList;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtil;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Mode that displays a contextual popup menu.
 */
@Application
public class PopupMenuMode extends Mode {
    /**
     * Records that a menu was already opened in this gesture, so a plain release does not open a
     * second one.
     */
    private boolean popupRequested = false;
    /**
	 * Set when a release without popup trigger opened the menu,
	 * so that the next press opens it as well.
	 */
	private boolean popup_firstPress=false;

    @Override
    public void onPress(MouseEvent e, Vec mouse, ViewPort port){
    	// After a release has opened the menu once, every press opens it until reset clears the
    	// flag.
    	if (popup_firstPress || e.isPopupTrigger()) {
    		popupRequested = true;
    		showContextMenu(e);
    	}
    }

    @Override
    public void onRelease(MouseEvent e, Vec mouse, ViewPort port){
        if (e.isPopupTrigger()){
            popupRequested = true;
            showContextMenu(e);
        } else {
			if (!popupRequested){
				popup_firstPress = true;
				showContextMenu(e);
			}
        }
    }

    private void showContextMenu(MouseEvent e){
		JPopupMenu menu = null;
		ViewPort p = (ViewPort)e.getSource();
		int x = e.getX();
		int y = e.getY();
        ElementList list = new ElementList();
        // The port fills the list with the elements found at the pointer's pixel.
        p.drawElementList(list, x, y);
        
        int elems = list.size();
        // With several elements, each one gets its own submenu, and an inspect action covers them
        // all.
        if (elems > 1) {
            menu = new JPopupMenu(Localizer.translate("whichObject"));
			for (int i = 0; i < elems; i++) {
				ElementPort ep = list.get(i);
				JMenu item = new JMenu("aaa");
				ep.populateMenu(item, construction);
				menu.add(item);
			}
			ElementPort.addInspectAction(construction, menu, list.getElements(), p);
        } else if (elems == 1) {
			ElementPort ep = list.get(0);
			JMenu item = new JMenu();
            menu = new JPopupMenu();
			ep.populateMenu(item, construction);
			if( Preferences.getBoolean("cinderella.showtitleonpopup") ) {
				menu.add(new JLabel(item.getName()));
				menu.addSeparator();
			}
			GuiUtil.copyMenuItems(menu, item);
        } else {
            // With no element under the pointer, the port supplies its own menu.
            menu = p.createPopupMenu(construction);
        }
		if (menu != null) {
            // The menu is added to the port's window and shown later on the event dispatch thread.
            GuiUtil.windowOf(p).add(menu);
			GuiUtil.invokeOnDispatch(new PopupMenuShower(this, menu, p, x, y));
		}
    }

	@Override
	public void reset() {
		// Clears both flags, so the next gesture again needs a popup trigger.
		popup_firstPress=false;
		popupRequested=false;
	}
}
