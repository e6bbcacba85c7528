/*
 * Rubber-band selection. A press adds a rectangle painter to the view, anchored at the press
 * point. Each drag and the release stretch the rectangle to the pointer and replace the geometry's
 * selection with the elements between its min and max corners. The release also removes the
 * painter, and key events are ignored.
 */
package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.RectanglePort;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

class SelectionDragHandler implements SubmodeListener {
    private Dispatcher view;
    RectanglePort selectionRect = new RectanglePort();
    private ArrayList<PGElement> selected = new ArrayList<PGElement>();

    public SelectionDragHandler(Dispatcher view) {
        this.view = view;
    }

    @Override
    public void onPress(Vec point, ViewPort hitPort, Point pixelpoint) {
        hitPort.addPainter(selectionRect);
        selectionRect.setStart(point);
        selectionRect.setEnd(point, hitPort);
    }
    @Override
    public void onDrag(Vec point, ViewPort hitPort, Point pixelpoint) {
        selectionRect.setEnd(point, hitPort);
        // The selection is rebuilt from scratch on every event, so elements drop out when the
        // rectangle shrinks past them.
        view.geometry.clearSelection();
        selected.clear();
        hitPort.selectElements(selected, selectionRect.getMin(), selectionRect.getMax());
        view.geometry.selectElements(selected, true);
    }
    @Override
    public void onRelease(Vec point, ViewPort hitPort, Point pixelpoint) {
        selectionRect.setEnd(point, hitPort);
        view.geometry.clearSelection();
        selected.clear();
        hitPort.selectElements(selected, selectionRect.getMin(), selectionRect.getMax());
        view.geometry.selectElements(selected, true);
        // The painter added on press is removed only here, so it stays drawn until a release
        // arrives.
        hitPort.removePainter(selectionRect);
    }
    @Override
    public void onKeyPress(KeyEvent e) {
    }
    @Override
    public void onKeyType(KeyEvent e) {
    }
    @Override
    public void onKeyRelease(KeyEvent e) {
    }
}
