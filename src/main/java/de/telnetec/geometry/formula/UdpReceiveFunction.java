/*
 * Implements "udpreceive(port)". It fetches a message for a positive port number from the compiler
 * and returns it as a string; otherwise the call yields emit() and UNDEF.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "udpreceive", args = 1)
public class UdpReceiveFunction extends FormulaNode {

	public UdpReceiveFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	

	@Override
	public Expression evaluate() {
		Expression p = evaluateArg(args[0]);
		if (p.getType() == Expression.NUMBER) {
			int num= (int) ((Complex)p).getRealPart();
			// Zero and negative port numbers are never passed on. A null message falls through to
			// the fallback as well.
			if (num > 0) {
				String msg  = compiler.getUdpMessage(num);
				if (msg != null)
					return new StringFormula(compiler, msg);
			}
		}
		emit();
		return UNDEF;
	}

}
// end of file
