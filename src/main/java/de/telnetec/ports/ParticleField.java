/*
 * Animates a vector field as particles on a pixel grid: cell (i, j) keeps one particle as an
 * offset from its origin (i*spacing, j*spacing), a ring of its last trailLength positions and an
 * age. drawParticles calls reset, then moves each particle one step along the field sampled from
 * the drag handler and draws its trail; advanceParticles takes the same step without drawing. Both
 * read slot cursor, write slot nextHead, then move cursor there.
 */
package de.telnetec.ports;

import de.telnetec.geometry.formula.ClockedNode;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;

public class ParticleField
{
  double[][][] posX;
  double[][][] posY;
  int[][] ages;

  int head = 0;
  boolean initialized = false;
  double spacing;

  double minY;
  double maxY;

  double minX;
  double maxX;

  int cols;
  int rows;

  Color[] colorsA;
  Color[] colorsB;

  int cursor = 0;
  int trailLength = 6;
  double maxAge = 15;

  Color colorA;
  Color colorB;

  boolean dirty = false;

  /**
   * Keeps the particles unless spacing or bounds changed, or, with the color formula off, colorA
   * or colorB changed; a rebuild reseeds every particle and restarts the animation.
   */
  private void reset(ObjectStyle style, double xx, double XX, double yy,
      double YY, ViewPort port, DragHandler source)
  {
    if (style.spacing != spacing || xx != minX || XX != maxX || yy != minY
        || YY != maxY)
      initialized = false;
    else if (!style.useColorFormula)
    {
      if (!colorA.equals(style.colorA) || !colorB.equals(style.colorB))
        initialized = false;
    }
    if (!initialized)
    {
      colorA = style.colorA;
      colorB = style.colorB;
      spacing = style.spacing;

      minX = xx;
      maxX = XX;

      minY = yy;
      maxY = YY;

      // One column per whole spacing plus three: width 410 with spacing 20 gives 20 + 3 = 23. For
      // a nonzero width, spacing 0 gives infinity, the cast yields Integer.MAX_VALUE, + 3
      // overflows negative, and the allocation below throws NegativeArraySizeException.
      cols = (int) ((XX - xx) / spacing) + 3;
      rows = (int) ((YY - yy) / spacing) + 3;

      // The last index is the trail ring; only slot 0 is seeded below, and the nine advance steps
      // at the end write every other slot before anything is drawn.
      posX = new double[cols][rows][trailLength];
      posY = new double[cols][rows][trailLength];

      ages = new int[cols][rows];

      initialized = true;
      cursor = 0;

      Vec vec = new Vec(0, 0, 0);
      source.beginUpdate();
      // initialize positions and ages at random values
      for (int i = 0; i < cols; i++)
      {
        for (int j = 0; j < rows; j++)
        {
          // For a positive amplitude, offsets fall in (-amplitude/2, 0], so a particle starts at
          // its cell origin or up to half an amplitude left of and above it.
          posX[i][j][0] = style.amplitude * (Math.random() * -0.5);
          posY[i][j][0] = style.amplitude * (Math.random() * -0.5);

          // Ages 0 to 14 for maxAge 15, so respawns are spread over many frames.
          ages[i][j] = (int) (Math.random() * maxAge);
        }
      }
      source.endUpdate();
      // Entry i blends a style color with the background at weight i/50 for i = 0..49; slots 50 to
      // 54 stay null.
      colorsA = new Color[50 + 5];
      colorsB = new Color[50 + 5];
      for (int i = 0; i < 50; i++)
      {
        colorsA[i] = ColorUtil.blend(style.colorA, port.darkener.background,
            i / (double) 50);
        colorsB[i] = ColorUtil.blend(style.colorB, port.darkener.background,
            i / (double) 50);
      }

      for (int i = 1; i < 10; i++)
        advanceParticles(source, style, port);
    }
  }

  /**
   * Turns age / maxAge into the trail's blend weight: age 3 of 15 gives 0.2 * 0.8 * 4 = 0.64, and
   * it is 0 at birth and at maxAge.
   */
  double parabola(double x)
  {
    // 0 at x = 0 and x = 1, peak 1 at x = 0.5
    x = x * (1 - x) * 4;
    return x;
  }

  /**
   * The renderer's entry: draws the field of source as particles.
   */
  public void render(GradientDragHandler source, Graphics g, ObjectStyle style, Canvas canvas)
  {
    drawParticles((DragHandler) source, g, style, (ViewPort) canvas);
  }

  public void drawParticles(DragHandler source, Graphics g, ObjectStyle style,
      ViewPort port)
  {

    // Only Euclidean ports are supported
    if (!(port instanceof EuclideanPort))
      return;

    ClockedNode formula = findPointFormula(style);

    // no view offset
    final int offX = 0;
    final int offY = 0;

    // Passing the port's current pixel size every call means a resize rebuilds the field.
    reset(style, 0, port.getWidth(), 0, port.getHeight(), port, source);
    Vec n = new Vec(0, 0, 0);
    source.beginUpdate();

    // For trailLength 6, a cursor of 5 gives nextHead 0.
    int nextHead = cursor + 1;
    if (nextHead == trailLength)
      nextHead = 0;

    for (int i = 0; i < cols; i++)
    {
      for (int j = 0; j < rows; j++)
      {
        port.mapVecFromPixel((int) (posX[i][j][cursor] + offX + i * spacing),
            (int) (posY[i][j][cursor] + offY + j * spacing), n);
        Point2 p0 = source.project(n);

        double vx = p0.x();
        // The step is applied in pixel space, where y grows downward.
        double vy = -p0.y();

        // A NaN component becomes 0, so that axis holds still instead of storing NaN in the
        // positions.
        if (Double.isNaN(vx))
          vx = 0;
        if (Double.isNaN(vy))
          vy = 0;

        vx = vx * (style.strength * 10);
        vy = vy * (style.strength * 10);

        // Caps speed and keeps direction: (30, 40) has length 50, and with maxSpeed 10 becomes (6,
        // 8).
        double ds = Math.sqrt(vx * vx + vy * vy);

        if (ds > style.maxSpeed)
        {
          vx = vx / ds * style.maxSpeed;
          vy = vy / ds * style.maxSpeed;
        }

        double oldX = posX[i][j][cursor];
        double oldY = posY[i][j][cursor];

        posX[i][j][nextHead] = oldX + vx * style.timeStep * 3;
        posY[i][j][nextHead] = oldY + vy * style.timeStep * 3;

        // For trailLength 6, L = 5 joins cursor to nextHead, the newest step, and L = 1 the two
        // oldest slots; the pair from newest back to oldest is never drawn, and the blend weight
        // grows with L.
        for (int L = trailLength - 1; L > 0; L--)
        {
          g
              .setColor(ColorUtil
                  .blend(
                      style.colorA,
                      port.darkener.background,
                      parabola(ages[i][j] / maxAge) * L
                          / (double) trailLength));

          // With a color formula, the field's value here replaces the style color whenever
          // lookupValue returns one; n is normalized in place first.
          if (style.useColorFormula)
          {
            n.normalizeThird();
            ListValue value = source.lookupValue(n, p0);
            if (value != null)
            {
              g
                  .setColor(ColorUtil
                      .blend(
                          ColorUtil.colorOf(value),
                          port.darkener.background,
                          parabola(ages[i][j] / maxAge) * L
                              / (double) trailLength));
            }
          }

          g.drawLine((int) (posX[i][j][(nextHead + trailLength + L)
              % trailLength]
              + offX + i * spacing),
              (int) (posY[i][j][(nextHead + trailLength + L) % trailLength]
                  + offY + j * spacing),
              (int) (posX[i][j][(nextHead + trailLength + 1 + L)
                  % trailLength]
                  + offX + i * spacing),
              (int) (posY[i][j][(nextHead + trailLength + 1 + L)
                  % trailLength]
                  + offY + j * spacing));
        }
        ages[i][j]++;

        // On expiry the fresh random offset overwrites the step just written to nextHead.
        if (ages[i][j] >= maxAge)
        {
          ages[i][j] = 0;
          posX[i][j][nextHead] = style.amplitude * (Math.random() * -0.5);
          posY[i][j][nextHead] = style.amplitude * (Math.random() * -0.5);

          // step the new particle backwards along the field
          for (int L = 0; L < maxAge / 2.0; L++)
          {
            port.mapVecFromPixel(
                (int) (posX[i][j][nextHead] + offX + i * spacing),
                (int) (posY[i][j][nextHead] + offY + j * spacing), n);
            p0 = source.project(n);

            vx = p0.x();
            vy = -p0.y();

            if (Double.isNaN(vx))
              vx = 0;
            if (Double.isNaN(vy))
              vy = 0;

            vx = vx * (style.strength * 10);
            vy = vy * (style.strength * 10);

            ds = Math.sqrt(vx * vx + vy * vy);

            if (ds > style.maxSpeed)
            {
              vx = vx / ds * style.maxSpeed;
              vy = vy / ds * style.maxSpeed;
            }

            posX[i][j][nextHead] -= vx * style.timeStep * 3;
            posY[i][j][nextHead] -= vy * style.timeStep * 3;

            // stores the current position in trail slot nextHead + L
            for (int repeat = 1; repeat < trailLength; repeat++)
            {
              // Each L writes the position after L + 1 back steps into slot nextHead + L; with
              // maxAge 15 the walk has eight steps and overwrites all six slots, so no drawn
              // segment joins the expired position to the new one.
              posX[i][j][(nextHead + L) % trailLength] = posX[i][j][nextHead];
              posY[i][j][(nextHead + L) % trailLength] = posY[i][j][nextHead];
            }
          }
        }
      }
    }
    // cursor moves only after the whole pass, because every particle reads cursor and writes
    // nextHead.
    cursor = nextHead;
    source.endUpdate();
  }

  /**
   * Does not call reset and works on whatever grid exists; reset calls it right after building the
   * arrays.
   */
  public void advanceParticles(DragHandler source, ObjectStyle style,
      ViewPort port)
  {
    // Only Euclidean ports are supported
    if (!(port instanceof EuclideanPort))
      return;

    // no view offset
    final int offX = 0;
    final int offY = 0;

    Vec n = new Vec(0, 0, 0);
    source.beginUpdate();

    int nextHead = cursor + 1;
    if (nextHead == trailLength)
      nextHead = 0;

    for (int i = 0; i < cols; i++)
    {
      for (int j = 0; j < rows; j++)
      {
        port.mapVecFromPixel((int) (posX[i][j][cursor] + offX + i * spacing),
            (int) (posY[i][j][cursor] + offY + j * spacing), n);
        Point2 p0 = source.project(n);

        double vx = p0.x();
        double vy = -p0.y();

        if (Double.isNaN(vx))
          vx = 0;
        if (Double.isNaN(vy))
          vy = 0;

        vx = vx * (style.strength * 10);
        vy = vy * (style.strength * 10);

        double ds = Math.sqrt(vx * vx + vy * vy);

        if (ds > style.maxSpeed)
        {
          vx = vx / ds * style.maxSpeed;
          vy = vy / ds * style.maxSpeed;
        }

        double oldX = posX[i][j][cursor];
        double oldY = posY[i][j][cursor];

        posX[i][j][nextHead] = oldX + vx * style.timeStep * 3;
        posY[i][j][nextHead] = oldY + vy * style.timeStep * 3;

        ages[i][j]++;

        if (ages[i][j] >= maxAge)
        {
          ages[i][j] = 0;
          posX[i][j][nextHead] = style.amplitude * (Math.random() * -0.5);
          posY[i][j][nextHead] = style.amplitude * (Math.random() * -0.5);

          // step the new particle backwards along the field
          for (int L = 0; L < maxAge / 2.0; L++)
          {
            port.mapVecFromPixel(
                (int) (posX[i][j][nextHead] + offX + i * spacing),
                (int) (posY[i][j][nextHead] + offY + j * spacing), n);
            Point2 p02 = source.project(n);

            vx = p02.x();
            vy = -p02.y();

            if (Double.isNaN(vx))
              vx = 0;
            if (Double.isNaN(vy))
              vy = 0;

            vx = vx * (style.strength * 10);
            vy = vy * (style.strength * 10);

            ds = Math.sqrt(vx * vx + vy * vy);

            if (ds > style.maxSpeed)
            {
              vx = vx / ds * style.maxSpeed;
              vy = vy / ds * style.maxSpeed;
            }

            posX[i][j][nextHead] -= vx * style.timeStep * 3;
            posY[i][j][nextHead] -= vy * style.timeStep * 3;

            // stores the current position in trail slot nextHead + L
            for (int repeat = 1; repeat < trailLength; repeat++)
            {
              posX[i][j][(nextHead + L) % trailLength] = posX[i][j][nextHead];
              posY[i][j][(nextHead + L) % trailLength] = posY[i][j][nextHead];
            }
          }
        }
      }
    }
    cursor = nextHead;
    source.endUpdate();
  }

  /**
   * Returns the first collected node named "#", or null when the color formula is off, absent or
   * has none; each collected node is cast to ClockedNode, so any other node type throws
   * ClassCastException.
   */
  protected ClockedNode findPointFormula(ObjectStyle style)
  {
    if (style.useColorFormula && style.formula != null)
    {
      ArrayList list = new ArrayList();
      style.formula.collectNodes(list);
      Iterator iter = list.iterator();
      while (iter.hasNext())
      {
        ClockedNode cn2 = (ClockedNode) iter.next();
        if (cn2.getName().equals("#"))
          return cn2;
      }
    }
    return null;
  }
}
