/*
 * Implements the three-argument canvas function, which draws a script into an image data item
 * placed in the view by one position argument. It loads the first argument into target, builds a
 * pixel transform that centers, scales and rotates the image, lets the renderer map it into the
 * view, and installs its inverse on the image's Graphics2D. The third argument then runs with a
 * fresh DrawBuffer installed on the compiler, and that buffer is rendered onto the image.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.DrawBuffer;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ImageHolder;
import de.telnetec.ports.Renderer;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.HashMap;
import java.util.Map;

@CindyScriptFunction(name = "canvas", arity = 3)
public class CanvasTransformFunction extends DrawImageFunction {
    public CanvasTransformFunction(CindyScriptCompiler compiler) {
        super(compiler);
        // The renderingHints field initializer runs right after super(compiler), before this body,
        // so the map already exists here.
        renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    }

    private Map<Object, Object> renderingHints = new HashMap<>();


    @Override
    public Expression evaluate() {
        if (args[0].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        if (args[1].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        String option = "";
        if (args[2].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }

        Expression m = evaluateArg(args[0]);
        Expression token = args[1].evaluate();
        Formula areaDescription = args[2];

        if (!(token instanceof StringFormula)) {
            return ComplexConstants.UNDEFINED;
        }
        String imageName = ((StringFormula) token).text;

        if (m.getType() == Expression.LIST) {
            target.setFromFormula((ListValue) m);
            if (target.isDirty()) {
                return ComplexConstants.UNDEFINED;
            }


            target.negateImaginary();

            ImageHolder imageHolder = (ImageHolder) compiler.getConstruction().findDataItem(imageName);

            AffineTransform t = new AffineTransform();

            if (imageHolder != null)
            {
                width = imageHolder.getWidth();
                height = imageHolder.getHeight();

                // Floating division keeps odd sizes exact: a 201-pixel width gives halfWidth
                // 100.5.
                halfWidth = width / 2.0;
                halfHeight = height / 2.0;
                applyOptions();


                boolean viewPortFound = false;
                ViewPort port = null;

                for (int i = 0; (i < compiler.getConstruction().portList.size()) && (!viewPortFound); i++) {
                    port = compiler.getConstruction().portList.get(i);
                    if (port instanceof EuclideanPort)
                        viewPortFound = true;
                }
                if (!viewPortFound)
                    return ComplexConstants.UNDEFINED;

                Renderer r = port.getRenderer();


                // Composed as rotate times scale times translate, so a pixel is first shifted by
                // minus half the image size, then scaled, then rotated by -rotation; in a 200 by
                // 100 image pixel (100,50) lands on the origin.
                AffineTransform pre = AffineTransform.getRotateInstance(-rotation);
                pre.concatenate(AffineTransform.getScaleInstance(scaleX, scaleY));
                pre.concatenate(AffineTransform.getTranslateInstance(-halfWidth, -halfHeight));

                AffineMatrix this_t = r.mapTransform(target, new AffineMatrix(pre));

                try {
                    // If the mapped matrix cannot be inverted, the stack trace is printed and t
                    // stays the identity transform created above.
                    t = this_t.getMatrix().createInverse();
                } catch (NoninvertibleTransformException e) {

                    e.printStackTrace();
                }


                Graphics2D g = (Graphics2D) imageHolder.getImage().getGraphics();
                g.setTransform(t);
                g.setRenderingHints(renderingHints);
                DrawBuffer canvasBuffer = new DrawBuffer();
                // Order here is install the buffer, evaluate the area description, render the
                // buffer onto the image, dispose the graphics, then clear the buffer and call
                // finishDraw.
                compiler.setDrawBuffer(canvasBuffer);


                areaDescription.evaluate();
                canvasBuffer.renderPortNoFont(r, g);
                g.dispose();

                compiler.clearDrawBuffer();
                finishDraw();

            }
            return ComplexConstants.UNDEFINED;
        } else {
            emit();
            return ComplexConstants.UNDEFINED;
        }

    }

}
