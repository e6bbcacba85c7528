package de.telnetec.geometry.formula;

/**
 * A complex number as the root solver takes and gives it: a coefficient or a root.
 */
public class RootEntry {

	private double real;
	private double imag;

	public double getReal() {
		return real;
	}

	public void setReal(double real) {
		this.real = real;
	}

	public double getImag() {
		return imag;
	}

	public void setImag(double imag) {
		this.imag = imag;
	}
}
