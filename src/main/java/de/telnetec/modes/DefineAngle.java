/*
 * Measures the angle between two picked lines. The first press on a line records that line and
 * where it was pressed. Dragging onto another line shows an arc and lets AngleArc decide, from the
 * two press positions, which way the angle runs. A press that leaves exactly one line picked while
 * a second line is known builds the lines' meet point, a locked Angle at that point, and a Text
 * built from the labels of both lines and of the angle. The state is then cleared for the next
 * angle; pressing the first line again cancels the pair.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleArc;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.PortDragTool;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

@Application
public final class DefineAngle
    extends Mode
{
	/**
	 * Scratch value for the product whose imaginary part sets the angle's turning direction.
	 */
	private Complex rotation = new Complex();
	private PGLine firstLine;
	private PGLine secondLine;
	protected AngleArc helper = new AngleArc();
	/**
	 * Arc side from computeArcSide; 1 swaps the lines in the angle, and any other value keeps the
	 * first line before the second.
	 */
	int orientation;
	/**
	 * Press positions on the first and second line, filled by setVecFromPixel from the mouse
	 * pixels.
	 */
	private Vec firstVec = new Vec(0, 0, 0);
	private Vec secondVec = new Vec(0, 0, 0);
	PointConstructor elements;
	Angle angle;
	/** The view that shows the arc. */
	private ViewPort arcPort;

	@Override
	public void reset() {
		super.reset();
		dispatcher.geometry.clearSelection();
		elements = dispatcher.kernelHelper;
		firstLine = null;
		secondLine = null;
		angle = new Angle();
		angle.getArgCategory(dispatcher.geometry.getSelection());
		dispatcher.sendMessage(Localizer.get(getClassName() + angle.getArgCategory(dispatcher.geometry.selectionModel.getSelectedElements())));
		de.telnetec.Application.scheduler.attachTo(dispatcher);
	}

	@Override
	public void mousePressed(MouseEvent e, Vec v, ViewPort port) {
		port.translateElement(elements, e.getX(), e.getY());
		dispatcher.geometry.updateSelection(elements);
		// At most one picked point is kept before the lines are examined.
		removeExtraPoints();
	    
		if (elements.lineCount() >= 1) {
			if (firstLine == null) {
				firstLine = elements.getLine(0);
				port.setVecFromPixel(e.getX(), e.getY(), firstVec);
			} else {
				secondLine = elements.getLine(0);
				// Picking the first line again cancels the pair and hides the arc.
				if (firstLine == secondLine) {
			    	firstLine = null;
			    	secondLine = null;
			    	port.removePainter(helper);
				} else { 
					port.setVecFromPixel(e.getX(), e.getY(), secondVec);				
				}
			} 
		}
	    
		ElementCollection createdElementsCl = new ElementCollection(2);
		// Builds only when this press left exactly one line picked and a second line is known.
		if (elements.lineCount() == 1 && secondLine != null) { 
			dispatcher.geometry.clearSelection();	    
		
			Algorithm meetAlg = new Meet();
			createdElementsCl.add(firstLine);
			createdElementsCl.add(secondLine);
			((Definable)meetAlg).setArguments(createdElementsCl);
		
			PGElement[] newElements = meetAlg.createElements(dispatcher);
			meetAlg.updateState();
			meetAlg.restart();
			meetAlg.getDegree();
		
			PGPoint point = (PGPoint) dispatcher.insertElement(newElements[0]);
			// The meet point's label is hidden; the angle text is placed next to the point
			// instead.
			if (newElements[0].getLabel() != null) {
		    	newElements[0].style.labelVisible = false;
			}
			// The hidden label sits on the point, at distance 0.
			double distance = 0.0 + 3.0;
			createdElementsCl.add(point);

			// An orientation of 1 from the drag swaps the lines, so the angle runs the other way.
			if (orientation == 1)
				angle.setOutputs(new PGElement[] { secondLine, firstLine, point });
			else
				angle.setOutputs(new PGElement[] { firstLine, secondLine, point });
		
			PGElement[] newElements2 = angle.createElements(dispatcher);
			angle.updateState();
			angle.getDegree();
			// vecA and vecB are read only after the first updateState and getDegree; the sign of
			// the product's imaginary part sets counterClockwise before the angle is locked and
			// updated again.
			rotation.productOf3Vec(Vec.n, angle.vecA, angle.vecB);
			angle.counterClockwise = (rotation.imag > 0.0);
			angle.locked = true;
			angle.updateState();
			angle.restart();
			angle.getDegree();
		
			newElements2[0] = dispatcher.insertElement(newElements2[0]);
		
			Text text = new Text();
			PGElement[] labelEl = text.createElements(dispatcher);
			labelEl[0].initialize(dispatcher);
			// The text refers to both lines and to the new angle by their labels, so it is built
			// only after the angle is inserted.
			text.setText("<)@$\"" + firstLine.label + "\"@$\"" + secondLine.label + "\"= @#\"" + newElements2[0].label + "\"");
			// The text is placed 3.0 away from the meet point.
			PortDragTool.placeLabel(text.getLabelElement(), point, distance);
			text.updateState();
			text.setOwner(null);
			dispatcher.insertElement(labelEl[0]);
		    
			// A fresh Angle and cleared lines let the next pair start from scratch; the
			// construction is recorded once in the action log.
			angle = new Angle();
			angle.getArgCategory(dispatcher.geometry.getSelection());
			firstLine = null;
			secondLine = null;
			port.removePainter(helper);
			dispatcher.actionLog.record((Repaint) null);
		} 	    		

		de.telnetec.Application.scheduler.attachTo(dispatcher);
		// The hint reflects the current selection, as in reset.
		dispatcher.sendMessage(Localizer.get(getClassName() + angle.getArgCategory(dispatcher.geometry.selectionModel.getSelectedElements())));
	}

	/**
	 * Keeps only the last picked point, deselecting the others.
	 */
	private void removeExtraPoints() {
		// Each pass also deselects the point it drops, so the geometry's selection matches what is
		// kept.
		while (elements.pointCount() > 1) {
			PGPoint p = elements.getPoint(0);
			dispatcher.geometry.setSelected(p, false);
			elements.removePoint(p);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e, Vec v, ViewPort port) {
		port.translateElement(elements, e.getX(), e.getY());
		// Only a drag made while a first line is known previews the arc; the first line is dropped
		// from the picks so it cannot be taken as the second.
		if (firstLine != null) {
			elements.removeLine(firstLine);
			// Leaving the second line, or touching more than one line, hides the arc.
			if (elements.lineCount() != 1) {
		    	if (secondLine != null) {
						secondLine = null;
			    		port.removePainter(helper);
		    	}
			}
			// The arc shows while the mouse is on a second line, as Rotation by Lines shows it.
			if (elements.lineCount() == 1) { 
		    	secondLine = elements.getLine(0);
		    	port.addPainter(helper);
		    	// Remembered so that finish can remove the arc from this view.
		    	arcPort = port;
			}
			if (secondLine != null) {
				if (firstLine != secondLine) {
					port.setVecFromPixel(e.getX(), e.getY(), secondVec);
					// The arc side depends on both press positions and decides the line order when
					// the angle is built.
					orientation = helper.computeArcSide(port, firstLine, secondLine, firstVec, secondVec);
				}
			}
		}
		
		de.telnetec.Application.scheduler.attachTo(dispatcher);
	}

	@Override
	public void mouseReleased(MouseEvent e, Vec v, ViewPort port) {
	}

	/**
	 * The arc leaves with the mode, and before an undo or redo takes its lines away.
	 */
	@Override
	public void finish() {
		super.finish();
		// arcPort is set only once an arc has been shown, so a mode that never showed one has
		// nothing to remove.
		if (arcPort != null) arcPort.removePainter(helper);
		de.telnetec.Application.scheduler.attachTo(dispatcher);
	}

}
