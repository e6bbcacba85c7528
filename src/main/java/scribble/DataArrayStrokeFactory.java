/*
 * Supplies new DataArrayStroke instances to the pool that DataArrayStroke owns.
 */
package scribble;

class DataArrayStrokeFactory implements ObjectFactory {
	@Override public Stroke2 create() {
		return new DataArrayStroke();
	}
}
