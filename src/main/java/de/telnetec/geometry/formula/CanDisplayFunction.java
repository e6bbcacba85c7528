/*
 * Implements the one-argument script function candisplay, which reports whether an AWT font can
 * render a string and returns a Bool, or UNDEFINED for bad input. A string starting with a
 * backslash is first replaced by its entry in FormulaSymbols.unicodeSymbols, and the family, bold
 * and italics options then choose the font.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import scribble.FormulaSymbols;

import java.awt.Font;

@CindyScriptFunction(name = "candisplay", arity = 1)
public class CanDisplayFunction extends FormulaFunction {
    public CanDisplayFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    String family = "SansSerif";
    boolean bold = false;
    boolean italics = false;

    @Override
    public Expression evaluate() {
        Expression f = args[0].evaluate();
        if (f.getType() == Expression.STRING) {
            String s = ((StringFormula) f).text;
            // For example \alpha looks up the key alpha; a missing key gives null, which the next
            // check turns into UNDEFINED.
            if (s.startsWith("\\")) {
                String key = s.substring(1);
                s = FormulaSymbols.unicodeSymbols.get(key);
            }
            if (s == null) {
                emit();
                return ComplexConstants.UNDEFINED;
            }
            applyOptions();
            // Font.PLAIN is 0, so bold adds 1 (Font.BOLD) and italics adds Font.ITALIC (2), giving
            // 3 when both are set.
            int style = Font.PLAIN;
            if (bold) {
                style++;
            }
            if (italics) {
                style += Font.ITALIC;
            }
            // canDisplayUpTo returns -1 only when every character can be shown, otherwise the
            // index of the first one that cannot.
            int r = new Font(family, style, 12).canDisplayUpTo(s);
            Bool res = new Bool();
            res.value = r == -1;
            return res;
        } else {
            emit();
            return ComplexConstants.UNDEFINED;
        }
    }

    void applyOptions() {
        for (int i = 0; i < extras().size(); i++) {
            OptionArgument opt = extras().get(i);
            String key = opt.getName22();
            Expression o = evaluateArg(opt.args[0]);
            // Options with other names, or with a value of the wrong type for their name, are
            // ignored.
            if (o.getType() == Expression.BOOLEAN) {
                if (key.equals("bold")) {
                    bold = ((Bool) o).value;
                }
                if (key.equals("italics")) {
                    italics = ((Bool) o).value;
                }
            } else if (o.getType() == Expression.STRING) {
                if (key.equals("family")) {
                    family = ((StringFormula) o).text;
                }
            }
        }
    }
}
