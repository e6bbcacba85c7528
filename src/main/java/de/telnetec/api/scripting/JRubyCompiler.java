/*
 * Provides JRuby as a script language. The engine is looked up lazily through javax.script under
 * the name jruby on the first compile. Each compile then wraps that engine and the code in a
 * ScriptEngineResult. setConstruction builds the RubyBindings output over the dispatcher's
 * assignments, and logError writes messages and stack traces into it. reset drops the engine, so
 * the next compile looks it up again.
 */
package de.telnetec.api.scripting;

import de.telnetec.geometry.formula.CindyScriptHighlighter;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Application;

import java.io.IOException;
import java.io.PrintWriter;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.JTextPane;

import org.apache.log4j.Logger;

/**
 * A script language backed by the JRuby ScriptEngine.
 *
 * @see de.telnetec.api.scripting.ScriptLanguage
 */
@Application
public class JRubyCompiler extends ScriptLanguage {

	/** The log instance */
	private static final Logger log = Logger
			.getLogger("de.telnetec.api.scripting.JRubyCompiler");

	/** the class name */
	public static final String className = "de.telnetec.api.scripting.JRubyCompiler";
	/**
	 * Holds the message of the last error passed to logError, for getLastError.
	 */
	private String lastError;

	public RubyBindings output;

	private ScriptEngine engine;

	@Override
	public ScriptResult compile(String code, String context) {
		if (engine == null) {
			initEngine();
		}

		// The second check is needed because getEngineByName returns null when no engine named
		// jruby is registered; the caller then gets an ErrorResult at position 0, 0.
		if (engine == null) {
			return new ErrorResult(0, 0, "Cannot find JRuby compiler", null);
		}

		return (new ScriptEngineResult(engine, code, this));
	}

	/**
	 * Relies on setConstruction having run first, since output is created there.
	 */
	private void logError(Throwable e) {
		lastError = e.getMessage();

		try {
			output.write(getLanguageName() + " error:");
			output.write(lastError);
			e.printStackTrace(new PrintWriter(output));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public String getName() {
		return "de.telnetec.api.scripting.JRubyCompiler";
	}

	@Override
	public void reset() {
		engine = null;
	}

	@Override
	public String getLanguageName() {
		return "JRuby";
	}

	@Override
	public void initEngine() {
		ScriptEngineManager scr = new ScriptEngineManager();
		engine = scr.getEngineByName("jruby");
		System.out.println("engine = " + engine);

		configure(construction);
	}

	@Override
	public BracketHighlighter createEditor(JTextPane editor) {
		return new CindyScriptHighlighter(editor);
	}

	public String getLastError() {
		return lastError;
	}

	@Override
	public void setConstruction(Dispatcher _construction) {
		super.setConstruction(_construction);

		// Each new construction replaces output with bindings over that dispatcher's assignments.
		output = new RubyBindings(_construction.getOrCreateAssignments());
	}

	private void configure(Dispatcher _construction) {
	}

	@Override
	public String getFileExtension() {
		return "rb";
	}

}
