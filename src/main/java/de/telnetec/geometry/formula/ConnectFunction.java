/*
 * Implements the one-argument script function connect. Given a list, it collects each entry that
 * is, or converts to, a polyline or segment vector, and hands the points to the draw buffer as one
 * path. Style options are applied before this and restored after it; a non-list argument goes to
 * emit().
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.NOTHING;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.util.ArrayList;

@CindyScriptFunction(name = "connect", arity = 1)
public class ConnectFunction extends Draw {

	public ConnectFunction(CindyScriptCompiler c) {
		super(c);
	}

	Vec v1 = new Vec(0.0, 0.0, 0.0);
	Vec v2 = new Vec(0.0, 0.0, 0.0);

	ListValue pathBuffer = new ListValue();
	private ArrayList<Vec> connectedPoints;
	boolean closedFlag;

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return NOTHING;
		Expression c1 = evaluateArg(args[0]);
		if (c1.getType() == Expression.LIST) {
			// connect a list of points
			ListValue cur = (ListValue) c1;

			applyStyleOptions();

			if (cur.size() > 1) {
				connectedPoints = new ArrayList<Vec>();

				Vec lastpoint = null;
				boolean started = true;

				for (int i = 0; i < cur.size() && !checkAborted(); i++) {
					// With the started flag, this appends the previous point a second time once a
					// later point has been read, so points A, B, C give the path A, B, B, C. A
					// non-point entry clears lastpoint, so no repeat follows it.
					if (lastpoint != null & started == false)
						connectedPoints.add(lastpoint);
					if (lastpoint != null & started == true)
						started = false;
					lastpoint = null;
					Expression e = cur.get(i);
					if (e.getType() == Expression.ELEMENT)
						e = ((PGElement) e).asExpression();
					if (e.getType() == Expression.LIST) {
						ListValue poly = (ListValue) e;

						if (poly.isPolyline() || poly.isSegment()) {

							lastpoint = poly.asVec();
							lastpoint.negateImaginary();
							connectedPoints.add(lastpoint);
						}
					}
				}
				// A list with fewer than two entries, or with no usable points, adds no path.
				if (!connectedPoints.isEmpty())
					compiler.getDrawBuffer().addPath(connectedPoints);
			}
			restoreGraphicsState();

			return NOTHING;
		}
		emit();
		return NOTHING;
	}
}
