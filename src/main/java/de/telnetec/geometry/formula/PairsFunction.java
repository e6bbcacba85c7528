/*
 * Function pairs(list) returns a list of every unordered pair [l(i), l(j)] with i < j, in index
 * order, so n elements give n(n-1)/2 pairs.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(names = { "pairs" }, argCount = 1)
public class PairsFunction extends FormulaNode {

    public PairsFunction( CindyScriptCompiler compiler ) {
        super(compiler);
    }

    public Expression evaluate() {
        Expression arg = args[ 0 ].evaluate().toFormula();
        if (arg.getType()==Expression.LIST) {
            ListValue result = new ListValue();
            ListValue l = (ListValue)arg;
            // Example: [a, b, c] gives [[a, b], [a, c], [b, c]]; an empty or one-element list
            // gives an empty list.
            for (int i=0; i<l.size()-1; i++) {
                Expression a = l.get( i );
                for (int j = i+1; j<l.size(); j++) {
                    Expression b = l.get( j );
                    ListValue l2 = new ListValue();
                    l2.add( a );
                    l2.add( b );
                    result.add( l2 );
                }
            }
            return result;
        }
            
        // A non-list argument emits and gives undefined.
        emit();
        return ComplexConstants.UNDEFINED;
    }

}
