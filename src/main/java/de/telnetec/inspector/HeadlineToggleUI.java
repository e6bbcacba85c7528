/*
 * Paints a toggle button as a section headline: a filled background, a triangle pointing right or
 * down depending on the button state, and the button text in the bold inspector font to its right.
 * Both triangle shapes are built once, when the class loads, from the bold font metrics and the
 * fixed insets, and all instances share them. The preferred size is a fixed width of 150 and a
 * height of the bold font height plus 4.
 */
package de.telnetec.inspector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicToggleButtonUI;

import de.telnetec.controls.FontCache;
import de.telnetec.controls.Preferences;

class HeadlineToggleUI extends BasicToggleButtonUI {

    static private GeneralPath trianglePath;
	static private GeneralPath downTrianglePath;
	private static final float baseInset = 2;
    private static final float textInset = baseInset;
	/**
	 * Read once at class load; the static block below relies on these being set first, which holds
	 * because static initializers run in source order.
	 */
	private static float fontHeight = FontCache.inspectorBoldMetrics.getHeight();
	private static float fontAscent = FontCache.inspectorBoldMetrics.getMaxAscent();
	static {
		trianglePath = new GeneralPath();
        // With insets of 2 and a font height of 16, the right-pointing triangle has corners (4,4),
        // (16,10) and (4,16).
        trianglePath.moveTo (baseInset + textInset, baseInset + textInset);
		trianglePath.lineTo(baseInset + fontHeight - textInset, baseInset + fontHeight / 2f);
		trianglePath.lineTo(baseInset + textInset, baseInset + fontHeight - textInset);
        trianglePath.lineTo(baseInset + textInset, baseInset + textInset);
		trianglePath.closePath();
		downTrianglePath = new GeneralPath();
		// With the same numbers the down-pointing triangle has corners (4,4), (16,4) and (10,16).
		downTrianglePath.moveTo(baseInset + textInset, baseInset + textInset);
		downTrianglePath.lineTo(baseInset + fontHeight - textInset, baseInset + textInset);
		downTrianglePath.lineTo(baseInset + fontHeight / 2f, baseInset + fontHeight - textInset);
		downTrianglePath.lineTo(baseInset + textInset, baseInset + textInset);
		trianglePath.closePath();
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		
		JToggleButton b = (JToggleButton) c;
		if (!Preferences.macOS) {
			g.setColor(SystemColor.windowBorder);
		} else {
			g.setColor(Color.gray);

		}
		// The border color fills the whole button, and the triangle and text are drawn over it.
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
		ButtonModel model = b.getModel();
		// The right-pointing triangle shows while the button is pressed and armed or is selected;
		// otherwise the down-pointing one shows.
		boolean selected = model.isArmed() && model.isPressed() || model.isSelected();
		// Triangle and text are white while the mouse arms the button, otherwise the default
		// background color.
		g.setColor(model.isArmed() ? Color.WHITE : Preferences.defaultBackground);
		g.setFont(FontCache.inspectorBoldFont);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.fill(selected ? trianglePath : downTrianglePath);
		// The text starts at the font height plus 4, just right of the triangle, so a height of 16
		// puts it at x = 20; its baseline is 2 below the maximum ascent.
		g2.drawString(b.getText(), fontHeight + textInset * 2, fontAscent + textInset);
	}
	
	@Override
	public Dimension getPreferredSize(JComponent c) {
		return new Dimension(
				150,
				FontCache.inspectorBoldMetrics.getHeight() + 4);
	}

}
