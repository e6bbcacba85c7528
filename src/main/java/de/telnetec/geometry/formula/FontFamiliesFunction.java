/*
 * Implements fontfamilies(), which returns a list of strings, one for each font family name the
 * local graphics environment reports.
 */
package de.telnetec.geometry.formula;

import java.awt.GraphicsEnvironment;

@CindyScriptFunction(name = "fontfamilies")
public class FontFamiliesFunction extends FormulaFunction {
    public FontFamiliesFunction(CindyScriptCompiler c) {
        super(c);
    }

    /**
     * The names are fetched once, when the function object is built, so every later call returns
     * that same snapshot.
     */
    String[] fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

    @Override
    public de.telnetec.math.Expression evaluate() {
        ListValue resultList = new ListValue();
        for (String fam : fontFamilies) {
            resultList.add(new StringFormula(compiler, fam));
        }
        return resultList;
    }
}
