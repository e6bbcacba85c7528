/*
 * Loads a CindyScript file by name and evaluates it. evaluate tries three directories in order:
 * the "loaddirectory" symbol (empty when unset), the folder of the construction's file, and the
 * application base directory. loadFromDir tries the bare name and then the name with ".cs"
 * appended, and loadFile reads, parses and registers the script. The first file that reads without
 * error wins, and its parsed script is evaluated again on every call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.api.scripting.ErrorResult;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@CindyScriptFunction(a = "import", b = 1)
public class ImportFunction extends FormulaFunction {

	String lastSource = "";
	Formula loadedScript;

	public ImportFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (this.args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		Expression arg0 = this.args[0].evaluate();
		if (arg0.getType() == Expression.STRING) {
			StringFormula sf = this.compiler.symbols.get(
					"loaddirectory", StringFormula.class, null);
			// A missing loaddirectory symbol becomes the empty string instead of null.
			String workingDir = sf == null ? "" : sf.text;
			String name = arg0.toText();
			if (name.length() == 0) {
				return ComplexConstants.UNDEFINED;
			}
			if (loadFromDir(workingDir, name)) {
				return this.loadedScript.evaluate();
			}

			File f = this.compiler.getConstruction().getFile();
			if (f != null) {
				if (loadFromDir(f.getParent(), name)) {
					return this.loadedScript.evaluate();
				}
			}
			if (loadFromDir(Application.getBaseDirectory().getAbsolutePath(), name)) {
				return this.loadedScript.evaluate();
			}
			// This is reached only when all six candidate paths have failed to read.
			reportError("Cannot load " + name);
			return ComplexConstants.UNDEFINED;
		}

		emit();
		return ComplexConstants.UNDEFINED;
	}

	private boolean loadFromDir(final String workingDir, final String name) {
		System.out.println("Loading from dir " + workingDir);
		if (loadFile(workingDir, name)) {
			return true;
		}
		if (loadFile(workingDir, name.concat(".cs"))) {
			return true;
		}
		return false;

	}

	private boolean loadFile(final String dir, final String name) {
		File f = new File(dir, name);
		System.out.println("opening " + f.getAbsolutePath());
		String scriptText;
		try {
			scriptText = MessageFormatter.decode(
					MessageFormatter.readFully(new FileInputStream(f), f
							.length(), true));
		} catch (IOException e) {
			// Any read failure, including a missing file, returns false so the caller goes on to
			// the next candidate path.
			System.err.println(e);
			return false;
		}

		// Only recompile when the file content changed
		if (!this.lastSource.equals(scriptText)) {
			this.loadedScript = (Formula) this.compiler
					.parse(scriptText, name);
			if (this.loadedScript.isValid()) {
				this.compiler.getPreferences().registerScript(name,
						(ErrorResult) this.loadedScript);
			}
			this.lastSource = scriptText;
		}
		return true;
	}

}
