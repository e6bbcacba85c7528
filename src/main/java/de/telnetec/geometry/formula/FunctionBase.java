/*
 * Evaluates a call to a script-defined function. evaluate counts nesting depth and evaluates every
 * argument in the caller's scope. It then opens a new scope on the UserFunction, binds the
 * arguments to the function's variable parameters, runs the body and copies the result before the
 * scope is left. define and bindArg link a call's argument list and a body to the function, while
 * unbind hands the stored definition back or drops the function's symbol.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

public class FunctionBase extends FormulaNode  {

    UserFunction formula;
    List<Expression> arguments = new ArrayList<Expression>();

    int depth;
    /**
     * A call nested more than 250 deep stops with a warning and yields UNDEFINED. The 251st nested
     * evaluate is the first to see depth above the limit.
     */
    int recursionLimit = 250;

    public FunctionBase(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public int getType() { return FUNCTION; }

    public List<Formula> getArguments() {
        // Arrays.asList gives a fixed-size view backed by args, not a copy.
        return Arrays.asList(args);
    }

    @Override
    public boolean checkAborted() {
        // depth is not reset here; the early return in evaluate undoes its own increment.
        if (super.checkAborted()) {
            return true;
        }
        if (depth > recursionLimit) {
            compiler.getPreferences().warn("Recursion limit " + recursionLimit + " reached by "+code);
            return true;
        }
        return false;
    }

    @Override
    public Expression evaluate() {
        Expression ret = ComplexConstants.UNDEFINED;
        depth++;
        if (checkAborted()) {
            depth--;
            return ret;
        }
        // A dirty body is reported as an unknown function, and the binding branch below is then
        // skipped, so the call yields UNDEFINED.
        if (formula.body.isDirty()) {
            reportError("Unknown function: "+formula.code.toString());
        }
        if (formula.parameters != null && !formula.body.isDirty()) {
            List<Expression> arguments = new ArrayList<Expression>();

            // evaluate the arguments
            for (int i=0; i<formula.parameters.size(); i++) {
                // All arguments are evaluated before pushScope, so an argument that names one of
                // the parameters still reads the caller's value.
                Expression cexpr = args[i].evaluate();
                arguments.add(cexpr);
            }
            
            formula.pushScope();

            for (int i=0; i<formula.parameters.size(); i++) {
                Formula node = formula.parameters.get(i);
                // 8: variable node
                if (node.getType() == 8) {
                    ((VariableRef)node).enter();
                    ((VariableRef)node).assign(arguments.get(i));
                }
            }

            // plugin methods get the parameters and extras directly
            if (formula.body instanceof PluginMethodFunction) {
                formula.body.args = formula.parameters.toArray(formula.args);
                formula.body.setExtras(getExtras());
            }
            
            formula.setExtras(getExtras());

            // copyTyped takes the value out before leave and popScope discard the parameter
            // bindings.
            ret = formula.evaluateBody().copyTyped();

            for (int i=0; i<formula.parameters.size(); i++) {
                Formula node = formula.parameters.get(i);
                if (node.getType() == 8) {
                    ((VariableRef)node).leave();
                }
            }

            formula.popScope();
        }
        depth--;
        return ret;
    }

    public UserFunction getFormula() {
        return formula;
    }

    public void setFormula(UserFunction formula) {
        this.formula = formula;
    }

    public UserFunction getFunction() {
        return getFormula();
    }

    public void setFunction(UserFunction formula) {
        setFormula(formula);
    }

    /**
     * Makes body the definition of this function, with this call's arguments as parameters.
     */
    void define(Formula body, boolean first) {
        bindArg(body, first);
    }

    void define() {
        unbind();
    }

    @Override
    public String simpleName() {
        return "FUN:"+getFormula().getFunctionName();
    }

    @Override
    public ArrayList<ClockedNode> collectNodesInto(ArrayList<ClockedNode> out, ArrayList<Formula> testCache) {
        for (Formula n : args) n.collectNodesInto(out, testCache);
        // Arguments are walked on every visit, but the body only the first time this call is met,
        // which keeps a recursive function from walking itself forever.
        if (!testCache.contains(this)) {
            testCache.add(this);
            getFormula().body.collectNodesInto(out, testCache);
        }
        return out;
    }

    void bindArg(Formula cnode, boolean bls) {
        getFormula().setParameters((Collection) getArguments());
        getFormula().setExtras(cnode);
    }

    void unbind() {
        Formula ret = getFormula().getDefinition();
        getFormula().setExtras(ret);
        // A clean definition receives a copy of this call's arguments; a dirty one makes the
        // function's key leave the symbol table.
        if (!ret.isDirty()) {
            ret.setArguments(new ArrayList<Formula>(getArguments()));
        } else {
            String key = getFormula().getKey();
            compiler.symbols.remove(key);
        }
    }

}
