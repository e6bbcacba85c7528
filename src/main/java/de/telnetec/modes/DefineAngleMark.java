/*
 * Adds an angle mark in one of two ways. Three point presses give the first point, the vertex and
 * the third point, and an AngleMark on them is created once all three differ. Otherwise, a release
 * on a line with no point under it picks one side, and moving onto a second line previews the arc.
 * A release there builds the meet point, a circle of radius 0.1 around it, one circle-line
 * intersection on each line near the pressed place, a locked Angle, and an AngleMark on these.
 * Both ways select the new mark, record the step and start over with a fresh AngleMark.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.AngleMark;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleArc;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

@Application
public final class DefineAngleMark extends Mode {
    /**
     * Scratch value whose imaginary part sets the angle's turning direction.
     */
    private Complex rotation = new Complex();
    private PGLine firstLine;
    private PGLine secondLine;
    private PGPoint firstPoint;
    private PGPoint vertexPoint;
    private PGPoint thirdPoint; 
    protected AngleArc helper = new AngleArc();
    /**
     * Arc side from computeArcSide; with -1 or 1 it decides which line each circle point and the
     * angle start from.
     */
    int orientation;
    /**
     * Press positions on the two lines, later pulled close to the meet point to choose between
     * circle intersections.
     */
    private Vec firstVec = new Vec(0, 0, 0);
    private Vec secondVec = new Vec(0, 0, 0);
    /**
     * Scratch copies of the two intersection coordinates being compared.
     */
    private Vec intersectA = new Vec(0, 0, 0);
    private Vec intersectB = new Vec(0, 0, 0);
    private Vec center = new Vec(0, 0, 0);
    PointConstructor elements;

    private boolean pending = false; 
    private boolean armed = false;

    AngleMark mark;
    /** The view that shows the arc. */
    private ViewPort arcPort;

    @Override
    public void reset() {
        super.reset();
        dispatcher.geometry.clearSelection();
        elements = dispatcher.kernelHelper;
        firstLine = null;
        secondLine = null;
        mark = new AngleMark();
        mark.getArgCategory(dispatcher.geometry.getSelection());
        // The first hint uses category 0 rather than the category of the current selection.
        dispatcher.sendMessage(Localizer.get(getClassName() + "0"));
        de.telnetec.Application.scheduler.attachTo(dispatcher);
    }
    
    // Collects first point, vertex and third point; the mark is created once all three are distinct
    private void addPoint(ViewPort port) {
        // A press with no point under it changes nothing here; the line path in mouseReleased
        // handles it.
        if (elements.getPoint(0) == null) {
            return;
        }

        if (firstPoint == null) {
            firstPoint = elements.getPoint(0);
        } else if (vertexPoint == null) {
            vertexPoint = elements.getPoint(0);           
            // Picking the first point again as vertex starts over.
            if (vertexPoint == firstPoint) {
                vertexPoint = null;
                firstPoint = null;
                armed = false;
            }
        } else if (thirdPoint == null) {
	   	     thirdPoint = elements.getPoint(0);
	   	     // A third point equal to the vertex keeps only the first point; a third point equal
	   	     // to the first point restarts everything.
	   	     if (thirdPoint == vertexPoint) {
	   	         vertexPoint = null;
	   	         thirdPoint = null;
	   	     } else if (thirdPoint == firstPoint) {
	   	    	 vertexPoint = null;
		   	     firstPoint = null;
		   	     thirdPoint = null;
                armed = false;
	   	     } else {
	    		// The mark takes the vertex first; e.g. pressing A, B, C gives {B, A, C}.
	    		mark.setOutputs(new PGElement[] { 
	    				vertexPoint, firstPoint, thirdPoint });

	    		mark.updateState();
	    		mark.restart();
	    		mark.getDegree();
	    		
	    		// This local array hides the field elements for the rest of the block.
	    		PGElement[] elements = mark.createElements(dispatcher);
	    		PGElement positionedMark = dispatcher.insertElement(elements[0]);
	    		
	    		mark = new AngleMark();
	    		mark.getArgCategory(dispatcher.geometry.getSelection());
	    		// The three points are deselected so that only the new mark ends up selected.
	    		dispatcher.geometry.setSelected(firstPoint, false);
	    		dispatcher.geometry.setSelected(vertexPoint, false);
	    		dispatcher.geometry.setSelected(thirdPoint, false);
	    		
	    		firstPoint = null;
	    		vertexPoint = null;
	    		thirdPoint = null;
	    		
	    		// Also removes any arc left over from the line path.
	    		port.removePainter(helper);
	    		
	    		dispatcher.actionLog.record((Repaint) null);
	    		dispatcher.geometry.setSelected(positionedMark, true);
	    		
	    		pending = false;
                armed = false;
	   	     }
	    }
	    
	    de.telnetec.Application.scheduler.attachTo(dispatcher);
    }
    
    private void addLine(MouseEvent e, ViewPort port) {
    	if (firstLine == null) {
		// The first line and its press position fix one side of the angle; nothing is built yet.
		firstLine = elements.getLine(0);
		port.setVecFromPixel(e.getX(), e.getY(), firstVec);
	    } else {
		secondLine = elements.getLine(0);
		port.setVecFromPixel(e.getX(), e.getY(), secondVec);
		// Picking the first line again cancels the pair and hides the arc.
		if (firstLine == secondLine) {
	    	firstLine = null;
	    	secondLine = null;
	    	port.removePainter(helper);
	    	pending = false;
		} 
	    } 
	    
	    // The Meet below takes its arguments from the geometry's selection, read before the
	    // selection is cleared.
	    ElementCollection createdElementsCl = 
	    	dispatcher.geometry.selectionModel.getSelectedElements();
	    if (firstLine != null && secondLine != null) { 
			dispatcher.geometry.clearSelection();	    
		
			Algorithm meetAlg = new Meet();
			((Definable)meetAlg).setArguments(createdElementsCl);
		
			PGElement[] newElements = meetAlg.createElements(dispatcher);
			meetAlg.updateState();
			meetAlg.restart();
			meetAlg.getDegree();
		
			PGPoint point = (PGPoint) dispatcher.insertElement(newElements[0]);
			if (newElements[0].getLabel() != null)
	    		newElements[0].style.labelVisible = false;
		
			//-- Center
			center.set(point.coords);
			center.normalizeThird();
			firstVec.normalizeThird();
			secondVec.normalizeThird();

			// Each press position is pulled toward the meet point, keeping 0.001 of its offset;
			// e.g. with the meet point at (0,0), a press at (2,0) becomes (0.002,0).
			firstVec.subtract(center);
			firstVec.multiply(0.001, 0.0);
			firstVec.add(center);

			secondVec.subtract(center);
			secondVec.multiply(0.001, 0.0);
			secondVec.add(center);

			//---circle
		    ElementCollection circleInputs = new ElementCollection();
		    circleInputs.add(point);
	
		    // A circle of radius 0.1 around the meet point crosses each line twice, once on either
		    // side of the vertex.
		    Algorithm circleAlg = new CircleByFixedRadius();
		    circleAlg.setGenerator(GeometryUtil.DEFAULT_GENERATOR);
		    ((Definable) circleAlg).setArguments(circleInputs);

		    PGElement[] circleElems = circleAlg.createElements(dispatcher);
		    ((CircleByFixedRadius) circleAlg).setRadius(new Complex(0.1, 0.0));
		
		    circleAlg.updateState();
		    circleAlg.restart();
		    circleAlg.getDegree();
		
		    PGConic circle = (PGConic) dispatcher.insertElement(circleElems[0]);
			// The circle's label keeps its default place.

		    //---point on circle
		    ElementCollection piConicInputs = new ElementCollection();
		    piConicInputs.add(circle);
		    // With orientation -1 the first circle point lies on the first line; otherwise it lies
		    // on the second.
		    if (orientation == -1) {
		    	piConicInputs.add(firstLine);
		    } else {
		    	piConicInputs.add(secondLine);
		    }

		    Algorithm piConicAlg = new IntersectionConicLine();
		
		    ((Definable) piConicAlg).setArguments(piConicInputs);

		    PGElement[] piConicElems = piConicAlg.createElements(dispatcher);
		
		    piConicAlg.updateState();
		    piConicAlg.restart();
		    piConicAlg.getDegree();
		
		    //--- pick the intersection closer to the clicked position
		    firstVec.normalizeThird();
		    secondVec.normalizeThird();
		    intersectA.set(((PGFlat)piConicElems[0]).coords).normalizeThird();
		    intersectB.set(((PGFlat)piConicElems[1]).coords).normalizeThird();
		    
		    PGElement closestOn1Line;
		    PGElement closestOn2Line;
		    {
		    	double disA;
		    	double disB;

		    	if (orientation == -1) {
				    disA = firstVec.distance(intersectA);
				    disB = firstVec.distance(intersectB);
		    	} else {
				    disA = secondVec.distance(intersectA);
				    disB = secondVec.distance(intersectB);
			    }
		    	
		    	// On a tie the second intersection is taken.
		    	if (disA < disB) {
		    		closestOn1Line = piConicElems[0];
		    	} else {
		    		closestOn1Line = piConicElems[1];	    		
		    	}
		    	// Only the chosen intersection is inserted into the geometry.
		    	closestOn1Line = (PGFlat) dispatcher.insertElement(closestOn1Line);
		    	// Its label keeps its default place.
		    }
		    
		    //---point 2 on circle
		    {
		    
		    ElementCollection piConicInputs2 = new ElementCollection();
		    piConicInputs2.add(circle);
		    // The second circle point uses the other line: the first line when orientation is 1,
		    // else the second.
		    if (orientation == 1) {
		    	piConicInputs2.add(firstLine);
		    } else {
		    	piConicInputs2.add(secondLine);
		    }

		    Algorithm p2anglePiConicAlg = new IntersectionConicLine();
		
		    ((Definable) p2anglePiConicAlg).setArguments(piConicInputs2);

		    PGElement[] p2anglePiConicElems = p2anglePiConicAlg.createElements(dispatcher);
		
		    p2anglePiConicAlg.updateState();
		    p2anglePiConicAlg.restart();
		    p2anglePiConicAlg.getDegree();
		
		    //--- pick the intersection closer to the clicked position
		    intersectA.set(((PGFlat)p2anglePiConicElems[0]).coords);
		    intersectB.set(((PGFlat)p2anglePiConicElems[1]).coords);
		    
		    {
		    	double disA;
		    	double disB;

		    	if (orientation == 1) {
				    disA = firstVec.distance(intersectA);
				    disB = firstVec.distance(intersectB);
		    	} else {
				    disA = secondVec.distance(intersectA);
				    disB = secondVec.distance(intersectB);
			    }
		    	
		    	if (disA < disB) {
		    		closestOn2Line = p2anglePiConicElems[0];
		    	} else {
		    		closestOn2Line = p2anglePiConicElems[1];	    		
		    	}
		    	
		    	closestOn2Line = (PGFlat) dispatcher.insertElement(closestOn2Line);
		    	// Its label keeps its default place.
		    }

		    //---angle
		    createdElementsCl.add(point);
		    
			// An orientation of 1 swaps the lines, matching the swap used for the circle points.
			Angle angle = new Angle();
			angle.getArgCategory(dispatcher.geometry.getSelection());
			if (orientation == 1)
				angle.setOutputs(new PGElement[] { secondLine, firstLine, point });
			else
				angle.setOutputs(new PGElement[] { firstLine, secondLine, point });
		
			PGElement[] newElements2 = angle.createElements(dispatcher);
			angle.updateState();
			angle.getDegree();
			// vecA and vecB are read after the first update; the sign of the product's imaginary
			// part sets counterClockwise before the angle is locked and updated again.
			rotation.productOf3Vec(Vec.n, angle.vecA, angle.vecB);
			angle.counterClockwise = (rotation.imag > 0.0);
			angle.locked = true;
			angle.updateState();
			angle.restart();
			angle.getDegree();
		
			newElements2[0] = dispatcher.insertElement(newElements2[0]);

			//--- mark
		    mark.setOutputs(new PGElement[] { 
		    		point, closestOn1Line, closestOn2Line, newElements2[0] });

    		// The mark has just been given the vertex, the two circle points and the angle, in
    		// that order, and is updated before its element is created.
    		mark.updateState();
    		mark.restart();
    		mark.getDegree();
    		
    		PGElement[] elements = mark.createElements(dispatcher);
    		PGElement positionedMark = dispatcher.insertElement(elements[0]);
		
			// The lines are cleared and a fresh AngleMark waits, so the next pair starts from
			// scratch.
			firstLine = null;
			secondLine = null;

			mark = new AngleMark();
			mark.getArgCategory(dispatcher.geometry.getSelection());
			port.removePainter(helper);

			dispatcher.actionLog.record((Repaint) null);
			dispatcher.geometry.setSelected(positionedMark, true);
		    
			de.telnetec.Application.scheduler.attachTo(dispatcher);
			pending = false;
            armed = false;
		    }
		} else {  
			de.telnetec.Application.scheduler.attachTo(dispatcher);
	    }
    }
    
    @Override
    public void mousePressed(MouseEvent e, Vec v, ViewPort port) {
    		// Point picks are handled on press; line picks wait for the release.
    		port.translateElement(elements, e.getX(), e.getY());
    		dispatcher.geometry.updateSelection(elements);
    		addPoint(port);
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec v, ViewPort port) {
    }

    /**
     * Once a first line is known, this tracks which other line lies under the mouse and where the
     * arc belongs.
     */
    public void mouseMoved(MouseEvent e, Vec v, ViewPort port) {
    		port.translateElement(elements, e.getX(), e.getY());

			if (firstLine != null) {
		    	// The first line is taken out of the picks so it cannot be taken as the second.
		    	elements.removeLine(firstLine);
		    	if (elements.lineCount() != 1) {
		    		if (secondLine != null) {
			    		secondLine = null;
			    		port.removePainter(helper);
		    		}
		    	}
		    	if (elements.lineCount() == 1) { 
					secondLine = elements.getLine(0);
		    	}
				// The arc side and the painter are updated only over a second, different line.
				if (firstLine != null && secondLine != null && firstLine != secondLine) {
					port.setVecFromPixel(e.getX(), e.getY(), secondVec);
					orientation = helper.computeArcSide(port, firstLine, secondLine, firstVec, secondVec);
					port.addPainter(helper);
					arcPort = port;
				}
				// The arc shows and goes at once, as the mouse comes onto a second line and leaves it.
				de.telnetec.Application.scheduler.attachTo(dispatcher);
			}
    }
    
    @Override
    public void mouseReleased(MouseEvent e, Vec v, ViewPort port) {
    		// A line picked where no point is gives one side of the angle.
    		if (elements.getPoint(0) == null && elements.getLine(0) != null) {
    			addLine(e, port);
    		}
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
