/*
 * Script function clearimage: looks up a data item by the name given as a string and, if it holds
 * an image, erases every pixel to full transparency. Names that are dirty, not strings, or do not
 * resolve to an ImageHolder are silently ignored, and the result is always EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.ports.ImageHolder;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

@CindyScriptFunction(
    names = { "clearimage" },
    arity = 1
)
public class ClearImageFunction extends FormulaFunction {
    public ClearImageFunction(CindyScriptCompiler env) {
        super(env);
    }

    @Override
    public Expression evaluate() {
        if (args[0].isDirty()) {
            return ComplexConstants.EMPTY;
        }

        // The argument must be a StringFormula naming a data item; other arguments are ignored.
        Object arg = args[0].evaluate();
        if (!(arg instanceof StringFormula)) {
            return ComplexConstants.EMPTY;
        }
        String imageName = ((StringFormula)arg).text;
        // findDataItem may return anything; only ImageHolder instances are cleared, and any other
        // result falls through to EMPTY.
        Object data = compiler.getConstruction().findDataItem(imageName);
        if (data instanceof ImageHolder) {
            ImageHolder img = (ImageHolder)data;
            Graphics2D g = (Graphics2D) img.getImage().getGraphics();
            // The current composite is saved so that it can be restored after the CLEAR fill,
            // leaving the Graphics object as it was found.
            Composite saved = g.getComposite();
            // Under the Porter-Duff CLEAR rule, the fill sets both color and alpha of each covered
            // pixel to zero, whatever the fill color.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.5f));
            // The rectangle spans the holder's full width and height, so the whole image is
            // cleared.
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.setComposite(saved);
        }
        return ComplexConstants.EMPTY;
    }
}
