package de.telnetec.ports;

import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ColorTheme;

import java.awt.Frame;
import java.awt.Point;
import java.util.Collection;

/**
 * A view on screen under the name the renderers, views and algorithms use. It maps between world
 * vectors and pixels through the view's projection; ViewPort is the one kind of canvas.
 */
public abstract class Canvas extends Picker {

  /** The colours of the view, light or dark. */
  public ColorTheme darkener;

  /** The grid projection of a Euclidean view; null in the curved views. */
  public GridViewport viewTransform;

  /**
   * The four edges of the visible area, as lines in homogeneous world coordinates.
   */
  public Vec edgeTop = new Vec(0, 0, 0);
  public Vec edgeBottom = new Vec(0, 0, 0);
  public Vec edgeLeft = new Vec(0, 0, 0);
  public Vec edgeRight = new Vec(0, 0, 0);

  public abstract AbstractPortPicker getProjection();

  public abstract boolean hitTest(Vec v, Point2 out);

  public abstract boolean pickToPoint(Vec v, Point out);

  public abstract void mapPixelToVec(double x, double y, Vec out);

  public abstract void mapPointToVec(Point ip, Vec out);

  public abstract Vec getOriginVec();

  public abstract double getPixelScale();

  public abstract Frame getOwnerFrame();

  public abstract ElementView findView(de.telnetec.geometry.PGElement el);

  public abstract void collectElements(Collection<? super ElementPort> collector, ElementType type, int x, int y);

  public void pickAll(Collection<? super ElementPort> collector, ElementType type, int x, int y) {
    collectElements(collector, type, x, y);
  }

  /** Places the anchor of a docked view at the screen point of its dock position. */
  public void registerDock(Vec dock, Point2 anchor) {
    mapVecToPoint(dock, anchor);
  }

  /** Maps the world vector v to its screen point; false if it lies at infinity. */
  public boolean mapVecToPoint(Vec v, Point2 out) {
    return hitTest(v, out);
  }

  public boolean mapToScreen(Vec v, Point2 out) {
    return hitTest(v, out);
  }

  public boolean toScreen(Vec v, Point2 out) {
    return hitTest(v, out);
  }

  /** Maps the world vector v to its pixel; false if it lies at infinity. */
  public boolean mapVecToPixel(Vec v, Point out) {
    return pickToPoint(v, out);
  }

  public boolean toPixel(Vec v, Point out) {
    return pickToPoint(v, out);
  }

  /** Maps the homogeneous world coordinates (x, y, z) to a pixel. */
  public boolean coordsToPixel(double x, double y, double z, Point out) {
    return getProjection().hitTestAt(x, y, z, out);
  }

  public Vec getReferencePoint() {
    return getOriginVec();
  }

  /** Pixels per world unit along x at the world point v. */
  public double getScaleX(Vec v) {
    return getPixelScale();
  }

  public double getScaleY(Vec v) {
    return getPixelScale();
  }

  @Override
  public void toWorld(double x, double y, Vec out) {
    mapPixelToVec(x, y, out);
  }

  public void pixelToVec(double x, double y, Vec out) {
    mapPixelToVec(x, y, out);
  }

  public void unproject(double x, double y, Vec out) {
    mapPixelToVec(x, y, out);
  }

  public void screenToWorld(double x, double y, Vec out) {
    mapPixelToVec(x, y, out);
  }

  public void setVecFromPixel(double x, double y, Vec out) {
    mapPixelToVec(x, y, out);
  }

  @Override
  public void pick(PickList list, int x, int y) {
    collectElements(list, HitFilter.ANY, x, y);
  }

  @Override
  public void pickSegments(PickList list, int x, int y) {
    collectElements(list, HitFilter.of(PGSegment.class), x, y);
  }
}
