/*
 * Finds the roots of a polynomial given as a list of complex coefficients. The list is copied into
 * RootEntry objects and handed to RootSolver. Each root it returns becomes a Complex in a new
 * ListValue. A dirty argument gives UNDEFINED, and a value that is not a number list after
 * toFormula calls emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "roots", b = 1)
public class RootsFunction extends FormulaNode {
    public RootsFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        if (this.args[0].isDirty()) {
            return ComplexConstants.UNDEFINED;
        } else {
            Expression value = this.args[0].evaluate().toFormula();
            // isNumberList guards the Complex casts in the loop below, so a list holding any
            // non-number goes to emit.
            if (value.getType() == Expression.LIST && ((ListValue)value).isNumberList()) {
                ListValue result = new ListValue();
                ListValue coefficients = (ListValue)value;
                if (coefficients.size() == 4) {
                }

                // There is one entry per coefficient, filled in list order, so entries[i] carries
                // the real and imaginary parts of coefficients.get(i).
                RootEntry[] entries = new RootEntry[coefficients.size()];

                for(int i = 0; i < coefficients.size(); ++i) {
                    RootEntry entry = new RootEntry();
                    entry.setReal(((Complex)coefficients.get(i)).real);
                    entry.setImag(((Complex)coefficients.get(i)).imag);
                    entries[i] = entry;
                }

                // The solver receives the entries array in list order; the roots come back from
                // findRoots as a separate RootEntry array.
                RootSolver solver = new RootSolver(entries);
                RootEntry[] roots = solver.findRoots();

                // The result holds exactly as many values as findRoots returns, in the same order,
                // and nothing here sorts or filters them.
                for(int j = 0; j < roots.length; ++j) {
                    result.add(new Complex(roots[j].getReal(), roots[j].getImag()));
                }

                return result;
            } else {
                this.emit();
                return ComplexConstants.UNDEFINED;
            }
        }
    }
}
