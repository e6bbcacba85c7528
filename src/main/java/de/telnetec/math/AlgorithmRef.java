/*
 * Wraps one Algorithm2 reference so it can travel through the Numeric and Copyable machinery like
 * any other value. Copying moves only the reference, and equality is identity of the referenced
 * algorithm. The new-instance paths (newInstance, copy and clone) start from an empty reference.
 */
package de.telnetec.math;

import de.telnetec.algorithms.Algorithm2;

import scribble.Numeric;

import java.io.Serializable;

/**
 * Holds a reference to an algorithm. Copies share the referenced algorithm.
 */
public class AlgorithmRef implements Numeric, Copyable, Serializable {

	/**
	 * Referenced algorithm.
	 */
	public Algorithm2 algorithm;

	public AlgorithmRef() {
	}

	@Override
	public Copyable asCopyable() {
		return this;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void copyFrom(Copyable a) {
		// The argument must be an AlgorithmRef or the cast throws ClassCastException; afterwards
		// both objects point at the same Algorithm2 instance.
		algorithm = ((AlgorithmRef) a).algorithm;
	}

	@Override
	public boolean isEqualTo(Copyable a) {
		if (a instanceof AlgorithmRef) {
			// This is identity (==), not equals, so two refs that both hold null also compare
			// equal.
			return algorithm == ((AlgorithmRef) a).algorithm;
		} else {
			return false;
		}
	}

	public boolean isSameAlgorithm(AlgorithmRef a) {
		return algorithm == a.algorithm;
	}

	@Override
	public Object clone() {
		final AlgorithmRef newRef = new AlgorithmRef();
		newRef.copyFrom(this);
		return newRef;

	}

	@Override
	public boolean matchesObject(Object a) {
		// Unlike isEqualTo, there is no instanceof guard here, so any argument that is not an
		// AlgorithmRef throws ClassCastException.
		return algorithm == ((AlgorithmRef) a).algorithm;
	}

	@Override
	public void copyTo(Object a) {
		((AlgorithmRef) a).copyFrom((Copyable) this);
	}

	@Override
	public void copyFromObject(Object a) {
		copyFrom((Copyable) (AlgorithmRef) a);
	}

	@Override
	public Numeric newInstance() {
		return new AlgorithmRef();
	}

	@Override
	public void clearState() {
	}

	@Override
	public Copyable copy() {
		final Copyable newBuffer = new AlgorithmRef();
		newBuffer.copyFrom(this);
		return newBuffer;
	}

}
