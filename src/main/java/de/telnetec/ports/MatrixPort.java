/*
 * Projects between screen pixels inside a disc (origin, pixelRadius) and three-component vectors
 * through the matrix map. projectPoint lifts a pixel onto the unit hemisphere, transforms it by
 * map and multiplies by scale. pickToPoint, hitTest and hitTestAt go the other way: they apply
 * inverseScale or scale and the inverse transform, then fold the result onto the front hemisphere.
 * sphereVec and transformedVec are scratch shared by these calls, and writeParams and readParams
 * store scale, inverseScale and the 18 matrix entries under matching keys.
 */
package de.telnetec.ports;

import de.telnetec.controls.ResourceProvider;
import de.telnetec.math.Vec;
import scribble.AppletContainer;
import scribble.ParserHelper;

import java.awt.Point;

public class MatrixPort extends Projection {
	/**
	 * Its nine plain and nine i-prefixed entries are all saved and restored by writeParams and
	 * readParams.
	 */
	public de.telnetec.math.Matrix3 map;

	private Vec sphereVec;
	private Vec transformedVec;
	private double radius;
	Point origin;

	/**
	 * Disc radius in pixels; this class never assigns it or origin, it only reads them.
	 */
	public int pixelRadius;
	public double scale;
	public double inverseScale;

	public MatrixPort (double radius) {
		super();
		origin = new Point();
		this.scale = 1.0;
		this.inverseScale = 1.0;
		this.radius = radius;
		this.map = new de.telnetec.math.Matrix3();
		this.sphereVec = new Vec(0.0, 0.0, 0.0);
		this.transformedVec = new Vec(0.0, 0.0, 0.0);
	}

	@Override
	public void unprojectPoint(Point pixel, Vec vector) {
		// Takes the same path as projectPoint, from pixel to vector.
		projectPoint(pixel.x, pixel.y, vector);
	}

	@Override
	public void projectPoint(double x, double y, Vec vector) {
		// Only a unit radius is supported; any other value throws.
		if (radius!=1) {
			throw new UnsupportedOperationException("toVec auf Background... nicht gut");
		}

		double px = (x-origin.x)/pixelRadius;
		double py = (y-origin.y)/pixelRadius;
		// Pixels outside the disc make this negative, so z is clamped to 0. With pixelRadius 100,
		// a pixel 60 right of origin gives (0.6, 0, 0.8) before the transform.
		double one = 1.0 - px*px - py*py;
		sphereVec.setReal(px,py, one>0?Math.sqrt(one):0);
		this.map.transform(this.sphereVec,vector);

		vector.x     *= scale;
		vector.y     *= scale;
		vector.xImag *= scale;
		vector.yImag *= scale;
	}

	@Override
	public boolean pickToPoint(Vec v, Point pixel) {
		this.transformedVec.set(v);
		this.transformedVec.x     *= inverseScale;
		this.transformedVec.y     *= inverseScale;
		this.transformedVec.xImag *= inverseScale;
		this.transformedVec.yImag *= inverseScale;
		// normalizeMax followed by normalizeLength yields a unit vector whatever the input
		// magnitude.
		this.transformedVec.normalizeMax();
		this.transformedVec.normalizeLength();
		this.map.inverseTransform(this.transformedVec, this.sphereVec);
		// v and -v land on the same pixel here, because the back hemisphere is folded onto the
		// front one before x and y become pixels.
		if (this.sphereVec.z<0) this.sphereVec.multiply(-1.0);

		// Coordinates are truncated to int; hitTest below does the same mapping without
		// truncation, into a Point2.
		pixel.move(
		         (int)(radius*this.sphereVec.x*pixelRadius+origin.x),
		         (int)(radius*this.sphereVec.y*pixelRadius+origin.y)
		         );
		return true;
	}

	@Override
	public boolean hitTest(Vec v, de.telnetec.math.Point2 result) {
		this.transformedVec.set(v);
		this.transformedVec.x     *= inverseScale;
		this.transformedVec.y     *= inverseScale;
		this.transformedVec.xImag *= inverseScale;
		this.transformedVec.yImag *= inverseScale;
		this.transformedVec.normalizeMax();
		this.transformedVec.normalizeLength();
		this.map.inverseTransform(this.transformedVec, this.sphereVec);
		if (this.sphereVec.z<0) this.sphereVec.multiply(-1.0);

		result.set(
		         this.radius*this.sphereVec.x*pixelRadius+origin.x,
		         this.radius*this.sphereVec.y*pixelRadius+origin.y
		         );
		return true;
	}


	@Override
	public boolean hitTestAt(double x, double y, double z, Point result) {
		// Unlike the two methods above, this divides only x and y by scale, normalises by plain
		// Euclidean length and takes each inverse component separately; c < 0 mirrors a and b for
		// the same fold.
		x = x/this.scale;
		y = y/this.scale;
		double matrixLength = Math.sqrt(x*x+y*y+z*z);
		x /= matrixLength;
		y /= matrixLength;
		z /= matrixLength;
		double a = this.map.inverseX(x,y,z);
		double b = this.map.inverseY(x,y,z);
		double c = this.map.inverseZ(x,y,z);

		if (c<0) {
			result.move(
			         (int)(-a*pixelRadius+origin.x),
			         (int)(-b*pixelRadius+origin.y)
			         );
		} else {
			result.move(
			         (int)(a*pixelRadius+origin.x),
			         (int)(b*pixelRadius+origin.y)
			         );
		}

		return true;
	}

	@Override
	public void writeParams(AppletContainer fw) {
		// These keys must match the ones readParams reads.
		fw.putDoubleParam("scal"   ,scale);
		fw.putDoubleParam("scalinv",inverseScale);
		fw.putDoubleParam("mapxx"  ,map.xx );
		fw.putDoubleParam("mapxy"  ,map.xy );
		fw.putDoubleParam("mapxz"  ,map.xz );
		fw.putDoubleParam("mapyx"  ,map.yx );
		fw.putDoubleParam("mapyy"  ,map.yy );
		fw.putDoubleParam("mapyz"  ,map.yz );
		fw.putDoubleParam("mapzx"  ,map.zx );
		fw.putDoubleParam("mapzy"  ,map.zy );
		fw.putDoubleParam("mapzz"  ,map.zz );
		fw.putDoubleParam("mapixx"  ,map.ixx );
		fw.putDoubleParam("mapixy"  ,map.ixy );
		fw.putDoubleParam("mapixz"  ,map.ixz );
		fw.putDoubleParam("mapiyx"  ,map.iyx );
		fw.putDoubleParam("mapiyy"  ,map.iyy );
		fw.putDoubleParam("mapiyz"  ,map.iyz );
		fw.putDoubleParam("mapizx"  ,map.izx );
		fw.putDoubleParam("mapizy"  ,map.izy );
		fw.putDoubleParam("mapizz"  ,map.izz );
	}

	@Override
	public void readParams(ResourceProvider ch) {
		// scal and scalinv share one try, so a bad scal also leaves inverseScale unchanged;
		// failures only print a message.
		try {
			this.scale = Double.valueOf(ch.translate("scal")).doubleValue();
			this.inverseScale = Double.valueOf(ch.translate("scalinv")).doubleValue();
		} catch (Exception e) {System.out.println("Error in HTML: check scal and scalinv");}

		// A fresh matrix is created before parsing, so a failed key leaves that entry and every
		// later one at a new Matrix3's values rather than the old ones.
		this.map = new de.telnetec.math.Matrix3();
		try {
			map.xx = Double.parseDouble( ch.translate("mapxx") );
			map.xy = Double.parseDouble( ch.translate("mapxy") );
			map.xz = Double.parseDouble( ch.translate("mapxz") );
			map.yx = Double.parseDouble( ch.translate("mapyx") );
			map.yy = Double.parseDouble( ch.translate("mapyy") );
			map.yz = Double.parseDouble( ch.translate("mapyz") );
			map.zx = Double.parseDouble( ch.translate("mapzx") );
			map.zy = Double.parseDouble( ch.translate("mapzy") );
			map.zz = Double.parseDouble( ch.translate("mapzz") );
			map.ixx = Double.parseDouble( ch.translate("mapixx") );
			map.ixy = Double.parseDouble( ch.translate("mapixy") );
			map.ixz = Double.parseDouble( ch.translate("mapixz") );
			map.iyx = Double.parseDouble( ch.translate("mapiyx") );
			map.iyy = Double.parseDouble( ch.translate("mapiyy") );
			map.iyz = Double.parseDouble( ch.translate("mapiyz") );
			map.izx = Double.parseDouble( ch.translate("mapizx") );
			map.izy = Double.parseDouble( ch.translate("mapizy") );
			map.izz = Double.parseDouble( ch.translate("mapizz") );
		} catch (Exception e) {System.out.println("Error in HTML: check map");}
	}

	@Override
	public void writeScale(ParserHelper ph) {
		ph.writeDoubleProperty("Scale",scale);
	}

	@Override
	public MatrixPort copy() {
		MatrixPort copy = (MatrixPort) super.copy();
		// The copy gets its own matrix holding map's values, its own origin and fresh scratch
		// vectors, so changing one port's matrix or origin does not affect the other.
		copy.map = new de.telnetec.math.Matrix3();
		copy.map.set(map);
		copy.origin = new Point(origin);
		copy.sphereVec = new Vec(0.0, 0.0, 0.0);
		copy.transformedVec = new Vec(0.0, 0.0, 0.0);
		return copy;
	}
}
