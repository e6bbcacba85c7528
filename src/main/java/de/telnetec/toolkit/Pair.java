package de.telnetec.toolkit;

/**
 * Two values held together.
 */
public class Pair<A, B> {

	public A a;

	public B b;

	public Pair(A a, B b) {
		this.a = a;
		this.b = b;
	}
}
