package de.telnetec.geometry.formula;

/**
 * Function factory that instantiates a built-in class through its (CindyScriptCompiler)
 * constructor.
 */
public class Projection implements FunctionFactory {

	private final Class<?> type;

	public Projection(Class<?> type) {
		this.type = type;
	}

	@Override
	public Object create(CindyScriptCompiler compiler) throws Exception {
		return type.getConstructor(CindyScriptCompiler.class).newInstance(compiler);
	}
}
