package de.telnetec.geometry.formula;

/**
 * Creates a new node of a registered built-in function for a compiler.
 */
public interface FunctionFactory {

	Object create(CindyScriptCompiler compiler) throws Exception;
}
