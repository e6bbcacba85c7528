package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.log4j.Logger;

/** Common base class for any type of point.
 *  Encapsulates dragging and rendering of the point text.
 *  The field <b>position</b> is the projected point position.  
 */
public abstract class GenericPoint extends ElementPort {

    /** Output channel for Log4J */
    private static final Logger logger =
            Logger.getLogger("de.telnetec.ports.GenericPoint");

    /** screen position used for rendering
     * it is set every time the point is updated */
    de.telnetec.math.Point2 position = new de.telnetec.math.Point2();
    /**
     * Point radius in screen pixels. Label offsets, hit boxes and click areas all grow with it.
     */
    double radius;
    private int offsetX;
    private int offsetY;

    /** Creates a new point that renders onto canvas */
    public GenericPoint(PGElement element, Canvas canvas) {
        super(element, canvas);
    }

    @Override
    protected boolean isRecordingEnabled() {
        return true;
    }

    /** returns the render layer for this port */
    @Override
    public int getLayer() {
        return 2;
    }

    /** draws the connector line to the label, if enabled, and the overlay */
    @Override
    public void paint(Graphics2D g) {
        if (fadeFlag) {
            g.setColor(port.darkener.getTranslucentHighlightColor(0.3));
            double x = ((PGFlat) element).labelPos.x;
            double y = ((PGFlat) element).labelPos.y;
            double len2 = x * x + y * y;
            double scale = 1;
            if (len2 > 0)
                scale += radius / Math.sqrt(len2);
            // The connector uses the same outward push as the label in paintPoint. It is
            // subtracted on y because labelPos counts y upward while screen y grows downward.
            g.drawLine((int) position.getX(), (int) position.getY(),
                    (int) (position.getX() + scale * x),
                    (int) (position.getY() - scale * y));
        }
        overlayBuffer.renderTo(port.getRenderer(), g);
    }

    /** renders this point and its label into the buffers */
    public void paintPoint() {

        mainBuffer.clear();
        drawElement = isCurrentActive();

        Color elementColor = getElementColor();
        Color outlineColor = port.darkener.getOutlineColor();

        if (ghost) {
            radius = (int) (radius * scaleFactor);
            // ghosted points keep a minimum size of 3
            if (radius < 3)
                radius = 3;
        }

        // set style attributes
        mainBuffer.setPointSize(radius);
        double alpha = port.darkener.adjustAlpha(element.getOpacity(element.style));
        mainBuffer.setAlpha(alpha);

        PGFlat useElement = (PGFlat) element;
        mainBuffer.beginElement(useElement.coords, drawElement);

        if (!isLargeEnough() && !port.showAllToggle.isActive())
            // bail out, too small
            return;

        // points without border use the element color as outline
        if (!element.style.isBordered()) {
            outlineColor = elementColor;
        }

        // paint the point
        if (element.style.image == null) {
            mainBuffer.setPointBorderColor(outlineColor);
            mainBuffer.setPointColor(elementColor);
            mainBuffer.drawPoint(useElement.coords);
            mainBuffer.endElement(useElement.coords, drawElement);
        } else {
            mainBuffer.drawImageCentered(useElement.coords, element.style.image,
                    de.telnetec.math.AffineMatrix.IDENTITY, 1);
        }

        overlayBuffer.clear();
        // paint the labels
        if (element.style.isLabelVisible()) {
            overlayBuffer.setOrigin(useElement.coords);
            overlayBuffer.setAlpha(alpha);

            overlayBuffer.setTextColor(outlineColor);

            double x = useElement.labelPos.x;
            double y = useElement.labelPos.y;
            double len2 = x * x + y * y;
            double scale = 1;
            // Pushes the label out by the radius along its own direction. For labelPos (3,4) and
            // radius 5: length 5, scale 2, so the label is drawn at (6,8).
            if (len2 > 0)
                scale += radius / Math.sqrt(len2);

            mainBuffer.setTextColor(getFillColor());
            overlayBuffer.drawNobleString(element.getDisplayName(), scale * x, scale * y,
                    0, element.style.getTextSize(), element.style.isBold(), element.style
                            .isItalic(), element.style.getFontName());

        }

    }

    @Override
    public void update() {

        PGFlat useElement = (PGFlat) element;

        // Undefined points are never enabled. Hidden ones are enabled only while the port shows
        // hidden elements.
        this.enabled = useElement.isDefined()
                && (useElement.isShown() || port.showHidden);

        // coordinate transformation screen <-> world
        port.mapVecToPoint(useElement.coords, position);

        paintPoint();

    }

    @Override
    public void onRelease(int x, int y) {
        PGFlat me = (PGFlat) element;
        double ux = me.labelPos.x;
        double uy = me.labelPos.y;
        double len2 = ux * ux + uy * uy;
        double scale = 1;
        if (len2 > 0)
            scale += radius / Math.sqrt(len2);

        // Stores the label's drawn offset minus the cursor's offset from the center. If onDrag
        // then gets this same cursor position, ux and uy equal the drawn offset, so the label does
        // not jump to the cursor.
        offsetX = (int) (me.labelPos.x * scale - (-position.getX() + x));
        offsetY = (int) (me.labelPos.y * scale - (position.getY() - y));
    }

    /** Called when a point is dragged to reposition the label anchor. 
     *  The drag position is measured from the points center.
     *  However, repositioning includes the point radius, to keep the
     *  label from "touching" the point.
     *  Labels are not allowed to be outside a certain radius.
     *  
     * @param x new screen position of label
     * @param y new screen position of label
     * @see onRelease()
     */
    @Override
    public void onDrag(int x, int y) {
        PGFlat me = (PGFlat) element;
        int lwidth = de.telnetec.controls.FontCache.labelMetrics.stringWidth(
                me.label) / 2;
        final int maxDistance = 60;

        int distance = maxDistance + lwidth;

        // store the label position relative to the point
        double ux = -position.getX() + x + offsetX;
        double uy = position.getY() - y + offsetY;
        double len = Math.sqrt(ux * ux + uy * uy);
        double factor = 1;
        if (len > 0) {
            // Shrinks the drag vector by the radius, which paintPoint adds back when drawing.
            // For radius 5 and length 20, the factor is 0.75 and the stored length is 15.
            // At length 0 the factor stays 1 and nothing is divided; within the radius it is 0.
            factor = Math.max(len - radius, 0) / len;
        }

        me.labelPos.x = (int) (ux * factor);
        me.labelPos.y = (int) (uy * factor);

        // limit the distance of the label center from the point,
        // measured with the label shifted by half its width
        int cx = lwidth + me.labelPos.x;
        int cy = me.labelPos.y;
        long distlen2 = cx * cx + cy * cy;
        if (distlen2 > distance * distance) {
            me.labelPos.x = (int) (distance * cx / Math.sqrt(distlen2))
                    - lwidth;
            me.labelPos.y = (int) (distance * cy / Math.sqrt(distlen2));
        }

    }

    /** tests whether the point is hit at the given screen position */
    @Override
    public boolean isHit(int x, int y) {
        return isVisibleAtScale() && hitTest(x, y, false);
    }

    @Override
    public boolean hitTest(int x, int y, boolean hl) {
        // The hit area is a square around the center, not a disc. dx and dy are made absolute
        // before comparing.
        int dx = x - (int) position.getX();
        int dy = y - (int) position.getY();
        if (dx < 0) dx = -dx;
        if (dy < 0) dy = -dy;

        if (element.getAppearance().image != null) {
            // Image points are hit by half the image size on each side, without the radius, zoom
            // or enabled checks below.
            return dx < element.getAppearance().image.getWidth() / 2.0
                    && dy < element.getAppearance().image.getHeight() / 2.0;
        }

        // A highlighted test (hl) allows 20 extra pixels beyond the radius, a normal one 6.
        return dx < radius + (hl ? 20 : 6)
                && dy < radius + (hl ? 20 : 6)
                && element.style.getFontSize() > port.minZoom && enabled;

    }

    @Override
    public de.telnetec.math.Point2 getAnchor(int x, int y) {
        return position;
    }

    @Override
    public boolean hitTestAlt(int x, int y) {
        PGFlat me = (PGFlat) element;
        double ux = me.labelPos.x;
        double uy = me.labelPos.y;
        double len2 = ux * ux + uy * uy;
        double scale = 1;
        if (len2 > 0)
            scale += radius / Math.sqrt(len2);

        // Same scaled label anchor as in paintPoint. The box reaches 5 pixels left of it, the text
        // width plus 5 to the right, and the ascent or descent plus 5 vertically.
        double lx = position.getX() + me.labelPos.x * scale;
        double ly = position.getY() - me.labelPos.y * scale;

        return element.style.labelEnabled
                && element.style.getFontSize() > port.minZoom && lx
                - x < 5 && x
                - lx < de.telnetec.controls.FontCache.labelMetrics
                        .stringWidth(element.getDisplayName()) + 5
                && y - ly < de.telnetec.controls.FontCache.labelDescent + 5
                && ly - y < de.telnetec.controls.FontCache.labelAscent + 5;
    }

    @Override
    public Rectangle getClickArea() {
        // Returns null when nothing clickable is drawn. As a side effect, position is recomputed
        // here.
        if (!isLargeEnough()
                || ((PGFlat) element).coords.isNearlyAtInfinity())
            return null;

        // coordinate transformation screen <-> world
        port.mapVecToPoint(((PGFlat) element).coords, position);

        // The point's square is padded by 4 pixels beyond the radius.
        int r = (int) (radius + 4);
        Rectangle newRect =
                new Rectangle((int) (position.getX() - r),
                        (int) (position.getY() - r), 2 * r, 2 * r);

        PGFlat me = (PGFlat) element;
        if (!(element.style.labelEnabled
                && element.style.getFontSize() > port.minZoom))
            return newRect;

        double ux = me.labelPos.x;
        double uy = me.labelPos.y;
        double len2 = ux * ux + uy * uy;
        double scale = 1;
        if (len2 > 0)
            scale += radius / Math.sqrt(len2);

        double lx = position.getX() + me.labelPos.x * scale;
        double ly = position.getY() - me.labelPos.y * scale;

        // Grows the area to cover the label box used by hitTestAlt, so both stay in step.
        newRect =
                newRect.union(new Rectangle((int) (lx - 5),
                        (int) (ly - 5 - de.telnetec.controls.FontCache.labelAscent),
                        de.telnetec.controls.FontCache.labelMetrics.stringWidth(
                                element.getDisplayName()) + 10, de.telnetec.controls.FontCache.labelAscent + de.telnetec.controls.FontCache.labelDescent + 10));

        return newRect;
    }

    /** checks if this point lies within the given range
     *  in screen coordinates
     */
    @Override
    public boolean intersectsRange(de.telnetec.math.Point2 from,
            de.telnetec.math.Point2 to) {
        if (!isVisibleAtScale())
            return false;
        // Widens the range by the radius on every side, so a point whose disc reaches into the
        // range still counts.
        bounds.setRect(from.x - radius, from.y - radius, to.x - from.x + 2 * radius,
                to.y - from.y + 2 * radius);
        return bounds.contains(position.getX(), position.getY()); // test screen position
    }

}
