/*
 * Operator ; runs two script parts in order and yields the second one's value, skipping a dirty
 * side. A dirty right side makes the left value the result, a dirty left side evaluates only the
 * right, and both dirty yields UNDEFINED. The text forms drop dirty sides the same way, and names
 * are collected from both sides.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.io.PrintStream;
import java.util.Collection;

@CindyScriptOperator(name = ";", precedence = 500)
public class SequenceOperator extends FormulaFunction {
    public SequenceOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        if (args[0].isDirty() && args[1].isDirty())
            return ComplexConstants.UNDEFINED;
        else if (!args[0].isDirty() && args[1].isDirty())
            return args[0].evaluate();
        else if (!args[0].isDirty() && !args[1].isDirty()) {
            // The left side runs first and its value is discarded, so assignments it makes are
            // visible when the right side runs.
            args[0].evaluate();
            return args[1].evaluate();
        } else
            return args[1].evaluate();
    }

    @Override
    public void printTree(PrintStream out, int indent) {
        printArgs(out, indent);
    }

    @Override
    public String argsText() {

        // With both sides present this gives "(a,b)", where a and b are the sides' descriptions.
        if (args[0].isDirty() && args[1].isDirty())
            return "";
        else if (args[0].isDirty())
            return args[1].describe();
        else if (args[1].isDirty())
            return args[0].describe();
        else
            return "(" + args[0].describe() + "," + args[1].describe() + ")";
    }

    @Override
    public String describe() {
        // Compound form writes the sides infix, joined by getText(); otherwise getText() is
        // followed by argsText.
        if (compound) {
            if (args[0].isDirty() && args[1].isDirty())
                return "";
            else if (args[0].isDirty())
                return args[1].describe();
            else if (args[1].isDirty())
                return args[0].describe();
            else
                return args[0].describe() + getText() + args[1].describe();
        } else
            return getText() + argsText();
    }

    public void collectNames(Collection<String> s) {
        args[0].collectNames(s);
        args[1].collectNames(s);
    }

}
