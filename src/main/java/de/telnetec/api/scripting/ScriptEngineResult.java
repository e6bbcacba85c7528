/*
 * The compiled result of a javax.script engine. It keeps the source text, runs it through the
 * engine each time evaluate is called, and wraps the returned object as a connection value.
 */
package de.telnetec.api.scripting;

import de.telnetec.geometry.formula.ConnectionValue;
import de.telnetec.math.ComplexConstants;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

public class ScriptEngineResult implements ScriptResult {

    private ScriptEngine engine;
    private String source;
    private ScriptLanguage language;
    private boolean failed;

    public ScriptEngineResult(ScriptEngine engine, String source, JRubyCompiler language) {
        super();
        this.engine = engine;
        this.source = source;
        this.language = language;
    }

    @Override
    public de.telnetec.math.Expression evaluate() {
        try {
            // A ScriptException marks the result as failed and yields the undefined constant.
            // Until an evaluation fails, hasError returns false.
            Object o = engine.eval(source);
            System.out.println("o = " + o);
            return new ConnectionValue(o);
        } catch(ScriptException ex) {
            failed = true;
            System.out.println("e = " + ex);
            ex.printStackTrace();
            return ComplexConstants.UNDEFINED;
        }
    }

    @Override
    public boolean hasError() {
        return failed;
    }

    @Override
    public ScriptLanguage getLanguage() {
        return language;
    }

}
