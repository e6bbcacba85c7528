/*
 * Measures the text layout of the single argument and returns a three-element list of width,
 * height and depth. The argument is formatted with the construction's format settings. The font
 * size starts from the draw buffer's current text size, and the options may then override size,
 * weight, slant and family before ImageFactory.layoutText measures the text on a graphics context
 * from the construction's canvas.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.toolkit.ImageFactory;

import java.awt.Graphics2D;
import java.util.Iterator;

@CindyScriptFunction(name = "pixelsize", argCount = 1)
public class PixelSizeFormula extends FormulaNode {

    public PixelSizeFormula(CindyScriptCompiler construction)
    {
        super(construction);
    }

    private double fontSize;
    int spacing;
	@Override
	public Expression evaluate() {
		// A dirty argument yields UNDEFINED and nothing is measured.
		if (args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		Expression str = args[0].evaluate();

		// fontSize is reloaded on every call, so a size option only affects that call. bold,
		// italics and fontFamily are never reset, so they keep values set by earlier calls of this
		// node.
		fontSize = compiler.getDrawBuffer().textSize;
		
		readOptions();
		
	    // layoutText is called even when no graphics context is returned; dispose runs only on a
	    // non-null one.
	    Graphics2D g = (Graphics2D) compiler.getConstruction().getCanvas().getGraphics();
	    scribble.TextBox box=ImageFactory.layoutText(str.format(compiler.getConstruction().formatSettings), 0, 0, spacing, fontSize , bold, italics, fontFamily,
	    	     g,false);
	    if (g != null) g.dispose();

	    ListValue n = new ListValue();
	    n.add(new Complex(box.getWidth()));
	    n.add(new Complex(box.getHeight()));
	    n.add(new Complex(box.getDepth()));

	    
		return n;
	}

    boolean bold = false;
    boolean italics = false;
    String fontFamily = "SansSerif";
	void readOptions() {
		Iterator<OptionArgument> it = getOptions().iterator();
		while (it.hasNext()) {
			OptionArgument arg = it.next();
			String name = arg.getOptionName();
			// An option whose value has the wrong type for its name is ignored; for example, size
			// given as a string leaves fontSize unchanged.
			Expression v = evaluateArgument(arg.args[0]);
			int type = v.getType();
			if (type == Expression.NUMBER) {
				if (name.equals("size"))
					fontSize = v.toDouble();
			}
			if (type == Expression.BOOLEAN) {
				if (name.equals("bold"))
					bold = v.toBoolean();
				else if (name.equals("italics"))
					italics = v.toBoolean();
			}
			if (type == Expression.STRING) {
				// family and font set the same field, so whichever comes later in the option list
				// wins.
				if (name.equals("family") || name.equals("font"))
					fontFamily = ((StringFormula) v).text;
			}

		}
	}

}
