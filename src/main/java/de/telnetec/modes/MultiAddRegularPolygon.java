/*
 * Builds a regular polygon from two points dragged with the mouse. On press the mode registers
 * itself as a painter, so drawBack can show a label next to the pointer. On drag it moves the
 * second point, reads the polygon algorithm's result value and may snap the pointer to a slot
 * found by the algorithm. This sets sideCount and snapDistance. On release it inserts the first
 * point, a circle of radius snapDistance when a slot was found, and the second point, attached to
 * that circle when possible. In hyperbolic or elliptic geometry it also inserts two helper lines,
 * then passes the points and lines to the polygon algorithm and inserts its outputs.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Algorithm3;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.ConstrainedAlgorithm;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.controls.FontCache;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Interpolable;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

@Application
public class MultiAddRegularPolygon extends MultiAdd implements BasisPaintable {
    /**
     * Parameter names offered through legalParameters, in this order.
     */
    private static final String[] polygonNames = {
            "algorithms.PolygonMP3",
            "algorithms.PolygonMP4",
            "algorithms.PolygonMP5",
            "algorithms.PolygonMP6",
            "algorithms.PolygonMP7",
            "algorithms.PolygonMP8",
            "algorithms.PolygonMP9",
            "algorithms.PolygonMP5_2",
               "algorithms.PolygonMP6_2",
               "algorithms.PolygonMP7_2",
               "algorithms.PolygonMP7_3",
               "algorithms.PolygonMP8_2",
               "algorithms.PolygonMP8_3"    
    };

    @Load
    public static String[] legalParameters() {
        // The static array itself is returned, so a caller writing into it changes it for every
        // later call.
        return polygonNames;
    }

    public MultiAddRegularPolygon() {
    }

    @Override
    public String getClassName() {
        // The prefix is joined to the algorithm class name, so a class named X gives
        // "multiaddregpoly.X".
        return "multiaddregpoly."+algorithmClass.getName();
    }

    /**
     * Text drawn by drawBack; it is empty unless the last drag found a slot.
     */
    String label = "";
    /**
     * Pixel position of the last drag event, used to place the label 10 pixels right of and below
     * the pointer.
     */
    int mouseX = 0;
    int mouseY = 0;
    /**
     * Circle inserted by the last release that had a slot; later drags may leave it in the model.
     */
    PGElement snapPoint;

    @Override
    public void onPress(MouseEvent evt, Vec mouse, ViewPort port) {
        // Painting is active only while the button is down; onRelease removes the painter again.
        port.addPainter(this);
        super.onPress(evt, mouse, port);
    }

    @Override
    public void onRelease(MouseEvent evt, Vec mouse, ViewPort port) {
        port.removePainter(this);
        // committed becomes true only when a dragged gesture actually builds the polygon below.
        committed = false;
        if (ready && dragged) {
            // Replaying the drag first applies the release position and any snapping before
            // elements are inserted.
            onDrag(evt, mouse, port);
            construction.beginUpdate();
            committed   = true;
            // The first point is inserted only when it is new and movable; otherwise the existing
            // element is used.
            if (firstMovable && firstPoint != null) {
                firstPoint.style = StyleAttributes.DEFAULT_STYLE;
                firstPoint       = construction.insertElement(firstPoint);
            }
            ElementCollection tmpCollection = new ElementCollection();
            // A non-zero sideCount means the last drag snapped, so a circle of radius snapDistance
            // around the first point is inserted and added to pickResult.
            if (sideCount != 0) {
                CircleByFixedRadius c = new CircleByFixedRadius();
                c.setParameter(new Complex(snapDistance));
                tmpCollection.add(firstPoint);
                c.setGeometry(construction.model.getGeometry());
                c.setInputs(tmpCollection);
                c.bind(construction);
                PGElement[] prods = c.getOutputs();
                // The circle runs the same updateState, restart and getDegree sequence that the
                // polygon algorithm runs further down.
                c.updateState();
                c.restart();
                c.getDegree();
                prods[0].style = StyleAttributes.DEFAULT_STYLE;
                snapPoint      = construction.insertElement(prods[0]);
                pickResult.add(snapPoint);
            }
            // A second point already fixed by the pick is reused and not inserted again.
            if (secondCompound.isDetermined()) {
                secondPoint = secondCompound.getResult();
                secondMovable = false;
            } else {
                // After a snap the new second point is attached to the snap circle; without a snap
                // it is created free.
                if (sideCount != 0 && snapPoint != null) {
                secondCompound.attachPoint(snapPoint);
                secondPoint = secondCompound.createAt(construction.model.getGeometry());
                } else {
                secondPoint = secondCompound.createFree(construction.model.getGeometry());
                }
                secondMovable = true;
                secondPoint.algorithm.updateState();
            }
            // Only a newly created second point is styled and inserted.
            if (secondMovable && secondPoint != null) {
                secondPoint.style = StyleAttributes.DEFAULT_STYLE;
                secondPoint       = construction.insertElement(secondPoint);
            }
            
            GeometryUtil geo = construction.model.getGeometry();
                
                tmpCollection = new ElementCollection();
                
                tmpCollection.add(firstPoint);
                tmpCollection.add(secondPoint);
                
                // In these two geometries the polygon algorithm gets two more inputs: the line
                // through both points and a line through the first point at a fixed angle to it.
                if (geo == GeometryUtil.HYPERBOLIC || geo == GeometryUtil.ELLIPTIC) {
                    Algorithm al = new Join();
                    PGElement[] els2 = new PGElement[] { firstPoint, secondPoint };
                    PGElement line = construction.insertAlgorithm(al, els2, false);
                    // The angle is pi divided by the side count; for 6 sides that is pi/6, about
                    // 0.5236 rad, or 30 degrees.
                    double angle = Math.PI / ((PolygonMP) algorithm).getSides();
                        Complex csin  = new Complex(angle);
                    LineByFixedAngle al2 = new LineByFixedAngle();
                    al2.setParameter(csin);
                    PGElement[] els3 = new PGElement[] { line, firstPoint };
                    al2.setGeometry(geo);
                    al.setGeometry(geo);
                    PGElement line2 = construction.insertAlgorithm(al2, els3, false);
                    
                    tmpCollection.add(line);
                    tmpCollection.add(line2);
                }
          
                // The inputs are first and second point, plus the two lines in non-Euclidean
                // geometry, in that order.
                algorithm.acceptsInput(   tmpCollection      );
                algorithm.setInputs   (   tmpCollection      );
                algorithm.setGeometry (   (construction.model.getGeometry())   );
                algorithm.updateState (                    );
                algorithm.restart     (                    );
                algorithm.getDegree   (                    );
                
                PGElement newels[]    = algorithm.getOutputs();

                // Every output gets the default style and is inserted into the construction.
                for (int i = 0; i < newels.length; i++) {
                    newels[i].style = StyleAttributes.DEFAULT_STYLE;
                    construction.insertElement(newels[i]);
                }
                
            // The outputs become the model's elements and are recorded in created before the
            // algorithm is reset for the next polygon.
            construction.model.setElements(newels);
            created= new ArrayList<PGElement>(Arrays.asList(newels));
            construction.undoManager.setRepaint(null);
            de.telnetec.Application.scheduler.attach(construction);
            
                resetAlgorithm();
        }
        // A click without a drag inserts nothing; it only schedules the construction and resets
        // the algorithm.
        if (!dragged && ready) {
            construction.beginUpdate();
            de.telnetec.Application.scheduler.attach(construction);
            resetAlgorithm();
        }
    }

    /**
     * Slot number found during the current drag, or 0 when the pointer did not snap.
     */
    int sideCount = 0;
    /**
     * Scratch vectors shared by the snapping helpers; each call overwrites their contents.
     */
    Vec scratchVec = new Vec(0, 0, 0);
    Vec anchorVec = new Vec(0, 0, 0);
    Vec targetVec = new Vec(0, 0, 0);

    /**
     * True only when a lies strictly between near and b: near 3.2, a 3, b 2.8 gives 0.2 × 0.2 > 0,
     * and a equal to either end gives false.
     */
    private boolean isBetween(double near, double a, double b) {
        return (near - a) * (a - b) > 0;
    }

    /**
     * Bisects the interpolation parameter between l and r, where val is the result value at l and
     * near the value at r. At each step the second point moves to the midpoint and the
     * construction is recalculated. The search stops once the midpoint rounds to an end, about 50
     * halvings from [0.9, 1.1], and returns the last position tried.
     */
    private Vec searchParameter(int sides, Vec a, Vec b, double val, double near, double l, double r) {
        double px = (l + r) / 2;
        if (l != px && r != px) {
            double m = (l + r) / 2;
            scratchVec.interpolate((Interpolable) a, (Interpolable) b, m);
            secondCompound.moveTo(scratchVec);
            construction.recalculate();
            double val2 = ((PolygonMP)algorithm).getResult().r;
            // Results below 1e-06 are replaced by 50 before the bracket test.
            if (val2 < 1e-06) val2 = 50;
            // If the target value lies between the value at l and the midpoint value, the left
            // half is kept; otherwise the right half is kept.
            if (isBetween(val, sides, val2)) {
                return searchParameter(sides, a, b, val, val2, l, m);
            } else {
                return searchParameter(sides, a, b, val2, near, m, r);
            }
        } else {
            System.err.println("vals " + val + "  " + near);
            return scratchVec;
        }
    }

    private void applySnap(int sides, Vec v) {
        // Both the first point and the target are normalized before they are interpolated.
        anchorVec.set(((PGPoint) firstCompound.getElements()[0]).position).normalizeLength();
        targetVec.set(v).normalizeLength();

        double val1, val2;
        // The search is bracketed by interpolation parameters 0.9 and 1.1, and the result is
        // measured at each end.
        double l = 0.9, r = 1.1;
        scratchVec.interpolate((Interpolable) anchorVec, (Interpolable) targetVec, l);
        secondCompound.moveTo(scratchVec);
        construction.recalculate();
        val1 = ((PolygonMP)algorithm).getResult().r;
        scratchVec.interpolate((Interpolable) anchorVec, (Interpolable) targetVec, r);
        secondCompound.moveTo(scratchVec);
        construction.recalculate();
        val2 = ((PolygonMP)algorithm).getResult().r;
        System.err.println(sides + "  " + val1 + " " + val2);
        searchParameter(sides, anchorVec, targetVec, val1, val2, l, r);
        // snapDistance is recomputed from the final search position, which is then copied into the
        // caller's vector.
        construction.model.getGeometry().locate(scratchVec, anchorVec, snapDistance);
        System.err.println("SnapACT " + sides + " Dist " + snapDistance.real);
        v.set(scratchVec);
    }

    /**
     * Filled by the geometry's locate from the snapped position and the first point; onRelease
     * uses it as the circle radius.
     */
    Complex snapDistance = new Complex();

    @Override
    public void onDrag(MouseEvent evt, Vec mouse, ViewPort port) {
        // Drags before the second point exists, or before the mode is ready, only set dragged.
        if (secondPoint != null && ready) {
            mouseX = evt.getX();
            mouseY = evt.getY();
            secondCompound.moveTo(mouse);
            construction.recalculate();
            // the preview polygon follows the second point
            algorithm.recalc();
            double val = ((PolygonMP)algorithm).getResult().r;
            label   = "";
            // The label and slot are cleared on every drag, so they show only while the pointer
            // stays snapped.
            sideCount = 0;
            updateSnap(val, mouse);
        }
        // dragged is set even when nothing moved, so a later release commits the polygon.
        dragged   = true;
    }

    /**
     * Working storage for updateSnap, overwritten on each call.
     */
    Complex sqrad = new Complex();
    ComplexMatrix3 base = new ComplexMatrix3();
    Vec result1 = new Vec(0, 0, 0), 
        result2 = new Vec(0, 0, 0), 
        realAxis = new Vec(0, 0, 0); 


    private void updateSnap(double val, Vec mouse) {
        // No snapping happens while the pick already holds a point, line or conic.
        if (pickResult.countPoints() > 0 || pickResult.countLines() > 0
            || pickResult.countConics() > 0)
            return;
        sideCount = 0;
        GeometryUtil gu = construction.model.getGeometry();
        if (gu instanceof ConstrainedAlgorithm) return;

        PolygonMP pol = (PolygonMP) algorithm;
        int sideOnly  = 0;
        if (sideOnly == 0 && pol.hasSolution()) {

            anchorVec.set(((PGPoint) firstCompound.getElements()[0]).position).normalizeLength();
            targetVec.set(mouse).normalizeLength();
            // findSlot maps the measured value to a slot number, with 0 meaning no slot.
            sideCount = pol.findSlot(val);
            if (sideCount != 0) {
                this.label = ((Integer) sideCount).toString();
                double slotval = pol.slotValue(sideCount);
                // A slot value of 0 cancels the snap and leaves the pointer where it was.
                if (slotval == 0) {
                    sideCount = 0;
                    return;
                }
                // The rotation is built from the squared slot value around the normalized first
                // point.
                sqrad.set(slotval * slotval);
                gu.buildRotation(anchorVec, sqrad, base);
                realAxis.setCross(mouse, anchorVec);
                base.decompose(realAxis, result1, result2);
                // The caller's mouse vector is overwritten with whichever of the two decomposed
                // candidates is nearer. The second point and snapDistance are then updated to
                // match.
                mouse.set(mouse.nearestOf(result1, result2, 1));
                secondCompound.moveTo(mouse);
                construction.recalculate();
                gu.locate(mouse, anchorVec, snapDistance);
            }
        } else if (sideOnly != 0) {
            // Each open interval of ±0.1 around an integer from 3 to 15 gives that side count, so
            // 5.04 gives 5 and exactly 4.9 gives none.
            if (val > 2.9 && val < 3.1) {
                sideCount = 3;
            }
            if (val > 3.9 && val < 4.1) {
                sideCount = 4;
            }
            if (val > 4.9 && val < 5.1) {
                sideCount = 5;
            }
            if (val > 5.9 && val < 6.1) {
                sideCount = 6;
            }
            if (val > 6.9 && val < 7.1) {
                sideCount = 7;
            }
            if (val > 7.9 && val < 8.1) {
                sideCount = 8;
            }
            if (val > 8.9 && val < 9.1) {
                sideCount = 9;
            }
            if (val > 9.9 && val < 10.1) {
                sideCount = 10;
            }
            if (val > 10.9 && val < 11.1) {
                sideCount = 11;
            }
            if (val > 11.9 && val < 12.1) {
                sideCount = 12;
            }
            if (val > 12.9 && val < 13.1) {
                sideCount = 13;
            }
            if (val > 13.9 && val < 14.1) {
                sideCount = 14;
            }
            if (val > 14.9 && val < 15.1) {
                sideCount = 15;
            }
            if (sideCount != 0) {
                this.label = ((Integer) sideCount).toString();
                applySnap(sideCount, mouse);
                secondCompound.moveTo(mouse);
                gu.locate(mouse, anchorVec, snapDistance);
            }
        }
    }

    @Override
    protected void rebuildSelection() { 
        ElementCollection tmpCollection;
        tmpCollection = construction.model.history.currentCollection();
        if (!algorithm.acceptsInput(tmpCollection)){
            de.telnetec.Application.scheduler.attach(construction);
            return;
        } else {
        algorithm.bind        (   construction               );
        algorithm.setInputs   (   tmpCollection              );
        algorithm.setGeometry (   (construction.model.getGeometry())   );
        algorithm.updateState (                    );
        algorithm.restart     (                    );
        algorithm.getDegree   (                    );
        PGElement newels[] = algorithm.getOutputs();
        Vector v    = new Vector();
        for (int i = 0; i < newels.length; i++) {
            // The new selection holds the elements that insertElement returned, not the raw
            // outputs.
            v.add(construction.insertElement(newels[i]));
        }
        construction.model.replaceSelection(v);
        try {
            // A fresh algorithm instance is used for the next polygon, so the inserted outputs
            // keep the old one. If instantiation fails, the trace is printed and the old instance
            // stays.
            algorithm = (Algorithm3)algorithmClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        algorithm.setGeometry(construction.model.getGeometry());
        construction.model.history.currentCollection();
        construction.undoManager.setRepaint(null);
        de.telnetec.Application.scheduler.attach(construction);
    }
}


    /**
     * Draws the current label in the port's fade color near the last drag position; an empty label
     * shows nothing.
     */
    @Override
    public void drawBack(Graphics2D g, ViewPort p) {
        Font f = g.getFont();
        Color garnish = p.darkener.getFadeColor();
        g.setColor(garnish);
        g.setFont(FontCache.labelFont);
        g.drawString(label, mouseX + 10, mouseY + 10);
        // restore the original font
        g.setFont(f);
    }

    /**
     * Nothing is painted in front of the elements.
     */
    @Override
    public void drawFront(Graphics2D g, ViewPort p) {
    }

}
