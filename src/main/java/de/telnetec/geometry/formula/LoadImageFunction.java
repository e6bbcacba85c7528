/*
 * Script function loadimage(key, url): reads the refreshInterval and reference options, then, when
 * both arguments are strings, gives the construction's startLoader a new ImageLoader for that key
 * and URL. It always returns UNDEFINED, and fetching is left to the loader.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.util.ArrayList;
import org.apache.log4j.Logger;

@CindyScriptFunction(name = "loadimage", arity = 2)
public class LoadImageFunction extends FormulaFunction {

    static final Logger log9 = Logger.getLogger("de.telnetec.geometry.formula.OpLoadImage");

    public LoadImageFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Expression evaluate() {
        if (args[0].isDirty())
            return ComplexConstants.UNDEFINED;

        // Option values are stored in fields that persist across calls, so an option missing on a
        // later call keeps its earlier value.
        readOptions();

        Expression key = args[0].evaluate();
        Expression url = args[1].evaluate();

        if (key.getType() == Expression.STRING && url.getType() == Expression.STRING) {

            // The casts assume that STRING-typed values are StringFormula instances.
            String realKey = ((StringFormula) key).text;
            String realUrl = ((StringFormula) url).text;

            compiler.getConstruction().startLoader(realKey, new ImageLoader(this, realKey, realUrl, refreshInterval, reference));

        }
        return ComplexConstants.UNDEFINED;
    }

    private double refreshInterval;

    private boolean reference;

    private void readOptions() {
        ArrayList<OptionArgument> extras = getExtras();

        for (OptionArgument option : extras) {
            if (option.getName22().equals("refreshInterval"))
                refreshInterval = option.evaluateArgument().getAngle();

            if (option.getName22().equals("reference")) {

                // Passed to the loader as its reload flag, which makes it set the URL as the
                // image's reference.
                reference = option.evaluateArgument().isVariable();
            }
        }

    }
}
