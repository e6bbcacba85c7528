/*
 * A contract for anything that supplies script text, a name and a bracket highlighter.
 */
package de.telnetec.api.scripting;

public interface ScriptSource {

    public String getSource();
    public String getName();
    public BracketHighlighter getHighlighter();

}
