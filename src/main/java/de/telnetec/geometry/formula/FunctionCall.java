/*
 * Resolves a call by name and argument count each time it is evaluated. A clean user-defined
 * function under that key runs through the inherited evaluation. Otherwise a built-in node is
 * created once from the function registry and then reused. Defining through this call registers a
 * new UserFunction under the key when none exists, and unbinding removes the key.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;
import java.util.Collection;

import de.telnetec.math.Expression;

import org.apache.log4j.Logger;

class FunctionCall extends FunctionBase {

    private static final Logger LOG = Logger.getLogger("de.telnetec.geometry.formula.FunctionCall");
    private String name;
    private FormulaNode builtin;
    
    public FunctionCall(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        String key = qualifiedName();
        // The symbol table is checked on every evaluation, so a user function defined after the
        // built-in was cached still takes precedence.
        formula = compiler.symbols.lookup(key);
        if (formula == null || formula.body.isDirty()) {
            if (builtin == null) {
                // Names in the wildcard table use the key built with argument count 0, so one
                // registry entry serves every argument count.
                if (CindyScriptCompiler.wildcardFunctionNames.get(getName()) != null) {
                    LOG.debug(getName() + " is variadic");
                    key = CindyScriptCompiler.functionKey(getName(), 0);
                }
                LOG.debug("Initializing function " + key);
                FunctionFactory factory = CindyScriptCompiler.functionRegistry.get(key);
                if (factory != null) {
                    try {
                        builtin = (FormulaNode) factory.create(compiler);
                        builtin.setArguments(getArguments());
                        builtin.setExtras(getExtras());
                    } catch (Exception x) {
                        LOG.error("Failed to initialize function " + key, x);
                    }
                }
                // A missing registry entry and a failed creation both end in an UnknownFunction,
                // so builtin is never null past this point.
                if (builtin == null) {
                    builtin = new UnknownFunction(compiler, key);
                }
            }
            LOG.debug("Calling built-in " + key);
            return builtin.evaluate();
        } else {
            LOG.debug("Calling user-defined " + key);
            return super.evaluate();
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * calculate qualified name (name, #arguments).
     */
    public String qualifiedName() {
        // For example, a name called with two arguments uses functionKey(name, 2), so the same
        // name with three arguments is a separate function.
        return CindyScriptCompiler.functionKey(getName(), args.length);
    }

    @Override
    void bindArg(Formula cnode, boolean bls) {
        String key = qualifiedName();
        formula = compiler.symbols.lookup(key);
        if (formula == null) {
            formula = new UserFunction(compiler);
            formula.argCount = args.length;
            formula.setLocals(new ArrayList<Formula>());
            compiler.symbols.define(key, formula);
        }
        super.bindArg(cnode, bls);
        if (bls) {
            // The copier's lookup returns the node itself when it holds no copy, so only variables
            // copied earlier are replaced.
            ExpressionCopier copies = formula.createCopier();
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof VariableRef)
                    args[i] = copies.lookup((VariableRef)args[i]);
            }
        }
    }

    @Override
    void unbind() {
        compiler.symbols.remove(qualifiedName());
        formula = null;
    }

    @Override
    public void collectNames(Collection<String> names) {
        // Reports nothing until a first evaluation has created the built-in.
        if (builtin != null) {
            builtin.collectNames(names);
        }
    }

}
