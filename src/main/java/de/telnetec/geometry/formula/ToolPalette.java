package de.telnetec.geometry.formula;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the script functions that manage tools made from scripts. toolScripts maps the code of
 * each such tool to the id prefix of the elements that make it up.
 */
public abstract class ToolPalette extends FormulaFunction {

	static final Map<String, String> toolScripts = new HashMap<String, String>();

	protected ToolPalette(CindyScriptCompiler compiler) {
		super(compiler);
	}
}
