/*
 * Implements the ":" operator, which reads or writes a named member of a value. The left operand
 * gives the target, and the right operand, turned into text, gives the key. evaluate asks a
 * FunctionResolver target for the function under the key and evaluates it with the target as the
 * compiler's math context. assign binds a value under the key. Both store the key in the key field
 * and return EMPTY when the key operand is dirty or the target is no FunctionResolver.
 */
package de.telnetec.geometry.formula;

@CindyScriptOperator(symbol = ":", precedence = 20)
public class AssignOperator2 extends FormulaFunction {
    public AssignOperator2(CindyScriptCompiler c) {
        super(c);
    }

    String key;
    FormulaFunction parent;

    /**
     * Returns EMPTY in three cases: the key operand is dirty, the target is no FunctionResolver,
     * or lookupFunction returns null.
     */
    @Override
    public de.telnetec.math.Expression evaluate() {
        de.telnetec.math.Expression a = args[0].evaluate();

        // The key operand is evaluated once for this dirty check and again for its text.
        if (args[1].evaluate().isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;

        key = args[1].evaluate().toText();

        if (a.getType()==ELEMENT) {
        }
        if (a instanceof FunctionResolver) {
            de.telnetec.math.Expression f = ((FunctionResolver) a).lookupFunction(key);
            if (f==null) return de.telnetec.math.ComplexConstants.EMPTY;
            if (f instanceof de.telnetec.math.Expression) {
                // evaluate the member with the resolver as the current context
                de.telnetec.math.Expression oldContext = compiler.getMathContext();
                compiler.setMathContext(a);
                if (f.isScalar()) f = ((FormulaFunction)f).evaluate();
                // Puts the caller's context back, so later evaluation no longer runs against the
                // resolver.
                compiler.setMathContext(oldContext);
                return f;
            }
            return de.telnetec.math.ComplexConstants.EMPTY;
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }

    /**
     * Writes v under the key on a FunctionResolver target and returns v itself. A dirty v is never
     * bound; lookupVariable is called instead.
     */
    public de.telnetec.math.Expression assign(de.telnetec.math.Expression v) {
        de.telnetec.math.Expression a = args[0].evaluate();

        if (args[1].evaluate().isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        key = args[1].evaluate().toText();

        if (a.getType()==ELEMENT) {
        }
        if (a instanceof FunctionResolver) {
            if (v.isDirty()) {
                ((FunctionResolver) a).lookupVariable(key);
            } else {
                ((FunctionResolver) a).bind(key,v);
            }
            return v;
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }



}
