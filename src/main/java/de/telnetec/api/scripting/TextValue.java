package de.telnetec.api.scripting;

import de.telnetec.geometry.formula.StringFormula;

/**
 * A string value that a script language hands back without a CindyScript compiler behind it.
 */
public class TextValue extends StringFormula {

    public TextValue(String text) {
        super(null, text);
    }
}
