/*
 * Text mode for entering or editing formula elements backed by Calculation. In state 2 a click
 * either opens the equation editor for an existing Calculation, filled with its formula, or opens
 * it empty for a new one. A hit on any other element opens nothing. In state 1 clicks copy text
 * from the hit element into the editor, and a drag from one point to another fills it with a
 * point-pair term while an arrow overlay follows the mouse. commitText inserts a new Calculation
 * element, replaces the edited one if there was one, and returns to state 2.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.ActiveTextDialogListener;
import de.telnetec.geometry.DeleteElementsCommand;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TextDockable;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.HitFilter;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

@Application
public class AddFunction extends AddText {

	private static final Logger LOGGER = Logger.getLogger("de.telnetec.modes.AddText");
	final HitFilter hitFilter2 = new HitFilter();

	/**
	 * Holds the edited Calculation's formula, or null when a new one is being created; commitText
	 * treats a non-null value as the signal to replace.
	 */
	protected String functionText;

	protected Calculation calculation;

	/**
	 * Set only when the opening click hits a Calculation; that is the element replaced on commit.
	 */
	private PGElement selectedElement;

	@Override
	public void handleMouse(MouseEvent ev, Vec mousePos, ViewPort view) {
		switch (state) {
		// no editor open
		case 2:
			ElementView hit = view
			        .findElementByType(hitFilter2, ev.getX(), ev.getY());
			selectedElement = null;
			Calculation calc;
			if (hit == null) {
				calc = null;
			} else {
				if (hit.element.algorithm instanceof Calculation) {
					selectedElement = hit.element;
					calc = (Calculation) selectedElement.algorithm;
				} else {
					// A hit on an element that is not a Calculation returns here, so state stays 2
					// and no editor opens.
					return;
				}
			}

			if (calc != null) {
				functionText = calc.getFormula();
			} else {
				functionText = null;
			}

			// A fresh Calculation and element are made even when editing; on commit the old
			// element is deleted and this one takes its place.
			this.calculation = new Calculation();
			newElement = calculation.createElements(dispatcher)[0];

			editor = ActiveTextDialogListener.showEquationDialog("enterFunction",
			        functionText, view, ev, this);
			mouseX = ev.getX();
			mouseY = ev.getY();
			this.view = view;
			this.mousePos = mousePos;
			// State 1 routes later clicks to fillEditorText and turns on the point-pair drag
			// handlers.
			state = 1;
			break;

		// editor open
		case 1:
			fillEditorText(ev, view);
			break;
		default:
			break;
		}

	}

	/**
	 * Copies text from the clicked element into the editor. A Calculation gives its formula. A
	 * Text gives its label child's label, or, when there is no label child or Shift is held, its
	 * quoted text (abc becomes "abc"). A non-TextDockable gives its own label, and any other
	 * TextDockable leaves the editor unchanged.
	 */
	protected void fillEditorText(MouseEvent ev, ViewPort view) {
		ElementView hitFilter = view.findElement(PGElement.class, ev.getX(),
		        ev.getY(), true);
		if (hitFilter != null) {
			PGElement selectedElement = hitFilter.element;
			if (selectedElement != null) {
				if (selectedElement instanceof TextDockable) {
					if (selectedElement.algorithm instanceof de.telnetec.algorithms.Calculation) {
						editor.setText(((Calculation) selectedElement.algorithm)
						        .getFormula());
					}
					if (selectedElement.algorithm instanceof Text) {
						PGElement label = ((TextDockable) selectedElement)
						        .findLabelChild();
						if (label != null && !ev.isShiftDown()) {
							editor.setText(label.label);
						} else {
							editor.setText("\"" + ((Text) selectedElement.algorithm).getText()
							        + "\"");
						}
					}
				} else {
					editor.setText(selectedElement.label);
				}
			}
		}
	}

	@Override
	public void resetState() {
		editor = null;
		state = 2;
	}

	private int caretPosition = 0;
	private PointConstructor pointConstructor;

	@Override
	public void commitTextAt(String s, int position) {
		// Stored so that commitText can pass it to setTextPosition.
		caretPosition = position;
		commitText(s);
	}

	@Override
	public void commitText(String text) {
		switch (state) {
		case 1:
			if (selectedElement != null) {
				// When editing, the mouse position and pixel coordinates are replaced by the old
				// element's position, so the new element lands where the old one was.
				mousePos.set(((TextDockable) selectedElement).position);
				view.mapVecToPoint(
				        ((TextDockable) selectedElement).position
				                .getHomogeneous(), scratchPoint);
				mouseX = (int) scratchPoint.x;
				mouseY = (int) scratchPoint.y;
			}

			DeleteElementsCommand deleteCommand = null;
			// Replace path: the old label is carried over, a delete command is recorded, and the
			// old element is deleted before the new one is inserted.
			if (functionText != null) {
				ArrayList<PGElement> elements = new ArrayList<PGElement>();
				elements.add(selectedElement);
				newElement.label = selectedElement.label;
				deleteCommand = new DeleteElementsCommand(dispatcher, elements);

				dispatcher.deleteElement(selectedElement);
			}

			// The pixel coordinates were truncated to int above, so the new position is rounded to
			// whole pixels.
			view.mapVecFromPixel(mouseX, mouseY,
			        ((TextDockable) newElement).position);

			TextDockable nelem = (TextDockable) dispatcher.insertElement(newElement);

			// update runs after text, caret position and formula are all set.
			calculation.setText(text);
			calculation.setTextPosition(caretPosition);
			calculation.setFormula(text);
			calculation.update();

			// An edited element inherits the old element's text style; a new one is docked at the
			// mouse instead.
			if (functionText != null) {
				copyTextStyle((TextDockable) selectedElement, nelem);
			} else {
				view.dockNewElement(nelem, mouseX, mouseY, mousePos,
				        dispatcher.geometry);
			}
			dispatcher.updateListeners();
			dispatcher.actionLog.add(deleteCommand);
			dispatcher.actionLog.commit();

			de.telnetec.Application.scheduler.repaint(dispatcher);
			break;
		default:
			break;
		}
		// Runs for every state, so each commit closes the editor and returns to state 2.
		resetState();
	}

	private ViewPort activePort = null;
	private PGPoint startPoint;
	private PGPoint endPoint;

	ArrowOverlay dragHandle = ArrowOverlay.getInstance();

	@Override
	public void reset() {
		super.reset();
		dispatcher.geometry.clearHighlights();

		// The mouse handlers use pointConstructor, so reset must run before any of them.
		pointConstructor = dispatcher.kernelHelper;

	}

	@Override
	public void finish() {
		super.finish();
		startPoint = null;
		endPoint = null;
		if (activePort != null) {
			activePort.removePainter(dragHandle);
		}
	}

	private void appendPointPair(PGPoint p1, PGPoint p2) {
		// A missing point, or a drag that starts and ends on the same point, changes nothing.
		// Points A and B set the editor text to |A,B|, replacing what was there.
		if (p1 == null || p2 == null || p1 == p2) {
			return;
		}
		editor.setText("|" + p1.label + "," + p2.label + "|");

	}

	@Override
	public void onMouseDown(MouseEvent ev, Vec mousePos, ViewPort view) {
		// Point-pair dragging is active only while the editor is open (state 1).
		if (state == 2) {
			return;
		}
		view.translateElement(pointConstructor, ev.getX(), ev.getY());
		// The start point is latched once per press, and only when the constructor resolves
		// exactly one point under the mouse.
		if (pointConstructor.getPointCount() == 1 && startPoint == null) {
			startPoint = pointConstructor.getPoint(0);
			dispatcher.geometry.setHighlighted(pointConstructor, true);
			// The arrow overlay is drawn only in a EuclideanPort; activePort remembers that port
			// so onMouseUp and finish can remove the painter.
			if (view instanceof EuclideanPort) {
				activePort = view;
				activePort.addPainter(dragHandle);
				// Both ends are set to the start point, so the arrow begins with zero length.
				dragHandle.updateStart(startPoint.coords,
				        activePort.getProjection());
				dragHandle.updateEnd(startPoint.coords,
				        activePort.getProjection());
			}
			de.telnetec.Application.scheduler.repaint(dispatcher);
		}
	}

	@Override
	public void onMouseUp(MouseEvent ev, Vec mousePos, ViewPort view) {
		if (state == 2) {
			return;
		}
		view.translateElement(pointConstructor, ev.getX(), ev.getY());
		dispatcher.geometry.clearHighlights();
		// Releasing over exactly one point completes the pair; releasing elsewhere drops the drag.
		if (pointConstructor.getPointCount() == 1) {
			endPoint = pointConstructor.getPoint(0);
			appendPointPair(startPoint, endPoint);
		}
		// Cleared on every release so the next press starts a new pair.
		startPoint = null;
		endPoint = null;
		if (activePort != null) {
			activePort.removePainter(this.dragHandle);
		}
		de.telnetec.Application.scheduler.repaint(dispatcher);

	}

	@Override
	public void onMouseDrag(MouseEvent e, Vec v, ViewPort p) {
		if (state == 2) {
			return;
		}
		p.translateElement(pointConstructor, e.getX(), e.getY());
		// Clears the highlight on the previously hovered end point while keeping the start point
		// highlighted.
		if (endPoint != null && endPoint != startPoint) {
			dispatcher.geometry.setHighlighted(endPoint, false);
		}
		if (startPoint != null) {
			// endPoint is updated whenever exactly one point is under the mouse. If that point
			// differs from the start, the arrow snaps to it; otherwise the arrow follows the raw
			// mouse position v.
			if (pointConstructor.getPointCount() == 1
			        && (endPoint = pointConstructor.getPoint(0)) != startPoint) {
				this.dragHandle.updateEnd(endPoint.coords,
				        p.getProjection());
				dispatcher.geometry.setHighlighted(endPoint, true);
			} else {
				this.dragHandle.updateEnd(v, p.getProjection());
			}
			de.telnetec.Application.scheduler.repaint(dispatcher);
		}
	}
}
