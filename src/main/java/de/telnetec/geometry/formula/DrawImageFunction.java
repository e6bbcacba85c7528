/*
 * The two-argument drawimage looks up a named image and draws it at a point. The anchor, rotation,
 * scale, flips, alpha and rendering come from the call's options. evaluate resolves the point and
 * the image, then lets applyOptions fill the shared fields. It then builds an AWT transform that
 * moves the anchor to the origin, scales and rotates, and passes that transform and the target to
 * the graphics. Options that change alpha or rendering save the graphics first, and finishDraw
 * restores them.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.AffineMatrix;
import de.telnetec.math.NoValue;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageHolder;

import java.awt.geom.AffineTransform;

@CindyScriptFunction(name = "drawimage", arity = 2)
public class DrawImageFunction extends FormulaFunction {
    /**
     * Image size in pixels. halfWidth and halfHeight hold the anchor offset, which is the centre
     * unless an option moves it.
     */
    protected double width, height, halfWidth, halfHeight;
    /**
     * Set only by the flipx and flipy options, and cleared at the start of applyOptions.
     */
    protected boolean flipX, flipY;

    public DrawImageFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    Vec target = new Vec(0, 0, 0);
    double baseScale = 1;
    double scaleX = 1;
    double scaleY = 1;
    double rotation = 0;
    int layer = 1;
    String imageName = "";

    @Override
    public Expression evaluate() {
        scaleX = 1.0;
        scaleY = 1.0;

        if (args[0].isDirty()) return NoValue.INSTANCE;
        if (args[1].isDirty()) return NoValue.INSTANCE;

        Expression pointArg = evaluateArg(args[0]);
        Expression imageArg = args[1].evaluate();
        // Any value is accepted as the image name through its display string, while the three- and
        // four-argument forms cast to StringFormula.
        imageName = imageArg.toDisplayString();
        if (pointArg.getType() == Expression.LIST) {
            target.setFromVec2Sum((ListValue) pointArg);
            // An undefined point returns without drawing and without reading any options.
            if (target.isUndefined()) return NoValue.INSTANCE;
            target.negateImaginary();
            ImageHolder img = (ImageHolder) compiler.getView().findDataItem(imageName);

            if (img != null) {
                width = img.getWidth();
                height = img.getHeight();
                halfWidth = width / 2.0;
                halfHeight = height / 2.0;
                // Must run after width and height are set, because the default anchor and every
                // height-relative ref are derived from them.
                applyOptions();

                // The flips are applied after the options, so they also negate a custom scale.
                // flipX and flipY are reset in applyOptions, so each call uses only its own flip
                // options.
                if (flipX)
                    scaleX = -scaleX;
                if (flipY)
                    scaleY = -scaleY;

                // concatenate appends on the right, so a pixel is first shifted by minus the
                // anchor, then scaled, then rotated by minus rotation. For a 100 by 60 image with
                // no options the anchor is (50, 30), so the image centre maps to this transform's
                // origin before drawImage receives the target.
                AffineTransform at = AffineTransform.getRotateInstance(-rotation);
                at.concatenate(AffineTransform.getScaleInstance(scaleX, scaleY));
                at.concatenate(AffineTransform.getTranslateInstance(-halfWidth, -halfHeight));
                compiler.getGraphics().drawImage(target, img.getImage(), new AffineMatrix(at));

                // Only reached when the image exists, which is also the only case in which
                // applyOptions ran and could have saved the graphics.
                finishDraw();
            }
            return NoValue.INSTANCE;
        } else {
            emit();
            return NoValue.INSTANCE;
        }
    }

    /**
     * Reads the extra options in order, so a later option overrides an earlier one that sets the
     * same field. Names or types not handled here are ignored.
     */
    protected void applyOptions() {
        // Every field that an option can set is reset first, so no option carries over from a
        // previous call.
        graphicsSaved = false;
        rotation = 0;
        flipX = flipY = false;
        scaleX = scaleY = 1;
        halfWidth = width / 2.0;
        halfHeight = height / 2.0;
        for (OptionArgument arg : getExtras()) {
            String name = arg.getName();
            Expression val = arg.evaluateArgument();
            // A numeric refx counts from the left edge. A numeric refy counts from the bottom and
            // is stored as height minus the value: with height 60, refy 10 gives halfHeight 50. A
            // bare number for ref sets both offsets to that value, with no flip.
            if (val.getType() == Expression.NUMBER) {
                if ("alpha".equals(name)) {
                    // The graphics are saved before alpha changes so that finishDraw can bring the
                    // old alpha back.
                    saveGraphics();
                    compiler.getGraphics().setAlpha(val.getAngle());
                } else if ("angle".equals(name))
                    rotation = val.getAngle();
                else if ("rotation".equals(name))
                    rotation = val.getAngle();
                else if ("scale".equals(name))
                    scaleX = scaleY = val.getAngle();
                else if ("scalex".equals(name))
                    scaleX = val.getAngle();
                else if ("scaley".equals(name))
                    scaleY = val.getAngle();
                else if ("refx".equals(name))
                    halfWidth = val.getAngle();
                else if ("refy".equals(name))
                    halfHeight = height - val.getAngle();
                else if ("ref".equals(name))
                    halfWidth = halfHeight = val.getAngle();
            }
            // A two-element ref list takes a number or a string for each axis, and the y part is
            // again stored as height minus its value. With width 100 and height 60, ["r", "t"]
            // gives halfWidth 100 and halfHeight 0.
            if (val.getType() == Expression.LIST) {
                if ("ref".equals(name)) {
                    if (((ListValue) val).size() == 2) {
                        Expression refX = ((ListValue) val).get(0);
                        Expression refY = ((ListValue) val).get(1);
                        if (refX.getType() == Expression.STRING)
                            halfWidth = parseRefCoordinate(width, refX.toDisplayString());
                        if (refX.getType() == Expression.NUMBER)
                            halfWidth = refX.getAngle();
                        if (refY.getType() == Expression.STRING)
                            halfHeight = height - parseRefCoordinate(height, refY.toDisplayString());
                        if (refY.getType() == Expression.NUMBER)
                            halfHeight = height - refY.getAngle();
                    } else if (((ListValue) val).isPoint()) {
                        halfWidth = ((ListValue) val).toPoint().x;
                        halfHeight = height - ((ListValue) val).toPoint().y;
                    }
                } else if ("scale".equals(name)) {
                    scaleX = ((ListValue) val).toPoint().x;
                    scaleY = ((ListValue) val).toPoint().y;
                }
            }
            if (val.getType() == Expression.BOOLEAN) {
                if ("flipx".equals(name))
                    flipX = val.isVariable();
                else if ("flipy".equals(name))
                    flipY = val.isVariable();
            }
            if (val.getType() == Expression.STRING) {
                // Rendering always saves the graphics first. "fast" sets render 2.0, "nice" sets
                // 1.0, and any other string leaves the render setting unchanged.
                if (name.equals("rendering")) {
                    saveGraphics();
                    String rendering = val.toDisplayString();
                    if (rendering.equals("fast"))
                        compiler.getGraphics().setRender(2.0);
                    if (rendering.equals("nice"))
                        compiler.getGraphics().setRender(1.0);
                } else if ("refx".equals(name)) {
                    halfWidth = parseRefCoordinate(width, val.toDisplayString());
                } else if ("refy".equals(name)) {
                    halfHeight = height - parseRefCoordinate(height, val.toDisplayString());
                } else if ("ref".equals(name)) {
                    String ref = val.toDisplayString();
                    // Named anchors are fractions with y measured from the top, so "lb" puts
                    // halfHeight at height. The continue moves on to the next option, so options
                    // listed after a named ref are still read.
                    if (ref.equals("lt")) {
                        setRefFraction(0, 0);
                        continue;
                    }
                    if (ref.equals("lm")) {
                        setRefFraction(0, 0.5);
                        continue;
                    }
                    if (ref.equals("lc")) {
                        setRefFraction(0, 0.5);
                        continue;
                    }
                    if (ref.equals("lb")) {
                        setRefFraction(0, 1.0);
                        continue;
                    }
                    if (ref.equals("mt")) {
                        setRefFraction(0.5, 0);
                        continue;
                    }
                    if (ref.equals("ct")) {
                        setRefFraction(0.5, 0);
                        continue;
                    }
                    if (ref.equals("mm")) {
                        setRefFraction(0.5, 0.5);
                        continue;
                    }
                    if (ref.equals("cc")) {
                        setRefFraction(0.5, 0.5);
                        continue;
                    }
                    if (ref.equals("mb")) {
                        setRefFraction(0.5, 1.0);
                        continue;
                    }
                    if (ref.equals("cb")) {
                        setRefFraction(0.5, 1.0);
                        continue;
                    }
                    if (ref.equals("rt")) {
                        setRefFraction(1.0, 0);
                        continue;
                    }
                    if (ref.equals("rm")) {
                        setRefFraction(1.0, 0.5);
                        continue;
                    }
                    if (ref.equals("rc")) {
                        setRefFraction(1.0, 0.5);
                        continue;
                    }
                    if (ref.equals("rb")) {
                        setRefFraction(1.0, 1.0);
                        continue;
                    }
                    // Any other ref string is parsed once for each axis, without the height flip:
                    // "50%" gives the centre, and "t" gives halfHeight = height.
                    halfWidth = parseRefCoordinate(width, ref);
                    halfHeight = parseRefCoordinate(height, ref);
                }
            }
        }
    }

    /**
     * Turns a fraction pair into pixel offsets, with y measured from the top: (0.5, 1.0) on a 100
     * by 60 image gives (50, 60).
     */
    private void setRefFraction(double x, double y) {
        halfWidth = x * width;
        halfHeight = y * height;
    }

    /**
     * Converts one ref string into an offset along an axis of length wh. A trailing % gives that
     * percentage of wh, so "25%" with wh 200 gives 50. Otherwise only the first letter decides: l
     * or b gives 0, m or c gives half, r or t gives all of wh, and any other string is parsed as a
     * number. Because the string is lowercased first, "R" matches. Strings such as "x" or a bare
     * "%" yield 0 through the caught exception.
     */
    private double parseRefCoordinate(double wh, String ref) {
        try {
            ref = ref.toLowerCase();
            if (ref.endsWith("%"))
                return Double.parseDouble(ref.substring(0, ref.length() - 1)) / 100 * wh;
            if (ref.startsWith("l") || ref.startsWith("b"))
                return 0.0;
            if (ref.startsWith("m") || ref.startsWith("c"))
                return wh / 2.0;
            if (ref.startsWith("r") || ref.startsWith("t"))
                return wh;
            return Double.parseDouble(ref);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Passes to restoreGraphics, the counterpart of the saveGraphics calls in applyOptions.
     */
    protected void finishDraw() {
        restoreGraphics();
    }
}
