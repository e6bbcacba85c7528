/*
 * Drag handler that moves a point element and reports the force on it. drag sets the position,
 * updates the element's physics, ticks the animator, and returns the force with y negated in the
 * shared result point. startDrag saves the position and endDrag puts it back, so a drag leaves the
 * point where it started.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.PlanePoint;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.DragHandler;
import de.telnetec.ports.View;

class PointDragHandler implements DragHandler {
    final Expression element;
    final View view;
    final DrawForces forces;

    PointDragHandler(DrawForces forces, Expression element, View view) {
        this.forces = forces;
        this.element = element;
        this.view = view;
    }

    @Override
    public PlanePoint drag(Vec v) {
        ((PGPoint) element).position.setCoords(v);
        ((PGElement) element).getPhysics().update();
        view.animator.tick();

        // The element's physics is cast to Mass, so any other kind throws ClassCastException.
        double rx = ((Mass) ((PGElement) element).getPhysics()).forceX;
        double ry = -((Mass) ((PGElement) element).getPhysics()).forceY;

        forces.resultPoint.setX(rx);
        forces.resultPoint.setY(ry);
        return forces.resultPoint;
    }

    @Override
    public void startDrag() {
        // endDrag restores from this saved copy, so it relies on startDrag having run first.
        forces.savedPosition.setCoords(((PGPoint) element).position);
    }

    @Override
    public void endDrag() {
        ((PGPoint) element).position.setCoords(forces.savedPosition);
        ((PGElement) element).getPhysics().update();
        view.animator.tick();
    }

    @Override
    public ListValue hit(Vec v, PlanePoint vp) {
        // Works like ForceDragHandler.hit: the pointer is assigned with y negated, and null comes
        // back for a dirty expression or a result that is not a closed list.
        if (forces.colorValue.isDirty()) return null;
        forces.compiler.symbols.hash
                .assign(ListValue.of(v.x, -v.y));
        Expression result = forces.colorValue.evaluate();
        if (result.getType() == Expression.LIST && ((ListValue) result).isClosed()) return (ListValue) result;

        return null;
    }
}
