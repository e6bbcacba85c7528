/*
 * Pooled stroke with type id 30 that holds a drag handler and its own ObjectStyle, drawn by
 * passing both to the Renderer. Instances come from a static pool fed by PooledPortFactory: obtain
 * takes one and fills it through init, recycle releases it, and copy, copyFrom and set all rebuild
 * the settings through init.
 */
package de.telnetec.ports;

import scribble.ObjectPool2;
import scribble.Stroke2;

import java.awt.Graphics2D;

public class PooledPort extends Stroke2
{
  public static final int TYPE_ID = 30;

  public int getType()
  {
    return TYPE_ID;
  }

  private DragHandler source;

  /**
   * Each instance owns one ObjectStyle that init overwrites in place instead of replacing.
   */
  private ObjectStyle params = new ObjectStyle();

  private static ObjectPool2 pool = new ObjectPool2(new PooledPortFactory(), 5,
      2000);

  public Stroke2 copy()
  {
    return obtain(source, params);
  }

  public void draw(Graphics2D g, Renderer R)
  {
    R.render(source, g, params);
  }

  public static PooledPort obtain(DragHandler source, ObjectStyle style)
  {
    // The pool's factory creates PooledPort instances, which makes this cast hold.
    PooledPort t2 = (PooledPort) pool.obtain();
    t2.init(source, style);
    return t2;
  }

  /**
   * Maps the style's field names onto params, e.g. style.resolution 20 becomes params.spacing 20;
   * values are copied, while source and object fields such as the formula are shared by reference.
   */
  public void init(DragHandler source, ObjectStyle style)
  {
    this.source = source;
    params.strength = style.factor;
    params.spacing = style.resolution;
    params.maxSpeed = style.needleSize;
    params.amplitude = style.jitter;
    params.timeStep = style.move;
    params.trailCount = style.trailCount;
    params.maxAge = style.maxAge;
    params.colorA = style.color1;
    params.colorB = style.color2;
    params.formula = style.colorFormula;
    params.useColorFormula = style.colorByFormula;
    params.renderMode = style.streamMode;
    // The renderer's names are kept too, so that a copy made from params copies them again.
    params.factor = style.factor;
    params.resolution = style.resolution;
    params.needleSize = style.needleSize;
    params.jitter = style.jitter;
    params.move = style.move;
    params.color1 = style.color1;
    params.color2 = style.color2;
    params.colorFormula = style.colorFormula;
    params.colorByFormula = style.colorByFormula;
    params.streamMode = style.streamMode;
  }

  public void recycle()
  {
    pool.release(this);
  }

  public void copyFrom(Stroke2 s)
  {
    // s must be a PooledPort, or the cast throws ClassCastException.
    PooledPort t = (PooledPort) s;
    init(t.source, t.params);
  }

  /** The name the draw buffer reuses a pooled stroke by. */
  public void set(DragHandler source, ObjectStyle style)
  {
    init(source, style);
  }
}
