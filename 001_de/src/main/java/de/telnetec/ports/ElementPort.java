package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Inspector;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The element view under the name that the elements and visitors use: every view a visitor
 * creates is an ElementPort.
 */
public abstract class ElementPort extends ElementView {

	public ElementPort(PGElement element, Canvas canvas) {
		super(element, (ViewPort) canvas);
	}

	/**
	 * Adds one item to the popup menu that selects all the elements under the mouse, so the
	 * inspector shows them.
	 */
	public static void addInspectAction(final Dispatcher dispatcher, JPopupMenu menu,
			final Collection<PGElement> elements, ViewPort port) {
		menu.add(inspectItem(dispatcher, elements, port));
	}

	/** The item that selects just the given elements and shows the inspector on them. */
	static JMenuItem inspectItem(Dispatcher dispatcher, Collection<PGElement> elements, ViewPort port) {
		JMenuItem item = new JMenuItem(de.telnetec.controls.Localizer.get("inspect"));
		item.addActionListener(e -> {
			dispatcher.geometry.replaceSelection(new Vector<PGElement>(elements));
			port.markForRedraw();
			Inspector.show();
		});
		return item;
	}
}
