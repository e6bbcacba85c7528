/*
 * Applies a shape as a clip region to the draw buffer, using the clip mode read from the mode
 * option. Unlike clip, it accepts only shape values: a dirty argument returns EMPTY quietly, and
 * any other type is reported through emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

public class ClipShapeFunction extends FormulaFunction {
    public ClipShapeFunction(CindyScriptCompiler env) {
        super(env);
    }
    
    /**
     * Set by readClipMode on every evaluation, before being passed to clipShape.
     */
    int clipMode;

    @Override
    public Expression evaluate() {
        if (args[0].isDirty()) {
            return ComplexConstants.EMPTY;
        }
        
        // The value is not resolved before the type check, so only a value that evaluates directly
        // to a shape is accepted.
        Expression v0 = args[0].evaluate();
        if (v0.getType() == Expression.SHAPE) {
            readClipMode();
            compiler.getDrawBuffer().clipShape(((ShapeValue)v0).getShape(), clipMode);
            finishClip();
            return ComplexConstants.EMPTY;
        } else { 
         emit();
        }        
        return ComplexConstants.EMPTY;
    }

	private void finishClip() {
    }
    
    /**
     * Mode strings map to intersect = 1, replace = 0, union = 2, subtract = 3 and invert = 4;
     * clipMode starts at 1 on each call, and graphicsSaved is reset to false.
     */
    private void readClipMode() {
    	graphicsSaved = false;
    	this.clipMode = 1;
    	
        for(int i = 0; i < getExtras().size(); ++i) {
            OptionArgument oa = getExtras().get(i);
            String name = oa.getName22();
            Expression val = oa.args[0].evaluate();
            // The option is honored only when its value is a string; a non-string mode leaves the
            // current value unchanged.
            if (name.equals("mode") && val.getType() == Expression.STRING) {
                String mode = ((StringFormula)val).text;
                if (mode.equals("intersect")) {
                    this.clipMode = 1;
                }

                if (mode.equals("replace")) {
                    this.clipMode = 0;
                }

                if (mode.equals("union")) {
                    this.clipMode = 2;
                }

                if (mode.equals("subtract")) {
                    this.clipMode = 3;
                }

                if (mode.equals("invert")) {
                    this.clipMode = 4;
                }
            }
        }

    }

}
