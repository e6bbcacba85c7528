/*
 * Script function clip: applies a clip region to the draw buffer, either from a shape value or
 * from a list of points built into a vertex array. Each path first reads the optional mode option
 * through readClipMode, so the clip mode is set fresh on each call before the draw buffer is
 * changed.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.util.Iterator;

@CindyScriptFunction(
    names = { "clip" },
    arity = 1
)
public class ClipFunction extends FormulaFunction {
    public ClipFunction(CindyScriptCompiler env) {
        super(env);
        for(int i = 0; i < clipVertices.length; ++i) {
            this.clipVertices[i] = new Vec(0, 0, 0);
        }

    }

    Vec scratch = new Vec(0, 0, 0);
    Vec[] clipVertices = new Vec[15];
    int clipMode = 1;

    @Override
    public Expression evaluate() {
        // A dirty argument skips clipping entirely and returns EMPTY without emit.
        if (!args[0].isDirty()) {
            Expression v0 = args[0].evaluate();
            if (v0.getType() == Expression.SHAPE) {
            	readClipMode();
                compiler.getDrawBuffer().clipShape(((ShapeValue)v0).getShape(), clipMode);
                finishClip();
                return ComplexConstants.EMPTY;
            } else {
	            // Only non-shape values are resolved; a shape is used as returned by evaluate.
	            v0 = v0.resolve();
	            if (v0.getType() == Expression.LIST) {
	                // The array is sized to the list length, which is enough because each element
	                // adds at most one vertex; elements that are skipped leave trailing null
	                // slots, and only cntVertices is passed on.
	                Vec[] vertices = new Vec[((ListValue)v0).size()];
	                int cntVertices = 0;
	
	                int hasV;
	
	                // The loop's update step adds hasV, so cntVertices grows only when the current
	                // element produced a vertex. For example, the list [pointA, "text", [1,2]]
	                // gives cntVertices = 2.
	                for(Iterator it = ((ListValue)v0).iterator(); it.hasNext(); cntVertices += hasV) {
	                    Expression el = (Expression)it.next();
	                    hasV = 0;
	                    if (el.getType() == Expression.ELEMENT) {
	                        if (((PGElement)el).isPointType()) {
	                            // Geometry points contribute their stored coordinates directly,
	                            // without the imaginary negation applied to list vectors.
	                            this.scratch.set(((PGPoint)el).coordinates);
	                            hasV = 1;
	                        }
	                    }
	                    if (el.getType() == Expression.LIST) {
	                        if (((ListValue)el).isVector2()) {
	                            el.drawInto(this.scratch);
	                            this.scratch.negateImaginary();
	                            hasV = 1;
	                        }
	
	                        if (((ListValue)el).isVector3()) {
	                            // A three-element vector is read as given, then scaled with
	                            // normalizeMax, whereas a two-element vector is drawn into scratch
	                            // via drawInto.
	                            this.scratch.setFromFormula((ListValue)el);
	                            this.scratch.negateImaginary();
	                            this.scratch.normalizeMax();
	                            hasV = 1;
	                        }
	                    }
	
	                    if (hasV != 0) {
	                        // scratch is reused for every element, so each vertex is copied into a
	                        // new Vec; storing scratch itself would make all entries alias the
	                        // last point.
	                        vertices[cntVertices] = new Vec(this.scratch);
	                    }
	                }
	                readClipMode();
	                compiler.getDrawBuffer().setClip(vertices, cntVertices, clipMode);
	                finishClip();
	                return ComplexConstants.EMPTY;
	            } else {
	                // Values that are neither shapes nor lists are reported through emit.
	                emit();
	                return ComplexConstants.EMPTY;
	            }
            }
        } else {
            return ComplexConstants.EMPTY;
        }
    }

	private void finishClip() {
    }
    
    // Resets graphicsSaved and sets clipMode to 1 (intersect) before scanning the options, so a
    // mode from a previous call never carries over.
    private void readClipMode() {
    	graphicsSaved = false;
    	this.clipMode = 1;
    	
        // Every option is evaluated, even those not named mode. If mode appears more than once,
        // the last recognized value wins. An unknown mode string leaves the current value, so it
        // keeps 1 if no earlier mode matched.
        for(int i = 0; i < getExtras().size(); ++i) {
            OptionArgument oa = getExtras().get(i);
            String name = oa.getName22();
            Expression val = oa.args[0].evaluate();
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
