/*
 * Implements "udplisten(port)". A non-negative number starts a UDP listener on that port through
 * the compiler, and a negative number stops the listener on its absolute value.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "udplisten", args = 1)
public class UdpListenFunction extends FormulaNode {

	public UdpListenFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	

	@Override
	public Expression evaluate() {
		Expression p = evaluateArg(args[0]);
		if (p.getType() == Expression.NUMBER) {
			// The real part is truncated toward zero when cast to int. So 5000.7 starts port 5000,
			// -5000 stops port 5000, and 0 goes to startUdpListener(0).
			int num= (int) ((Complex)p).getRealPart();
			// A negative port number stops the listener on that port.
			if (num < 0) {
				compiler.stopUdpListener(-num);
			} else {
				compiler.startUdpListener(num);
			}
		}
		emit();
		return UNDEF;
	}

}
// end of file
