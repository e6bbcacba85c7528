/*
 * Computes a projective transformation from one to four pairs of source and image points and
 * writes it into the domain and image matrices of the ProjectiveTransformation element it creates.
 * acceptsInput sets pairCount from the input size, and createElements binds atf and lf to the
 * transformation's matrices. buildFromInput and setOutputs bind the pair fields to the points'
 * coordinates. updateState then builds one frame matrix per side with procpoints and combines the
 * two into atf and lf. Frame points that are not given are completed from the owner: its conic,
 * its circleThrough result, or perpendiculars paired by a reference point. The drawing methods
 * render a small preview of the pairs around an arrow.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.ConicSolver;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ProjectiveTransformation;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Canvas;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TrProjection extends AbstractAlgorithm implements Definable, Drawable, Constructable {

    /**
     * After setOutputs, oa, oc, oe and og hold the coordinates of outputs 0, 2, 4 and 6, and ob,
     * od, of and oh those of outputs 1, 3, 5 and 7. Slots with no matching output stay fresh
     * vectors, which updateState or procpoints may fill in.
     */
    Vec oa;

    Vec ob;

    Vec oc;

    Vec od;

    Vec oe;

    Vec of;

    Vec og;

    Vec oh;

    /**
     * Bound only for a single pair without a conic owner, from the third input; updateState uses
     * it to choose how perpendicular points are paired.
     */
    Vec referencePoint;

    /**
     * Scratch values that updateState and procpoints write before reading, so they carry nothing
     * from one update to the next.
     */
    private Complex cpx = new Complex();

    private Vec fixV = new Vec(0, 0, 0);

    private Vec ts = new Vec(0, 0, 0);

    private Vec av = new Vec(0, 0, 0);

    private Vec bv = new Vec(0, 0, 0);

    private Vec ao = new Vec(0, 0, 0);

    private Vec bo = new Vec(0, 0, 0);

    private Vec al = new Vec(0, 0, 0);

    private Vec bl = new Vec(0, 0, 0);

    private Vec a = new Vec(0, 0, 0);

    private Vec b = new Vec(0, 0, 0);

    private Vec t = new Vec(0, 0, 0);

    /**
     * Shared by updateState, which reads the owner's circleThrough result from it, and by
     * procpoints, which overwrites it. That read must therefore happen before any procpoints call.
     */
    private ComplexMatrix3 m3 = new ComplexMatrix3();

    /**
     * Number of pairs, 1 to 4. acceptsInput sets it, and setOutputs sets it again as args.length /
     * 2.
     */
    public int pairCount;

    /**
     * True when the owner is a ConicSolver; this switches updateState and procpoints to the
     * conic-based completion of missing points.
     */
    public boolean conicbase;

    /**
     * Bound in createElements to the transformation's domain and image sets, so createElements
     * must run before updateState. updateState writes the result here.
     */
    ComplexMatrix3 atf;

    ComplexMatrix3 lf;

    /**
     * Builds fm from four frame points. A matrix made from P, Q and R is combined into fm by
     * multiplyAdjoint, and S is mapped through fm. The matrix made from that image, combined with
     * its own adjoint, is multiplied onto fm from the right, and the sign is normalised. R and S
     * may be written here, so callers pass the vectors they want filled.
     */
    protected void procpoints(Vec P, Vec Q, Vec R, Vec S, ComplexMatrix3 fm) {
        // With a conic owner and one or two pairs, R and S are overwritten with the conic's first
        // and second points.
        if (conicbase && (pairCount == 2 || pairCount == 1)) {
            R.set(((ConicSolver) owner).getFirstPoint());
            S.set(((ConicSolver) owner).getSecondPoint());
        }
        // With three pairs the fourth point S is derived. P, Q and R are normalised on their third
        // coordinate, and the lines P×Q and P×R are run through the owner's conic and then through
        // R and Q respectively. S is the product of the two results. The owner is cast to
        // ConicSolver here.
        if (pairCount == 3) {
            t.set(P).normalizeThird();
            av.set(Q).normalizeThird();
            bv.set(R).normalizeThird();
            ao.setCross(t, av).multiplyQuaternion(((ConicSolver) owner).getConic()).multiplyQuaternion(
                    bv);
            ts.setCross(t, bv).multiplyQuaternion(((ConicSolver) owner).getConic()).multiplyQuaternion(
                    av);
            S.set(ao).multiplyQuaternion(ts);
        }
        // P, Q and R must enter m3 before S is mapped, because m3 is rebuilt from the mapped S
        // right after.
        m3.setFromVectors(P, Q, R);
        fm.multiplyAdjoint(m3);
        fixV.set(S).multiplyMatrixOther(fm);
        m3.setFromVec(fixV);
        m3.multiplyAdjoint(m3);
        fm.multiplyRight(m3);
        fm.normalizeSign();
    }

    ComplexMatrix3 fm1 = new ComplexMatrix3();

    ComplexMatrix3 fm2 = new ComplexMatrix3();

    /**
     * Every path ends with the same steps. fm2 goes through multiplyAdjoint with itself and then
     * swapParts. atf becomes fm1 times fm2, and lf is combined with atf by multiplyAdjoint, each
     * step followed by sign normalisation.
     */
    @Override
    public void updateState() {
        // One pair: oc starts as ob, the owner's circleThrough fills m3 from oc and oa, and
        // m3.decompose splits the line oa×oc into the candidates av and bv.
        if (pairCount == 1) {
            oc.set(ob);
            owner.circleThrough(oc, oa, m3);
            t.setCross(oa, oc);
            m3.decompose(t, av, bv);

            // od takes the candidate farther from oa. If oa is nearer av, od becomes bv; on a tie
            // od becomes av.
            if (oa.minimalDistance(av) < oa.minimalDistance(bv)) {
                od.set(bv);
            } else {
                od.set(av);
            }

            // Without a conic owner, the perpendiculars to line t through oa and through ob are
            // each split by owner.begin() into two points. These give the third and fourth frame
            // points.
            if (!conicbase) {
                owner.perpendicular(t, oa, al);
                owner.perpendicular(t, ob, bl);

                owner.begin().decompose(al, a, b);
                owner.begin().decompose(bl, ao, bo);

                t.setCross(al, bl);

                a.normalizeMax();
                b.normalizeMax();
                ao.normalizeMax();
                bo.normalizeMax();

                // The triple product of referencePoint, a and bo decides the pairing. If it is
                // approximately zero, a goes with ao and b with bo; otherwise a goes with bo and b
                // with ao.
                cpx.productOf3Vec(referencePoint, a, bo);
                if (cpx.isApproxZero()) {
                    oe.set(a);
                    of.set(ao);
                    og.set(b);
                    oh.set(bo);
                } else {
                    oe.set(a);
                    of.set(bo);
                    og.set(b);
                    oh.set(ao);
                }

                // b and bo are reused here for the split of line oa×ob. This must stay after oe
                // through oh were set from them, and both frames then share b and bo as their
                // first two points.
                t.setCross(oa, ob);
                owner.begin().decompose(t, b, bo);

                procpoints(b, bo, oe, og, fm1);
                procpoints(b, bo, of, oh, fm2);

                fm2.multiplyAdjoint(fm2).swapParts();
                atf.set(fm1);
                atf.normalizeSign();
                atf.multiplyRight(fm2).normalizeSign();
                lf.multiplyAdjoint(atf).normalizeSign();
            } else {

                // With a conic owner, each side uses its pair point and its partner (oc or od).
                // procpoints fills both remaining slots with the conic's first and second points.
                procpoints(oa, oc, oe, og, fm1);
                procpoints(ob, od, of, oh, fm2);

                fm2.multiplyAdjoint(fm2).swapParts();
                atf.set(fm1);
                atf.normalizeSign();
                atf.multiplyRight(fm2).normalizeSign();
                lf.multiplyAdjoint(atf).normalizeSign();

            }
        } else {

            // Two to four pairs: the first frame is built from oa, oc, oe and og, the second from
            // ob, od, of and oh. A missing point stays a zero vector unless procpoints derives it
            // from the conic.
            procpoints(oa, oc, oe, og, fm1);
            procpoints(ob, od, of, oh, fm2);

            fm2.multiplyAdjoint(fm2).swapParts();
            atf.set(fm1);
            atf.normalizeSign();
            atf.multiplyRight(fm2).normalizeSign();
            lf.multiplyAdjoint(atf).normalizeSign();

        }
    }

    /**
     * Binds the pair fields to the points' own coords objects rather than to new vectors. All
     * eight fields are first reset to fresh zero vectors, so a slot without an output never keeps
     * a point from an earlier call.
     */
    @Override
    public void setOutputs(PGElement[] args) {
        super.setOutputs(args);

        // Integer division: two or three arguments give one pair (the third is the reference
        // point), and eight give four.
        pairCount = args.length / 2;
        conicbase = (owner instanceof ConicSolver);

        oa = new Vec(0, 0, 0);
        oc = new Vec(0, 0, 0);
        oe = new Vec(0, 0, 0);
        og = new Vec(0, 0, 0);
        ob = new Vec(0, 0, 0);
        od = new Vec(0, 0, 0);
        of = new Vec(0, 0, 0);
        oh = new Vec(0, 0, 0);
        // An exception, such as an output that is not a PGPoint, is printed and stops the binding.
        // The fields not yet bound stay fresh zero vectors.
        try {
            // even indices hold the source points, odd indices their images
            if (pairCount > 0) {
                oa = ((PGPoint) outputs[0]).coords;
            }
            if (pairCount > 1) {
                oc = ((PGPoint) outputs[2]).coords;
            }
            if (pairCount > 2) {
                oe = ((PGPoint) outputs[4]).coords;
            }
            if (pairCount > 3) {
                og = ((PGPoint) outputs[6]).coords;
            }
            if (pairCount > 0) {
                ob = ((PGPoint) outputs[1]).coords;
            }
            if (pairCount > 1) {
                od = ((PGPoint) outputs[3]).coords;
            }
            if (pairCount > 2) {
                of = ((PGPoint) outputs[5]).coords;
            }
            if (pairCount > 3) {
                oh = ((PGPoint) outputs[7]).coords;
            }
            if (pairCount == 1 && !conicbase) {
                referencePoint = ((PGPoint) outputs[2]).coords;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the single ProjectiveTransformation element and binds atf and lf to its matrices. It
     * is marked fixed for a fixed conic owner with one or two pairs, hidden for a Hyperbolic owner
     * with one pair, and locked for an Elliptic owner with one pair.
     */
    @Override
    public PGElement[] createElements(Dispatcher cl) {
        inputs = new PGElement[] { new ProjectiveTransformation(cl) };
        atf = ((TransformAction) inputs[0]).getDomainSet();
        lf = ((TransformAction) inputs[0]).getImageSet();
        inputs[0].algorithm = this;
        ((TransformAction) inputs[0]).fixed = ((owner instanceof ConicSolver) &&
                ((ConicSolver) owner).isFixed() && (pairCount == 1 || pairCount == 2));
        ((TransformAction) inputs[0]).hidden = (owner instanceof Hyperbolic && pairCount == 1);
        ((TransformAction) inputs[0]).locked = (owner instanceof Elliptic && pairCount == 1);
        return inputs;
    }

    /**
     * Passes the first 2·pairCount inputs to setOutputs, or three inputs for a single pair without
     * a conic owner. Any other pairCount leaves the outputs unchanged.
     */
    @Override
    public void buildFromInput(ElementCollection input) {

        switch (pairCount) {

        case 1:
            if (owner instanceof ConicSolver) {
                setOutputs(new PGElement[] { input.get(0), input.get(1) });
            } else {
                setOutputs(new PGElement[] { input.get(0), input.get(1), input.get(2) });
            }
            break;

        case 2:
            setOutputs(new PGElement[] { input.get(0), input.get(1), input.get(2), input.get(3) });
            break;

        case 3:
            setOutputs(new PGElement[] { input.get(0), input.get(1), input.get(2), input.get(3),
                    input.get(4), input.get(5) });
            break;

        case 4:
            setOutputs(new PGElement[] { input.get(0), input.get(1), input.get(2), input.get(3),
                    input.get(4), input.get(5), input.get(6), input.get(7) });
            break;

        }
    }

    /**
     * Sets pairCount as a side effect, which buildFromInput and createElements rely on. Two inputs
     * are taken only when the owner is a ConicSolver and three only when it is not; every other
     * size outside 4, 6 and 8 is rejected.
     */
    @Override
    public boolean acceptsInput(ElementCollection input) {
        if (input.size() == 2 && owner instanceof ConicSolver) {
            pairCount = 1;
            return true;
        } else if (input.size() == 3 && !(owner instanceof ConicSolver)) {
            pairCount = 1;
            return true;
        } else if (input.size() == 4) {
            pairCount = 2;
            return true;
        } else if (input.size() == 6) {
            pairCount = 3;
            return true;
        } else if (input.size() == 8) {
            pairCount = 4;
            return true;
        } else {
            return false;
        }
    }

    /**
     * For 0 inputs it returns 1, for 1 it returns 2, and for 2 or more it returns 0.
     */
    @Override
    public int getInputCount(ElementCollection input) {
        if (input.size() < 2) {
            return input.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * Draws a three-pixel shaft from x+17 to x+33 at rows y+9 to y+11. Its head lines start at
     * x+27 and meet at the tip (x+33, y+10), so it points toward the element drawn at x+42.
     */
    public void drawArrowLeft(Graphics g, int x, int y, Canvas c) {
        g.setColor(c.darkener.getShade(0.8));
        g.drawLine(x + 17, y + 10, x + 33, y + 10);
        g.drawLine(x + 17, y + 11, x + 32, y + 11);
        g.drawLine(x + 17, y + 9, x + 32, y + 9);
        g.drawLine(x + 27, y + 6, x + 33, y + 10);
        g.drawLine(x + 27, y + 14, x + 33, y + 10);
        g.drawLine(x + 27, y + 7, x + 33, y + 10);
        g.drawLine(x + 27, y + 13, x + 33, y + 10);
        g.drawLine(x + 27, y + 8, x + 33, y + 10);
        g.drawLine(x + 27, y + 12, x + 33, y + 10);
    }

    /**
     * Mirror of drawArrowLeft: the head lines start at x+23 and meet at (x+17, y+10), pointing
     * toward the element drawn at x+8.
     */
    public void drawArrowRight(Graphics g, int x, int y, Canvas c) {
        g.setColor(c.darkener.getShade(0.8));
        g.drawLine(x + 17, y + 10, x + 33, y + 10);
        g.drawLine(x + 18, y + 11, x + 33, y + 11);
        g.drawLine(x + 18, y + 9, x + 33, y + 9);
        g.drawLine(x + 23, y + 6, x + 17, y + 10);
        g.drawLine(x + 23, y + 14, x + 17, y + 10);
        g.drawLine(x + 23, y + 7, x + 17, y + 10);
        g.drawLine(x + 23, y + 13, x + 17, y + 10);
        g.drawLine(x + 23, y + 8, x + 17, y + 10);
        g.drawLine(x + 23, y + 12, x + 17, y + 10);
    }

    /**
     * For one pair, draws both points with their labels at x+8 and x+42 on either side of the
     * arrow. Both outputs are cast to PGPoint.
     */
    public void drawPreviewOne(Graphics g, int x, int y, Canvas c) {
        drawArrowLeft(g, x, y, c);
        PGPoint A = (PGPoint) outputs[0];
        PGPoint B = (PGPoint) outputs[1];
        drawPointMarker(x + 8, y + 10, A, c, g);
        drawPointMarker(x + 42, y + 10, B, c, g);
    }

    /**
     * Same layout as drawPreviewOne, with the arrow pointing the other way.
     */
    public void drawPreviewOneAlt(Graphics g, int x, int y, Canvas c) {
        drawArrowRight(g, x, y, c);
        PGPoint A = (PGPoint) outputs[0];
        PGPoint B = (PGPoint) outputs[1];
        drawPointMarker(x + 8, y + 10, A, c, g);
        drawPointMarker(x + 42, y + 10, B, c, g);
    }

    /**
     * Two rows of labels 12 pixels apart. The arrow is moved down 5 pixels to sit between the
     * rows.
     */
    public void drawPreviewTwo(Graphics g, int x, int y, Canvas c) {
        drawArrowLeft(g, x, y + 5, c);
        PGElement A = outputs[0];
        PGElement B = outputs[1];
        drawElementLabel(x + 8, y + 8, A, c, g);
        drawElementLabel(x + 42, y + 8, B, c, g);
        PGElement C = outputs[2];
        PGElement D = outputs[3];
        drawElementLabel(x + 8, y + 20, C, c, g);
        drawElementLabel(x + 42, y + 20, D, c, g);
    }

    public void drawPreviewTwoAlt(Graphics g, int x, int y, Canvas c) {
        drawArrowRight(g, x, y + 5, c);
        PGElement A = outputs[0];
        PGElement B = outputs[1];
        drawElementLabel(x + 8, y + 8, A, c, g);
        drawElementLabel(x + 42, y + 8, B, c, g);
        PGElement C = outputs[2];
        PGElement D = outputs[3];
        drawElementLabel(x + 8, y + 20, C, c, g);
        drawElementLabel(x + 42, y + 20, D, c, g);
    }

    /**
     * Three rows of labels, 9 pixels apart, at y+5, y+14 and y+23.
     */
    public void drawPreviewThree(Graphics g, int x, int y, Canvas c) {
        drawArrowLeft(g, x, y + 5, c);
        PGElement A = outputs[0];
        PGElement B = outputs[1];
        drawElementLabel(x + 8, y + 5, A, c, g);
        drawElementLabel(x + 42, y + 5, B, c, g);
        PGElement C = outputs[2];
        PGElement D = outputs[3];
        drawElementLabel(x + 8, y + 14, C, c, g);
        drawElementLabel(x + 42, y + 14, D, c, g);
        PGElement E = outputs[4];
        PGElement F = outputs[5];
        drawElementLabel(x + 8, y + 23, E, c, g);
        drawElementLabel(x + 42, y + 23, F, c, g);
    }

    public void drawPreviewThreeAlt(Graphics g, int x, int y, Canvas c) {
        drawArrowRight(g, x, y + 5, c);
        PGElement A = outputs[0];
        PGElement B = outputs[1];
        drawElementLabel(x + 8, y + 5, A, c, g);
        drawElementLabel(x + 42, y + 5, B, c, g);
        PGElement C = outputs[2];
        PGElement D = outputs[3];
        drawElementLabel(x + 8, y + 14, C, c, g);
        drawElementLabel(x + 42, y + 14, D, c, g);
        PGElement E = outputs[4];
        PGElement F = outputs[5];
        drawElementLabel(x + 8, y + 23, E, c, g);
        drawElementLabel(x + 42, y + 23, F, c, g);
    }

    /**
     * Four rows of labels, 7 pixels apart, from y+4 to y+25.
     */
    public void drawPreviewFour(Graphics g, int x, int y, Canvas c) {
        drawArrowLeft(g, x, y + 5, c);
        PGElement A = outputs[0];
        PGElement B = outputs[1];
        drawElementLabel(x + 8, y + 4, A, c, g);
        drawElementLabel(x + 42, y + 4, B, c, g);
        PGElement C = outputs[2];
        PGElement D = outputs[3];
        drawElementLabel(x + 8, y + 11, C, c, g);
        drawElementLabel(x + 42, y + 11, D, c, g);
        PGElement E = outputs[4];
        PGElement F = outputs[5];
        drawElementLabel(x + 8, y + 18, E, c, g);
        drawElementLabel(x + 42, y + 18, F, c, g);
        PGElement G = outputs[6];
        PGElement H = outputs[7];
        drawElementLabel(x + 8, y + 25, G, c, g);
        drawElementLabel(x + 42, y + 25, H, c, g);
    }

    public void drawPreviewFourAlt(Graphics g, int x, int y, Canvas c) {
        drawArrowRight(g, x, y + 5, c);
        PGElement A = outputs[0];
        PGElement B = outputs[1];
        drawElementLabel(x + 8, y + 4, A, c, g);
        drawElementLabel(x + 42, y + 4, B, c, g);
        PGElement C = outputs[2];
        PGElement D = outputs[3];
        drawElementLabel(x + 8, y + 11, C, c, g);
        drawElementLabel(x + 42, y + 11, D, c, g);
        PGElement E = outputs[4];
        PGElement F = outputs[5];
        drawElementLabel(x + 8, y + 18, E, c, g);
        drawElementLabel(x + 42, y + 18, F, c, g);
        PGElement G = outputs[6];
        PGElement H = outputs[7];
        drawElementLabel(x + 8, y + 25, G, c, g);
        drawElementLabel(x + 42, y + 25, H, c, g);
    }

    private void drawLabel(int x, int y, TransformAction e, Canvas c, Graphics g) {
        Font f = g.getFont();
        g.setFont(FontCache.tinyFont);
        g.setColor(c.darkener.getTextColor());
        g.drawString(e.label, x - 6, y + 14);
        g.setFont(f);
    }

    public static final int KIND_ZERO = 0;

    public static final int KIND_ONE = 1;

    public static final int KIND_TWO = 2;

    public static final int KIND_THREE = 3;

    public static final int KIND_FOUR = 4;

    /**
     * Caps the drawn radius at 5 pixels so large points fit the preview.
     */
    private void drawPointMarker(int x, int y, PGPoint e, Canvas c, Graphics g) {
        int s = 5;
        drawPointWithLabel(x, y, e, c, g, s);
    }

    private void drawPointWithLabel(int x, int y, PGPoint e, Canvas c, Graphics g, int s) {
        drawPoint(x, y, e, c, g, s);
        drawElementLabel(x + 3, y + 12, e, c, g);
    }

    /**
     * The radius is pointSize truncated to int and capped at s. For example, a size of 3.7 gives a
     * 6×6 circle at (x-3, y-3), and a size of 8 with s of 5 gives 10×10. The outline alpha is kept
     * at 0.1 or more, so faint points still show an outline.
     */
    protected void drawPoint(int x, int y, PGPoint e, Canvas c, Graphics g, int s) {
        Font f = g.getFont();

        int ds = (int) e.style.pointSize;
        if (ds > s) {
            ds = s;
        }

        int xx = x - ds;
        int yy = y - ds;
        int ss = ds * 2;

        g.setColor(e.getPointColor());
        g.fillOval(xx, yy, ss, ss);
        g.setColor(c.darkener.getOutlineColor(Math.max(e.style.getAlpha(), 0.1)));
        g.drawOval(xx, yy, ss, ss);
    }

    /**
     * Draws a 17-pixel vertical line, widened to two columns when lineSize exceeds 1 and to three
     * when it exceeds 2.
     */
    protected void drawLineMarker(int x, int y, PGElement e, Canvas c, Graphics g) {
        Font f = g.getFont();
        float s = e.style.lineSize;
        int xx = x;
        int yy = y;
        int hh = 17;
        g.setColor(e.getPointColor());

        g.drawLine(xx, yy, xx, yy + hh);
        if (s > 1) {
            g.drawLine(xx + 1, yy, xx + 1, yy + hh);
        }
        if (s > 2) {
            g.drawLine(xx - 1, yy, xx - 1, yy + hh);
        }

    }

    /**
     * Draws the label in the tiny font at (x-6, y+4) and restores the caller's font afterwards.
     */
    protected void drawElementLabel(int x, int y, PGElement e, Canvas c, Graphics g) {
        Font f = g.getFont();
        g.setFont(de.telnetec.controls.FontCache.tinyFont);
        g.setColor(c.darkener.getTextColor());
        g.drawString(e.label, x - 6, y + 4);
        g.setFont(f);
    }

    /**
     * Picks the preview by pairCount; a value outside 1 to 4 draws nothing.
     */
    @Override
    public void drawPreview(Graphics g, int x, int y, Canvas c) {
        if (pairCount == 1) {
            drawPreviewOne(g, x, y, c);
        }
        if (pairCount == 2) {
            drawPreviewTwo(g, x, y, c);
        }
        if (pairCount == 3) {
            drawPreviewThree(g, x, y, c);
        }
        if (pairCount == 4) {
            drawPreviewFour(g, x, y, c);
        }
    }

    @Override
    public void drawPreviewAlt(Graphics g, int x, int y, Canvas c) {
        if (pairCount == 1) {
            drawPreviewOneAlt(g, x, y, c);
        }
        if (pairCount == 2) {
            drawPreviewTwoAlt(g, x, y, c);
        }
        if (pairCount == 3) {
            drawPreviewThreeAlt(g, x, y, c);
        }
        if (pairCount == 4) {
            drawPreviewFourAlt(g, x, y, c);
        }
    }

    public int getPairCount() {
        return pairCount;
    }

}
