package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Copyable;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A script list (type 14): an ordered list of values that doubles as vector and matrix (a list
 * of equally long rows). Indices in the script functions start at 1.
 */
public class ListValue extends ArrayList<Expression> implements Expression, Copyable {

	private static final long serialVersionUID = 1L;

	/**
	 * What the list stands for as geometry: 0 unknown, 1 point, 2 line.
	 */
	public int kind;

	/**
	 * Extra data carried along with the list, such as the element it came from.
	 */
	public Object metadata;

	public ListValue() {
		super();
	}

	public ListValue(Collection<? extends Expression> c) {
		super(c);
	}

	public static ListValue of(double... values) {
		ListValue l = new ListValue();
		for (double v : values) {
			l.add(new Complex(v));
		}
		return l;
	}

	public static ListValue fromPair(double x, double y) {
		return of(x, y);
	}

	@Override
	public int getType() {
		return LIST;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isUndefined() {
		return false;
	}

	@Override
	public boolean isScalar() {
		return false;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isNonZero() {
		return !isEmpty();
	}

	@Override
	public boolean isVariable() {
		return false;
	}

	@Override
	public double getAngle() {
		return Double.NaN;
	}

	/**
	 * Whether this list sorts before the other value.
	 */
	@Override
	public boolean isSameAs(Expression other) {
		return FormulaUtil.isLess(this, other);
	}

	@Override
	public ListValue toFormula() {
		return this;
	}

	@Override
	public Expression asExpression() {
		return this;
	}

	@Override
	public void drawInto(Vec v) {
		v.setFromListValue(this);
	}

	/**
	 * The entrywise sum with a list of the same length (lists inside add in turn), else undefined.
	 */
	@Override
	public Expression plusExpression(Expression b) {
		if (!(b instanceof ListValue) || ((ListValue) b).size() != size()) {
			return ComplexConstants.UNDEFINED;
		}
		ListValue l = new ListValue();
		for (int i = 0; i < size(); i++) {
			l.add(get(i).plusExpression(((ListValue) b).get(i)));
		}
		return l;
	}

	@Override
	public String toLatex() {
		StringBuilder sb = new StringBuilder("\\left[");
		for (int i = 0; i < size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(get(i).toLatex());
		}
		return sb.append("\\right]").toString();
	}

	@Override
	public String toText() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(get(i).toText());
		}
		return sb.append("]").toString();
	}

	/**
	 * The text the console and the views show: each entry as it is shown on its own.
	 */
	@Override
	public String toFormattedString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(get(i).toFormattedString());
		}
		return sb.append("]").toString();
	}

	@Override
	public String toString() {
		return toText();
	}

	/**
	 * A deep copy: nested lists and numbers are copied, other entries are taken as their
	 * copyTyped.
	 */
	@Override
	public ListValue copy() {
		ListValue l = new ListValue();
		for (Expression e : this) {
			l.add(e.copyTyped());
		}
		l.kind = kind;
		l.metadata = metadata;
		return l;
	}

	@Override
	public Expression copyTyped() {
		return copy();
	}

	public ListValue copyElements() {
		return copy();
	}

	/**
	 * Replaces the content by a copy of the given list's content.
	 */
	@Override
	public void assignValue(Copyable c) {
		if (c instanceof ListValue) {
			clear();
			addAll(((ListValue) c).copy());
		}
	}

	@Override
	public boolean isEqualTo(Copyable c) {
		return c instanceof ListValue && FormulaUtil.isEqual(this, (ListValue) c);
	}

	@Override
	public boolean equalsObject(Object o) {
		return o instanceof ListValue && FormulaUtil.isEqual(this, (ListValue) o);
	}

	@Override
	public void assignObject(Object o) {
		if (o instanceof ListValue) {
			assignValue((ListValue) o);
		}
	}

	// ---- shape tests

	private boolean isNumber(int i) {
		return get(i).getType() == Expression.NUMBER;
	}

	public boolean isNumberVector() {
		for (int i = 0; i < size(); i++) {
			if (!isNumber(i)) {
				return false;
			}
		}
		return true;
	}

	public boolean isNumberList() {
		return isNumberVector();
	}

	public boolean isAllComplex() {
		return isNumberVector();
	}

	@Override
	public boolean isNumeric() {
		return isNumberVector();
	}

	public boolean isVectorLike() {
		return isNumberVector() && (size() == 2 || size() == 3);
	}

	public boolean isVector() {
		return isVectorLike();
	}

	public boolean isVectorValue() {
		return isVectorLike();
	}

	public boolean isPoint() {
		return isVectorLike();
	}

	public boolean isValidPoint() {
		return isVectorLike();
	}

	public boolean isVec() {
		return isVectorLike();
	}

	public boolean isVec2() {
		return size() == 2 && isNumberVector();
	}

	public boolean isVector2() {
		return isVec2();
	}

	public boolean isTwoVector() {
		return isVec2();
	}

	public boolean isPair() {
		return isVec2();
	}

	public boolean isTwoDimensional() {
		return isVec2();
	}

	public boolean isPlanarVector() {
		return isVec2();
	}

	/**
	 * A pair of real numbers.
	 */
	public boolean isReal2D() {
		return isVec2() && ((Complex) get(0)).isNearlyReal() && ((Complex) get(1)).isNearlyReal();
	}

	/**
	 * A point given by two coordinates, as connect takes it.
	 */
	public boolean isPolyline() {
		return isVec2();
	}

	/**
	 * A point given by homogeneous coordinates, as connect takes it.
	 */
	public boolean isSegment() {
		return isVec3();
	}

	public boolean isVec3() {
		return size() == 3 && isNumberVector();
	}

	public boolean isVector3() {
		return isVec3();
	}

	public boolean isThreeVector() {
		return isVec3();
	}

	public boolean isTriple() {
		return isVec3();
	}

	public boolean isHomogeneousVector() {
		return isVec3();
	}

	public boolean isProjectivePoint() {
		return isVec3();
	}

	public boolean isLine() {
		return isVec3();
	}

	public boolean isColor() {
		return isVec3();
	}

	public boolean isClosed() {
		return isVec3();
	}

	/**
	 * The number of columns if this is a matrix (at least one row, all rows lists of the same
	 * length), else -1.
	 */
	public int matrixDimension() {
		if (isEmpty()) {
			return -1;
		}
		int n = -1;
		for (Expression row : this) {
			if (!(row instanceof ListValue)) {
				return -1;
			}
			int len = ((ListValue) row).size();
			if (n != -1 && len != n) {
				return -1;
			}
			n = len;
		}
		return n;
	}

	public boolean isMatrix() {
		return matrixDimension() != -1;
	}

	public boolean isNumberMatrix() {
		if (!isMatrix()) {
			return false;
		}
		for (Expression row : this) {
			if (!((ListValue) row).isNumberVector()) {
				return false;
			}
		}
		return true;
	}

	public int getColumnCount() {
		return matrixDimension();
	}

	/**
	 * The nesting depth: 1 for a flat list, one more for each level of lists in the first entry.
	 */
	public int getDepth() {
		if (!isEmpty() && get(0) instanceof ListValue) {
			return 1 + ((ListValue) get(0)).getDepth();
		}
		return 1;
	}

	/**
	 * Flattens one level: the entries of nested lists are put in place of those lists.
	 */
	public ListValue getFirstElement() {
		ListValue l = new ListValue();
		for (Expression e : this) {
			if (e instanceof ListValue) {
				l.addAll((ListValue) e);
			} else {
				l.add(e);
			}
		}
		return l;
	}

	// ---- conversions

	private Complex complexAt(int i) {
		return (Complex) get(i);
	}

	/**
	 * The homogeneous vector of a 2- or 3-vector; a 2-vector gets 1 as third coordinate.
	 */
	public Vec toVec() {
		Complex z = size() > 2 ? complexAt(2) : new Complex(1.0);
		return new Vec(complexAt(0), complexAt(1), z);
	}

	/** As toVec, or null for a list that is not a 2- or 3-vector of numbers. */
	public Vec asVec() {
		return isVectorLike() ? toVec() : null;
	}

	public Vec getVec() {
		return isVectorLike() ? toVec() : null;
	}

	public Vec toVec3() {
		return toVec();
	}

	public Vec asVec3() {
		return toVec();
	}

	public Vec2 toVec2() {
		return new Vec2(complexAt(0), complexAt(1));
	}

	public Vec2 asVec2() {
		return toVec2();
	}

	/** The pair of numbers, or null for any other list. */
	public Vec2 getVec2() {
		return isVec2() ? toVec2() : null;
	}

	public Vec2 getValue() {
		return toVec2();
	}

	/**
	 * The pair [a,b] of reals as the number a+bi, else null.
	 */
	public Complex toComplex() {
		if (!isVec2() || complexAt(0).imag != 0 || complexAt(1).imag != 0) {
			return null;
		}
		return new Complex(complexAt(0).real, complexAt(1).real);
	}

	/**
	 * The real parts of the first two entries.
	 */
	public Point2D.Double toPoint() {
		return new Point2D.Double(complexAt(0).real, complexAt(1).real);
	}

	/**
	 * Appends the three homogeneous coordinates of v.
	 */
	public void addVector(Vec v) {
		add(new Complex(v.x, v.xImag));
		add(new Complex(v.y, v.yImag));
		add(new Complex(v.z, v.zImag));
	}

	/**
	 * Writes this 2- or 3-vector into the point.
	 */
	public void fillPoint(Vec point) {
		point.setFromListValue(this);
	}

	/**
	 * Sets the first three entries (appending missing ones) to the given reals.
	 */
	public void setComponents(double... values) {
		for (int i = 0; i < values.length; i++) {
			if (i < size()) {
				set(i, new Complex(values[i]));
			} else {
				add(new Complex(values[i]));
			}
		}
	}

	/**
	 * The real parts of an RGB list with components from 0 to 1, as a vector.
	 */
	public Vec toColorVec() {
		return new Vec(colorPart(0), colorPart(1), colorPart(2));
	}

	private double colorPart(int i) {
		double v = i < size() && isNumber(i) ? complexAt(i).real : 0.0;
		return Math.max(0.0, Math.min(1.0, v));
	}

	public double getRed() {
		return colorPart(0);
	}

	public double getGreen() {
		return colorPart(1);
	}

	public double getBlue() {
		return colorPart(2);
	}

	public Vec toColor() {
		return toColorVec();
	}

	/**
	 * A list of two candidate values (such as the two intersections of a conic) offers its first
	 * vector as primary and its second as secondary form.
	 */
	public boolean hasPrimaryForm() {
		return !isEmpty() && get(0) instanceof ListValue && ((ListValue) get(0)).isVectorLike()
				|| isVectorLike();
	}

	public ListValue getPrimaryForm() {
		return isVectorLike() ? this : (ListValue) get(0);
	}

	public boolean hasSecondaryForm() {
		return size() > 1 && get(1) instanceof ListValue && ((ListValue) get(1)).isVectorLike();
	}

	public ListValue getSecondaryForm() {
		return (ListValue) get(1);
	}

	// ---- list operations

	/**
	 * a + b, entry by entry (see plusExpression); {@code ++} is the join of two lists.
	 */
	public static Expression concatenate(ListValue a, ListValue b) {
		return a.plusExpression(b);
	}

	/**
	 * The pairs of neighbouring entries: [a,b,c] gives [[a,b],[b,c]].
	 */
	public ListValue adjacent() {
		ListValue l = new ListValue();
		for (int i = 0; i + 1 < size(); i++) {
			ListValue pair = new ListValue();
			pair.add(get(i));
			pair.add(get(i + 1));
			l.add(pair);
		}
		return l;
	}

	// ---- vector arithmetic on number lists

	private static double[][] toArray(ListValue v) {
		double[][] r = new double[2][v.size()];
		for (int i = 0; i < v.size(); i++) {
			Complex c = (Complex) v.get(i);
			r[0][i] = c.real;
			r[1][i] = c.imag;
		}
		return r;
	}

	/**
	 * The entrywise sum of two number vectors of equal length.
	 */
	public static ListValue combine(ListValue a, ListValue b) {
		ListValue l = new ListValue();
		for (int i = 0; i < a.size(); i++) {
			Complex x = (Complex) a.get(i);
			Complex y = (Complex) b.get(i);
			l.add(new Complex(x.real + y.real, x.imag + y.imag));
		}
		return l;
	}

	/**
	 * The entrywise difference a - b of two number vectors of equal length, else undefined.
	 */
	public static Expression difference(ListValue a, ListValue b) {
		if (a.size() != b.size() || !a.isNumberVector() || !b.isNumberVector()) {
			return ComplexConstants.UNDEFINED;
		}
		ListValue l = new ListValue();
		for (int i = 0; i < a.size(); i++) {
			Complex x = (Complex) a.get(i);
			Complex y = (Complex) b.get(i);
			l.add(new Complex(x.real - y.real, x.imag - y.imag));
		}
		return l;
	}

	/**
	 * The sum of the squared absolute values of the entries.
	 */
	public double squaredNorm() {
		double s = 0;
		for (Expression e : this) {
			if (e instanceof Complex) {
				s += ((Complex) e).normSquared();
			} else if (e instanceof ListValue) {
				s += ((ListValue) e).squaredNorm();
			}
		}
		return s;
	}

	public double length() {
		return squaredNorm();
	}

	/**
	 * Sum of a_i times the conjugate of b_i, for number vectors of equal length.
	 */
	public static Expression hermitianProduct(ListValue a, ListValue b) {
		if (a.size() != b.size() || !a.isNumberVector() || !b.isNumberVector()) {
			return ComplexConstants.UNDEFINED;
		}
		double re = 0, im = 0;
		for (int i = 0; i < a.size(); i++) {
			Complex x = (Complex) a.get(i);
			Complex y = (Complex) b.get(i);
			re += x.real * y.real + x.imag * y.imag;
			im += x.imag * y.real - x.real * y.imag;
		}
		return new Complex(re, im);
	}

	/**
	 * The cross product of two 3-vectors, else undefined.
	 */
	public static Expression cross(ListValue a, ListValue b) {
		if (!a.isVec3() || !b.isVec3()) {
			return ComplexConstants.UNDEFINED;
		}
		double[][] x = toArray(a), y = toArray(b);
		ListValue l = new ListValue();
		for (int i = 0; i < 3; i++) {
			int j = (i + 1) % 3, k = (i + 2) % 3;
			double re = mulRe(x, j, y, k) - mulRe(x, k, y, j);
			double im = mulIm(x, j, y, k) - mulIm(x, k, y, j);
			l.add(new Complex(re, im));
		}
		return l;
	}

	private static double mulRe(double[][] x, int i, double[][] y, int j) {
		return x[0][i] * y[0][j] - x[1][i] * y[1][j];
	}

	private static double mulIm(double[][] x, int i, double[][] y, int j) {
		return x[0][i] * y[1][j] + x[1][i] * y[0][j];
	}

	/**
	 * The entrywise complex conjugate, recursing into nested lists.
	 */
	public ListValue conjugate() {
		ListValue l = new ListValue();
		for (Expression e : this) {
			if (e instanceof Complex) {
				l.add(new Complex(((Complex) e).real, -((Complex) e).imag));
			} else if (e instanceof ListValue) {
				l.add(((ListValue) e).conjugate());
			} else {
				l.add(e);
			}
		}
		return l;
	}

	/**
	 * Divides every number entry, also in nested lists, by d, in place.
	 */
	public void divideBy(Complex d) {
		double n = d.normSquared();
		for (int i = 0; i < size(); i++) {
			Expression e = get(i);
			if (e instanceof Complex) {
				Complex c = (Complex) e;
				set(i, new Complex((c.real * d.real + c.imag * d.imag) / n,
						(c.imag * d.real - c.real * d.imag) / n));
			} else if (e instanceof ListValue) {
				((ListValue) e).divideBy(d);
			}
		}
	}

	// ---- matrices

	/**
	 * Column j (from 1) of a matrix, else undefined.
	 */
	public Expression column(int j) {
		int n = matrixDimension();
		if (j < 1 || j > n) {
			return ComplexConstants.UNDEFINED;
		}
		ListValue l = new ListValue();
		for (Expression row : this) {
			l.add(((ListValue) row).get(j - 1));
		}
		return l;
	}

	/**
	 * Row i (from 1) of a matrix, else undefined.
	 */
	public Expression getRow(int i) {
		if (!isMatrix() || i < 1 || i > size()) {
			return ComplexConstants.UNDEFINED;
		}
		return get(i - 1);
	}

	public ListValue transpose() {
		ListValue l = new ListValue();
		int n = matrixDimension();
		for (int j = 1; j <= n; j++) {
			l.add(column(j));
		}
		return l;
	}

	/**
	 * The matrix without row row and column col (both from 1).
	 */
	public ListValue submatrix(int col, int row) {
		ListValue l = new ListValue();
		for (int i = 0; i < size(); i++) {
			if (i == row - 1) {
				continue;
			}
			ListValue r = new ListValue((ListValue) get(i));
			if (col >= 1 && col <= r.size()) {
				r.remove(col - 1);
			}
			l.add(r);
		}
		return l;
	}

	/**
	 * The vector as a matrix of one row.
	 */
	public ListValue toRowMatrix() {
		ListValue l = new ListValue();
		l.add(this);
		return l;
	}

	/**
	 * The vector as a matrix of one column.
	 */
	public ListValue toColumnMatrix() {
		ListValue l = new ListValue();
		for (Expression e : this) {
			ListValue r = new ListValue();
			r.add(e);
			l.add(r);
		}
		return l;
	}

	/**
	 * Real and imaginary parts of a square number matrix, or null.
	 */
	private double[][][] squareMatrix() {
		int n = size();
		if (!isNumberMatrix() || matrixDimension() != n) {
			return null;
		}
		double[][][] m = new double[2][n][];
		for (int i = 0; i < n; i++) {
			double[][] row = toArray((ListValue) get(i));
			m[0][i] = row[0];
			m[1][i] = row[1];
		}
		return m;
	}

	/**
	 * Gaussian elimination with partial pivoting of the square matrix m (re, im), applied also to
	 * the columns of rhs. Returns the determinant as {re, im}; m and rhs are changed in place,
	 * ending as identity and solution where the determinant is not zero.
	 */
	private static double[] eliminate(double[][][] m, double[][][] rhs) {
		int n = m[0].length;
		int k = rhs == null ? 0 : rhs[0][0].length;
		double detRe = 1, detIm = 0;
		for (int c = 0; c < n; c++) {
			int p = c;
			for (int r = c + 1; r < n; r++) {
				if (abs2(m, r, c) > abs2(m, p, c)) {
					p = r;
				}
			}
			if (abs2(m, p, c) == 0) {
				return new double[] { 0, 0 };
			}
			if (p != c) {
				swapRows(m, p, c);
				if (rhs != null) {
					swapRows(rhs, p, c);
				}
				detRe = -detRe;
				detIm = -detIm;
			}
			double pr = m[0][c][c], pi = m[1][c][c];
			double t = detRe * pr - detIm * pi;
			detIm = detRe * pi + detIm * pr;
			detRe = t;
			double q = pr * pr + pi * pi;
			double ir = pr / q, ii = -pi / q;
			scaleRow(m, c, ir, ii);
			if (rhs != null) {
				scaleRow(rhs, c, ir, ii);
			}
			for (int r = 0; r < n; r++) {
				if (r == c) {
					continue;
				}
				double fr = m[0][r][c], fi = m[1][r][c];
				subtractRow(m, r, c, fr, fi, n);
				if (rhs != null) {
					subtractRow(rhs, r, c, fr, fi, k);
				}
			}
		}
		return new double[] { detRe, detIm };
	}

	private static double abs2(double[][][] m, int r, int c) {
		return m[0][r][c] * m[0][r][c] + m[1][r][c] * m[1][r][c];
	}

	private static void swapRows(double[][][] m, int a, int b) {
		for (int p = 0; p < 2; p++) {
			double[] t = m[p][a];
			m[p][a] = m[p][b];
			m[p][b] = t;
		}
	}

	private static void scaleRow(double[][][] m, int r, double sr, double si) {
		for (int j = 0; j < m[0][r].length; j++) {
			double re = m[0][r][j], im = m[1][r][j];
			m[0][r][j] = re * sr - im * si;
			m[1][r][j] = re * si + im * sr;
		}
	}

	private static void subtractRow(double[][][] m, int r, int c, double fr, double fi, int len) {
		for (int j = 0; j < len; j++) {
			double re = m[0][c][j], im = m[1][c][j];
			m[0][r][j] -= fr * re - fi * im;
			m[1][r][j] -= fr * im + fi * re;
		}
	}

	private static ListValue fromArray(double[][][] m) {
		ListValue l = new ListValue();
		for (int i = 0; i < m[0].length; i++) {
			ListValue row = new ListValue();
			for (int j = 0; j < m[0][i].length; j++) {
				row.add(new Complex(m[0][i][j], m[1][i][j]));
			}
			l.add(row);
		}
		return l;
	}

	/**
	 * The determinant of a square number matrix, else undefined.
	 */
	public Expression determinant() {
		double[][][] m = squareMatrix();
		if (m == null) {
			return ComplexConstants.UNDEFINED;
		}
		double[] det = eliminate(m, null);
		return new Complex(det[0], det[1]);
	}

	/**
	 * The inverse of a square number matrix; undefined if it is singular or not square.
	 */
	public Expression inverse() {
		double[][][] m = squareMatrix();
		if (m == null) {
			return ComplexConstants.UNDEFINED;
		}
		int n = size();
		double[][][] id = new double[2][n][n];
		for (int i = 0; i < n; i++) {
			id[0][i][i] = 1;
		}
		double[] det = eliminate(m, id);
		if (det[0] == 0 && det[1] == 0) {
			return ComplexConstants.UNDEFINED;
		}
		return fromArray(id);
	}

	/**
	 * Solves this square matrix times x = b for a number vector b; undefined if singular.
	 */
	public Expression linearSolve(ListValue b) {
		double[][][] m = squareMatrix();
		if (m == null || b.size() != size() || !b.isNumberVector()) {
			return ComplexConstants.UNDEFINED;
		}
		double[][] v = toArray(b);
		double[][][] rhs = new double[2][size()][1];
		for (int i = 0; i < size(); i++) {
			rhs[0][i][0] = v[0][i];
			rhs[1][i][0] = v[1][i];
		}
		double[] det = eliminate(m, rhs);
		if (det[0] == 0 && det[1] == 0) {
			return ComplexConstants.UNDEFINED;
		}
		ListValue x = new ListValue();
		for (int i = 0; i < size(); i++) {
			x.add(new Complex(rhs[0][i][0], rhs[1][i][0]));
		}
		return x;
	}

	/**
	 * The eigenvalues of a square number matrix, as the roots of its characteristic polynomial,
	 * whose coefficients come from the Faddeev-LeVerrier recursion; undefined for other values.
	 */
	public Expression getEigenvalues() {
		double[][][] a = squareMatrix();
		if (a == null) {
			return ComplexConstants.UNDEFINED;
		}
		ListValue l = new ListValue();
		for (RootEntry r : eigenvalues(a)) {
			l.add(new Complex(r.getReal(), r.getImag()));
		}
		return l;
	}

	private static RootEntry[] eigenvalues(double[][][] a) {
		int n = a[0].length;
		RootEntry[] c = new RootEntry[n + 1];
		for (int i = 0; i <= n; i++) {
			c[i] = new RootEntry();
		}
		c[n].setReal(1);
		double[][][] m = new double[2][n][n];
		for (int k = 1; k <= n; k++) {
			m = multiply(a, m);
			for (int i = 0; i < n; i++) {
				m[0][i][i] += c[n - k + 1].getReal();
				m[1][i][i] += c[n - k + 1].getImag();
			}
			double[][][] am = multiply(a, m);
			double tr = 0, ti = 0;
			for (int i = 0; i < n; i++) {
				tr += am[0][i][i];
				ti += am[1][i][i];
			}
			c[n - k].setReal(-tr / k);
			c[n - k].setImag(-ti / k);
		}
		return new RootSolver(c).findRoots();
	}

	private static double[][][] multiply(double[][][] a, double[][][] b) {
		int n = a[0].length;
		double[][][] r = new double[2][n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				for (int k = 0; k < n; k++) {
					r[0][i][j] += a[0][i][k] * b[0][k][j] - a[1][i][k] * b[1][k][j];
					r[1][i][j] += a[0][i][k] * b[1][k][j] + a[1][i][k] * b[0][k][j];
				}
			}
		}
		return r;
	}

	/**
	 * The eigenvectors of a square number matrix as the columns of a matrix, each found by
	 * inverse iteration near its eigenvalue and scaled to length 1; undefined for other values.
	 */
	public Expression getEigenvectors() {
		double[][][] a = squareMatrix();
		if (a == null) {
			return ComplexConstants.UNDEFINED;
		}
		int n = size();
		ListValue columns = new ListValue();
		for (RootEntry r : eigenvalues(a)) {
			double shift = 1e-10 * (1 + Math.hypot(r.getReal(), r.getImag()));
			double[][][] x = new double[2][n][1];
			for (int i = 0; i < n; i++) {
				x[0][i][0] = 1;
			}
			for (int iter = 0; iter < 3; iter++) {
				double[][][] b = squareMatrix();
				for (int i = 0; i < n; i++) {
					b[0][i][i] -= r.getReal() + shift;
					b[1][i][i] -= r.getImag();
				}
				eliminate(b, x);
				double norm = 0;
				for (int i = 0; i < n; i++) {
					norm += x[0][i][0] * x[0][i][0] + x[1][i][0] * x[1][i][0];
				}
				norm = Math.sqrt(norm);
				for (int i = 0; i < n; i++) {
					x[0][i][0] /= norm;
					x[1][i][0] /= norm;
				}
			}
			ListValue v = new ListValue();
			for (int i = 0; i < n; i++) {
				v.add(new Complex(x[0][i][0], x[1][i][0]));
			}
			columns.add(v);
		}
		return columns.transpose();
	}
}
