/*
 * Implements convexhull3d: a list of three-coordinate rows is passed to QuickHull3D, and the hull
 * comes back as a two-element list of vertex coordinates and faces. Each face lists 1-based
 * positions into that vertex list. Any other input is emitted and yields NOTHING.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.NOTHING;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "convexhull3d", arity = 1)
public class ConvexHull3DFunction extends FormulaFunction {
	public ConvexHull3DFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return NOTHING;

		// The construction's inputLocked flag is set before the argument is evaluated, whether or
		// not the input turns out to be valid.
		compiler.getConstruction().inputLocked = true;

		Expression exp = args[0].evaluate().toFormula();

		// Only the length of the first row is tested against 3.
		if (exp.getType() == Expression.LIST
				&& ((ListValue) exp).isMatrix()
				&& ((ListValue) ((ListValue) exp).get(0)).size() == 3) {
			ListValue cresult = new ListValue();

			ListValue cresultPoints = new ListValue();
			ListValue cresultFaces = new ListValue();

			ListValue cEnum = (ListValue) exp;

			com.github.quickhull3d.Point3d[] points = new com.github.quickhull3d.Point3d[cEnum
					.size()];

			for (int i = 0; i < cEnum.size(); i++) {
				ListValue pointResult = (ListValue) cEnum.get(i);
				// Only the real parts are used, so any imaginary part of a coordinate is dropped.
				points[i] = new com.github.quickhull3d.Point3d(
						((Complex) pointResult.get(0)).real,
						((Complex) pointResult.get(1)).real, (((Complex) pointResult
								.get(2)).real));

			}

			com.github.quickhull3d.QuickHull3D hull = new com.github.quickhull3d.QuickHull3D();

			hull.build(points);

			// POINTS HÄNDELN

			com.github.quickhull3d.Point3d[] points2 = hull
					.getVertices();

			for (int i = 0; i < points2.length; i++) {
				com.github.quickhull3d.Point3d thePoint = points2[i];
				Vec point = new Vec(thePoint.x, thePoint.y, thePoint.z);
				cresultPoints.add(point.toFormula());
			}

			// FACES
			int[][] faces = hull.getFaces();

			for (int i = 0; i < faces.length; i++) {
				ListValue thisFace = new ListValue();

				for (int j = 0; j < faces[i].length; j++) {
					int idx = faces[i][j];

					// listen müssen 1-indiziert zurückgegeben werden
					thisFace.add(new Complex(idx + 1));
				}
				cresultFaces.add(thisFace);
			}

			cresult.add(cresultPoints);
			cresult.add(cresultFaces);

			return cresult;
		}
		emit();
		return NOTHING;
	}

}
