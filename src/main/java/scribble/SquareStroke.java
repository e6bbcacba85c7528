/*
 * Sets a curve's along and offset arrays to a closed square at ±5 on both axes. The fifth vertex
 * repeats the first to close the outline.
 */
package scribble;

/**
 * Closed square outline of five vertices around the origin.
 */
public class SquareStroke extends CurveBase {
  @Override
  public void update() {
    vertexCount = 5;
    // The arrays are reallocated only when the vertex count changes, so repeated updates reuse
    // them.
    if (lastVertexCount != vertexCount) {
      lastVertexCount = vertexCount;
      pointCount = lastVertexCount;
      along = new double[pointCount];
      offset = new double[pointCount];
      xs = new double[pointCount];
      ys = new double[pointCount];
      xPixels = new int[pointCount];
      yPixels = new int[pointCount];
    }
    along[0] = 5;
    offset[0] = 5;
    along[1] = 5;
    offset[1] = -5;
    along[2] = -5;
    offset[2] = -5;
    along[3] = -5;
    offset[3] = 5;
    along[4] = 5;
    offset[4] = 5;
  }
}
