package de.telnetec.math;

/**
 * Real 3x3 matrix, a rotation of the sphere, kept together with its inverse: xx..zz are the
 * entries row by row, ixx..izz those of the inverse. Both start as the identity.
 */
public class Matrix3 {

	public double xx = 1, xy, xz, yx, yy = 1, yz, zx, zy, zz = 1;
	public double ixx = 1, ixy, ixz, iyx, iyy = 1, iyz, izx, izy, izz = 1;

	public void set(Matrix3 m) {
		xx = m.xx; xy = m.xy; xz = m.xz;
		yx = m.yx; yy = m.yy; yz = m.yz;
		zx = m.zx; zy = m.zy; zz = m.zz;
		ixx = m.ixx; ixy = m.ixy; ixz = m.ixz;
		iyx = m.iyx; iyy = m.iyy; iyz = m.iyz;
		izx = m.izx; izy = m.izy; izz = m.izz;
	}

	/** Back to the identity. */
	public void reset() {
		set(new Matrix3());
	}

	public boolean isEqual(Object o) {
		if (!(o instanceof Matrix3)) {
			return false;
		}
		Matrix3 m = (Matrix3) o;
		return xx == m.xx && xy == m.xy && xz == m.xz && yx == m.yx && yy == m.yy && yz == m.yz
				&& zx == m.zx && zy == m.zy && zz == m.zz;
	}

	/**
	 * out = M * in, on the real and the imaginary parts alike.
	 */
	public void transform(Vec in, Vec out) {
		out.setComplex(xx * in.x + xy * in.y + xz * in.z, xx * in.xImag + xy * in.yImag + xz * in.zImag,
				yx * in.x + yy * in.y + yz * in.z, yx * in.xImag + yy * in.yImag + yz * in.zImag,
				zx * in.x + zy * in.y + zz * in.z, zx * in.xImag + zy * in.yImag + zz * in.zImag);
	}

	/**
	 * out = M^-1 * in, on the real and the imaginary parts alike.
	 */
	public void inverseTransform(Vec in, Vec out) {
		out.setComplex(inverseX(in.x, in.y, in.z), inverseX(in.xImag, in.yImag, in.zImag),
				inverseY(in.x, in.y, in.z), inverseY(in.xImag, in.yImag, in.zImag),
				inverseZ(in.x, in.y, in.z), inverseZ(in.xImag, in.yImag, in.zImag));
	}

	public double inverseX(double x, double y, double z) {
		return ixx * x + ixy * y + ixz * z;
	}

	public double inverseY(double x, double y, double z) {
		return iyx * x + iyy * y + iyz * z;
	}

	public double inverseZ(double x, double y, double z) {
		return izx * x + izy * y + izz * z;
	}
}
