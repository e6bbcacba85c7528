/*
 * Wraps raw sound bytes as a script value that evaluates to itself and displays as a fixed label.
 * It reports itself as non-scalar, never valid and never the same as another value. copyTyped
 * returns the same object, so assigning it to several variables shares one byte array.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryFormat;
import de.telnetec.math.Expression;

public class SoundSample extends FormulaNode implements Expression {

	byte[] data = null;
	
	public String toDisplayString(GeometryFormat fmt) {
		return toDisplay();
	}
	
	public SoundSample(CindyScriptCompiler c, byte[] data) {
		super(null);
		setData(data);
	}

	public byte[] getData() {
		return data;
	}
	
	public void setData(byte[] data) {
		this.data = data;
	}
	
	public SoundSample(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Expression copyTyped() {
		return this;
	}
	
	public int getType() {
		return 17;
	}

	public boolean isScalar() {
		return false;
	}

	public boolean isValid() {
		return false;
	}

	public boolean isSameAs(Expression other) {
		return false;
	}

	public String toDisplay() {
		return "SOUND SAMPLE";
	}

	public Expression asExpression() {
		return this;
	}

	public Expression evaluate() {
		return this;
	}

	public String simpleName() {
		return "SoundSample";
	}

	public String describe() {
		return "";
	}

}
