/*
 * Drag handler for drawforces. On each drag it turns the pointer into a plane point and asks the
 * view's animator for the forces there, using the owner's parameters. It then returns the owner's
 * result point with y negated. hit evaluates the owner's colour expression at the pointer.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.PlanePoint;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.DragHandler;

class ForceDragHandler
implements DragHandler
{
	final DrawForcesFunction owner;
	ForceDragHandler(DrawForcesFunction owner) {
		this.owner = owner;
	}

	@Override
	public PlanePoint drag(Vec v) {
		// Dividing by z leaves the homogeneous coordinates; z = 0 gives infinities or NaN.
		owner.forceVector.x = v.x / v.z;
		owner.forceVector.y = v.y / v.z;

		owner.compiler.getView().animator.computeForces(owner.springLength, owner.iterations, owner.damping, owner.forceVector, owner.resultPoint);

		owner.resultPoint.y *= -1.0;
		return owner.resultPoint;
	}

	@Override
	public void startDrag() {
	}

	@Override
	public void endDrag() {
	}

	@Override
	public ListValue hit(Vec v, PlanePoint vp)
	{
		if (owner.colorValue.isDirty())
			return null;

		// The pointer is assigned with y negated before colorValue runs. A dirty expression, or a
		// result that is not a closed list, yields null.
		owner.compiler.symbols.hash
			.assign(ListValue.of(v.x, -v.y));
		Expression result = owner.colorValue.evaluate();
		if ((result.getType() == Expression.LIST) && ((ListValue)result).isClosed())
			return (ListValue)result;

		return null;
	}
}
