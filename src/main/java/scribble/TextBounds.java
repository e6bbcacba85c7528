package scribble;

/**
 * The size of a laid-out text: its width and how far it reaches above (ascent) and below
 * (descent) its baseline, in pixels.
 */
public class TextBounds {
  protected double width;
  protected double ascent;
  protected double descent;

  public TextBounds(double width, double ascent, double descent) {
    this.width = width;
    this.ascent = ascent;
    this.descent = descent;
  }

  public double getWidth() {
    return width;
  }

  public double getAscent() {
    return ascent;
  }

  public double getDescent() {
    return descent;
  }
}
