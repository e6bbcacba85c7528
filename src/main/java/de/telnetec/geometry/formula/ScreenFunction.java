/*
 * Implements "screen()": builds a closed quadrilateral from the first four entries of the
 * construction's screen elements, taken in list order as corners. Each corner is dehomogenized
 * with normalizeThird before use, and its y coordinate is negated when drawn, flipping the
 * vertical axis. The path is returned wrapped in a ShapeValue.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.geom.GeneralPath;

@CindyScriptFunction(name = "screen")
public class ScreenFunction extends FormulaFunction {
	int m = 1;

	public ScreenFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		ListValue elements = compiler.getConstruction().screenElements
				.getElements();

		GeneralPath path = new GeneralPath();

		// Each entry is cast to a list and converted to a vector, so each of the four must be a
		// list.
		Vec a = ((ListValue) elements.get(0)).asVec();
		a.normalizeThird();
		path.moveTo((float) a.x, -(float) a.y);

		Vec b = ((ListValue) elements.get(1)).asVec();
		b.normalizeThird();
		path.lineTo((float) b.x, -(float) b.y);

		Vec c = ((ListValue) elements.get(2)).asVec();
		c.normalizeThird();
		path.lineTo((float) c.x, -(float) c.y);

		Vec d = ((ListValue) elements.get(3)).asVec();
		d.normalizeThird();
		path.lineTo((float) d.x, -(float) d.y);

		path.closePath();

		ShapeValue s = new ShapeValue(compiler);
		s.setShape(path);
		return s;
	}
}
