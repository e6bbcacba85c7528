/*
 * Lookup contract for named functions and variables, for binding a name to an expression, and for
 * resolving list values against a compiler.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

public interface FunctionResolver {

	Expression lookupFunction(String name);

	Expression lookupVariable(String name);

	Expression bind(String name, Expression expr);

	ListValue resolve(CindyScriptCompiler c, ListValue listValue);

}
