/*
 * Script function log: computes the complex logarithm of its argument into the result through
 * logPolarBranch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(name = "log", arity = 1)
public class LogFunction extends ComplexUnaryFunction {
    public LogFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    void applyOp(Complex re, Complex a) {
        re.logPolarBranch(a);

    }

}
