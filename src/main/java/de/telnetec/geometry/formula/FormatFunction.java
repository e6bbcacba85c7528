/*
 * Implements format(x, digits). It turns a number, or a possibly nested list, into text with at
 * most the given number of decimals. digits is truncated and clamped to 0..15 and selects a
 * DecimalFormat pattern. Lists are rebuilt entry by entry: numbers are formatted, sublists
 * recurse, and other entries use their text.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

import java.text.DecimalFormat;

@CindyScriptFunction(name = "format", arity = 2)
public class FormatFunction extends FormulaFunction {
    public FormatFunction(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    public de.telnetec.math.Expression evaluate() {
        if (args[0].isDirty()||args[1].isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        de.telnetec.math.Expression arg1 = evaluateArg(args[0]);
        de.telnetec.math.Expression arg2 = evaluateArg(args[1]);
        // Both arguments must be numbers here; any other pairing except list plus number gives
        // EMPTY.
        if (arg1.getType()==NUMBER&&arg2.getType()==NUMBER) {
            StringFormula f = new StringFormula(compiler);
            int digits = (int) ((Complex)arg2).real;
            // Clamping examples: -3 becomes 0, 20 becomes 15, and 2.9 truncates to 2.
            if (digits<0) digits = 0;
            if (digits>15) digits = 15;

            String res = formatComplex((Complex)arg1,digits);
            f.setText(res);
            return f;
        } else if (arg1.getType()==LIST&&arg2.getType()==NUMBER) {
            StringFormula f = new StringFormula(compiler);
            int digits = (int) ((Complex)arg2).real;
            if (digits<0) digits = 0;
            if (digits>15) digits = 15;
            return formatList((ListValue) arg1,digits);
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }

    /**
     * Up to ten optional fraction digits, with at least one integer digit.
     */
    public static final DecimalFormat fullFormat
            = new DecimalFormat("##0." + "##########");

    /**
     * Index n allows up to n optional fraction digits, so trailing zeros are dropped: index 2
     * shows 3.14159 as 3.14 and 2.5 as 2.5. The array has 17 entries, but evaluate never asks for
     * more than 15.
     */
    public static final DecimalFormat[] digitFormats = {
            new DecimalFormat("##0"),
            new DecimalFormat("##0.#"),
            new DecimalFormat("##0.##"),
            new DecimalFormat("##0.###"),
            new DecimalFormat("##0.####"),
            new DecimalFormat("##0.#####"),
            new DecimalFormat("##0.######"),
            new DecimalFormat("##0.#######"),
            new DecimalFormat("##0.########"),
            new DecimalFormat("##0.#########"),
            new DecimalFormat("##0.##########"),
            new DecimalFormat("##0.###########"),
            new DecimalFormat("##0.############"),
            new DecimalFormat("##0.#############"),
            new DecimalFormat("##0.##############"),
            new DecimalFormat("##0.###############"),
            new DecimalFormat("##0.################"),
    };

    private String formatComplex(Complex c, int digits) {
        StringBuffer buffer = new StringBuffer(40);
        de.telnetec.geometry.GeometryFormat.appendComplex2(buffer, c, digitFormats[digits]);
        // Any comma in the output, as the default locale's decimal separator can produce, is
        // turned into a point.
        return buffer.toString().replace(',','.');
    }

    /**
     * Returns a new list with the same nesting. Entries that are neither lists nor numbers become
     * strings of their toText value.
     */
    private ListValue formatList(ListValue arg1, int digits) {
        ListValue res = new ListValue();
        for (int i=0;i<arg1.size();i++) {
            de.telnetec.math.Expression entry = arg1.get(i);
            if (entry.getType()==LIST) {
                de.telnetec.math.Expression formatted = formatList((ListValue)entry,digits);
                res.add(formatted);
            } else if (entry.getType()==NUMBER) {
                StringFormula f = new StringFormula(compiler);
                f.setText(formatComplex((Complex)entry,digits));
                res.add(f);
            }  else {
                StringFormula f = new StringFormula(compiler);
                f.setText(entry.toText());
                res.add(f);
            }
        }
        return res;
    }
}
