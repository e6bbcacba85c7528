/*
 * Draws a text element at its anchor, either as a plain label or as a push button, and turns mouse
 * drags into button presses. update copies the anchor into originX/originY, sets the global number
 * formats, rebuilds the font and clears the cached text size when the element's algorithm changed.
 * paint and paintLabel read those fields and refill ascent, descent and cachedWidth from each
 * drawText call, which the hit tests and getWidth then use. startDrag must run before continueDrag
 * and endDrag, since it records the pressed state that they compare against.
 */
package de.telnetec.ports;

import scribble.TextBounds;

import de.telnetec.algorithms.DependentAlgorithm;
import de.telnetec.controls.FontCache;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextDockable;
import de.telnetec.toolkit.ColorUtil;
import de.telnetec.toolkit.ImageFactory;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;

/** generic class that renders labels, optionally drawn as buttons.
 */

public class LabelPort extends InputHandler {

    /**
     * Integer copy of the anchor, taken in update and used by paint as the text origin.
     */
    protected int originX, originY;
    /**
     * A cachedWidth of -1 means the text size is unknown; the ascent and descent values are only
     * meaningful once it is set.
     */
    protected int cachedWidth = -1, ascent, descent;
    private Font font;

    public LabelPort(PGElement element, Canvas canvas) {
        super(element, canvas);
        // The cast means the element must be an AbstractDockablePG, or construction fails with a
        // ClassCastException.
        canvas.registerDock(((AbstractDockablePG) this.element).dock, this.anchor);
    }

    /** refreshes the number formats, the cached text size and the font */
    @Override
    public void update() {

        super.update();

        // These are static calls on GeometryFormat, so the precision and angle settings apply to
        // every later formatting call, not just to this label.
        GeometryFormat.setFineDigits(port.measurePrecision);
        GeometryFormat.setShortDigits(port.anglePrecision);
        GeometryFormat.setAngleWrapMode(port.angleModuloIndex);

        // A changed algorithm may change the text, so the stale width is dropped and paint
        // measures the text again.
        if (((DependentAlgorithm) element.algorithm).hasChanged(
                port.construction)) {
            cachedWidth = -1;
        }

        originX = (int) anchor.getX();
        this.originY = (int) anchor.getY();

        double size = element.style.getTextSize();

        // Font.BOLD is 1 and Font.ITALIC is 2, so adding them gives 3 (bold italic) when both are
        // set, and 0 (plain) when neither is.
        int flags = 0;
        if (element.style.isBold()) {
            flags += Font.BOLD;
        }

        if (element.style.isItalic()) {
            flags += Font.ITALIC;
        }

        font = new Font(element.style.getFontName(), flags,
                (int) size);
    }

    @Override
    public boolean allowsText() {
        return true;
    }

    /** Draws the text, or the button if the element is one */
    @Override
    public void paint(Graphics2D g) {

        TextDockable me = (TextDockable) element;

        // This measuring pass runs before the enabled check, so even a disabled label gets a width
        // for hit testing.
        if (cachedWidth == -1) {
            g.setColor(ColorUtil.DEFAULT_TEXT_COLOR);
            TextBounds bb =
                    ImageFactory.drawText(me.text, originX, originY,
                            0, font, g, true);
            this.ascent = (int) bb.getAscent();
            this.descent = (int) bb.getDescent();
            cachedWidth = (int) bb.getWidth();
        }

        // The minimum width keeps short texts, and their hit area, from being narrower than the
        // element requires.
        int width = Math.max(cachedWidth, me.getMinWidth());

        if (!enabled)
            return;

        g.setFont(font);
        int ascent = this.ascent;
        int descent = this.descent;

        // Buttons are drawn entirely by paintLabel and skip the highlight, fill and frame below.
        if (me.isButton()) {
            paintLabel(g, originX, originY, ascent, descent, width, me.text);
            return;
        }

        // With a frame, the highlight is one pixel larger on every side, so it stays visible
        // outside the frame drawn at the same spot as the fill.
        if (isBaseActive()) {
            if (me.style.hasFrame()) {
                g.setColor(port.darkener.getHighlightColor());
                g.drawRect(originX - 4, originY - ascent - 4,
                        width + 8, ascent + descent + 7);
            } else {
                g.setColor(port.darkener.getHighlightColor());
                g.drawRect(originX - 3, originY - ascent - 3, width + 6,
                        ascent + descent + 5);
            }
        }

        if (me.style.getFillAlpha() > 0) {
            g.setColor(getOutlineColorFaded());
            g.fillRect(originX - 3, originY - ascent - 3, width + 6, ascent
                    + descent + 5);
        }

        if (me.style.hasFrame()) {

            g.setColor(getFillColor());
            g.drawRect(originX - 3, originY - ascent - 3, width + 6,
                    ascent + descent + 5);
        }

        g.setColor(getElementColorFaded());

        // The text is drawn last so it sits on top of the fill and frame, and the new bounds
        // replace the cached size.
        TextBounds bb =
                ImageFactory.drawText(me.text, originX, originY,
                        0, font, g, true);
        this.ascent = (int) bb.getAscent();
        this.descent = (int) bb.getDescent();
        cachedWidth = (int) bb.getWidth();

        // The shared label font is put back on the graphics context after drawing with this
        // label's own font.
        g.setFont(FontCache.labelFont);
    }

    /** Paints the button and all its state */
    private void paintLabel(Graphics2D g, int x, int y, int ascent,
            int descent, int width, String text) {

        int height = ascent + descent;

        // highlight behind the button when active
        if (isBaseActive()) {
            g.setColor(port.darkener.getHighlightColor());
            g.fillRect(x - 7,
                    y - ascent - 6, width + 13, height + 11);
        }

        // This writes to the element's style, so its fill alpha stays at 0.27272728085517883 or
        // higher after painting.
        element.style.setFillAlpha(Math.max(0.27272728085517883, element.style
                .getFillAlpha()));

        // While a drag is in progress, the button shows the provisional dragState instead of the
        // element's stored pressed state.
        boolean pressed =
                dragging ? dragState
                        : ((TextDockable) element).isPressed();

        // Two nested 3D rectangles, one pixel apart, draw the edge: raised when released, and
        // lowered with a darker fill when pressed.
        if (element.hasButtonFrame()) {
            if (!pressed) {
                g.setColor(getOutlineColorFaded());
                g.fillRect(x - 5, y - ascent
                        - 4, width + 8, height + 6);
                g.draw3DRect(x - 5, y - ascent
                        - 4, width + 8, height + 6, true);
                g.draw3DRect(x - 6, y - ascent
                        - 5, width + 10, height + 8, true);
            } else {
                g.setColor(getOutlineColorFaded().darker());
                g.fillRect(x - 5, y - ascent
                        - 4, width + 8, height + 6);
                g.draw3DRect(x - 5, y - ascent
                        - 4, width + 8, height + 6, false);
                g.draw3DRect(x - 6, y - ascent
                        - 5, width + 10, height + 8, false);
            }
        }
        g.setColor(getElementColorFaded());

        TextBounds bb =
                ImageFactory.drawText(text, x, y,
                        0, font, g, true);
        this.ascent = (int) bb.getAscent();
        this.descent = (int) bb.getDescent();
        cachedWidth = (int) bb.getWidth();

        g.setFont(FontCache.labelFont);
    }

    protected String getText() {
        return ((TextDockable) element).getText();
    }

    protected void setLabelText(String text) {
        ((TextDockable) element).setLabelText(text);
    }

    /** Commits the text to the element, under the name the editable text uses. */
    protected void setText(String text) {
        setLabelText(text);
    }

    /** Whether the label is the active element (drawn with the highlight). */
    protected boolean isBaseActive() {
        return isCurrentActive();
    }

    protected void setLabelName(String name) {
        ((TextDockable) element).setLabelName(name);
    }

    protected String getLabelName() {
        return ((TextDockable) element)
                .getLabelName();
    }

    /**
     * The point must lie right of the anchor, less than width + 3 away, and vertically near the
     * text. For example, with the anchor at (100, 50), width 40, ascent 10 and descent 3, x is 100
     * to 142 and t is 38 to 55.
     */
    @Override
    public boolean hitTest(int x, int t, boolean strict) {

        TextDockable me = (TextDockable) element;

        int width = Math.max(cachedWidth, me.getMinWidth());
        // to the right or the left or the height of the button
        return Math.abs(x - anchor.getX()) < Math.abs(width + 3)
                && (x - anchor.getX()) * width >= 0 && t
                - this.anchor.getY() - 3 < descent && this.anchor
                        .getY()
                - t - 3 < ascent;
    }

    @Override
    public boolean isHoveredAt(int x, int y) {
        // Labels whose font size is at or below the port's minZoom are never hovered, even when
        // the point is inside.
        return hitTest(x, y, true) && element.style.getFontSize() > port.minZoom;
    }

    @Override
    int getPadding() {
        return FontCache.textAscent + FontCache.textDescent;
    }

    @Override
    int getWidth() {
        TextDockable me = (TextDockable) element;
        return Math.max(cachedWidth, me.getMinWidth());
    }

    /**
     * savedState holds the pressed state when the drag began, dragging marks a press in progress,
     * and dragState is the state currently shown.
     */
    boolean savedState = false;
    boolean dragging = false;
    boolean dragState = false;

    /**
     * Inside the button the shown state is the opposite of the saved one. Outside it is the saved
     * one. For example, an unpressed button looks pressed while the pointer is over it, and looks
     * released again once the pointer leaves.
     */
    private void updateDragState(Point p) {
        if (isHoveredAt(p.x, p.y)) {
            dragState = !savedState;
        } else {
            dragState = savedState;
        }
    }

    /**
     * Does nothing when the label is too small to use, so no press starts and dragging stays
     * false.
     */
    public void startDrag(Point p) {
        if (!isLargeEnough())
            return;
        savedState = ((TextDockable) element).isPressed();
        dragging = true;
        updateDragState(p);
    }

    public void continueDrag(Point p) {
        if (!isLargeEnough())
            return;
        updateDragState(p);
    }

    /** Finishes a button press.
     * 
     *  While the mouse is held down, dragging is true and the button
     *  shows the opposite of its saved state as long as the mouse stays
     *  within its area. On release a toggle executes and is reset,
     *  any other button takes the drag state and then executes.
     *  
     * @param p position of release
     */

    public void endDrag(Point p) {
        if (!isLargeEnough())
            return;
        // The release position decides the final state, so releasing outside the button keeps the
        // saved state.
        updateDragState(p);
        dragging = false;

        // Ordinary buttons store the new state before execute runs. Toggles run execute first and
        // are then set back to not pressed.
        if (((TextDockable) element).isToggle()) {
            ((TextDockable) element).execute(port);
            ((TextDockable) element).setPressed(false);
        } else {
            ((TextDockable) element).setPressed(dragState);
            ((TextDockable) element).execute(port);
        }
    }

}
