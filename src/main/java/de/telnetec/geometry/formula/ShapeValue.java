package de.telnetec.geometry.formula;

import java.awt.Shape;

/**
 * A script value (type 19) holding a plane shape, such as a circle, polygon or half plane, in
 * world coordinates; the shape functions combine it and draw, fill or clip with it.
 */
public class ShapeValue extends FormulaNode {

	private Shape shape;

	public ShapeValue(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public int getType() {
		return SHAPE;
	}

	@Override
	public boolean isScalar() {
		return false;
	}

	/**
	 * A shape is a value: it evaluates to itself.
	 */
	@Override
	public de.telnetec.math.Expression evaluate() {
		return this;
	}

	public Shape getShape() {
		return shape;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	@Override
	public String toDisplay() {
		return "shape";
	}
}
