/*
 * Implements regional(...) and its alias flocal(...). Each argument with type code 8 is entered as
 * a ClockedNode and pushed onto the compiler's term stack. Other arguments are ignored, and the
 * call returns EMPTY.
 */
package de.telnetec.geometry.formula;

import java.io.PrintStream;

@CindyScriptFunction(name = {"regional","flocal"})
public class RegionalFunction extends FormulaFunction {
    public RegionalFunction(CindyScriptCompiler c) {
        super(c);
    }

    Object holder;

    @Override
    public de.telnetec.math.Expression evaluate() {
        for (Formula f:args) {
            if (f.getType()==8) {
                ((ClockedNode)f).enter();
                compiler.pushTerm(f);
            }
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }

    // Prints nothing for this call in tree dumps.
    @Override
    public void printTree(final PrintStream stream, final int depth) {
    }

    // A fixed placeholder text stands for the call, whatever its arguments.
    @Override
    public String describe() {
        return ".....";
    }

}
