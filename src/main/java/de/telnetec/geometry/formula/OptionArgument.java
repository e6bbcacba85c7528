package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

/**
 * A modifier "key->value" in a function call. The parser keeps the key as text and the value as
 * the only argument; functions read both to apply options such as size or color.
 */
public class OptionArgument extends FormulaNode {

	private String key = "";

	public OptionArgument(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The option's key, as written before the arrow.
	 */
	public String getName() {
		return key;
	}

	public String getName22() {
		return key;
	}

	public String getOptionName() {
		return key;
	}

	/**
	 * The option's value, with geometric elements resolved to their values.
	 */
	public Expression evaluateArgument() {
		return evaluateArg(args[0]);
	}

	@Override
	public Expression evaluate() {
		return evaluateArgument();
	}

	@Override
	public String describe() {
		return key + getText() + args[0].describe();
	}
}
