/*
 * Keeps the editor's colour theme in step with the view whose selection changed, refreshing only
 * when the palette object differs. Null views and projection add or remove events are ignored.
 */
package de.telnetec.controls;

import de.telnetec.ports.ProjectionListener;
import de.telnetec.toolkit.ColorTheme;

class EditorSelectionListener implements ProjectionListener {

	final Construction editor;

	EditorSelectionListener(Construction editor) {
		super();
		this.editor= editor;
	}

	@Override
	public void projectionAdded(ApplicationWindow view) {
	}

	@Override
	public void projectionRemoved(ApplicationWindow view) {
	}

	@Override
	public void selectionChanged(ApplicationWindow view) {
		if (view==null) return;
		ColorTheme pal= view.getPort().colorPalette;
		if (editor.colorTheme != pal) {
			editor.colorTheme= pal;
			editor.refreshView();
		}
	}
}
