/*
 * Fetches a script by name relative to the compiler's code base, decodes it with
 * MessageFormatter.ENCODING, parses it and evaluates it. Unlike the file import, it parses again
 * on every call. A read failure reports the exception and returns UNDEFINED, and a non-string
 * argument is emitted.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ErrorResult;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.io.IOException;

@CindyScriptFunction(a = "importurl", b = 1)
public class ImportUrlFunction extends FormulaFunction {

	Formula loadedScript;

	public ImportUrlFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (this.args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		Expression arg0 = this.args[0].evaluate();
		if (arg0.getType() == Expression.STRING) {
			String name = arg0.toText();
			String scriptText = "";

			try {
				byte[] b = MessageFormatter.readUrl(
						this.compiler.getCodeBase(), name);
				scriptText = new String(b, MessageFormatter.ENCODING);
			} catch (IOException e) {
				reportError("Cannot load URL " + name + " due to "
						+ e.toString());
				return ComplexConstants.UNDEFINED;
			}
			this.loadedScript = (Formula) this.compiler
					.parse(scriptText, name);
			if (this.loadedScript.isValid()) {
				this.compiler.getPreferences().registerScript(name,
						(ErrorResult) this.loadedScript);
			}
			if (this.loadedScript == null) {
				return ComplexConstants.UNDEFINED;
			}
			return this.loadedScript.evaluate();
		} else {
			emit();
			return ComplexConstants.UNDEFINED;
		}
	}

}
