package de.telnetec.math;

import java.awt.geom.AffineTransform;

/**
 * Real 3x3 matrix of a planar projective map in homogeneous coordinates: a point (x, y, w) goes to
 * (m00 x + m01 y + m02 w, m10 x + m11 y + m12 w, m20 x + m21 y + m22 w). Like
 * {@link AffineTransform}, translate, scale and concatenate apply their map before this one.
 */
public class AffineMatrix {

	public static final AffineMatrix IDENTITY = new AffineMatrix();

	public double m00, m01, m02;
	public double m10, m11, m12;
	public double m20, m21, m22;

	/**
	 * The identity.
	 */
	public AffineMatrix() {
		this(1, 0, 0, 0, 1, 0, 0, 0, 1);
	}

	/**
	 * The entries row by row.
	 */
	public AffineMatrix(double m00, double m01, double m02, double m10, double m11, double m12,
			double m20, double m21, double m22) {
		set(m00, m01, m02, m10, m11, m12, m20, m21, m22);
	}

	public AffineMatrix(AffineTransform t) {
		this(t.getScaleX(), t.getShearX(), t.getTranslateX(), t.getShearY(), t.getScaleY(),
				t.getTranslateY(), 0, 0, 1);
	}

	/**
	 * The real parts of m.
	 */
	public AffineMatrix(ComplexMatrix3 m) {
		this(m.r00, m.r01, m.r02, m.r10, m.r11, m.r12, m.r20, m.r21, m.r22);
	}

	private AffineMatrix set(double a00, double a01, double a02, double a10, double a11, double a12,
			double a20, double a21, double a22) {
		m00 = a00;
		m01 = a01;
		m02 = a02;
		m10 = a10;
		m11 = a11;
		m12 = a12;
		m20 = a20;
		m21 = a21;
		m22 = a22;
		return this;
	}

	/**
	 * this = this * m.
	 */
	public AffineMatrix concatenate(AffineMatrix m) {
		return set(m00 * m.m00 + m01 * m.m10 + m02 * m.m20, m00 * m.m01 + m01 * m.m11 + m02 * m.m21,
				m00 * m.m02 + m01 * m.m12 + m02 * m.m22, m10 * m.m00 + m11 * m.m10 + m12 * m.m20,
				m10 * m.m01 + m11 * m.m11 + m12 * m.m21, m10 * m.m02 + m11 * m.m12 + m12 * m.m22,
				m20 * m.m00 + m21 * m.m10 + m22 * m.m20, m20 * m.m01 + m21 * m.m11 + m22 * m.m21,
				m20 * m.m02 + m21 * m.m12 + m22 * m.m22);
	}

	public AffineMatrix translate(double dx, double dy) {
		return concatenate(new AffineMatrix(1, 0, dx, 0, 1, dy, 0, 0, 1));
	}

	public AffineMatrix scale(double sx, double sy) {
		return concatenate(new AffineMatrix(sx, 0, 0, 0, sy, 0, 0, 0, 1));
	}

	public AffineMatrix scaleUniform(double s) {
		return scale(s, s);
	}

	/**
	 * Sets this to the inverse of m, up to a scalar factor, which homogeneous coordinates ignore.
	 */
	public AffineMatrix invert(AffineMatrix m) {
		return set(m.m11 * m.m22 - m.m12 * m.m21, m.m02 * m.m21 - m.m01 * m.m22,
				m.m01 * m.m12 - m.m02 * m.m11, m.m12 * m.m20 - m.m10 * m.m22,
				m.m00 * m.m22 - m.m02 * m.m20, m.m02 * m.m10 - m.m00 * m.m12,
				m.m10 * m.m21 - m.m11 * m.m20, m.m01 * m.m20 - m.m00 * m.m21,
				m.m00 * m.m11 - m.m01 * m.m10);
	}

	/**
	 * Inverts this in place.
	 */
	public AffineMatrix inverse() {
		return invert(this);
	}

	/**
	 * True when the map keeps the line at infinity, so an {@link AffineTransform} can show it.
	 */
	public boolean isAffine() {
		return m20 == 0 && m21 == 0 && m22 != 0;
	}

	/**
	 * The affine part of this map, with the weight m22 divided out.
	 */
	public AffineTransform toAffineTransform() {
		return new AffineTransform(m00 / m22, m10 / m22, m01 / m22, m11 / m22, m02 / m22, m12 / m22);
	}

	public AffineTransform getMatrix() {
		return toAffineTransform();
	}
}
