/*
 * Represents one script: its source, the language that compiles it, the last compiled result and
 * the text of its last evaluated value. compile must run before Assignments can evaluate the
 * script. setSource and replaceInSource replace the source in place. The language, the compiled
 * result and the result text are transient, so a deserialized script keeps only the other fields,
 * such as source, name and occasion.
 */
package de.telnetec.api.scripting;

import de.telnetec.toolkit.TextUtil;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class Script implements Serializable {

    private static final Logger LOG = Logger.getLogger(Script.class.getName());

    private String source;
    private transient ScriptLanguage language;
    private final String emptyKey;
    private transient ScriptResult compiled;
    private String name;
    /**
     * Defaults to 0, the code that Assignments uses for the Tick occasion.
     */
    private int occasion = 0;
    private transient String result = "";

    public Script(String source, ScriptLanguage compiler) {
        this.source = source;
        language = compiler;
        emptyKey = "";
        compiled = null;
        name = null;
    }

    public String getSource() {
        return source;
    }

    public void compile() {
        LOG.debug("compile");
        // Replaces any earlier result, passing the display name as the script's name.
        compiled = language.compile(source, getDisplayName());
    }

    public ScriptResult getCompiled() {
        return compiled;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Script:\n");
        buf.append(TextUtil.abbreviate(source, 40));
        return buf.toString();
    }

    public String getEmptyKey() {
        return emptyKey;
    }

    public void setSource(String code) {
        source = code;
    }

    public void setName(String name) {
        // An empty name is stored as null, so the display name falls back to the language.
        if (name != null && name.isEmpty()) {
            name = null;
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ScriptLanguage getLanguage() {
        return language;
    }

    public void setLanguage(ScriptLanguage compiler) {
        language = compiler;
    }

    /**
     * An unnamed script shows as "Script (" followed by the language's name and ")".
     */
    public String getDisplayName() {
       if (name != null) {
           return name;
       } else {
           return "Script (".concat(language.getLanguageName()).concat(")");
       }
    }

    /**
     * Uses the same fallback, with the prefix in place of the word Script.
     */
    public String getPrefixedDisplayName(String prefix) {
       if (name != null) {
          return name;
       } else {
          return prefix + " (".concat(language.getLanguageName()).concat(")");
       }
    }

    public void setPath(String path) {}

    public String getPath() {
        return "";
    }

    public void replaceInSource(String regex, String newname) {
        LOG.debug("regex = " + regex);
        LOG.debug("newname = " + newname);
        LOG.debug("source = " + source);
        // The regex is applied with String.replaceAll to the whole source, so $ in the replacement
        // refers to captured groups.
        source = source.replaceAll(regex, newname);
        LOG.debug("source = " + source);
    }

    /** The last result of the script as text, as the simple script table shows it. */
    public String getResult() {
        return result;
    }

    public void setResult(String s) {
        result = s;
    }

    /** The text shown in the console when the script is selected. */
    public String getOutput() {
        return getResult();
    }

    public int getOccasion() {
        return occasion;
    }

    public void setOccasion(int occasion) {
        this.occasion = occasion;
    }
}
