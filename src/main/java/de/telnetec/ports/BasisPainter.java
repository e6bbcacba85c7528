/*
 * Draws guide lines for a basis being defined, but only in a EuclideanPort, from the basis points
 * mapped to pixels. With one to three points it fills in any missing points, draws a faint grid
 * spanned by the two directions from point 0, and draws the two axes with tick marks. With four
 * points it draws the quadrilateral's edges as full lines and two families of interpolated lines
 * between them. The Point2 and Vec fields are scratch space reused on every paint.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.modes.DefineBasis;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class BasisPainter implements BasisPaintable{

	DefineBasis basis;


	/**
	 * @return Returns the basis.
	 */
	public DefineBasis getBasis() {
		return basis;
	}
	/**
	 * @param basis The basis to set.
	 */
	public void setBasis(DefineBasis basis) {
		this.basis = basis;
	}

	public BasisPainter(DefineBasis basis) {
		this.basis = basis;
	}

	Vec mid1 = new Vec(0,0,0);
	Vec mid2 = new Vec(0,0,0);
	Vec tmpDir = new Vec(0,0,0);
	Complex tmpComplex = new Complex();

	@Override
	public void paint(Graphics2D g, ViewPort port) {
		if (port instanceof EuclideanPort); else return;

		// Default length of the first direction when only one point exists: four grid spacings.
		double mindist = 4 * ((EuclideanPort)port).getGridSpacingPixels();

		ElementCollection basisPoints = basis.basisPoints;
		int nr = basisPoints.size();

		if (nr>0) {
			g.setColor(port.darkener.getColor(0.3));
			PGPoint v = basisPoints.getPoint(0);
			port.mapVecToPoint(v.coords, pointA);
			if (nr>1) {
				port.mapVecToPoint(basisPoints.getPoint(1).coords, pointB);
			} else {
				pointB.set(pointA.x()+mindist, pointA.y());
			}
			if (nr>2) {
				port.mapVecToPoint(basisPoints.getPoint(2).coords, pointC);
			} else {
				// For a missing third point, C is AB turned by a quarter turn around A: A (0,0)
				// and B (40,0) give C (0,-40).
				pointC.set(pointA.x() - pointA.y() + pointB.y(), pointA.y() + pointA.x() - pointB.x());
			}
			// The port's diagonal in pixels, so every line drawn reaches past the visible area.
			double len = Math.sqrt(port.getWidth()*port.getWidth()+port.getHeight()*port.getHeight());
			if (nr<4) {
				drawSegment(pointA, pointB, pointC, len, g);
				drawSegment(pointA, pointC, pointB, len, g);
				g.setColor(port.darkener.getColor());
				drawRay(pointA, pointB, len, g);
				drawRay(pointA, pointC, len, g);
			} else {
				PGPoint vopp = basisPoints.getPoint(3);
				PGPoint vb = basisPoints.getPoint(1);
				PGPoint vc = basisPoints.getPoint(2);
				port.mapVecToPoint(vopp.coords, pointD);
				g.setColor(port.darkener.getColor());
				drawEdge(pointA, pointB, len, g);
				drawEdge(pointA, pointD, len, g);
				drawEdge(pointB, pointC, len, g);
				drawEdge(pointC, pointD, len, g);

				tmpDir.setCross(v.coords, vb.coords);

				// mid2 and mid1 each combine two cross products of basis coordinates through
				// multiplyQuaternion and are scaled by normalizeMax; they serve as control points
				// for interpolate below.
				mid2.setCross(vc.coords, vopp.coords)
				    .multiplyQuaternion(
				      tmpDir
				    ).normalizeMax();

				tmpDir.setCross(v.coords, vopp.coords);

				mid1.setCross(vb.coords, vc.coords)
				    .multiplyQuaternion(
				    	tmpDir
				    ).normalizeMax();

				// d runs 0, 0.1 and on up to just under 1.0 because of floating-point rounding,
				// giving eleven lines per family.
				for (double d=0; d<=1.0; d+=.1) {
					tmpDir.interpolate(vopp.coords, mid2, v.coords, vb.coords, d);
					tmpDir.normalizeMax();
					port.mapVecToPoint(tmpDir, pointA);

					tmpDir.interpolate(v.coords, mid2, vopp.coords, vc.coords, d);
					tmpDir.normalizeMax();
					port.mapVecToPoint(tmpDir, pointB);

					drawEdge(pointA, pointB, len, g);
				}
				for (double d=0; d<=1.0; d+=.1) {
					tmpDir.interpolate(v.coords, mid1, vb.coords, vc.coords, d);
					tmpDir.normalizeMax();
					port.mapVecToPoint(tmpDir, pointA);

					tmpDir.interpolate(vb.coords, mid1, v.coords, vopp.coords, d);
					tmpDir.normalizeMax();
					port.mapVecToPoint(tmpDir, pointB);

					drawEdge(pointA, pointB, len, g);
				}

			}
		}
	}

	@Override
	public void paintOverlay(Graphics2D g, ViewPort h) {
	}

	private void drawRay(de.telnetec.math.Point2 a, de.telnetec.math.Point2 b, double len, Graphics g) {
		// Ticks sit at quarter steps of AB. With AB (40,0) and len 500, dx is 10 and w becomes 50,
		// so ticks 8 pixels long sit every 10 pixels from -490 to 490 around A.
		double dx = (b.x()-a.x())/4;
		double dy = (b.y()-a.y())/4;
		double w = Math.sqrt(dx*dx+dy*dy);
		if (w==0) return;
		double ux = dx/w;
		double uy = dy/w;
		w=len/w;
		double wth = 4;
		for (int i=0; i<w; i++) {
			g.drawLine(
			        (int)(a.x()+dx*i-wth*uy), (int)(a.y()+dy*i+wth*ux),
			        (int)(a.x()+dx*i+wth*uy), (int)(a.y()+dy*i-wth*ux));

		}
		for (int i=0; i>-w; i--) {
			g.drawLine(
			        (int)(a.x()+dx*i-wth*uy), (int)(a.y()+dy*i+wth*ux),
			        (int)(a.x()+dx*i+wth*uy), (int)(a.y()+dy*i-wth*ux));

		}
		// Then the axis itself is drawn, len pixels each way from A.
		g.drawLine((int)(a.x()+w*dx),(int)(a.y()+w*dy),(int)(a.x()-w*dx), (int)(a.y()-w*dy));
	}
	private void drawEdge(de.telnetec.math.Point2 a, de.telnetec.math.Point2 b, double len, Graphics g) {
		double dx = (b.x()-a.x())/4;
		double dy = (b.y()-a.y())/4;
		double w = Math.sqrt(dx*dx+dy*dy);
		// Scaled so the line runs len pixels each way from A along AB.
		w=len/w;
		dx*=w;
		dy*=w;
		g.drawLine((int)(a.x()+dx),(int)(a.y()+dy),(int)(a.x()-dx), (int)(a.y()-dy));
	}

	private void drawSegment(de.telnetec.math.Point2 a, de.telnetec.math.Point2 b, de.telnetec.math.Point2 c, double len, Graphics g) {
		double dx = b.x()-a.x();
		double dy = b.y()-a.y();
		double w = Math.sqrt(dx*dx+dy*dy);
		if (w==0) return;
		double ex = c.x()-a.x();
		double ey = c.y()-a.y();

		// e is AC divided by |AB| and wth is ten times len, so each crossing line reaches
		// 10*len*|AC|/|AB| pixels each way, and w counts the AB steps that cover 4*len. With AB
		// (40,0), AC (0,-40) and len 500, lines parallel to AC stand every 40 pixels, 49 steps
		// each way.
		ex/=w;
		ey/=w;
		w=len*4/w;
		double wth = len * 10;
		for (int i=0; i<w; i++) {
			g.drawLine(
			        (int)(a.x()+dx*i+wth*ex), (int)(a.y()+dy*i+wth*ey),
			        (int)(a.x()+dx*i-wth*ex), (int)(a.y()+dy*i-wth*ey));

		}
		for (int i=0; i>-w; i--) {
			g.drawLine(
			        (int)(a.x()+dx*i+wth*ex), (int)(a.y()+dy*i+wth*ey),
			        (int)(a.x()+dx*i-wth*ex), (int)(a.y()+dy*i-wth*ey));

		}
		g.drawLine((int)(a.x()+w*dx),(int)(a.y()+w*dy),(int)(a.x()-w*dx), (int)(a.y()-w*dy));
	}


	de.telnetec.math.Point2 pointA = new de.telnetec.math.Point2();
	de.telnetec.math.Point2 pointB = new de.telnetec.math.Point2();
	de.telnetec.math.Point2 pointC = new de.telnetec.math.Point2();
	de.telnetec.math.Point2 pointD = new de.telnetec.math.Point2();
}
