/*
 * Supplies new DoubleStroke instances to the pool that DoubleStroke owns.
 */
package scribble;

class DoubleStrokeFactory implements ObjectFactory {
	@Override public Stroke2 create() {
		return new DoubleStroke();
	}
}
