/*
 * A serializable snapshot of a script. It takes the script's language name, source and name at
 * construction, plus a display name and occasion code supplied by the caller, and holds only
 * strings and an int rather than the script or its language.
 */
package de.telnetec.api.scripting;

import java.io.Serializable;

public class ScriptInfo implements Serializable {

    private final String scriptLanguage;
    private final String source;
    private final String name;
    private final String displayName;
    private int occasion;

    public ScriptInfo(Script script, String displayName, int occasion) {
        this.scriptLanguage = script.getLanguage().getName();
        this.source = script.getSource();
        this.name = script.getName();
        this.displayName = displayName;
        this.occasion = occasion;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getOccasion() {
        return occasion;
    }
}
