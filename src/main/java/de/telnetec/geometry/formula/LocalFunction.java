/*
 * Script function local: enters the scope of each argument whose type code is 8, treating it as a
 * VariableRef, and returns UNDEFINED. printTree prints nothing, and describe returns a fixed
 * placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.io.PrintStream;

@CindyScriptFunction(name = "local")
public class LocalFunction extends FormulaFunction {
    public LocalFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    Object value;

    public Expression evaluate() {

        for (Formula arg : args) {
            if (arg.getType() == 8) {
                ((VariableRef) arg).enter();
            }
        }

        return ComplexConstants.UNDEFINED;
    }

    public void printTree(PrintStream out, int indent) {
    }

    public String describe() {
        return ".....";
    }
}
