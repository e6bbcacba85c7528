package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Values;

import java.awt.Shape;
import java.awt.geom.Area;

@CindyScriptFunction(name = "remove", arity = 2)
@CindyScriptOperator(name = "--", precedence = 370)
// if $a$ and $l$ are shapes, the difference of the shapes is returned.
// if $a$ and $l$ are lists, the list of all elements of $a$ that are not contained in $l$ is returned.
public class SetDifferenceFunction extends FormulaFunction {
	public SetDifferenceFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression arg0 = args[0].evaluate();
		final Expression arg1 = args[1].evaluate();

		// Both shapes are wrapped in new Area objects, so the argument shapes stay unchanged.
		if (arg0.getType() == Expression.SHAPE && arg1.getType() == Expression.SHAPE) {
			final Shape s1 = ((ShapeValue) arg0).getShape();
			final Shape s2 = ((ShapeValue) arg1).getShape();
			final Area a1 = new Area(s1);
			final Area a2 = new Area(s2);
			a1.subtract(a2);
			final ShapeValue result = new ShapeValue(compiler);
			result.setShape(a1);
			return result;
		}

		// Values are converted with toFormula before the list check.
		final Expression a = arg0.toFormula();
		final Expression b = arg1.toFormula();
		if ((a.getType() != Expression.LIST) || (b.getType() != Expression.LIST)) {
			emit();
			return ComplexConstants.EMPTY;
		}
		final ListValue result = new ListValue();
		final ListValue la = ((ListValue) a);
		final ListValue lb = ((ListValue) b);
		// Order and duplicates of a are kept; e.g. [1, 2, 2, 3] -- [2] gives [1, 3]. Every element
		// of a is compared against l, so the cost grows with both sizes.
		for (final Object element : la) {
			boolean contain = false;
			final Expression ea = (Expression) element;
			for (int j = 0; j < lb.size() && !contain; j++) {
				final Expression eb = lb.get(j);
				// Equality is Values.isEqual, not object identity.
				contain = contain || Values.isEqual(ea, eb);
			}
			if (!contain) {
				result.add(ea);
			}
		}
		return result;
	}

}
