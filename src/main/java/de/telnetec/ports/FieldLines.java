/*
 * Element port for a transform element, drawn on layer 3, whose render and paint hooks are empty;
 * its drawing lives in drawGrid. drawGrid lays a square grid of screen points one world spacing
 * apart, starting from the world origin of the screen corner snapped down to that spacing. From
 * each point it draws two 50-segment polylines, stepping the point's vector with the element's
 * domain matrix for one and with its image matrix, parts swapped, for the other. The scratch
 * vectors and points are fields reused across calls.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class FieldLines extends ElementPort
{

  int steps = 50;

  int samples = 30;

  int count;

  int columns;

  int rows;

  int offsetX;

  int offsetY;

  public FieldLines(PGElement element, ViewPort port)
  {
    super(element, port);
  }

  public void render()
  {
  }

  public int getLayer()
  {
    return 3;
  }

  public void paintMain(Graphics2D g)
  {
  }

  public void drawMainBuffer(Graphics2D g)
  {
  }

  private Vec dir1 = new Vec(0, 0, 0);
  private Vec dir2 = new Vec(0, 0, 0);
  private Point2 start = new Point2();
  private Point2 end = new Point2();

  private Point2 cursor = new Point2();

  private void drawGrid(Graphics g)
  {
    EuclideanPort port = (EuclideanPort) this.port;
    int w = port.getWidth(), h = port.getHeight();
    port.transform.isUnit();

    double spacing = port.getGridSpacing();

    dir1.setReal(0, 0, 1);
    // Both points carry third coordinate 1; projecting (0, 0) and (spacing, 0) gives one spacing
    // in pixels, e.g. screen x 100 and 140 give dX = 40.
    dir2.setReal(spacing, 0, 1);

    port.transform.project(dir1, start);
    port.transform.project(dir2, end);

    // pixel distance of one grid spacing
    double dX = end.x() - start.x();

    // snap the origin of the grid to a multiple of the spacing
    port.transform.projectPoint(0, 0, dir1);
    dir1.normalizeThird();
    // Floors the corner's world coordinates to a multiple of spacing, e.g. x = 2.7 with spacing 1
    // gives 2.0, so grid points stay tied to world positions as the view moves.
    dir1.x = Math.floor(dir1.x / spacing) * spacing;
    dir1.y = Math.floor(dir1.y / spacing) * spacing;

    port.transform.project(dir1, start);

    g.setColor(port.darkener.fade(0.4));

    ComplexMatrix3 M = ((TransformAction) element).getDomainSet();
    ComplexMatrix3 N = ((TransformAction) element).getImageSet();
    // N's parts stay swapped for both loops and are swapped again once the loops finish.
    N.swapParts();

    // Steps dX pixels on both axes, so the grid is square; dX must be positive, since with zero or
    // negative dX and start below w or h the loops never end.
    for (double x = start.x(); x < w; x += dX)
    {
      for (double y = start.y(); y < h; y += dX)
      {
        cursor.set(x, y);
        port.transform.projectPoint(x, y, dir1);
        for (int i = 0; i < 50; i++)
        {
          dir1.multiplyMatrixOther(M);
          port.transform.project(dir1, end);
          g.drawLine((int) cursor.x(), (int) cursor.y(), (int) end.x(), (int) end.y());
          cursor.set(end);
        }

        cursor.set(x, y);
        port.transform.projectPoint(x, y, dir1);
        for (int i = 0; i < 50; i++)
        {
          dir1.multiplyMatrixOther(N);
          port.transform.project(dir1, end);
          g.drawLine((int) cursor.x(), (int) cursor.y(), (int) end.x(), (int) end.y());
          cursor.set(end);
        }
      }
    }
    N.swapParts();
  }
}
