package de.telnetec.ports;

import de.telnetec.controls.FontCache;
import scribble.Numeric;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

/**
 * Drawing style of an element. Fill and stroke are each either a palette index or, when the index
 * is -1, an explicit Color.
 */
public class StyleAttributes implements scribble.Numeric, Cloneable {
	public int fillIndex;
	public int lineWidth = 1;
	public int strokeIndex = 5;
	public double pointSize;
	public float thickness;
	public int layer, dashing;
	public boolean hidden;
	public int zOrder;
	public boolean filled = true;
	public boolean labelled, shadowed, marked, dotted;

	private boolean scaled;

	private int precision = 32;
	public boolean outlined;
	public boolean mirrored;

	/** The palette index of the element's main colour, kept equal to fillIndex by its setters. */
	public int colorIndex;

	public static final int MODE_NONE = 0;
	public static final int MODE_SOLID = 1;
	public static final int MODE_DASHED = 2;

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	public static final int MAX_WIDTH = 15;
	public static final int DEFAULT_SIZE = 32;
	private Color fillColor, strokeColor;
	private double fillAlpha = 1, strokeAlpha = 0;

	public boolean highlighted;

	public static StyleAttributes DEFAULT_STYLE = new DefaultStyle();
	/** The same style under the names the elements use, so insertElement gives them their own. */
	public static final StyleAttributes DEFAULT = DefaultStyle.DEFAULT = (DefaultStyle) DEFAULT_STYLE,
			standard = DEFAULT;

	/** The style of elements that are not drawn. */
	public static final StyleAttributes INVISIBLE = new StyleAttributes();

	static {
		INVISIBLE.hidden = true;
	}

	/*
	 * Other names of the members above, kept in step by their setters: size and radius (pointSize),
	 * lineSize (thickness, which setLineWidth also sets), lineStyle (dashing) and lineType (zOrder,
	 * the dash type that an arc is drawn with).
	 */
	public int size, radius, lineStyle, lineType;
	public float lineSize = 1;

	public boolean visible = true, labelVisible = true, labelEnabled = true;
	public boolean animated, drawSpring, border, fixed, modified, enabled = true;
	public int clipMode, flags, shape, tint, arrowHead, textMode, mode;
	public double scribbleLength;

	/** The point's picture, drawn in place of the point. */
	private ImageHolder pointImage;

	/** The picture rotated by the point's rotation, cached between paints. */
	public BufferedImage rotatedBuffer;

	/**
	 * Font defaults come from the shared label font at the time each instance is created.
	 */
	boolean bold = FontCache.labelFont.isBold();
	boolean italic = FontCache.labelFont.isItalic();
	private String fontFamily = FontCache.labelFont.getFamily();
	private double fontSize = FontCache.labelFont.getSize2D();

	public BufferedImage image;

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean b) {
		bold = b;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean i) {
		italic = i;
	}

	public void setFontSizeInt(int i) {
		fontSize = i;
	}

	public StyleAttributes() {
	}

	public StyleAttributes(int ifill, int pointsize, int thick, int layer, int dashing,
			double fillAlpha, boolean dotted, boolean scaled, int precision) {
		fillIndex = colorIndex = ifill;
		if (fillIndex == -1) {
			setFillColor(Color.red);
		}
		this.pointSize = pointsize;
		this.thickness = thick;
		this.layer = layer;
		this.dotted = dotted;
		this.scaled = scaled;
		this.dashing = dashing;
		this.precision = precision;
		this.fillAlpha = fillAlpha;
		setPointSize(pointsize);
		setThickness(thick);
		setDashing(dashing);
	}

	/**
	 * Every field except shadowed, marked and rotation is copied. Colors, texture and image are
	 * shared by reference.
	 */
	public void copyFrom(StyleAttributes style) {
		this.fillIndex = this.colorIndex = style.fillIndex;
		this.lineWidth = style.lineWidth;
		this.strokeIndex = style.strokeIndex;
		this.pointSize = style.pointSize;
		this.thickness = style.thickness;
		this.layer = style.layer;
		this.scaled = style.scaled;
		this.dashing = style.dashing;
		this.precision = style.precision;
		this.outlined = style.outlined;
		this.mirrored = style.mirrored;
		this.fillAlpha = style.fillAlpha;
		this.strokeAlpha = style.strokeAlpha;
		fillColor = style.fillColor;
		strokeColor = style.strokeColor;
		this.filled = style.filled;
		this.labelled = style.labelled;
		this.highlighted = style.highlighted;
		this.dotted = style.dotted;

		bold = style.bold;
		italic = style.italic;
		fontSize = style.fontSize;
		fontFamily = style.fontFamily;

		texture = style.texture;

		image = style.image;

		hidden = style.hidden;
		zOrder = lineType = style.zOrder;

		setPointSize(pointSize);
		setThickness(thickness);
		setDashing(dashing);
		visible = style.visible;
		labelVisible = style.labelVisible;
		border = style.border;
		pointImage = style.pointImage;
	}

	public StyleAttributes(StyleAttributes that) {
		copyFrom(that);
	}

	@Override
	public boolean sameAs(Object o) {
		// Only the fields listed here are compared. Colors, stroke index, line width and several
		// flags are not, so styles that differ only there count as the same.
		StyleAttributes that = (StyleAttributes) o;
		return o != null && this.fillIndex == that.fillIndex && this.pointSize == that.pointSize
				&& this.thickness == that.thickness && this.layer == that.layer
				&& this.fillAlpha == that.fillAlpha && this.strokeAlpha == that.strokeAlpha
				&& this.scaled == that.scaled && this.dashing == that.dashing
				&& this.precision == that.precision && this.outlined == that.outlined
				&& this.mirrored == that.mirrored && bold == that.bold && italic == that.italic
				&& fontSize == that.fontSize && this.hidden == that.hidden && this.zOrder == that.zOrder
				&& this.fontFamily.equals(that.fontFamily);
	}

	/**
	 * A saved style matches its element's while sameAs does, the label shows alike (dotted) and
	 * the point's picture is the same.
	 */
	@Override
	public boolean matchesState(Object o) {
		StyleAttributes that = (StyleAttributes) o;
		return sameAs(o) && dotted == that.dotted && getImage() == that.getImage();
	}

	@Override
	public void copyTo(Object o) {
		StyleAttributes that = (StyleAttributes) o;
		that.copyFrom(this);
	}

	@Override
	public void assignFrom(Object o) {
		StyleAttributes that = (StyleAttributes) o;
		copyFrom(that);
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean b) {
		highlighted = b;
	}

	public void highlight() {
		highlighted = true;
	}

	/**
	 * An index of -1 switches to an explicit color and defaults it to red if none is set. Any
	 * other index drops the explicit color.
	 */
	public void setFillIndex(int ifill) {
		fillIndex = colorIndex = ifill;
		if (fillIndex == -1) {
			if (fillColor == null) {
				fillColor = Color.red;
			}
		} else {
			fillColor = null;
		}
	}

	public int getFillIndex() {
		return fillIndex;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float width) {
		lineWidth = (int) width;
		setThickness(width);
	}

	public int getStrokeIndex() {
		return strokeIndex;
	}

	public void setStrokeIndex(int istroke) {
		strokeIndex = istroke;
		if (strokeIndex == -1) {
			if (strokeColor == null) {
				strokeColor = Color.red;
			}
		} else {
			strokeColor = null;
		}
	}

	public void setLayer(int s) {
		layer = s;
	}

	public int getLayer() {
		return layer;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean s) {
		filled = s;
	}

	public boolean isShadowed() {
		return shadowed;
	}

	public void setShadowed(boolean s) {
		shadowed = s;
	}

	public boolean isLabelled() {
		return labelled;
	}

	public void setLabelled(boolean s) {
		labelled = s;
	}

	public void setDashing(int s) {
		dashing = s;
		lineStyle = s;
	}

	public int getDashing() {
		return dashing;
	}

	public void setPointSize(double radius) {
		pointSize = radius;
		this.size = this.radius = (int) radius;
	}

	public double getPointSize() {
		return pointSize;
	}

	public void setThickness(float thickness) {
		this.thickness = lineSize = thickness;
	}

	/**
	 * A negative thickness reads as 0, and fractions are truncated.
	 */
	public int getThickness() {
		return thickness >= 0 ? (int) thickness : 0;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public void setDotted(boolean s) {
		dotted = s;
	}

	public boolean isDotted() {
		return dotted;
	}

	public void setScaled(boolean s) {
		scaled = s;
	}

	public boolean isScaled() {
		return scaled;
	}

	/**
	 * Tenths, so 7 gives 0.7. Unlike setStrokeAlpha, the result is not clamped to 0..1.
	 */
	public void setStrokeAlphaTenths(int alpha) {
		// 999 is a magic number for leave alone
		if (alpha != 999) {
			strokeAlpha = alpha / 10f;
		}
	}

	public void setFillAlphaTenths(int alpha) {
		// 999 is a magic number for leave alone
		if (alpha != 999) {
			fillAlpha = alpha / 10f;
		}
	}

	public boolean isMirrored() {
		return mirrored;
	}

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	public boolean isOutlined() {
		return outlined;
	}

	public void setOutlined(boolean outlined) {
		this.outlined = outlined;
	}

	public int getZOrder() {
		return zOrder;
	}

	public void setZOrder(int zOrder) {
		this.zOrder = lineType = zOrder;
	}

	public boolean isHidden() {
		return !visible || hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('(');
		sb.append(fillIndex);
		sb.append(',');
		sb.append(pointSize);
		sb.append(',');
		sb.append(thickness);
		sb.append(',');
		sb.append(layer);
		sb.append(',');
		sb.append(dashing);
		sb.append(',');

		// This position always holds the constant 10, not a stored value.
		sb.append(10);
		sb.append(',');

		// The "labeled" value: a label that the views do not draw, as a tool's hidden helper's, is
		// written as not labeled.
		sb.append(isLabelVisible());
		sb.append(',');
		sb.append(scaled);
		sb.append(')');
		return sb.toString();
	}

	@Override
	public Numeric copy() {
		return new StyleAttributes(this);
	}

	/**
	 * A null color clears the color but keeps the index, so null never switches to explicit-color
	 * mode.
	 */
	public void setFillColor(Color c) {
		fillColor = c;
		if (c != null) {
			fillIndex = colorIndex = -1;
		}
	}

	public void setStrokeColor(Color c) {
		strokeColor = c;
		if (c != null) {
			strokeIndex = -1;
		}
	}

	public Color getFillColor() {
		return fillColor;
	}

	public Color getStrokeColor() {
		return strokeColor;
	}

	/**
	 * Clamped to 0..1: 1.4 becomes 1 and -0.2 becomes 0.
	 */
	public void setFillAlpha(double alpha) {
		fillAlpha = (alpha < 0) ? 0 : (alpha > 1) ? 1f : alpha;
	}

	public double getFillAlpha() {
		return fillAlpha;
	}

	public double getStrokeAlpha() {
		return strokeAlpha;
	}

	public void setStrokeAlpha(double alpha) {
		strokeAlpha = (alpha < 0) ? 0 : (alpha > 1) ? 1f : alpha;
	}

	/**
	 * Returns the same scaled flag as isScaled.
	 */
	public boolean isFixedScale() {
		return scaled;
	}

	public double getFontSize() {
		return fontSize;
	}

	public void setFontSize(double size) {
		fontSize = size;
	}

	public void setFontFamily(String family) {
		fontFamily = family;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	private double rotation;

	public void setRotation(double d) {
		rotation = d;
	}

	public double getRotation() {
		return rotation;
	}

	private ImageHolder texture;

	public void setTexture(ImageHolder holder) {
		texture = holder;
	}

	public ImageHolder getTexture() {
		return texture;
	}

	/**
	 * A negative component leaves the color unchanged, and 0.5 gives 127. This needs an explicit
	 * fillColor. A value above 1 makes the Color constructor throw.
	 */
	public void setFillRed(double red) {
		if (red >= 0) {
			fillColor = new Color((int) (red * 255), fillColor.getGreen(), fillColor.getBlue(),
					fillColor.getAlpha());
		}
	}

	public void setFillGreen(double green) {
		if (green >= 0) {
			fillColor = new Color(fillColor.getRed(), (int) (green * 255), fillColor.getBlue(),
					fillColor.getAlpha());
		}
	}

	public void setFillBlue(double blue) {
		if (blue >= 0) {
			fillColor = new Color(fillColor.getRed(), fillColor.getGreen(), (int) (blue * 255),
					fillColor.getAlpha());
		}
	}

	/**
	 * Same rules as the fill setters, applied to strokeColor.
	 */
	public void setStrokeRed(double red) {
		if (red >= 0) {
			strokeColor = new Color((int) (red * 255), strokeColor.getGreen(),
					strokeColor.getBlue(), strokeColor.getAlpha());
		}
	}

	public void setStrokeGreen(double green) {
		if (green >= 0) {
			strokeColor = new Color(strokeColor.getRed(), (int) (green * 255),
					strokeColor.getBlue(), strokeColor.getAlpha());
		}
	}

	public void setStrokeBlue(double blue) {
		if (blue >= 0) {
			strokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(),
					(int) (blue * 255), strokeColor.getAlpha());
		}
	}

	/**
	 * Returns -1 when the color comes from a palette index. Otherwise the value is in 0..1; red
	 * 255 gives 1.0.
	 */
	public double getFillRedRatio() {
		return fillColor == null ? -1 : (double) fillColor.getRed() / 255;
	}

	public double getFillBlueRatio() {
		return fillColor == null ? -1 : (double) fillColor.getBlue() / 255;
	}

	public double getFillGreenRatio() {
		return fillColor == null ? -1 : (double) fillColor.getGreen() / 255;
	}

	public double getStrokeRedRatio() {
		return strokeColor == null ? -1 : (double) strokeColor.getRed() / 255;
	}

	public double getStrokeBlueRatio() {
		return strokeColor == null ? -1 : (double) strokeColor.getBlue() / 255;
	}

	public double getStrokeGreenRatio() {
		return strokeColor == null ? -1 : (double) strokeColor.getGreen() / 255;
	}


	// The names the elements and tools use for the members above.

	public int getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(int index) {
		setFillIndex(index);
	}

	public void setColor(int index) {
		setFillIndex(index);
	}

	/** Sets an explicit color (fill index -1); null goes back to the indexed color. */
	public void setColor(Color c) {
		if (c == null) {
			setFillIndex(colorIndex);
		} else {
			setFillColor(c);
		}
	}

	public int getLineSize() {
		return getThickness();
	}

	public void setLineSize(float width) {
		setLineWidth((int) width);
	}

	public void setWidth(double width) {
		setLineWidth((int) width);
	}

	public double getSize() {
		return pointSize;
	}

	public void setSize(double size) {
		setPointSize(size);
	}

	public int getDashType() {
		return zOrder;
	}

	public void setDashType(int dash) {
		setZOrder(dash);
	}

	/**
	 * The style number a tool gives its element (a spring's, a text's frame), which a text passes
	 * on to its copy; it is not the overlap (dashing), which lengthens a segment past its ends.
	 */
	private int styleNumber;

	/** Style 1 frames a text: a text field's, or the Border that a changed text is handed on by. */
	public void setStyle(int style) {
		styleNumber = style;
		shadowed = style == 1;
	}

	public void setType(int style) {
		styleNumber = style;
	}

	public void setPenStyle(int style) {
		styleNumber = style;
	}

	public double opacity() {
		return getStrokeAlpha();
	}

	/** The element's own opacity (its fill alpha), as its label and its image are drawn. */
	public double getAlpha() {
		return getFillAlpha();
	}

	/** The element's own opacity (its fill alpha), as getAlpha and its element read it. */
	public void setOpacity(double alpha) {
		setFillAlpha(alpha);
	}

	/** An invisible style hides its element and its label (hidden is the line's dashing flag). */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	// Names the element and view classes use for the members above.

	/** The "labeled" attribute is held in dotted (the Defaults' and setFormulaValue's order). */
	public boolean isLabelVisible() {
		return visible && dotted && labelVisible;
	}

	public double getTextSize() {
		return getFontSize();
	}

	public double getLabelSize() {
		return getFontSize();
	}

	public String getFontName() {
		return getFontFamily();
	}

	public Color getColor() {
		return getFillColor();
	}

	/** 9 full, 5 half, 0 none: the fill's opacity in tenths. */
	public void setVisibility(int tenths) {
		setFillAlphaTenths(tenths);
	}

	public void setSelected(boolean selected) {
		marked = selected;
	}

	public boolean hasFrame() {
		return shadowed;
	}

	public boolean getBorder() {
		return border;
	}

	public boolean isBordered() {
		return border;
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public ImageHolder getImage() {
		return pointImage;
	}

	public void setImage(ImageHolder image) {
		pointImage = image;
		rotatedBuffer = null;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	/** Pinning is held in scaled, as the inspector's "pinning" and the file's appearance keep it. */
	public void setPinned(boolean pinned) {
		this.fixed = scaled = pinned;
	}

	public boolean isPinned() {
		return fixed || scaled;
	}

	/** How the element is drawn: MODE_NONE, MODE_SOLID or MODE_DASHED. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** A decorated line is drawn as a spring. */
	public void setDecorated(boolean decorated) {
		drawSpring = decorated;
	}

	public void setTint(int tint) {
		this.tint = tint;
	}

	public void setClipMode(int clipMode) {
		this.clipMode = clipMode;
	}

	public void setArrowHead(int arrowHead) {
		this.arrowHead = arrowHead;
	}

	public void setScribbleLength(double length) {
		scribbleLength = length;
	}

	public int getTextMode() {
		return textMode;
	}

	public int getTextFlags() {
		return textMode;
	}

	public void setTextMode(int mode) {
		textMode = mode;
	}

	public int getStyle() {
		return styleNumber;
	}

	public int getFrameStyle() {
		return shadowed ? 1 : 0;
	}

	/** Font.BOLD and Font.ITALIC, as in LabelPort. */
	public int getFontStyle() {
		return (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
	}

	public void setFontStyle(int style) {
		bold = (style & Font.BOLD) != 0;
		italic = (style & Font.ITALIC) != 0;
	}
}
