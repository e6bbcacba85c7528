/*
 * Implements the five-argument canvas function, which maps three script points onto an image data
 * item and draws the fifth argument into that image through the resulting transform. After
 * checking that none of the first four arguments is dirty and that all three points are valid, it
 * reads the image size and fixes the source corners. It then finds the first Euclidean view port
 * for its renderer and hands everything to the inherited drawTransformed and finishDrawing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.MatrixUtil;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ImageHolder;
import de.telnetec.ports.Renderer;
import de.telnetec.ports.ViewPort;

import java.awt.RenderingHints;
import java.util.HashMap;

@CindyScriptFunction(name = "canvas", arity = 5)
public class CanvasThreePointFunction extends DrawImage {
    public CanvasThreePointFunction(CindyScriptCompiler compiler) {
        super(compiler);
        // Antialiasing is requested for what is drawn into the image.
        renderHints = new HashMap<>();
        renderHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    }


    @Override
    public Expression evaluate() {
        // Only dirtiness is tested here, before anything is evaluated, so a dirty argument returns
        // UNDEFINED without evaluating any of them.
        if (args[0].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        if (args[1].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        if (args[2].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        if (args[3].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        Expression m1 = evaluateArg(args[0]);
        Expression m2 = evaluateArg(args[1]);
        Expression m3 = evaluateArg(args[2]);
        Expression token = args[3].evaluate();
        if (!(token instanceof StringFormula)) {
            return ComplexConstants.UNDEFINED;
        }
        imageName = ((StringFormula) token).text;
        // The fifth argument is kept unevaluated and passed to drawTransformed as a formula.
        Formula areaDescription = args[4];

        if (m1.getType() == Expression.LIST && ((ListValue) m1).isValidPoint() &&
                m2.getType() == Expression.LIST && ((ListValue) m2).isValidPoint() &&
                m3.getType() == Expression.LIST && ((ListValue) m3).isValidPoint()) {
            ImageHolder imageHolder = (ImageHolder) compiler.getConstruction().findDataItem(imageName);


            if (imageHolder != null) {


                imageWidth = imageHolder.getWidth();
                imageHeight = imageHolder.getHeight();


                Vec trgX = ((ListValue) m1).toVec().normalizeThird();
                Vec trgY = ((ListValue) m2).toVec().normalizeThird();
                Vec trgZ = ((ListValue) m3).toVec().normalizeThird();

                // Default source points are (0,0), (1,0) and (0,1), used with third coordinate 1;
                // they are set before readOptions runs, so any values it assigns replace them.
                srcX1 = 0;
                srcY1 = 0;
                srcX2 = 1;
                srcY2 = 0;
                srcX3 = 0;
                srcY3 = 1;

                readOptions();

                boolean viewPortFound = false;
                ViewPort port = null;

                // The loop stops at the first EuclideanPort in portList; without one the function
                // returns UNDEFINED before drawing.
                for (int i = 0; (i < compiler.getConstruction().portList.size()) && (!viewPortFound); i++) {
                    port = compiler.getConstruction().portList.get(i);
                    if (port instanceof EuclideanPort)
                        viewPortFound = true;
                }
                if (!viewPortFound)
                    return ComplexConstants.UNDEFINED;

                Renderer portRenderer = port.getRenderer();

                origin.setReal(0, 0, 1);

                drawTransformed(areaDescription, imageHolder, portRenderer,
                        computeTransform(
                                MatrixUtil.fromTriple(trgX, trgY, trgZ),
                                MatrixUtil.fromTriple(new Vec(srcX1, srcY1, 1),
                                        new Vec(srcX2, srcY2, 1), new Vec(srcX3, srcY3, 1)
                                )
                        )
                );


            }
            // finishDrawing runs even when no image with that name exists.
            finishDrawing();
            return ComplexConstants.UNDEFINED;
        } else {
            emit();
            return ComplexConstants.UNDEFINED;
        }

    }


}
