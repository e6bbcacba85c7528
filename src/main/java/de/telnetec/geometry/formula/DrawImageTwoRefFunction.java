/*
 * A drawimage form that pins two reference points of an image, given as fractions of its width and
 * height, to two target vectors. evaluate builds a two-point transform from the target pair, reads
 * the options into the ref fields, and builds a second transform from the refs. It then draws the
 * image through an affine matrix made from the target transform, with y scaled by height over
 * width. Options are reset on every call, and finishDraw restores graphics saved by the alpha
 * option.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.AffineMatrix;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.NoValue;
import de.telnetec.math.Transforms;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageHolder;

public class DrawImageTwoRefFunction extends FormulaFunction {
    /**
     * Image size from the most recent call that found the image. Both values feed the
     * height-over-width ratio.
     */
    private double width;
    private double height;
    /**
     * Reference points as fractions of the image, x from the left and y from the top, so (0, 1) is
     * the bottom-left corner. The named anchors and parseRefCoordinate use the same orientation.
     */
    private double ref1X;
    private double ref1Y;
    private double ref2X;
    private double ref2Y;

    public DrawImageTwoRefFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    Vec origin = new Vec(0, 0, 0);
    double scale = 1;
    String imageName = "";

    @Override
    public Expression evaluate() {
        // A dirty argument returns before anything is evaluated or drawn.
        if (args[0].isDirty()) return NoValue.INSTANCE;
        if (args[1].isDirty()) return NoValue.INSTANCE;
        if (args[2].isDirty()) return NoValue.INSTANCE;


        Expression targetObj = evaluateArg(args[0]);
        Expression cornersObj = evaluateArg(args[1]);
        Expression imageObj = args[2].evaluate();
        imageName = ((StringFormula) imageObj).text;

        // Both the target and the corners value must be vector lists. Anything else goes to emit.
        if (targetObj.getType() == Expression.LIST && ((ListValue) targetObj).isVector() &&
                cornersObj.getType() == Expression.LIST && ((ListValue) cornersObj).isVector()) {

            Vec target = ((ListValue) targetObj).toVec();
            Vec corners = ((ListValue) cornersObj).toVec();

            origin.setReal(0.0, 0.0, 1.0);
            ComplexMatrix3 toScreen = Transforms.fromTwoPoints(target, corners);
            toScreen.negateLowerParts();

            // Must come after the target transform and before the ref transform, which is the
            // first place the ref fields are used.
            readOptions();

            ComplexMatrix3 fromScreen = Transforms.fromTwoPoints(
                    new Vec(ref1X, (1 - ref1Y) * (-height / width), 1),
                    new Vec(ref2X, (1 - ref2Y) * (-height / width), 1));
            fromScreen.negateLowerParts();
            fromScreen.multiplyAdjoint(fromScreen);
            fromScreen.swapParts();
            fromScreen.multiplyRight(toScreen);

            ImageHolder img = (ImageHolder) compiler.getView().findDataItem(imageName);

            toScreen.swapParts();
            if (img != null) {
                width = img.getWidth();
                height = img.getHeight();

                AffineMatrix matrix = new AffineMatrix(toScreen);
                // Scaling y by height over width gives the image its own proportions in unit-width
                // coordinates: a 200 by 100 image uses scale(1, 0.5).
                matrix.scale(1, height / width);

                compiler.getGraphics().drawImageMatrix(img.getImage(), matrix);
            }
            // Restores the graphics state saved by the alpha option, also when the image was not
            // found.
            finishDraw();
            return NoValue.INSTANCE;
        } else {
            emit();
            return NoValue.INSTANCE;
        }
    }

    /**
     * Resets the refs to the bottom edge, (0, 1) and (1, 1), and clears the saved-graphics flag.
     * It then reads the options in order, so a later option overrides an earlier one for the same
     * field. Numbers, point lists and strings are read, and anything else is ignored.
     */
    protected void readOptions() {
        graphicsSaved = false;
        ref1X = 0.0;
        ref1Y = 1.0;
        ref2X = 1.0;
        ref2Y = 1.0;

        for (OptionArgument arg : getExtras()) {
            String name = arg.getName();
            Expression val = arg.evaluateArgument();
            // A bare number for ref1 or ref2 sets both coordinates to it, so ref1 = 0.5 pins the
            // centre of the image.
            if (val.getType() == Expression.NUMBER) {
                // Graphics are saved before alpha changes so finishDraw can undo it.
                if ("alpha".equals(name)) {
                    saveGraphics();
                    compiler.getGraphics().setAlpha(val.getAngle());
                } else if ("refx1".equals(name))
                    ref1X = val.getAngle();
                else if ("refy1".equals(name))
                    ref1Y = val.getAngle();
                else if ("ref1".equals(name))
                    ref1X = ref1Y = val.getAngle();
                else if ("refx2".equals(name))
                    ref2X = val.getAngle();
                else if ("refy2".equals(name))
                    ref2Y = val.getAngle();
                else if ("ref2".equals(name))
                    ref2X = ref2Y = val.getAngle();
            }
            // A point list sets both coordinates of one ref at once.
            if (val.getType() == Expression.LIST && ((ListValue) val).isPoint()) {
                if ("ref1".equals(name)) {
                    ref1X = ((ListValue) val).toPoint().x;
                    ref1Y = ((ListValue) val).toPoint().y;
                } else if ("ref2".equals(name)) {
                    ref2X = ((ListValue) val).toPoint().x;
                    ref2Y = ((ListValue) val).toPoint().y;
                }
            }
            // ref1 and ref2 strings are handled in separate blocks. A named anchor goes on to the
            // next option.
            if (val.getType() == Expression.STRING) {
                // Strings here are parsed against 1, which gives fractions directly: "r" gives 1,
                // "m" gives 0.5 and "25%" gives 0.25.
                if ("refx1".equals(name)) {
                    ref1X = parseRefCoordinate(1, val.toDisplayString());
                } else if ("refy1".equals(name)) {
                    ref1Y = parseRefCoordinate(1, val.toDisplayString());
                } else if ("ref1".equals(name)) {
                    String ref = val.toDisplayString();
                    if (ref.equals("lt")) {
                        setRef1(0, 0);
                        continue;
                    }
                    if (ref.equals("lm")) {
                        setRef1(0, 0.5);
                        continue;
                    }
                    if (ref.equals("lc")) {
                        setRef1(0, 0.5);
                        continue;
                    }
                    if (ref.equals("lb")) {
                        setRef1(0, 1.0);
                        continue;
                    }
                    if (ref.equals("mt")) {
                        setRef1(0.5, 0);
                        continue;
                    }
                    if (ref.equals("ct")) {
                        setRef1(0.5, 0);
                        continue;
                    }
                    if (ref.equals("mm")) {
                        setRef1(0.5, 0.5);
                        continue;
                    }
                    if (ref.equals("cc")) {
                        setRef1(0.5, 0.5);
                        continue;
                    }
                    if (ref.equals("mb")) {
                        setRef1(0.5, 1.0);
                        continue;
                    }
                    if (ref.equals("cb")) {
                        setRef1(0.5, 1.0);
                        continue;
                    }
                    if (ref.equals("rt")) {
                        setRef1(1.0, 0);
                        continue;
                    }
                    if (ref.equals("rm")) {
                        setRef1(1.0, 0.5);
                        continue;
                    }
                    if (ref.equals("rc")) {
                        setRef1(1.0, 0.5);
                        continue;
                    }
                    if (ref.equals("rb")) {
                        setRef1(1.0, 1.0);
                        continue;
                    }
                    // Any other string is parsed once for each axis, as a fraction.
                    ref1X = parseRefCoordinate(1, ref);
                    ref1Y = parseRefCoordinate(1, ref);
                }
                // This is a separate if, not an else-if, so every string option is also checked
                // against the ref2 names. A ref1 name never matches them.
                if ("refx2".equals(name)) {
                    ref2X = parseRefCoordinate(1, val.toDisplayString());
                } else if ("refy2".equals(name)) {
                    ref2Y = parseRefCoordinate(1, val.toDisplayString());
                } else if ("ref2".equals(name)) {
                    String ref = val.toDisplayString();
                    if (ref.equals("lt")) {
                        setRef2(0, 0);
                        continue;
                    }
                    if (ref.equals("lm")) {
                        setRef2(0, 0.5);
                        continue;
                    }
                    if (ref.equals("lc")) {
                        setRef2(0, 0.5);
                        continue;
                    }
                    if (ref.equals("lb")) {
                        setRef2(0, 1.0);
                        continue;
                    }
                    if (ref.equals("mt")) {
                        setRef2(0.5, 0);
                        continue;
                    }
                    if (ref.equals("ct")) {
                        setRef2(0.5, 0);
                        continue;
                    }
                    if (ref.equals("mm")) {
                        setRef2(0.5, 0.5);
                        continue;
                    }
                    if (ref.equals("cc")) {
                        setRef2(0.5, 0.5);
                        continue;
                    }
                    if (ref.equals("mb")) {
                        setRef2(0.5, 1.0);
                        continue;
                    }
                    if (ref.equals("cb")) {
                        setRef2(0.5, 1.0);
                        continue;
                    }
                    if (ref.equals("rt")) {
                        setRef2(1.0, 0);
                        continue;
                    }
                    if (ref.equals("rm")) {
                        setRef2(1.0, 0.5);
                        continue;
                    }
                    if (ref.equals("rc")) {
                        setRef2(1.0, 0.5);
                        continue;
                    }
                    if (ref.equals("rb")) {
                        setRef2(1.0, 1.0);
                        continue;
                    }
                    // Same fallback as for ref1: "50%" gives 0.5 on both axes, and "b" gives 1 on
                    // both.
                    ref2X = parseRefCoordinate(1, ref);
                    ref2Y = parseRefCoordinate(1, ref);
                }
            }
        }
    }

    /**
     * Stores a named anchor's fractions without scaling, since ref coordinates stay fractions
     * until the ref transform.
     */
    private void setRef1(double x, double y) {
        ref1X = x;
        ref1Y = y;
    }

    private void setRef2(double x, double y) {
        ref2X = x;
        ref2Y = y;
    }

    /**
     * Returns a fraction of wh for one ref string. A trailing % gives that percentage. Otherwise
     * the first letter decides: l or t gives 0, m or c gives half, r or b gives all of wh, and any
     * other string is parsed as a number. Lowercasing first lets "B" count as bottom. Strings such
     * as "x" or a bare "%" yield 0 through the caught exception. The t and b cases are the reverse
     * of DrawImageFunction's, to match the top-down y of these fractions.
     */
    private double parseRefCoordinate(double wh, String ref) {
        try {
            ref = ref.toLowerCase();
            if (ref.endsWith("%"))
                return Double.parseDouble(ref.substring(0, ref.length() - 1)) / 100 * wh;
            if (ref.startsWith("l") || ref.startsWith("t"))
                return 0.0;
            if (ref.startsWith("m") || ref.startsWith("c"))
                return wh / 2.0;
            if (ref.startsWith("r") || ref.startsWith("b"))
                return wh;
            return Double.parseDouble(ref);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Passes to restoreGraphics, the counterpart of the saveGraphics call made for alpha.
     */
    protected void finishDraw() {
        restoreGraphics();
    }
}
