package de.telnetec.ports;

import de.telnetec.api.SegmentListener;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Draws a spherical port: the port's sphere map takes world vectors onto the disk, and the view
 * direction tells which half of the sphere (front or back) the following drawing belongs to.
 * Curves are drawn where they lie in front; the port paints the back of the sphere by drawing
 * everything again mirrored through the centre.
 */
public class SphericalRenderer extends DrawingPort {

	/** The number of pieces a closed curve on the sphere is drawn with. */
	private static final int STEPS = 120;

	/** The direction the sphere is seen from for the following drawing. */
	protected final Vec direction = new Vec(0, 0, 1);

	public SphericalRenderer(SphericalPort port) {
		super(port);
	}

	@Override
	public void setDirection(Vec d) {
		direction.set(d);
	}

	/** A line is the great circle of its plane. */
	@Override
	public void drawLine(Graphics2D graphics, Vec plane, SegmentListener listener) {
		double[] n = {plane.x, plane.y, plane.z};
		int k = Math.abs(n[0]) < Math.abs(n[1]) ? (Math.abs(n[0]) < Math.abs(n[2]) ? 0 : 2)
				: (Math.abs(n[1]) < Math.abs(n[2]) ? 1 : 2);
		double[] e = new double[3];
		e[k] = 1;
		double[] a = cross(n, e), b = cross(n, a);
		drawSegments(graphics, closedCurve(a, b, new double[3], 1, 1, 0));
		if (listener != null) {
			// The circle's normal on the sphere; seen from +z it is the ellipse with the axis u =
			// (-my, mx) / l on the rim and the half axis -mz (mx, my) / l towards its front half.
			double[] m = cross(toSphere(a), toSphere(b));
			double l = Math.hypot(m[0], m[1]);
			listener.onSegmentInfo(false, l == 0 ? 0 : m[1] / l, l == 0 ? 1 : m[0] / l, 0, Math.PI, -m[2]);
		}
	}

	/**
	 * A segment is the arc of its great circle from p1 to p2, or the rest of the circle when open,
	 * drawn with its antipodal arc as a line is; the listener is told the arc's angles on the
	 * circle's front half, with rev set when the arc runs over the rim.
	 */
	@Override
	public void drawSegment(Graphics2D graphics, Vec p1, Vec p2, boolean open, SegmentListener listener) {
		double[] a = {p1.x, p1.y, p1.z}, b = {p2.x, p2.y, p2.z};
		if (open) {
			double[] c = a;
			a = b;
			b = new double[] {-c[0], -c[1], -c[2]};
		}
		ArrayList<Vec> pairs = new ArrayList<Vec>();
		for (int sign = -1; sign <= 1; sign += 2) {
			for (int i = 0; i < STEPS / 2; i++) {
				for (int s = i; s <= i + 1; s++) {
					double u = sign * (STEPS / 2 - s), v = sign * s;
					pairs.add(new Vec(u * a[0] + v * b[0], u * a[1] + v * b[1], u * a[2] + v * b[2]));
				}
			}
		}
		drawSegments(graphics, pairs);
		if (listener != null) {
			double[] s = toSphere(a), e = toSphere(b), m = cross(s, e);
			double l = Math.hypot(m[0], m[1]), angle = l == 0 ? 0 : m[1] / l, ratio = l == 0 ? 1 : m[0] / l;
			// the circle is cos t (-angle, ratio, 0) + sin t (-mz ratio, -mz angle, l), t in [0, PI] in front
			double ls = Math.sqrt(dot(s, s)), start = Math.atan2((-m[2] * (ratio * s[0] + angle * s[1]) + l * s[2]) / ls,
					(-angle * s[0] + ratio * s[1]) / ls);
			start = (start % Math.PI + Math.PI) % Math.PI;
			double end = start + Math.acos(Math.max(-1, Math.min(1, dot(s, e) / ls / Math.sqrt(dot(e, e)))));
			listener.onSegmentInfo(end > Math.PI, angle, ratio, end > Math.PI ? end - Math.PI : start,
					end > Math.PI ? start : end, -m[2]);
		}
	}

	private static double dot(double[] u, double[] v) {
		return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
	}

	/** The point of the sphere (before the view's turn) that a world vector is drawn at. */
	private double[] toSphere(double[] v) {
		MatrixPort m = ((SphericalPort) canvas).matrixPort;
		double x = v[0] * m.inverseScale, y = v[1] * m.inverseScale;
		return new double[] {m.map.inverseX(x, y, v[2]), m.map.inverseY(x, y, v[2]), m.map.inverseZ(x, y, v[2])};
	}

	/**
	 * Of the segments (pairs of points) those in front of the sphere are drawn; the mirrored pass
	 * of the port draws them again as the back.
	 */
	@Override
	public void drawSegments(Graphics2D graphics, ArrayList<Vec> pointList) {
		MatrixPort m = ((SphericalPort) canvas).matrixPort;
		ArrayList<Vec> front = new ArrayList<Vec>();
		for (int i = 0; i + 1 < pointList.size(); i += 2) {
			Vec p = pointList.get(i), q = pointList.get(i + 1);
			if (depth(m, p) >= 0 && depth(m, q) >= 0) {
				front.add(p);
				front.add(q);
			}
		}
		super.drawSegments(graphics, front);
	}

	private static double depth(MatrixPort m, Vec v) {
		return m.map.inverseZ(v.x * m.inverseScale, v.y * m.inverseScale, v.z);
	}

	private static double[] cross(double[] u, double[] v) {
		double[] w = {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
		double l = Math.sqrt(w[0] * w[0] + w[1] * w[1] + w[2] * w[2]);
		for (int i = 0; i < 3; i++) {
			w[i] /= l;
		}
		return w;
	}

	/**
	 * The points a cos t + b sin t + c and their antipodes, for t around the circle, as the pairs of
	 * segments between neighbours; the vectors are scaled by sa, sb and sc.
	 */
	private static ArrayList<Vec> closedCurve(double[] a, double[] b, double[] c, double sa, double sb,
			double sc) {
		ArrayList<Vec> pairs = new ArrayList<Vec>();
		for (int sign = -1; sign <= 1; sign += 2) {
			Vec last = null;
			for (int i = 0; i <= STEPS; i++) {
				double s = sa * Math.cos(2 * Math.PI * i / STEPS), t = sb * Math.sin(2 * Math.PI * i / STEPS);
				Vec v = new Vec(sign * (a[0] * s + b[0] * t + c[0] * sc), sign * (a[1] * s + b[1] * t + c[1] * sc),
						sign * (a[2] * s + b[2] * t + c[2] * sc));
				if (last != null) {
					pairs.add(last);
					pairs.add(v);
				}
				last = v;
			}
		}
		return pairs;
	}

	/**
	 * The real points of a conic as segments between neighbours: with the conic's matrix turned to
	 * its axes, C = Q diag(l) Q^T, they are the vectors Q (cos t / |l0|^.5, sin t / |l1|^.5,
	 * 1 / |l2|^.5) for the eigenvalue l2 of the sign the other two do not have; none if all three
	 * have one sign or one is zero.
	 */
	static ArrayList<Vec> conicPoints(ComplexMatrix3 c) {
		double[][] a = {{c.r00, c.r01, c.r02}, {c.r10, c.r11, c.r12}, {c.r20, c.r21, c.r22}};
		double[][] q = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
		// Jacobi rotations, each taking one entry off the diagonal to zero
		for (int sweep = 0; sweep < 30; sweep++) {
			for (int p = 0; p < 2; p++) {
				for (int r = p + 1; r < 3; r++) {
					if (Math.abs(a[p][r]) < 1e-14) {
						continue;
					}
					double theta = (a[r][r] - a[p][p]) / (2 * a[p][r]);
					double t = (theta >= 0 ? 1 : -1) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
					double cs = 1 / Math.sqrt(t * t + 1), sn = t * cs;
					for (int k = 0; k < 3; k++) {
						double kp = a[k][p], kr = a[k][r];
						a[k][p] = cs * kp - sn * kr;
						a[k][r] = sn * kp + cs * kr;
						kp = q[k][p];
						kr = q[k][r];
						q[k][p] = cs * kp - sn * kr;
						q[k][r] = sn * kp + cs * kr;
					}
					for (int k = 0; k < 3; k++) {
						double pk = a[p][k], rk = a[r][k];
						a[p][k] = cs * pk - sn * rk;
						a[r][k] = sn * pk + cs * rk;
					}
				}
			}
		}
		double[] l = {a[0][0], a[1][1], a[2][2]};
		int positive = (l[0] > 0 ? 1 : 0) + (l[1] > 0 ? 1 : 0) + (l[2] > 0 ? 1 : 0);
		if (positive == 0 || positive == 3 || l[0] * l[1] * l[2] == 0) {
			return new ArrayList<Vec>();
		}
		// k is the odd one out, i and j the other two
		int k = 0;
		while ((l[k] > 0) != (positive == 1)) {
			k++;
		}
		int i = (k + 1) % 3, j = (k + 2) % 3;
		double[][] axes = new double[3][3];
		for (int m = 0; m < 3; m++) {
			axes[0][m] = q[m][i];
			axes[1][m] = q[m][j];
			axes[2][m] = q[m][k];
		}
		return closedCurve(axes[0], axes[1], axes[2], 1 / Math.sqrt(Math.abs(l[i])),
				1 / Math.sqrt(Math.abs(l[j])), 1 / Math.sqrt(Math.abs(l[k])));
	}
}
