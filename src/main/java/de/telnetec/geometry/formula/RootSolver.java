package de.telnetec.geometry.formula;

/**
 * Finds all complex roots of a polynomial, given its coefficients from the constant term up,
 * by the Durand-Kerner iteration. Leading zero coefficients are dropped, so a polynomial of
 * degree n gives n roots.
 */
public class RootSolver {

	private static final int MAX_ITERATIONS = 500;
	private static final double EPSILON = 1e-14;

	private final RootEntry[] coefficients;

	public RootSolver(RootEntry[] coefficients) {
		this.coefficients = coefficients;
	}

	public RootEntry[] findRoots() {
		int n = coefficients.length - 1;
		while (n > 0 && coefficients[n].getReal() == 0 && coefficients[n].getImag() == 0) {
			n--;
		}
		if (n <= 0) {
			return new RootEntry[0];
		}
		// monic coefficients a[0..n-1], leading coefficient 1
		double lr = coefficients[n].getReal(), li = coefficients[n].getImag();
		double q = lr * lr + li * li;
		double[] ar = new double[n], ai = new double[n];
		for (int i = 0; i < n; i++) {
			double cr = coefficients[i].getReal(), ci = coefficients[i].getImag();
			ar[i] = (cr * lr + ci * li) / q;
			ai[i] = (ci * lr - cr * li) / q;
		}
		// start values on a spiral, as (0.4+0.9i)^k
		double[] zr = new double[n], zi = new double[n];
		double sr = 1, si = 0;
		for (int k = 0; k < n; k++) {
			zr[k] = sr;
			zi[k] = si;
			double t = sr * 0.4 - si * 0.9;
			si = sr * 0.9 + si * 0.4;
			sr = t;
		}
		for (int iter = 0; iter < MAX_ITERATIONS; iter++) {
			double change = 0;
			for (int k = 0; k < n; k++) {
				// value of the monic polynomial at z_k by Horner's rule
				double pr = 1, pi = 0;
				for (int i = n - 1; i >= 0; i--) {
					double t = pr * zr[k] - pi * zi[k] + ar[i];
					pi = pr * zi[k] + pi * zr[k] + ai[i];
					pr = t;
				}
				// product of (z_k - z_j) over j != k
				double dr = 1, di = 0;
				for (int j = 0; j < n; j++) {
					if (j != k) {
						double er = zr[k] - zr[j], ei = zi[k] - zi[j];
						double t = dr * er - di * ei;
						di = dr * ei + di * er;
						dr = t;
					}
				}
				double d = dr * dr + di * di;
				if (d == 0) {
					continue;
				}
				double wr = (pr * dr + pi * di) / d, wi = (pi * dr - pr * di) / d;
				zr[k] -= wr;
				zi[k] -= wi;
				change = Math.max(change, wr * wr + wi * wi);
			}
			if (change < EPSILON * EPSILON) {
				break;
			}
		}
		RootEntry[] roots = new RootEntry[n];
		for (int k = 0; k < n; k++) {
			roots[k] = new RootEntry();
			roots[k].setReal(zr[k]);
			roots[k].setImag(zi[k]);
		}
		return roots;
	}
}
