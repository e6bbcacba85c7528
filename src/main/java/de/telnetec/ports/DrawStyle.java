/*
 * Holds the mutable drawing state of one renderer. copy takes a snapshot to restore or branch
 * from. Every colour getter goes through faded, so the view's level and the style's alpha are
 * applied only when a colour is read, never when it is stored. The sizes, dashes, interpolation
 * and flags are plain values that are handed back unchanged.
 */
package de.telnetec.ports;

import java.awt.Color;

/**
 * The current drawing state of a renderer: colours, sizes, dashes and alpha. The colours are
 * handed out faded by the view's level (0 unchanged, 1 white).
 */
public class DrawStyle {

	private Color lineColor = Color.black;
	private Color pointColor = Color.red;
	private Color pointBorderColor = Color.black;
	private Color fillColor = Color.lightGray;
	private Color textColor = Color.black;
	private Color overlayColor = Color.white;
	private double lineWidth = 1;
	private double pointSize = 3;
	private double textSize = 12;
	private double dashSize = 5;
	private int dashStyle;
	/**
	 * Starts as the same array as DrawingPort.emptyDash.
	 */
	private float[] dashPattern = DrawingPort.emptyDash;
	private int interpolation;
	private double alpha = 1;
	private boolean pointBorder = true;
	private boolean overlay;

	public DrawStyle copy() {
		DrawStyle s = new DrawStyle();
		s.lineColor = lineColor;
		s.pointColor = pointColor;
		s.pointBorderColor = pointBorderColor;
		s.fillColor = fillColor;
		s.textColor = textColor;
		s.overlayColor = overlayColor;
		s.lineWidth = lineWidth;
		s.pointSize = pointSize;
		s.textSize = textSize;
		s.dashSize = dashSize;
		s.dashStyle = dashStyle;
		// The array reference is copied, not the array, so writing into getDashPattern's result
		// changes both styles; a later setDashPattern on either one does not.
		s.dashPattern = dashPattern;
		s.interpolation = interpolation;
		s.alpha = alpha;
		s.pointBorder = pointBorder;
		s.overlay = overlay;
		return s;
	}

	/** c faded towards white by level, with the style's alpha. */
	private Color faded(Color c, double level) {
		// level is clamped to 0..1, and keep is the share of the original channel. For example,
		// level 0.25 on a red channel of 200 gives keep 0.75, and 200*0.75 + 255*0.25 = 213.75,
		// cut to 213.
		double keep = 1 - Math.max(0, Math.min(1, level));
		int r = (int) (c.getRed() * keep + 255 * (1 - keep));
		int g = (int) (c.getGreen() * keep + 255 * (1 - keep));
		int b = (int) (c.getBlue() * keep + 255 * (1 - keep));
		// The colour's own alpha is scaled by the style's alpha: 255 with alpha 0.5 gives 127.
		// Color requires 0..255, so alpha has to stay within 0..1.
		return new Color(r, g, b, (int) (c.getAlpha() * alpha));
	}

	public Color getLineColor(double level) {
		return faded(lineColor, level);
	}

	public void setLineColor(Color c) {
		lineColor = c;
	}

	public Color getPointColor(double level) {
		return faded(pointColor, level);
	}

	public void setPointColor(Color c) {
		pointColor = c;
	}

	public Color getPointBorderColor(double level) {
		return faded(pointBorderColor, level);
	}

	public void setPointBorderColor(Color c) {
		pointBorderColor = c;
	}

	public Color getFillColor(double level) {
		return faded(fillColor, level);
	}

	public void setFillColor(Color c) {
		fillColor = c;
	}

	public Color getTextColor(double level) {
		return faded(textColor, level);
	}

	public void setTextColor(Color c) {
		textColor = c;
	}

	public Color getOverlayColor(double level) {
		return faded(overlayColor, level);
	}

	public void setOverlayColor(Color c) {
		overlayColor = c;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double w) {
		lineWidth = w;
	}

	public double getPointSize() {
		return pointSize;
	}

	public void setPointSize(double s) {
		pointSize = s;
	}

	public double getTextSize() {
		return textSize;
	}

	public void setTextSize(double s) {
		textSize = s;
	}

	public double getDashSize() {
		return dashSize;
	}

	public void setDashSize(double s) {
		dashSize = s;
	}

	public int getDashStyle() {
		return dashStyle;
	}

	public void setDashStyle(int s) {
		dashStyle = s;
	}

	public float[] getDashPattern() {
		return dashPattern;
	}

	public void setDashPattern(float[] p) {
		dashPattern = p;
	}

	public int getInterpolation() {
		return interpolation;
	}

	public void setInterpolation(int i) {
		interpolation = i;
	}

	public double getAlpha() {
		return alpha;
	}

	/**
	 * alpha is read inside faded, so a change affects every colour getter at once, including
	 * colours set before it.
	 */
	public void setAlpha(double a) {
		alpha = a;
	}

	public boolean hasPointBorder() {
		return pointBorder;
	}

	public void setPointBorder(boolean b) {
		pointBorder = b;
	}

	public boolean hasOverlay() {
		return overlay;
	}

	public void setOverlay(boolean b) {
		overlay = b;
	}
}
