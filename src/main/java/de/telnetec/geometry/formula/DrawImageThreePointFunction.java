/*
 * The four-argument drawimage maps three source points of a named image onto three given vectors,
 * so the image can be scaled, rotated and sheared. Unlike the three-argument form, source y is not
 * multiplied by an aspect ratio, because the third point fixes the vertical axis on its own.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.AffineMatrix;
import de.telnetec.math.NoValue;
import de.telnetec.math.Transforms;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageHolder;

@CindyScriptFunction(name = "drawimage", arity = 4)
public class DrawImageThreePointFunction extends DrawImage {
    public DrawImageThreePointFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        // Any dirty argument stops the call before evaluation.
        if (args[0].isDirty()) return NoValue.INSTANCE;
        if (args[1].isDirty()) return NoValue.INSTANCE;
        if (args[2].isDirty()) return NoValue.INSTANCE;
        if (args[3].isDirty()) return NoValue.INSTANCE;


        Expression targetObj = evaluateArg(args[0]);
        Expression cpOneObj = evaluateArg(args[1]);
        Expression cpTwoObj = evaluateArg(args[2]);
        Expression imageObj = args[3].evaluate();
        imageName = ((StringFormula) imageObj).text;

        if (targetObj.getType() == Expression.LIST && ((ListValue) targetObj).isVector() &&
                cpOneObj.getType() == Expression.LIST && ((ListValue) cpOneObj).isVector() &&
                cpTwoObj.getType() == Expression.LIST && ((ListValue) cpTwoObj).isVector()) {

            ImageHolder img = (ImageHolder) compiler.getView().findDataItem(imageName);

            if (img != null) {
                imageWidth = img.getWidth();
                imageHeight = img.getHeight();

                Vec target = ((ListValue) targetObj).toVec().transpose();
                Vec cpOne = ((ListValue) cpOneObj).toVec().transpose();
                Vec cpTwo = ((ListValue) cpTwoObj).toVec().transpose();

                // default values
                srcX1 = 0;
                srcY1 = 0;
                srcX2 = 1;
                srcY2 = 0;
                // By default the source points are (0, 0), (1, 0) and (0, 1): the origin and the
                // ends of the unit x and y axes.
                srcX3 = 0;
                srcY3 = 1;

                // Read after the defaults so options can replace any of the six source
                // coordinates, and before the transform that uses them.
                readOptions();
                origin.setReal(0.0, 0.0, 1.0);

                AffineMatrix matrix = computeTransform(
                        Transforms.fromThreePoints(target, cpOne, cpTwo),
                        Transforms.fromThreePoints(
                                new Vec(srcX1, srcY1, 1),
                                new Vec(srcX2, srcY2, 1),
                                new Vec(srcX3, srcY3, 1)));
                compiler.getGraphics().drawImageMatrix(img.getImage(), matrix);
            }

            // Runs whether or not the image was found.
            finishDrawing();
            return NoValue.INSTANCE;
        } else {
            // If any of the three point arguments is not a vector, the call goes to emit.
            emit();
            return NoValue.INSTANCE;
        }
    }
}
