/*
 * The drawforces script function: each evaluation applies the draw style, registers a new
 * ForceDragHandler with the graphics under that style, restores the graphics state and returns no
 * value. The handler later reads the spring length, damping, iteration count and force vector held
 * in the fields below.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.NoValue;
import de.telnetec.math.PlanePoint;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "drawforces")
public class DrawForcesFunction extends DrawFunctionBase {
    double springLength = 1.0;
    double damping = 1.0;
    int iterations = 1;
    PlanePoint forceVector = new PlanePoint();

    public DrawForcesFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        applyDrawStyle();
        ForceDragHandler handler = new ForceDragHandler(this);
        compiler.getGraphics().addDragHandler(handler, this.drawStyle);
        restoreGraphicsState();
        return NoValue.INSTANCE;
    }
}
