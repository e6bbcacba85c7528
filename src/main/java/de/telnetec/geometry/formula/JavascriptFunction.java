/*
 * Implements the javascript function: a string argument is passed to the eval method of the window
 * JSObject obtained by reflection, and the result is wrapped in a ConnectionValue.
 */
package de.telnetec.geometry.formula;

import java.applet.Applet;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import netscape.javascript.JSException;

@CindyScriptFunction(name = "javascript", arity = 1)
public class JavascriptFunction extends FormulaFunction {

	public JavascriptFunction(CindyScriptCompiler compiler) {
    			super(compiler);
    		}

	@Override
	public Expression evaluate() {
		Expression eval = evaluateArg(args[0]);
		if (eval.getType() == Expression.STRING) {
			try {
				// Looking the class up by name means a runtime without it ends in the
				// ClassNotFoundException branch.
				Class clazz = Class.forName("netscape.javascript.JSObject");
				Method m = clazz.getMethod("getWindow", new Class[] { Applet.class });
				Method e = clazz.getMethod("eval", new Class[] { String.class });

				// getWindow is static, so the receiver is null, and its applet argument is null
				// too.
				Object root = m.invoke(null, (Applet) null);
				String cmd = eval.toText();
				// The command text is echoed to standard output before it runs.
				System.out.println("calling command in Javascript"+cmd);
				Object res = e.invoke(root, cmd);
				return new ConnectionValue(res);
			} catch (JSException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
		// Non-string arguments and every caught failure give UNDEFINED.
		return ComplexConstants.UNDEFINED;
	}
}
