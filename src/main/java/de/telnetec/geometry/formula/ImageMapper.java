/*
 * Maps a pixel position of an image to a drawing position for mapimage. The pixel is turned into a
 * point of the owner's x/y range and assigned to the owner's chosen variables, and the owner's
 * second argument is then evaluated to give the target point. Results are flipped in y to match
 * the negated y coordinates that MapImageFunction stores.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageHolder;
import de.telnetec.ports.ParametricSurface;

class ImageMapper implements ParametricSurface {

	final Vec scale;

	final ImageHolder image;

	final MapImageFunction owner;

	ImageMapper(MapImageFunction owner, ImageHolder image, Vec scale) {
		this.owner = owner;
		this.image = image;

		this.scale = scale;
	}

	@Override
	public Vec map(Vec tex) {

		tex.normalizeThird();
		// The passed vector is changed in place. Example: a 200×100 image, pixel (50, 25) and the
		// default range give x = 0.25 and y = 1 - 0.25 = 0.75; scaling by (1, -1) gives (0.25,
		// -0.75), so x = 0.25 and y = 0.75 are assigned.
		tex.x /= image.getWidth();
		tex.y /= image.getHeight();
		tex.y = 1 - tex.y;
		tex.x *= scale.x;
		tex.y *= scale.y;

		// Cleared so that adding minCorner shifts only x and y.
		owner.minCorner.z=0;
		
		tex.add(owner.minCorner);

		if (!owner.complexMode) {
			owner.xValue.setReal(tex.x);
			owner.yValue.setReal(-tex.y);
			owner.pathPoints.clear();
			owner.pathPoints.add(owner.xValue);
			owner.pathPoints.add(owner.yValue);
			owner.xVariable.assign(owner.xValue);
			owner.yVariable.assign(owner.yValue);
			owner.pointVariable.assign( owner.pathPoints);
		} else {
			owner.pointVariable.assign(new Complex(tex.x, -tex.y));
		}
		
		
		// a list result is read as a point with two or three coordinates
		Expression res = owner.args[1].evaluate();
		if (res.getType() == Expression.LIST) {
			ListValue l = (ListValue) res;
			if (l.isAllComplex() && l.size() == 3) {
				Vec v = new Vec((Complex) l.get(0), (Complex) l.get(1),
						(Complex) l.get(2));
				v.y=-v.y;
				v.yImag=-v.yImag;
				return v;
			} else

			if (l.isAllComplex() && l.size() == 2) {
				Vec v = new Vec((Complex) l.get(0), (Complex) l.get(1),
						new Complex(1));
				v.y=-v.y;
				v.yImag=-v.yImag;
				return v;
			}
		}
		// in complex mode a complex result is a point of the plane
		if (res.getType() == Expression.NUMBER && owner.complexMode) {
			Vec v = new Vec(new Complex(((Complex) res).real), new Complex(
					((Complex) res).imag), new Complex(1));
			v.y=-v.y;
			v.yImag=-v.yImag;
			return v;
		}

		return new Vec(0, 0, 1);
	}

	@Override
	public Vec mapCoordinates(double x, double y, double z) {
		return map(new Vec(x, y, z));
	}
}
