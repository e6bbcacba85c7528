/*
 * Shows geometry inside a disk that fills most of the view. updateLayout fits the disk to the
 * window and points the projection at it. It also turns the view's edges into world lines and
 * builds outlines covering everything outside the disk. paintLayers and printPage draw the scene
 * in layers, then cover the outside with those outlines before the circle and top layers go on.
 * The disk's radius and center also drive the port size and offsets reported to callers.
 */
package de.telnetec.ports;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

@Application
public final class HyperbolicPort extends ViewPort {

    /**
     * Row outlines of the area outside the disk, rebuilt by updateLayout: shared y values with x
     * values at the left and right edges, where count is the last used index.
     */
    protected int[] leftXs, ys, rightXs;
    protected int count;

    DiskModel model;

    public HyperbolicPort() {
        model = new DiskModel();
        super.setBackgroundSource(model);
    }

    private ElementVisitor visitor = new HyperbolicElementVisitor(this);

    @Override
    ElementVisitor createFactory() {
        return visitor;
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        if (getWidth() > 0 && getHeight() > 0) {

            // The radius is half the smaller side less 7% of that side. For 800 by 600 it is 300 -
            // 42 = 258, centered at (400, 300).
            int smaller = getWidth() < getHeight() ? (int) (getWidth() / 2 - getWidth()
                    * 0.07) : (int) (getHeight() / 2 - getHeight() * 0.07);

            model.radius = smaller;
            model.center.x = getWidth() / 2;
            model.center.y = getHeight() / 2;
            ((GridViewport) projection).scale = model.radius;
            ((GridViewport) projection).origin.set(model.center.x, model.center.y);
            // the view's edges as world lines, which clip a circle that is drawn as lines
            Vec topLeft = new Vec(0, 0, 0), bottomLeft = new Vec(0, 0, 0);
            Vec bottomRight = new Vec(0, 0, 0), topRight = new Vec(0, 0, 0);
            // Projecting the four corners and crossing neighbouring pairs gives the world lines
            // through each side of the view.
            projection.projectPoint(0, 0, topLeft);
            projection.projectPoint(0, getHeight(), bottomLeft);
            projection.projectPoint(getWidth(), getHeight(), bottomRight);
            projection.projectPoint(getWidth(), 0, topRight);
            edgeLeft.setCross(topLeft, bottomLeft);
            edgeTop.setCross(bottomLeft, bottomRight);
            edgeRight.setCross(bottomRight, topRight);
            edgeBottom.setCross(topRight, topLeft);

            // Each disk row adds two entries and the ends add three more. In the 600-high example
            // the last index is 1036, inside the 1200 slots.
            leftXs = new int[2 * getHeight()];
            ys = new int[2 * getHeight()];
            rightXs = new int[2 * getHeight()];

            double wide = getWidth() / 2 - model.radius;
            double high = getHeight() / 2 - model.radius;

            leftXs[0] = 0;
            ys[0] = (int) high;
            rightXs[0] = getWidth();
            count = 0;
            int y = 0;
            // For each pixel row of the disk, one entry lies on the circle at center.x ∓ sqrt(r² -
            // (y - r)²) and the next lies at the view's edge, both at the same height. The outline
            // therefore zigzags between the circle and the edge.
            for (; y < 2.0 * model.radius + 1; y++) {
                double cut = y - model.radius;
                count++;
                double to = Math.sqrt(model.radius * model.radius - cut * cut);
                leftXs[count] = (int) (model.radius + wide - to);
                ys[count] = y + (int) high;
                rightXs[count] = (int) (model.radius + wide + to);
                count++;
                leftXs[count] = 0;
                ys[count] = y + (int) high;
                rightXs[count] = getWidth();
            }
            count++;
            leftXs[count] = 0;
            ys[count] = y + (int) high - 1;
            rightXs[count] = getWidth();
            count++;
            leftXs[count] = 0;
            ys[count] = (int) high;
            rightXs[count] = getWidth();

            drawList.resize(getWidth(), getHeight());
            drawList.rebuild();
        }
    }

    /**
     * Covers the view outside the disk with two rectangles above and below it, plus the two zigzag
     * outlines, whose horizontal edges paint each row from the side to the circle. It needs the
     * arrays that updateLayout builds.
     */
    private void drawBorder(Graphics g, int width, int height) {

        double high = height / 2 - model.radius;
        g.fillRect(0, 0, width, (int) high);
        g.fillRect(0, (int) (2.0 * model.radius + high), width, (int) high);

        g.drawPolygon(leftXs, ys, count + 1);
        g.drawPolygon(rightXs, ys, count);
    }

    @Override
    public void paintLayers(Graphics2D g2) {
        final Graphics2D g = g2;
        g.setColor(darkener.getBackgroundColor());
        g.fillRect(0, 0, getWidth(), getHeight());

        drawList.beginFrame();
        drawList.sortForDrawing();

        // Mode 2 prepares the draw list and uses its rear pass for the 256 layers; modes 0, 1 and
        // 3 use the middle pass.
        if (drawMode.mode == 2) {
            drawList.prepare();
        }

        drawElements(g);

        elements.refresh();
        drawList.drawBackground(g);
        for (Painter p : painters)
            p.paint(g, this);

        renderer.setDepthVector(Vec.UNIT_Z);
        cinderella.backLayer.paint(renderer, g);
        for (int i = 0; i < 256; i++) {
            switch (drawMode.mode) {
            case 0:
            case 1:
            case 3:
                drawList.drawMiddle(g, i);
                break;
            case 2:
                drawList.drawRear(g, i);
                break;
            }
        }

        for (Painter p : painters) {
            p.paintOverlay(g, this);
        }

        // The gray cover comes after the layered elements and painter overlays, hiding whatever
        // they drew outside the disk. The overlay, the top layers and the front layer come after
        // it, so they are not covered.
        g.setColor(Color.gray);

        drawBorder(g, getWidth(), getHeight());

        g.setColor(Color.blue);

        g.drawOval((int) (model.center.x - model.radius),
                (int) (model.center.y - model.radius), (int) (2.0 * model.radius),
                (int) (2.0 * model.radius));

        drawList.drawOverlay(g);
        for (int i = 0; i < 256; i++) {
            drawList.drawTop(g, i);
        }

        renderer.setDepthVector(Vec.UNIT_Z);
        cinderella.frontLayer.paint(renderer, g);
    }

    @Override
    public void printPage(Graphics gi, PageFormat pf, double zoom) {

        final Graphics2D g = (Graphics2D) gi;
        g.translate(20, 20);

        double amark = pf.getImageableWidth() - 40;
        double cmark = pf.getImageableHeight() - 40;

        // After a 20-point margin, the view is centered in the imageable area less 40 on each
        // axis.
        g.translate((amark - getWidth()) / 2, (cmark - getHeight()) / 2);
        g.setColor(Color.black);
        g.setClip(2, 2, getWidth() - 4, getHeight() - 4);
        g.setFont(FontCache.textFont);
        markForRedraw();

        drawList.prepare();
        drawElements(g);
        drawList.drawBackground(g);
        for (int i = 0; i < 256; i++) {
            drawList.drawRear(g, i);
        }

        g.setColor(Color.white);

        drawBorder(g, getWidth(), getHeight());

        g.setColor(Color.black);

        g.drawOval((int) (model.center.x - model.radius),
                (int) (model.center.y - model.radius), (int) (2.0 * model.radius),
                (int) (2.0 * model.radius));

        for (int i = 0; i < 256; i++) {
            drawList.drawTop(g, i);
        }
        // Disposes the Graphics it was handed, so the caller must not draw with it afterwards.
        g.dispose();
    }

    @Override
    public void applyFormula(ListValue v) {
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public int getPortWidth() {
        return (int) (2 * model.radius);
    }

    @Override
    public int getPortHeight() {
        return (int) (2 * model.radius);
    }

    @Override
    public int getOffsetX() {
        // The negated x of the disk's left edge: 258 - 400 = -142 in the 800 by 600 example.
        return (int) model.radius - model.center.x;
    }

    @Override
    public int getOffsetY() {
        return (int) model.radius - model.center.y;
    }

    @Override
    public String getPortName() {
        return "HyperbolicPort";
    }

    @Override
    protected Renderer createRenderer() {
        return new HyperbolicRenderer(this);
    }
}
