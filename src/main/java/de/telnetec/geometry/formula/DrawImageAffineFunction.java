/*
 * The three-argument drawimage places a named image so that two source points of it land on the
 * two given vectors. By default those points are (0, 0) and (1, 0), and options may replace them.
 * Source y is scaled by the image's height-to-width ratio before the two two-point transforms are
 * combined, and the image is drawn through the resulting affine matrix.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.AffineMatrix;
import de.telnetec.math.NoValue;
import de.telnetec.math.Transforms;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageHolder;

@CindyScriptFunction(name = "drawimage", arity = 3)
public class DrawImageAffineFunction extends DrawImage {
    public DrawImageAffineFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public Expression evaluate() {
        // A dirty argument ends the call before anything is evaluated or drawn.
        if (args[0].isDirty()) return NoValue.INSTANCE;
        if (args[1].isDirty()) return NoValue.INSTANCE;
        if (args[2].isDirty()) return NoValue.INSTANCE;

        Expression targetObj = evaluateArg(args[0]);
        Expression cornersObj = evaluateArg(args[1]);
        Expression imageObj = args[2].evaluate();
        imageName = ((StringFormula) imageObj).text;

        if (targetObj.getType() == Expression.LIST && ((ListValue) targetObj).isVector() &&
                cornersObj.getType() == Expression.LIST && ((ListValue) cornersObj).isVector()) {

            ImageHolder img = (ImageHolder) compiler.getView().findDataItem(imageName);

            if (img != null) {
                imageWidth = img.getWidth();
                imageHeight = img.getHeight();
                Vec target = ((ListValue) targetObj).toVec().transpose();
                Vec corners = ((ListValue) cornersObj).toVec().transpose();

                // default values
                srcX1 = 0;
                srcY1 = 0;
                srcX2 = 1;
                srcY2 = 0;
                // Source y values are multiplied by this height-to-width ratio so they follow the
                // image's proportions.
                scale = imageHeight / imageWidth;

                // Runs after the defaults so that options can override the source points.
                readOptions();

                // flipY is set by readOptions, so this check must come after it.
                if (flipY) {
                    flipYMatrix = new AffineMatrix();
                    flipYMatrix.translate(0, -scale / 2.0).scale(1, -1).translate(0, scale / 2.0);
                }

                origin.setReal(0.0, 0.0, 1.0);
                AffineMatrix matrix = computeTransform(
                        Transforms.fromTwoPoints(target, corners),
                        Transforms.fromTwoPoints(new Vec(srcX1, srcY1 * scale, 1), new Vec(srcX2, srcY2 * scale, 1)));

                compiler.getGraphics().drawImageMatrix(img.getImage(), matrix);
            }
            // Called even when no image of that name exists.
            finishDrawing();

            return NoValue.INSTANCE;
        } else {
            // If either argument is not a vector, the call goes to emit and nothing is drawn.
            emit();
            return NoValue.INSTANCE;
        }
    }
}
