/*
 * Reduces a script list to one value: foldList evaluates each element, optionally through a
 * per-element formula with a bound variable, and chains the results through combine, which
 * subclasses override. evaluate folds the first argument's list using UNDEFINED as the formula and
 * the compiler's default variable as the binding. The variable's scope is entered before the loop
 * and left afterwards only when the formula is not dirty. The same flag controls both steps, so
 * enter and leave stay paired. An empty list yields emptyResult instead of calling combine.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

public abstract class AbstractFoldFunction extends FormulaFunction {

    static Expression zero = new Complex(0.0);

    static Expression one = new Complex(1.0);

    /**
     * The default ignores both operands and returns UNDEFINED, so with this default a fold over
     * two or more elements ends as UNDEFINED.
     */
    protected Expression combine(Expression r, Expression item) {
        return ComplexConstants.UNDEFINED;
    }

    protected AbstractFoldFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * When func is not dirty, the element is bound to clockVar and its 1-based position to
     * indexVar if one is given (index 0 binds 1). func's result then replaces the element;
     * otherwise the raw element is used. resolveElement is applied in both cases.
     */
    public Expression evaluateItem(int index, ListValue l, VariableRef clockVar, Formula func,
                                   VariableRef indexVar) {
        Expression item = l.get(index);
        if (!func.isDirty()) {
            clockVar.assign(item);
            if (indexVar != null)
                indexVar.assign(index + 1);
            item = func.evaluate();
        }
        return Formula.resolveElement(item);
    }

    public Expression evaluate() {
        // Returns UNDEFINED when the first argument is dirty or evaluation has been aborted.
        if (!args[0].isDirty() && !checkAborted()) {
            return foldList(args[0].evaluate().toFormula(), ComplexConstants.UNDEFINED, compiler.symbols.defaultVariable,
                    null);
        } else {
            return ComplexConstants.UNDEFINED;
        }
    }

    protected Expression foldList(ListValue l, Formula func, VariableRef clockVar,
                                  VariableRef indexVar) {
        if (l.getType() == Expression.LIST) {

            if (!clockVar.isDirty() && !(clockVar instanceof VariableRef)) {
                clockVar = compiler.symbols.defaultVariable;
                emit();
            }

            // toClear remembers whether a scope was entered, so the empty-list return and the
            // normal return both leave it under the same condition.
            boolean toClear = !func.isDirty();
            if (toClear)
                clockVar.enter();
            ListValue list = l;
            int r = 0;
            Expression res = ComplexConstants.UNDEFINED;
            if (list.isEmpty()) {
                // Leaving before the early return keeps the enter/leave calls balanced.
                if (toClear)
                    clockVar.leave();
                return emptyResult();
            }
            // The first element seeds the accumulator; a dirty first result leaves res as
            // UNDEFINED for the first combine. For three elements e0, e1, e2 the result is
            // combine(combine(e0', e1'), e2'), where each ' is the value after evaluateItem.
            Expression item = evaluateItem(0, l, clockVar, func, indexVar);
            if (!item.isDirty()) {

                res = item.copyTyped();
            }
            for (r = 1; r < list.size(); r++) {
                res = combine(res, evaluateItem(r, l, clockVar, func, indexVar));

            }
            if (toClear)
                clockVar.leave();
            return res;
        }
        // Input that is not a list calls emit and yields UNDEFINED.
        emit();
        return ComplexConstants.UNDEFINED;
    }

    /**
     * Hook for the empty-list case; subclasses may return a neutral value instead of UNDEFINED.
     */
    protected Expression emptyResult() {
        return ComplexConstants.UNDEFINED;
    }

}
