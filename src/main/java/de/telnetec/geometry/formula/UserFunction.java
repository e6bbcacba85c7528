package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A function defined in a script, such as f(x):=x^2, or a plug-in method, stored as a value in
 * the namespace. It holds the parameter variables, the body, the local variables and the values
 * bound at definition time; calls go through FunctionBase.
 */
public class UserFunction extends FormulaNode {

	Formula body = ComplexConstants.UNDEFINED;
	List<Formula> parameters;
	int argCount;

	private List<Formula> locals = new ArrayList<Formula>();
	private final List<ClockedNode> boundNodes = new ArrayList<ClockedNode>();
	private final List<Expression> boundValues = new ArrayList<Expression>();
	private String pluginName;
	private Scope scope = Scope.User;
	private PluginMethodFunction implementation;

	public UserFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public void setBody(Formula body) {
		this.body = body;
	}

	/**
	 * Sets the body, as the definition operator does.
	 */
	public void setExtras(Formula body) {
		setBody(body);
	}

	public Formula getDefinition() {
		return body;
	}

	public void setParameters(Collection<? extends Formula> parameters) {
		this.parameters = new ArrayList<Formula>(parameters);
	}

	public void setLocals(List<Formula> locals) {
		this.locals = locals;
	}

	public String getPluginName() {
		return pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public Scope getScope() {
		return scope;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public void setImplementation(PluginMethodFunction implementation) {
		this.implementation = implementation;
	}

	/**
	 * The name without the arity, from the name given or else the code it was defined by.
	 */
	public String getFunctionName() {
		String name = getText().isEmpty() ? getCode() : getText();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * The namespace key, as "name.arity".
	 */
	public String getKey() {
		return CindyScriptCompiler.functionKey(getFunctionName(), argCount);
	}

	/**
	 * Keeps the value a variable of the body has now, to be used whenever the body runs.
	 */
	public void bind(ClockedNode node, Expression value) {
		boundNodes.add(node);
		boundValues.add(value);
	}

	/**
	 * Gives every local variable a fresh slot for one call.
	 */
	public void pushScope() {
		for (Formula f : locals) {
			if (f instanceof ClockedNode) {
				((ClockedNode) f).enter();
			}
		}
	}

	public void popScope() {
		for (Formula f : locals) {
			if (f instanceof ClockedNode) {
				((ClockedNode) f).leave();
			}
		}
	}

	/**
	 * Evaluates the body with the bound variables set to their kept values.
	 */
	public Expression evaluateBody() {
		for (int i = 0; i < boundNodes.size(); i++) {
			boundNodes.get(i).enter();
			boundNodes.get(i).assign(boundValues.get(i));
		}
		Expression result = body.evaluate();
		for (ClockedNode node : boundNodes) {
			node.leave();
		}
		return result;
	}

	@Override
	public Expression evaluate() {
		return evaluateBody();
	}

	/**
	 * Evaluates the body, as a drawing function does on each repaint.
	 */
	public Expression run() {
		return evaluateBody();
	}

	/**
	 * Gives the parameters variables of their own and rewrites the body to use them, so the
	 * function's variables are apart from those of the caller. Returns the copier that maps the
	 * old parameters to the new.
	 */
	public ExpressionCopier createCopier() {
		ExpressionCopier copier = new ExpressionCopier();
		if (parameters != null) {
			List<Formula> copies = new ArrayList<Formula>();
			for (Formula p : parameters) {
				copies.add(p instanceof VariableRef ? copier.copy((VariableRef) p) : p);
			}
			parameters = copies;
		}
		if (body != null) {
			body = body.replaceVars(copier);
		}
		return copier;
	}
}
