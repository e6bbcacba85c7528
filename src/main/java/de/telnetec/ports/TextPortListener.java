package de.telnetec.ports;

import java.awt.event.MouseWheelEvent;

/**
 * The listener of a text port: clicks and drags go to the modes like in the other views (each
 * row is the view of its element); the wheel scrolls the rows.
 */
public class TextPortListener extends GenericListener {

	public TextPortListener(Dispatcher view) {
		super(view);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		TextPort port = (TextPort) e.getSource();
		int top = port.contentTop - e.getWheelRotation() * TextPort.rowHeight;
		int lowest = Math.min(port.headerHeight, port.getHeight() - 4 - port.drawList.size() * TextPort.rowHeight);
		port.contentTop = Math.max(lowest, Math.min(port.headerHeight, top));
		port.repaint();
	}
}
