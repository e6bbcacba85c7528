package de.telnetec.api;

import scribble.CurveElement;
import scribble.DataArrayStroke;
import scribble.DoubleStroke;
import scribble.GeometryVisitor;
import scribble.ImageElement;
import scribble.KeyTypedCommand;
import scribble.LabelElement;
import scribble.LabeledCurveElement;
import scribble.MarkerElement;
import scribble.MatrixStroke;
import scribble.MoveCommand;
import scribble.PointStroke;
import scribble.PolygonElement;
import scribble.PolylineElement;
import scribble.ReleaseCommand;
import scribble.SegmentElement;
import scribble.ShapeElement;
import scribble.Stroke2;
import scribble.TextElement;
import scribble.VecTextElement;
import scribble.VectorParamElement;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Endpoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.DragHandler;
import de.telnetec.ports.ImageHolder;
import de.telnetec.ports.ObjectStyle;
import de.telnetec.ports.ParametricSurface;
import de.telnetec.ports.PooledImageElement;
import de.telnetec.ports.PooledPort;
import de.telnetec.ports.PooledTextElement;
import de.telnetec.ports.PortArc;
import de.telnetec.ports.PortDcGroup;
import de.telnetec.ports.PortSegmentGroup;
import de.telnetec.ports.PortStyledGroup;
import de.telnetec.ports.RenderParams;
import de.telnetec.ports.Renderer;
import de.telnetec.proguard.API;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Records drawing commands that are later replayed on a renderer. Command
 * objects of the previous turn are reused where possible.
 */

@API
public class DrawBuffer {
  private static final Logger logger = Logger.getLogger(DrawBuffer.class.getName());
  /*
   * Two buffers: the current commands are collected in one of them, the other
   * holds the commands of the last turn so that their objects can be reused.
   * clear() swaps the two.
   */
  private ElementList commands = new ElementList();
  // list containing the commands from last turn
  private ElementList pool = new ElementList();
  /**
   * Java int overflow makes this wrap to MIN_VALUE after MAX_VALUE, so compare versions for
   * equality only.
   */
  private int version; // incremented on every clear()

  public static final int MIN_VALUE = -2147483648;
  public static final int MAX_VALUE = 2147483647;

  /**
   * Pool entries are taken strictly from the front and matched by type code alone, so reuse only
   * pays off while this turn records commands in the same order as the last one.
   */
  private Stroke2 takeReusable(int type) {
    if (pool == null || pool.isEmpty()) return null;
    Stroke2 s = pool.removeFirst();
    if (s.getType() == type) {
      return s;
    }
    // On the first mismatch the rest of the pool is dropped as well, so every later call in this
    // turn allocates a new element instead of searching further.
    if(logger.isDebugEnabled()) logger.debug("wrong type, killing rest. found:" + s.getType() + "; desired:" + type);
    s.recycle();
    clearBuffer(pool);
    return null;
  }

  /** start a new recording; the previous commands become the pool for reuse */
  @API
  public void clear() {
    // The old pool is emptied before the swap, because after the swap it becomes the list that
    // collects new commands and must start empty.
    clearBuffer(pool);
    ElementList tmp = pool;
    // Last turn's commands become the pool, so the recording methods can reuse them in order.
    pool = commands;
    commands = tmp;
    markChanged();
  }

  private void markChanged() {
    version++;
  }

  private void clearBuffer(ElementList l) {
    l.clearAll();
  }


  /** get a copy of this buffer */
  @API
  public DrawBuffer getCopy() {
    // The copy starts with defaults for origin, textSize and version and an empty pool; only the
    // command list is filled from this buffer.
    DrawBuffer db = new DrawBuffer();
    for (Iterator iter = commands.iterator(); iter.hasNext(); ) {
      db.commands.add(((Stroke2) iter.next()).copy());
    }
    return db;
  }

  /** replaces the old content with the contents of an other buffer */
  @API
  public void assign(DrawBuffer b) {
    // Clearing first turns this buffer's own previous commands into the pool that the loop below
    // draws from.
    clear();
    for (Iterator iter = b.commands.iterator(); iter.hasNext(); ) {
      Stroke2 sc = (Stroke2) iter.next();
      // A pooled element of the same type is overwritten with copyFrom; otherwise the source
      // element is copied, so this buffer never adds b's own element objects.
      Stroke2 me = takeReusable(sc.getType());
      if (me != null) me.copyFrom(sc);
      else me = sc.copy();
      commands.add(me);
    }
  }

  // is only for internal use
  public void drawLine(Endpoint p1, Endpoint p2) {
    recordLine(400, p1, p2);
  }

  private void recordLine(int type, Endpoint p1, Endpoint p2) {
    ReleaseCommand l = (ReleaseCommand) takeReusable(type);
    if (l != null) l.set(p1, p2);
    else l = ReleaseCommand.obtain(type, p1, p2);
    commands.add(l);
  }

  // is only for internal use
  public void drawVector(Endpoint p1, Endpoint p2) {
    recordLine(401, p1, p2);
  }

  /** set the origin for all normalized coordinates */
  @API
  public void setOrigin(Vec origin) {
    recordPoint(Stroke2.ORIGIN, origin);
    // Besides the recorded command, the buffer keeps its own origin field, which starts as (0, 0,
    // 1).
    this.origin.set(origin);
  }

  private Vec origin = new Vec(0, 0, 1);

  /** draw something at a given absolute coordinate */
  @API
  public void drawAbsPoint(double x, double y) {
    // This reuses the three-value color record, with the third value set to 0.
    recordColor(Stroke2.ABS_POINT, x, y, 0);
  }

  /** draw a string at the given coordinates */
  @API
  public void drawString(double x, double y, String text) {
    PooledTextElement te = (PooledTextElement) takeReusable(PooledTextElement.TYPE_ID);
    if (te != null) {
      te.setPosition(x, y);
      te.setText(text);
    }  else te = PooledTextElement.obtain(x, y, text);
    commands.add(te);
  }

  /** draw an arrow */
  @API
  public void drawArrow(int size, double x, double y) {
    PointStroke p = (PointStroke) takeReusable(PointStroke.TYPE_ID);
    if (p != null) p.setValues(size, x, y);
    else p = PointStroke.obtain(size, x, y);
    commands.add(p);
  }

  /** draw a line given by its homogeneous vector; the listener, if any, is told where it was drawn */
  public void drawLine(Vec line, SegmentListener listener) {
    setPaint(line, listener);
  }

  public void setPaint(Vec center, SegmentListener poly) {
    // With no segment listener only the center is recorded as a point command; otherwise the
    // center and the listener are recorded together.
    if (poly == null) recordPoint(Stroke2.LINE, center);
    else recordVecParam(Stroke2.LINE_WITH_LISTENER, center, poly);
  }

  /** draw a circle around x, y with given radius */
  @API
  public void drawEuclideanCircle(double x, double y, double r) {
    recordColor(Stroke2.CIRCLE, x, y, r);
  }

  /** draw a circle around point with given radius */
  @API
  public void drawEuclideanCircle(Vec p1, double r) {
    // normalizeThird is called on the argument itself before its x and y are read.
    p1.normalizeThird();
    recordColor(Stroke2.CIRCLE, p1.x, p1.y, r);
  }

  /** fill a circle around point with given radius */
  @API
  public void fillEuclideanCircle(Vec p1, double r) {
    // normalizeThird is called on the argument itself before its x and y are read.
    p1.normalizeThird();
    recordColor(Stroke2.FILLED_CIRCLE, p1.x, p1.y, r);
  }

  /** set the polygon-color for subsequent commands */
  public void setPolyColorFormula(ListValue c) {
    // If the list gives no color vector, no command is recorded and the previous polygon color
    // stays in effect.
    Vec rgb = c.toColorVec();
    if (rgb != null) setPolyColor(rgb);
  }

  /** set the polygon-color for subsequent commands */
  @API
  public void setPolyColor(Vec c) {
    setPolyColor(c.x, c.y, c.z);
  }

  /** set the polygon-color for subsequent commands  */
  @API
  public void setPolyColor(Color c) {
    // Color components are in 0..255 and go through the int overload, which scales them to 0..1.
    setPolyColor(c.getRed(), c.getGreen(), c.getBlue());
  }

  /** set the polygon-color for subsequent commands */
  @API
  public void setPolyColor(int r, int g, int b) {
    // Dividing by 255.0 instead of 255 keeps the fraction, e.g. 128 gives about 0.502 rather than
    // 0.
    setPolyColor(r / 255.0, g / 255.0, b / 255.0);
  }

  /** set the polygon-color for subsequent commands */
  @API
  public void setPolyColor(double r, double g, double b) {
    recordColor(Stroke2.FILL_COLOR, r, g, b);
  }

  public void setTextColor(ListValue c) {
    // If the list gives no color vector, no command is recorded and the previous text color stays
    // in effect.
    Vec rgb = c.toColorVec();
    if (rgb != null) setTextColor(rgb);
  }

  /** set the textcolor in RGB-coding in next drawstrings */
  @API
  public void setTextColor(Vec c) {
    setTextColor(c.x, c.y, c.z);
  }


  /** set the textcolor in next drawstrings */
  @API
  public void setTextColor(Color c) {
    setTextColor(c.getRed(), c.getGreen(), c.getBlue());
  }

  /**
   * set the current textcolor by RGB-values adding a textcolor modifies all
   * later strings
   */
  @API
  public void setTextColor(int r, int g, int b) {
    setTextColor(r / 255.0, g / 255.0, b / 255.0);
  }

  /**
   * set the current textcolor by RGB-values adding a textcolor modifies all
   * later strings
   */
  @API
  public void setTextColor(double r, double g, double b) {
    recordColor(Stroke2.TEXT_COLOR, r, g, b);
  }

  /** start a new polygon */
  public void moveTo(Vec xy) {
    recordPoint(Stroke2.MOVE_TO, xy);
  }

  private void recordPoint(int type, Vec p1) {
    GeometryVisitor gv = (GeometryVisitor) takeReusable(type);
    if (gv != null) gv.set(p1);
    else gv = GeometryVisitor.obtain(type, p1);
    commands.add(gv);
  }

  private void recordVecParam(int type, Vec p1, VectorParam n) {
    VectorParamElement se = (VectorParamElement) takeReusable(type);
    if (se != null) se.set(p1, n);
    else se = VectorParamElement.obtain(type, p1, n);
    commands.add(se);
  }


  private void recordColor(int type, double r, double g, double b) {
    GeometryVisitor gv = (GeometryVisitor) takeReusable(type);
    if (gv != null) gv.set(r, g, b);
    else gv = GeometryVisitor.obtain(type, r, g, b);
    commands.add(gv);
  }

  /**
   * The argument order is x, x2, y, y2, not x1, y1, x2, y2; callers pass the two x values first.
   */
  private void recordRect(int type, double x, double x2, double y, double y2, double u, double v) {
    GeometryVisitor g = (GeometryVisitor) takeReusable(type);
    if (g != null) g.set(x, x2, y, y2, u, v);
    else g = GeometryVisitor.obtain(type, x, x2, y, y2, u, v);
    commands.add(g);
  }

  /** draw a point as a small circle around coordinate */
  @API
  public void drawPoint(Vec p) {
    recordPoint(Stroke2.POINT, p);
  }


  /** set the point-color in formula */
  public void setPointColor(ListValue c) {
    // If the list gives no color vector, no command is recorded and the previous point color stays
    // in effect.
    Vec rgb = c.toColorVec();
    if (rgb != null) setPointColor(rgb);
  }


  /** set the point-color for subsequent commands */
  @API
  public void setPointColor(Vec c) {
    setPointColor(c.x, c.y, c.z);
  }


  /** set the line border color for subsequent commands */
  @API
  public void setLineBorderColor(Color c) {
    setLineBorderColor(c.getRed(), c.getGreen(), c.getBlue());
  }

  /** set the line border color for subsequent commands */
  @API
  private void setLineBorderColor(int r, int g, int b) {
    setLineBorderColor(r / 255.0, g / 255.0, b / 255.0);
  }

  /** set the line border color for subsequent commands */
  @API
  private void setLineBorderColor(double r, double g, double b) {
    recordColor(Stroke2.LINE_BORDER_COLOR, r, g, b);
  }

  /** set the point color for subsequent commands */
  @API
  public void setPointColor(Color c) {
    setPointColor(c.getRed(), c.getGreen(), c.getBlue());
  }

  /** set the point color for subsequent commands */
  @API
  public void setPointColor(int r, int g, int b) {
    setPointColor(r / 255.0, g / 255.0, b / 255.0);
  }

  /** set the point color for subsequent commands */
  @API
  public void setPointColor(double r, double g, double b) {
    recordColor(Stroke2.POINT_COLOR, r, g, b);
  }


  /** set the point-border color in formula */
  public void setPointBorderColorFormula(ListValue c) {
    // If the list gives no color vector, no command is recorded and the previous point-border
    // color stays in effect.
    Vec rgb = c.toColorVec();
    if (rgb != null) setPointBorderColor(rgb);
  }

  /** set the point-border color for subsequent commands */
  @API
  public void setPointBorderColor(Vec c) {
    setPointBorderColor(c.x, c.y, c.z);
  }

  /** set the point-border color for subsequent commands */
  @API
  public void setPointBorderColor(Color c) {
    setPointBorderColor(c.getRed(), c.getGreen(), c.getBlue());
  }

  /** set the point-border color for subsequent commands */
  @API
  public void setPointBorderColor(int r, int g, int b) {
    setPointBorderColor(r / 255.0, g / 255.0, b / 255.0);
  }

  /** set the point-border color for subsequent commands */
  @API
  public void setPointBorderColor(double r, double g, double b) {
    recordColor(Stroke2.POINT_BORDER_COLOR, r, g, b);
  }


  /** set color of lines in formula */
  public void setLineColor(ListValue c) {
    // If the list gives no color vector, no command is recorded and the previous line color stays
    // in effect.
    Vec rgb = c.toColorVec();
    if (rgb != null) setLineColor(rgb);
  }

  /** set color of lines */
  @API
  public void setLineColor(Vec c) {
    setLineColor(c.x, c.y, c.z);
  }

  /** set color of lines */
  @API
  public void setLineColor(Color c) {
    setLineColor(c.getRed(), c.getGreen(), c.getBlue());
  }

  /** set color of lines */
  @API
  public void setLineColor(int r, int g, int b) {
    setLineColor(r / 255.0, g / 255.0, b / 255.0);
  }

  /** set color of lines */
  @API
  public void setLineColor(double r, double g, double b) {
    recordColor(Stroke2.LINE_COLOR, r, g, b);
  }

  /** set point, line and text color for all the following commands */
  @API
  public void setAllColor(Vec c) {
    // This records three separate color commands; polygon, point-border and line-border colors are
    // left unchanged.
    setPointColor(c);
    setLineColor(c);
    setTextColor(c);
  }

  /** reset the drawing state */
  @API
  public void reset() {
    recordSimple(Stroke2.RESET);
  }

  /** clear internal stacks */
  @API
  public void clearStacks() {
    recordSimple(Stroke2.CLEAR_STACKS);
  }

  private void recordSimple(int type) {
    // Marker commands carry no data, so a pooled one is added back without being changed.
    MarkerElement mw = (MarkerElement) takeReusable(type);
    if (mw == null) mw = MarkerElement.create(type);
    commands.add(mw);
  }

  /** insert a save stack point */
  @API
  public void gsave() {
    recordSimple(Stroke2.GSAVE);
  }

  public void resetAll() {
    // Records the same two commands as reset() followed by clearStacks(), in that order.
    recordSimple(Stroke2.RESET);
    recordSimple(Stroke2.CLEAR_STACKS);
  }

  /** go back to the saved position on the stack */
  @API
  public void grestore() {
    recordSimple(Stroke2.GRESTORE);
  }

  /** set transparency to be used */
  @API
  public void setAlpha(double alpha) {
    recordDouble(Stroke2.ALPHA, alpha);
  }

  /** set the render value of the port */
  @API
  public void setRender(double alpha) {
    recordDouble(Stroke2.INTERPOLATION, alpha);
  }

  private void recordDouble(int type, double value) {
    DoubleStroke ds = (DoubleStroke) takeReusable(type);
    if (ds != null) ds.setValue(value);
    else ds = DoubleStroke.obtain(type, value);
    commands.add(ds);
  }

  private void recordFloats(int type, float[] l) {
    DataArrayStroke ds = (DataArrayStroke) takeReusable(type);
    if (ds != null) ds.setData(l);
    else ds = DataArrayStroke.obtain(type, l);
    commands.add(ds);
  }

  @API
  public void setPointBorder(boolean alpha) {
    // The boolean is stored as a double command value through booleanToDouble.
    recordDouble(Stroke2.POINT_BORDER, DoubleStroke.booleanToDouble(alpha));
  }

  /** put a label at a given point - transformations may follow */
  @API
  public void drawString(String text, double x, double y, int alignment) {
    MoveCommand sc = (MoveCommand) takeReusable(MoveCommand.TYPE);
    if (sc != null) sc.set(text, x, y, alignment);
    else sc = MoveCommand.obtain(text, x, y, alignment);
    commands.add(sc);
  }

  /** put a label at a given point - transformations may follow */
  @API
  public void drawNobleString(String text, double x, double y, int alignment, double size, boolean italic, boolean bold, String family) {
    // The size command is recorded before the string so the string is drawn with the new size;
    // textSize is updated as well.
    setTextSize(size);
    drawNobleString(text, x, y, alignment, italic, bold, family);
  }

  /** put a label at a given point - transformations may follow */
  @API
  public void drawNobleString(String text, double x, double y, int alignment, boolean italic, boolean bold, String family) {
    KeyTypedCommand sc = (KeyTypedCommand) takeReusable(KeyTypedCommand.TYPE);
    if (sc != null) sc.set(text, x, y, alignment, italic, bold, family);
    else sc = KeyTypedCommand.obtain(text, x, y, alignment, italic, bold, family);
    commands.add(sc);
  }

  /** draw a string at a given point.   */
  @API
  public void drawNobleString(Vec xy, String s, double size, boolean italic, boolean bold, String family) {
    // Besides the size stored in the text element, a separate size command is recorded and
    // textSize updated, so later strings keep this size.
    setTextSize(size);
    TextElement sc = (TextElement) takeReusable(TextElement.TYPE);
    if (sc != null) sc.set(xy, s, size, italic, bold, family);
    else sc = TextElement.obtain(xy, s, size, italic, bold, family);
    commands.add(sc);
  }

  /** draw a string at a given point. */
  @API
  public void drawString(Vec xy, String s) {
    VecTextElement vtc = (VecTextElement) takeReusable(VecTextElement.TYPE);
    if (vtc != null) vtc.set(xy, s);
    else vtc = VecTextElement.obtain(xy, s);
    commands.add(vtc);
  }

  /** draw a segment between two absolute coordinates */
  @API
  public void drawAbsSegment(double x1, double y1, double x2, double y2) {
    // The last two rect values are 0 for absolute segments, rectangles and filled rectangles.
    recordRect(Stroke2.ABS_SEGMENT, x1, x2, y1, y2, 0, 0);
  }

  /** draw a rectangle */
  @API
  public void drawAbsRect(double x1, double y1, double x2, double y2) {
    recordRect(Stroke2.ABS_RECT, x1, x2, y1, y2, 0, 0);
  }

  /** fill a rectangle */
  @API
  public void fillAbsRect(double x1, double y1, double x2, double y2) {
    recordRect(Stroke2.FILLED_ABS_RECT, x1, x2, y1, y2, 0, 0);
  }


  /** append any curve/segment consisting of several points */
  public void drawCurve(Vec from, Vec end, boolean div, SegmentListener poly) {
    CurveElement cc = (CurveElement) takeReusable(CurveElement.TYPE);
    if (cc != null) cc.set(from, end, div, poly);
    else cc = CurveElement.obtain(from, end, div, poly);
    commands.add(cc);
  }

  public void drawImageCurve(Vec from, Vec end, boolean div, SegmentListener poly, BufferedImage tex, float start, int anchor) {
    ImageElement cc = (ImageElement) takeReusable(ImageElement.TYPE);
    if (cc != null) cc.set(from, end, div, poly, tex, start, anchor);
    else cc = ImageElement.obtain(from, end, div, poly, tex, start, anchor);
    commands.add(cc);
  }

  public void drawLabeledCurve(InputListener l, Vec pA, Vec pB, boolean sep) {
    LabeledCurveElement cc = (LabeledCurveElement) takeReusable(LabeledCurveElement.TYPE);
    if (cc != null) cc.set(l, pA, pB, sep);
    else cc = LabeledCurveElement.obtain(l, pA, pB, sep);
    commands.add(cc);
  }

  /**
   * draw an arc from start over middle to end in the double-buffer
   */
  @API
  public void drawSegment(Vec center, Vec start, Vec end) {
    SegmentElement se = (SegmentElement) takeReusable(SegmentElement.TYPE);
    if (se != null) se.set(center, start, end);
    else se = SegmentElement.obtain(center, start, end);
    commands.add(se);
  }

  /** draw a line between the two given points */
  @API
  public void drawSegment(CPoint p1, CPoint p2) {
    // A segment between two points is recorded as a curve with div false and no segment listener.
    drawCurve(p1.getVec(), p2.getVec(), false, null);
  }

  /** draw a line between the two given points */
  @API
  public void drawSegment(EventHandler eh) {
    PGPoint p1 = eh.getFirst().point, p2 = eh.getSecond().point;
    // Like the CPoint variant, this records a curve with div false and no segment listener.
    drawCurve(p1.vec, p2.vec, false, null);
  }

  /** a simple convenience-method drawing a polygon to the double-buffer */
  @API
  public void fillPolygon(Vec[] poly, int len) {
    PolygonElement p = (PolygonElement) takeReusable(Stroke2.FILLED_POLYGON);
    if (p != null) p.set(poly, len);
    else p = PolygonElement.obtain(Stroke2.FILLED_POLYGON, poly, len);
    commands.add(p);
  }

  /** draws a polygon to the double-buffer */
  @API
  public void drawPolygon(Vec[] poly, int len) {
    PolygonElement p = (PolygonElement) takeReusable(Stroke2.POLYGON);
    if (p != null) p.set(poly, len);
    else p = PolygonElement.obtain(Stroke2.POLYGON, poly, len);
    commands.add(p);
  }

  /** sets a polygonal clip area */
  @API
  public void setClip(Vec[] poly, int len, int fraction) {
    // Clipping uses the kind POLYGON_CLIP, while drawPolygon uses POLYGON and fillPolygon
    // FILLED_POLYGON; only the clip also passes fraction.
    PolygonElement p = (PolygonElement) takeReusable(Stroke2.POLYGON_CLIP);
    if (p != null) p.set(poly, len, fraction);
    else p = PolygonElement.obtain(Stroke2.POLYGON_CLIP, poly, len, fraction);
    commands.add(p);
  }

  /** draws a shape to the double-buffer */
  @API
  public void drawShape(Shape s) {
    ShapeElement p = (ShapeElement) takeReusable(Stroke2.SHAPE);
    if (p != null) p.set(s);
    else p = ShapeElement.obtain(Stroke2.SHAPE, s);
    commands.add(p);
  }

  /** fills a shape to the double-buffer */
  @API
  public void fillShape(Shape s) {
    ShapeElement p = (ShapeElement) takeReusable(Stroke2.FILLED_SHAPE);
    if (p != null) p.set(s);
    else p = ShapeElement.obtain(Stroke2.FILLED_SHAPE, s);
    commands.add(p);
  }

  /** sets the clip area of the drawbuffer to the given shape */
  @API
  public void clipShape(Shape s, int mode) {
    ShapeElement p = (ShapeElement) takeReusable(Stroke2.SHAPE_CLIP);
    if (p != null) p.set(s, mode);
    else p = ShapeElement.obtain(Stroke2.SHAPE_CLIP, s, mode);
    commands.add(p);
  }

  public double textSize = 12; // default value, to be fetched after construction

  @API
  public double getTextSize() {
    return textSize;
  }

  /** sets the font size for drawing strings from now on */
  @API
  public void setTextSize(double fontSize) {
    // getTextSize reports the last size set here, including sizes set through drawNobleString; it
    // starts at 12.
    textSize = fontSize;
    recordDouble(Stroke2.TEXT_SIZE, fontSize);
  }

  @API
  public void setPointSize(double size) {
    recordDouble(Stroke2.POINT_SIZE, size);
  }


  double lineSize = 1f;
  @API
  public double getLineSize() {
    return lineSize;
  }

  /** following figures are drawn with this line width */
  @API
  public void setLineSize(double size) {
    lineSize = size;
    recordDouble(Stroke2.LINE_SIZE, size);
  }


  /** draw a point given as CPoint */
  @API
  public void drawPoint(CPoint p) {
    drawPoint(p.getVec());
  }


  public void drawLabel(Vec pos, InputListener label) {
    recordLabel(501, pos, label);
  }

  private void recordLabel(int type, Vec pos, InputListener label) {
    LabelElement le = (LabelElement) takeReusable(type);
    if (le != null) le.set(pos, label);
    else le = LabelElement.obtain(type, pos, label);
    commands.add(le);
  }

  private void drawTriangleRecord(Vec c, Vec p1, Vec p2, double sz) {
    PortArc elem = (PortArc) takeReusable(PortArc.KIND);
    if (elem != null) elem.set(c, p1, p2, sz);
    else elem = PortArc.obtain(c, p1, p2, sz);
    commands.add(elem);
  }

  public void drawMark(Vec pos, InputListener paint) {
    recordLabel(Stroke2.MARK, pos, paint);
  }

  public void renderPort(Renderer pr, Graphics2D g2d) {
    // the caller's font is restored after rendering
    Font defaultFont = g2d.getFont();
    pr.setViewDirection(Vec.UNIT_Z);
    pr.begin(g2d);
    commands.draw(pr, g2d);
    pr.end(g2d);
    g2d.setFont(defaultFont);
  }

  @API
  public void drawImage(Vec p, BufferedImage image, AffineMatrix at) {
    PooledImageElement i = (PooledImageElement) takeReusable(PooledImageElement.TYPE_ID);
    // MODE_POSITIONED places the image at p; drawImageCentered uses MODE_ALIGNED and
    // drawImageMatrix uses MODE_PLAIN at the zero vector.
    if (i != null) i.set(p, image, PooledImageElement.MODE_POSITIONED, at);
    else i =
            PooledImageElement.obtain(p, image, PooledImageElement.MODE_POSITIONED, at);
    commands.add(i);
  }

  @API
  public void drawImageMatrix(BufferedImage image, AffineMatrix at) {
    PooledImageElement i = (PooledImageElement) takeReusable(PooledImageElement.TYPE_ID);
    // MODE_PLAIN places the image by the matrix alone, so the zero vector is passed as its position.
    if (i != null) i.set(Vec.ZERO, image, PooledImageElement.MODE_PLAIN, at);
    else i =
            PooledImageElement.obtain(Vec.ZERO, image, PooledImageElement.MODE_PLAIN, at);
    commands.add(i);
  }

  @API
  public void drawImageCentered(Vec p, BufferedImage image, AffineMatrix at, double correction) {
    PooledImageElement i = (PooledImageElement) takeReusable(PooledImageElement.TYPE_ID);
    if (i != null) i.set(p, image, PooledImageElement.MODE_ALIGNED, at);
    else i =
            PooledImageElement.obtain(p, image, PooledImageElement.MODE_ALIGNED, at);
    commands.add(i);
  }

  public void drawPortEdge(Vec center, Vec ctrl, ParametricSurface path, int start, ImageHolder tex) {
    PortDcGroup ps = (PortDcGroup) takeReusable(PortDcGroup.TYPE_ID);
    if (ps != null) ps.set(center, ctrl, path, start, tex);
    else ps = PortDcGroup.obtain(center, ctrl, path, start, tex);
    commands.add(ps);
  }

  public void drawPortRect(Vec i, Vec o, ParametricSurface path, int size, int x, int y, int alpha) {
    PortStyledGroup ps = (PortStyledGroup) takeReusable(PortStyledGroup.TYPE_ID);
    if (ps != null)
      ps.set(i, o, path, size, x, y, alpha);
    else
      ps = PortStyledGroup.obtain(i, o, path, size, x, y, alpha);
    commands.add(ps);
  }

  /**
   * append a curved line
   */
  public void drawPortCurve(Vec i, Vec o, RenderParams shape, int x, int y) {
    PortSegmentGroup ps = (PortSegmentGroup) takeReusable(PortSegmentGroup.TYPE_ID);
    if (ps != null)
      ps.set(i, o, shape, x, y);
    else
      ps = PortSegmentGroup.obtain(i, o, shape, x, y);
    commands.add(ps);
  }

  /**
   * append a string with the given style
   */
  public void drawPortText(DragHandler source, ObjectStyle st) {
    PooledPort pt = (PooledPort) takeReusable(PooledPort.TYPE_ID);
    if (pt != null)
      pt.set(source, st);
    else
      pt = PooledPort.obtain(source, st);
    commands.add(pt);
  }

  /**
   * Unlike renderPort, this sets no view direction and does not restore the font of g.
   */
  public void renderPortNoFont(Renderer r, Graphics2D g) {
    r.begin(g);
    commands.draw(r, g);
    r.end(g);
  }

  /**
   * version counter, incremented on every clear()
   */
  public int getVersion() {
    return version;
  }

  @API
  public void drawRectangle(Rectangle r) {
    // The outline is four separate segment commands in order top, right, bottom, left. For
    // example, Rectangle(10, 20, 30, 40) gives the corners (10,20), (40,20), (40,60) and (10,60).
    drawAbsSegment(r.x, r.y, r.x + r.width, r.y);
    drawAbsSegment(r.x + r.width, r.y, r.x + r.width, r.y + r.height);
    drawAbsSegment(r.x + r.width, r.y + r.height, r.x, r.y + r.height);
    drawAbsSegment(r.x, r.y + r.height, r.x, r.y);
  }

  @Override
  @API
  public String toString() {
    return "Drawbuffer: " + commands;
  }

  @API
  public void setLineDash(boolean pattern) {
    // true records a dash value of 5 and false records 0, the same as setLineDash(5) and
    // setLineDash(0).
    recordDouble(Stroke2.LINE_DASH, pattern ? 5.0f : 0f);
  }

  @API
  public void setLineDash(double pattern) {
    recordDouble(Stroke2.LINE_DASH, pattern);
  }

  /** set the dash type */
  @API
  public void setDashType(double code) {
    recordDouble(Stroke2.DASH_TYPE, code);
  }

  public void setDashArray(float[] pattern) {
    recordFloats(Stroke2.DASH_ARRAY, pattern);
  }

  /** switch line borders on or off */
  @API
  public void setLineBorder(boolean alpha) {
    // The boolean is stored as a double command value through booleanToDouble.
    recordDouble(Stroke2.LINE_BORDER, DoubleStroke.booleanToDouble(alpha));
  }


  public void drawHandleAt(Vec pos, InputListener paint) {
    recordLabel(Stroke2.HANDLE, pos, paint);
  }

  public void drawTriangle(Vec pos, Vec a, Vec b, double range) {
    drawTriangleRecord(pos, a, b, range);
  }

  public void markEnd() {
    // The end marker is a double command whose value is always 0.
    recordDouble(703, 0f);
  }

  public void drawPolyline(ArrayList<Vec> p) {
    PolylineElement poly = (PolylineElement) takeReusable(PolylineElement.TYPE);
    if (poly != null) poly.set(p);
    else poly = PolylineElement.obtain(p);
    commands.add(poly);
  }

  /** multiply the basis of the following figures by a transformation and its inverse */
  public void setMatrices(ComplexMatrix3 forward, ComplexMatrix3 inverse) {
    recordMatrices(Stroke2.TRANSFORM, forward, inverse);
  }

  public void pushTransform(ComplexMatrix3 forward, ComplexMatrix3 inverse) {
    recordMatrices(Stroke2.TRANSFORM, forward, inverse);
  }

  /** set the basis of the following figures */
  public void setBasisMatrices(ComplexMatrix3 forward, ComplexMatrix3 inverse) {
    recordMatrices(Stroke2.BASIS, forward, inverse);
  }

  public void resetMatrix() {
    recordMatrices(Stroke2.BASIS, ComplexMatrix3.ONE, ComplexMatrix3.ONE);
  }

  private void recordMatrices(int type, ComplexMatrix3 forward, ComplexMatrix3 inverse) {
    MatrixStroke ms = (MatrixStroke) takeReusable(type);
    if (ms != null) ms.set(forward, inverse);
    else ms = MatrixStroke.obtain(type, forward, inverse);
    commands.add(ms);
  }

  // The names under which the views and the script functions call the methods above.

  public void paint(Renderer r, Graphics2D g) {
    renderPort(r, g);
  }

  public void drawLayer(Renderer r, Graphics2D g) {
    renderPort(r, g);
  }

  public void renderTo(Renderer r, Graphics2D g) {
    renderPort(r, g);
  }

  /** set point, line, text and polygon color from a color list; other lists change nothing */
  public void setColor(ListValue c) {
    Vec rgb = c.toColorVec();
    if (rgb != null) {
      setAllColor(rgb);
      setPolyColor(rgb);
    }
  }

  public void setDashPattern(float[] pattern) {
    setDashArray(pattern);
  }

  public void drawPath(ArrayList<Vec> p) {
    drawPolyline(p);
  }

  public void addPath(ArrayList<Vec> p) {
    drawPolyline(p);
  }

  public void drawSegmentPair(Vec a, Vec b, boolean div, SegmentListener poly) {
    drawCurve(a, b, div, poly);
  }

  public void traceSegment(Vec a, Vec b, boolean div, SegmentListener poly) {
    drawCurve(a, b, div, poly);
  }

  public void traceLine(Vec line, SegmentListener listener) {
    setPaint(line, listener);
  }

  public void traceImageSegment(Vec a, Vec b, boolean open, SegmentListener poly, BufferedImage tex, float alpha, int scale) {
    drawImageCurve(a, b, open, poly, tex, alpha, scale);
  }

  // The selection marks of an element; each is recorded only when marked is set.

  /** mark a line, drawn below it */
  public void markLine(Vec line, boolean marked) {
    if (marked) recordPoint(Stroke2.LINE_MARK, line);
  }

  /** mark a segment, or with open the two rays outside its ends, drawn below it */
  public void markSegment(boolean marked, Vec a, Vec b, boolean open) {
    if (marked) drawLabeledCurve(null, a, b, open);
  }

  /** mark a point below its drawing */
  public void beginElement(Vec p, boolean marked) {
    if (marked) drawLabel(p, null);
  }

  /** mark a point above its drawing */
  public void endElement(Vec p, boolean marked) {
    if (marked) drawMark(p, null);
  }

  public void setArrowPosition(Vec pos, Vec a, Vec b, double range) {
    drawTriangle(pos, a, b, range);
  }

  public void drawField(DragHandler s2, ObjectStyle st) {
    drawPortText(s2, st);
  }

  public void addDragHandler(DragHandler s2, ObjectStyle st) {
    drawPortText(s2, st);
  }

  public void plotRegion(Vec i, Vec o, RenderParams shape, int x, int y) {
    drawPortCurve(i, o, shape, x, y);
  }

  public void drawColorPlot(Vec i, Vec o, RenderParams shape, int x, int y) {
    drawPortCurve(i, o, shape, x, y);
  }

  public void drawMapGrid(Vec i, Vec o, ParametricSurface path, int size, int x, int y, int alpha) {
    drawPortRect(i, o, path, size, x, y, alpha);
  }

  public void drawMapImage(Vec center, Vec ctrl, ParametricSurface path, int start, ImageHolder tex) {
    drawPortEdge(center, ctrl, path, start, tex);
  }
}
