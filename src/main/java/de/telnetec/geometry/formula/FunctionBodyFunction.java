/*
 * Implements functionbody(name). The argument is used unevaluated, and when it has STRING type,
 * its text names a user function whose body is returned as an expression tree through toTree. An
 * unknown name, or an argument of another type, gives EMPTY.
 */
package de.telnetec.geometry.formula;

@CindyScriptFunction(name = "functionbody", arity = 1)
public class FunctionBodyFunction extends ExpressionTreeFunction {
    public FunctionBodyFunction(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    public de.telnetec.math.Expression evaluate() {
        de.telnetec.math.Expression val = args[0];
        if (val.getType()==STRING) {
            String fn = ((StringFormula)val).text;
            UserFunction userFunction = compiler.symbols.lookupUserFunction(fn);
            if (userFunction!=null) {
                return toTree(userFunction.body);
            }
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }
}
