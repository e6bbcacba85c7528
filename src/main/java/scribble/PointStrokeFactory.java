/*
 * Supplies new PointStroke instances to the pool that PointStroke owns.
 */
package scribble;

class PointStrokeFactory implements ObjectFactory {
	@Override
	public Stroke2 create() {
		return new PointStroke();
	}
}
