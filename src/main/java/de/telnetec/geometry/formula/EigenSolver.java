package de.telnetec.geometry.formula;

/**
 * Finds integer relations: integers a_1..a_n, not all zero, with a_1*x_1 + ... + a_n*x_n = 0
 * up to the given number of decimal digits, by the PSLQ algorithm of Ferguson and Bailey.
 */
public final class EigenSolver {

	private static final int MAX_ITERATIONS = 1000;
	private static final double MAX_COEFFICIENT = 1e9;

	private EigenSolver() {
	}

	/**
	 * The relation as doubles holding integers, or null if none with small coefficients is found.
	 * The tolerance is 10^(4-digits), relative to the largest |x_i|, since doubles carry about 16
	 * digits.
	 */
	public static double[] solve(double[] x, int digits) {
		int n = x.length;
		double norm = 0;
		for (double v : x) {
			norm = Math.max(norm, Math.abs(v));
		}
		if (norm == 0) {
			return null;
		}
		double tolerance = Math.pow(10, 4 - digits);
		double[] s = new double[n];
		double[] y = new double[n];
		for (int j = n - 1; j >= 0; j--) {
			s[j] = Math.sqrt((j + 1 < n ? s[j + 1] * s[j + 1] : 0) + x[j] / norm * x[j] / norm);
		}
		for (int j = 0; j < n; j++) {
			y[j] = x[j] / norm / s[0];
		}
		for (int j = n - 1; j >= 0; j--) {
			s[j] /= s[0];
		}
		double[][] h = new double[n][n - 1];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n - 1 && j <= i; j++) {
				h[i][j] = i == j ? s[j + 1] / s[j] : -y[i] * y[j] / (s[j] * s[j + 1]);
			}
		}
		double[][] a = identity(n);
		double[][] b = identity(n);
		reduce(h, y, a, b);
		double gamma = Math.sqrt(4.0 / 3.0);
		for (int iter = 0; iter < MAX_ITERATIONS; iter++) {
			int m = 0;
			double best = -1;
			double g = gamma;
			for (int i = 0; i < n - 1; i++) {
				double v = g * Math.abs(h[i][i]);
				if (v > best) {
					best = v;
					m = i;
				}
				g *= gamma;
			}
			swap(y, m);
			swap(a, m);
			swap(h, m);
			for (double[] row : b) {
				double t = row[m];
				row[m] = row[m + 1];
				row[m + 1] = t;
			}
			if (m < n - 2) {
				double t0 = Math.hypot(h[m][m], h[m][m + 1]);
				double t1 = h[m][m] / t0;
				double t2 = h[m][m + 1] / t0;
				for (int i = m; i < n; i++) {
					double t3 = h[i][m];
					double t4 = h[i][m + 1];
					h[i][m] = t1 * t3 + t2 * t4;
					h[i][m + 1] = -t2 * t3 + t1 * t4;
				}
			}
			reduce(h, y, a, b);
			for (int j = 0; j < n; j++) {
				if (Math.abs(y[j]) < tolerance) {
					double[] relation = new double[n];
					for (int i = 0; i < n; i++) {
						relation[i] = b[i][j];
					}
					return relation;
				}
			}
			for (double[] row : a) {
				for (double v : row) {
					if (Math.abs(v) > MAX_COEFFICIENT) {
						return null;
					}
				}
			}
		}
		return null;
	}

	private static double[][] identity(int n) {
		double[][] m = new double[n][n];
		for (int i = 0; i < n; i++) {
			m[i][i] = 1;
		}
		return m;
	}

	private static void swap(double[] v, int m) {
		double t = v[m];
		v[m] = v[m + 1];
		v[m + 1] = t;
	}

	private static void swap(double[][] v, int m) {
		double[] t = v[m];
		v[m] = v[m + 1];
		v[m + 1] = t;
	}

	/**
	 * Hermite reduction of h, applied alike to y, a and b.
	 */
	private static void reduce(double[][] h, double[] y, double[][] a, double[][] b) {
		int n = y.length;
		for (int i = 1; i < n; i++) {
			for (int j = Math.min(i - 1, n - 2); j >= 0; j--) {
				if (h[j][j] == 0) {
					continue;
				}
				double t = Math.rint(h[i][j] / h[j][j]);
				if (t == 0) {
					continue;
				}
				y[j] += t * y[i];
				for (int k = 0; k <= j; k++) {
					h[i][k] -= t * h[j][k];
				}
				for (int k = 0; k < n; k++) {
					a[i][k] -= t * a[j][k];
					b[k][j] += t * b[k][i];
				}
			}
		}
	}
}
