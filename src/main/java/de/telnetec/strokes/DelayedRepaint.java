package de.telnetec.strokes;

import de.telnetec.ports.ViewPort;

class DelayedRepaint implements Runnable {
	final ScribbleLayer layer; final ViewPort view; final ScribbleMode mode;
	DelayedRepaint(ScribbleMode mode, ScribbleLayer layer, ViewPort view) {
		this.mode=mode; this.layer=layer; this.view=view;
	}
	@Override
	public void run() {
		try {
			// An interrupt only shortens the wait, and the layer check below still runs.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
		
		}
		// only remove the hint if no new scribble has been started meanwhile
		if (layer==mode.layer) {
			view.removePainter(mode.hinter);
			view.repaint();
		}
	}
}
