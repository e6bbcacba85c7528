package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(a = "tan", b = 1)
public class TanFunction extends ComplexUnaryFunction {

	public TanFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	@Override
	void applyOp(Complex res, Complex arg) {
		res.tangent(arg);
	}

}
