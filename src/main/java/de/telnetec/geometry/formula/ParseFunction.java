/*
 * Function parse(text) compiles a string with compiler.parse and evaluates the resulting formula.
 * The parsed tree is cached, so evaluating the same text again does not parse it again.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/** 
 * Function parse(source) */

@CindyScriptFunction(names = {"parse"}, argCount = 1)
public class ParseFunction extends FormulaNode {

    public ParseFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    private String lastSource="";
    private Formula parsed;

    public Expression evaluate() {
        Expression source = args[0].evaluate();
        if (source.getType() == Expression.STRING) {
            String sourceStr = source.toText();
            // lastSource is updated even when parsing yields null, so a text that failed to parse
            // keeps returning undefined without being parsed again.
            if (!lastSource .equals( sourceStr)) {
                parsed = (Formula) compiler.parse(sourceStr, "OpParse");
                lastSource = sourceStr;
            }
            if (parsed==null||parsed.isDirty()) {
                return ComplexConstants.UNDEFINED;
            }
            return parsed.evaluate();
        }
        emit();
        return ComplexConstants.UNDEFINED;
    }
}
