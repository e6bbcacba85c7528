/*
 * Builds a new point from elements the user picked, and also a free or axis-parallel line through
 * two entry points. It chooses the construction algorithm from how many lines, conics, arrow
 * segments and points were picked. Two routes exist: construct works on the elements held in this
 * collection and measures nearness against tmpVec, while constructFromSelection takes any
 * collection of elements or ElementPort wrappers, lets the static classify choose a case number
 * and then calls the matching builder with the given position. classify also serves canConstruct,
 * which writes the would-be position into an out vector without building anything. Each
 * algorithm-based builder wires inputs, construction and geometry, runs updateState, restart and
 * getDegree, then takes an output, keeping the one nearest the reference position when several
 * solutions exist.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.DirectedLine;
import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.HorizontalLine;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.PointOnArc;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.VerticalLine;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.Vec;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PointConstructor extends ElementCollection {
	/**
	 * Logged under the "de.telnetec.ports.Hotlist" category, so enabling debug there turns on
	 * logVectors and the performAction messages.
	 */
	private static Logger log = Logger.getLogger("de.telnetec.ports.Hotlist");

	/**
	 * Reference position for the construct route and createElement; getTmpVec and getPosition hand
	 * out this same instance, so it can be set in place before constructing.
	 */
	private Vec tmpVec = new Vec(0, 0, 0);
	/**
	 * Candidate intersection points written by classify, also used for the perpendicular step;
	 * they are static, so every PointConstructor shares them and each classify call overwrites
	 * them.
	 */
	private static Vec intersectA = new Vec(0, 0, 0);
	private static Vec intersectB = new Vec(0, 0, 0);
	private static Vec intersectC = new Vec(0, 0, 0);
	private static Vec intersectD = new Vec(0, 0, 0);
	/**
	 * Receives the nearestOf result in the construct route; it is compared by reference with the
	 * candidates' coords to find the chosen output's index.
	 */
	private Vec tmpVec2 = new Vec(0, 0, 0);
	/**
	 * The construction every algorithm is attached to; its geometry field registers outputs and,
	 * in createElement, supplies the geometry mode, so those paths need it non-null.
	 */
	private Construction hotlist;

	/**
	 * Last algorithm created by the construct route; construct resets it to null first, so it
	 * stays null when a held point is returned. The selection-based builders use locals and leave
	 * it alone.
	 */
	private Algorithm algorithm = null;

	/**
	 * Out vector for the classify call in constructFromSelection; the position written there is
	 * not read afterwards.
	 */
	private static Vec scratch = new Vec(0, 0, 0);

	/**
	 * Elements of the collection by kind, as findConic and performActions read them: index 7
	 * holds the text dockables (filled by getDockableCount), 8 to 11 the elements whose actions
	 * performActions tries; a kind that is not filled stays null.
	 */
	Vector[] vectors = new Vector[12];

	/**
	 * Reached only through the public constructor, which adds the Construction.
	 */
	private PointConstructor() {
		super(3);
	}

	public PointConstructor(Construction hotlist) {
		this();
		this.hotlist = hotlist;
	}

	public boolean isDetermined() {
		// True with at least two points, or with no points and fewer than two lines and conics
		// together. Example: 0 points, 1 line, 0 conics gives 1 < 2, true; 1 point gives false; 0
		// points, 1 line and 1 conic gives false.
		return (getPointCount() > 1 || (getPointCount() == 0 && (getLineCount() + getConicCount() < 2)));
	}

	/**
	 * Passed to PGConic.updateGeometry in classify before the conic's apply1X1 or apply1X2 step;
	 * shared by all instances.
	 */
	static Vec scratchM = new Vec(0, 0, 0);

	private PGElement constructFromTwoLines(GeometryUtil geomUtil) {
		// Runs only with two or more lines and no conics. It tries each pair (i, j) with i < j in
		// order and returns the first Meet output whose coords are not nearly zero. The test
		// counter1 == lineCount - 2 accepts the final pair even when its result is nearly zero.
		// Example with 3 lines: pairs (0,1) and (0,2) must give a non-zero point, and pair (1,2)
		// is returned either way. With 2 lines, the only pair is always returned. Every attempt
		// replaces the algorithm field.
		if (getLineCount() >= 2 && getConicCount() == 0) {
			for (int counter1 = 0; counter1 < getLineCount(); counter1++) {
				for (int counter2 = counter1 + 1; counter2 < getLineCount(); counter2++) {
					algorithm = new Meet();
					algorithm.setInputs(new PGElement[] { getLine(counter1),
							getLine(counter2) });
					algorithm.setConstruction(hotlist);
					algorithm.setGeometry(geomUtil);
					algorithm.updateState();
					algorithm.restart();
					algorithm.getDegree();
					PGPoint p = (PGPoint) algorithm.getOutputs()[0];
					if (!p.coords.isNearlyZero() || counter1 == getLineCount() - 2)
						return p;
				}
			}
		}
		return null;
	}

	private PGElement constructFromOneLine(GeometryUtil geomUtil) {
		// Needs exactly one line and no conics; the point is placed on the line via setPosition
		// with tmpVec before the state is updated.
		if (getLineCount() == 1 && getConicCount() == 0) {
			algorithm = new PointOnLine();
			algorithm.setGeometry(geomUtil);
			algorithm.setInputs(new PGElement[] { getLine(0) });
			algorithm.setConstruction(hotlist);
			((Algorithm2) algorithm).setPosition(algorithm.getOutputs()[0], tmpVec);
			((Algorithm2) algorithm).applyPosition();
			((Algorithm2) algorithm).refreshPosition();
			algorithm.updateState();
			algorithm.restart();
			algorithm.getDegree();
			return algorithm.getOutputs()[0];
		}
		return null;
	}

	private PGElement constructFromLineAndConic(GeometryUtil geomUtil) {
		// Needs exactly one line and one conic. nearestOf picks one of the two intersection
		// outputs relative to tmpVec. Because the result is compared by reference with output 0's
		// coords, anything else, null included, selects output 1. The chosen point goes through
		// hotlist.geometry.register before being returned.
		if (getLineCount() == 1 && getConicCount() == 1) {
			algorithm = new IntersectionConicLine();
			algorithm.setInputs(new PGElement[] { getConic(0), getLine(0) });
			algorithm.setConstruction(hotlist);
			algorithm.setGeometry(geomUtil);
			algorithm.updateState();
			algorithm.restart();
			algorithm.getDegree();
			tmpVec2 = tmpVec.nearestOf(((PGPoint) algorithm.getOutputs()[0]).coords, ((PGPoint) algorithm
					.getOutputs()[1]).coords, 1.0);
			return hotlist.geometry.register(algorithm.getOutputs()[tmpVec2 == ((PGPoint) algorithm.getOutputs()[0]).coords ? 0 : 1],
					hotlist);
		}
		return null;
	}

	private PGElement constructFromTwoConics(GeometryUtil geomUtil) {
		// Only the first two conics are used, even when more are held. If both show
		// euclideanDisplay, IntersectionCircleCircle gives two candidates and the chosen one is
		// registered. Otherwise IntersectionConicConic gives four, and the nested reference
		// comparisons map the nearest to index 0 to 3; any unmatched result lands on 3.
		if (getLineCount() == 0 && getConicCount() >= 2) {
			if (getConic(0).euclideanDisplay && getConic(1).euclideanDisplay) {
				algorithm = new IntersectionCircleCircle();
				algorithm.setInputs(new PGElement[] { getConic(0), getConic(1) });
				algorithm.setConstruction(hotlist);
				algorithm.updateState();
				algorithm.setGeometry(geomUtil);
				algorithm.restart();
				algorithm.getDegree();
				tmpVec2 = tmpVec.nearestOf(((PGPoint) algorithm.getOutputs()[0]).coords, ((PGPoint) algorithm
						.getOutputs()[1]).coords, 1.0);
				return hotlist.geometry.register(algorithm.getOutputs()[tmpVec2 == ((PGPoint) algorithm.getOutputs()[0]).coords ? 0 : 1],
						hotlist);
			} else {
				algorithm = new IntersectionConicConic();
				algorithm.setInputs(new PGElement[] { getConic(0), getConic(1) });
				algorithm.setConstruction(hotlist);
				algorithm.updateState();
				algorithm.restart();
				algorithm.getDegree();
				tmpVec2 = tmpVec.nearestOfFour(((PGPoint) algorithm.getOutputs()[0]).coords, ((PGPoint) algorithm
						.getOutputs()[1]).coords, ((PGPoint) algorithm.getOutputs()[2]).coords, ((PGPoint) algorithm.getOutputs()[3]).coords,
						1.0);
				return (algorithm.getOutputs()[tmpVec2 == ((PGPoint) algorithm.getOutputs()[0]).coords ? 0 : tmpVec2 == ((PGPoint) algorithm
						.getOutputs()[1]).coords ? 1 : tmpVec2 == ((PGPoint) algorithm.getOutputs()[2]).coords ? 2 : 3]);
			}
		}
		return null;
	}

	private PGElement constructFromConic(GeometryUtil geomUtil) {
		// Needs exactly one conic and no lines. An ArrowConic takes PointOnArc with a single
		// output. Other conics take PointOnCircleBasis when the geometry uses a basis, else
		// PointOnCircle; either way the point is positioned at tmpVec.
		if (getLineCount() == 0 && getConicCount() == 1) {
			if (!(getConic(0).euclideanDisplay)) {
			}
			if (getConic(0) instanceof ArrowConic) {
				algorithm = new PointOnArc();
				algorithm.setInputs(new PGElement[] { getConic(0) });
				algorithm.setConstruction(hotlist);
				((Algorithm2) algorithm).setPosition(algorithm.getOutputs()[0], tmpVec);
				((Algorithm2) algorithm).applyPosition();
				((Algorithm2) algorithm).refreshPosition();
				algorithm.updateState();
				algorithm.restart();
				algorithm.getDegree();
				return algorithm.getOutputs()[0];
			}
			if (geomUtil != null && geomUtil.usesBasis()) {
				algorithm = new PointOnCircleBasis();
				algorithm.setGeometry(geomUtil);
				algorithm.setInputs(new PGElement[] { getConic(0) });

			} else {
				algorithm = new PointOnCircle();
				algorithm.setGeometry(geomUtil);
				algorithm.setInputs(new PGElement[] { getConic(0) });

			}
			algorithm.setConstruction(hotlist);
			((Algorithm2) algorithm).setPosition(algorithm.getOutputs()[0], tmpVec);
			((Algorithm2) algorithm).applyPosition();
			((Algorithm2) algorithm).refreshPosition();
			algorithm.updateState();
			algorithm.restart();
			algorithm.getDegree();

			// take the solution nearest to the position, the other one is hidden
			PGElement[] points = algorithm.getOutputs();
			Vec p1 = ((PGPoint) points[0]).coords;
			Vec p2 = ((PGPoint) points[1]).coords;
			// Only a result identical to p1 maps to index 0, anything else to 1; 1 - indexOfRight
			// then always names the other of the two outputs.
			int indexOfRight = tmpVec.nearestOf(p1, p2, 1.0) == p1 ? 0 : 1;
			PGElement right = algorithm.getOutputs()[indexOfRight];
			PGElement wrong = algorithm.getOutputs()[1 - indexOfRight];
			wrong.setInMacro();
			
			return right;
		}
		return null;
	}

	private PGElement constructOnLine(GeometryUtil geomUtil) {
		// Needs exactly one arrow segment, whatever the other counts. construct tries it after the
		// intersection cases, so a segment alongside two lines still yields their meet.
		if (getSegmentCount() == 1) {
			algorithm = new PointOnLine();
			algorithm.setGeometry(geomUtil);
			algorithm.setInputs(new PGElement[] { getSegment(0) });
			algorithm.setConstruction(hotlist);
			((Algorithm2) algorithm).setPosition(algorithm.getOutputs()[0], tmpVec);
			((Algorithm2) algorithm).applyPosition();
			((Algorithm2) algorithm).refreshPosition();
			algorithm.updateState();
			algorithm.restart();
			algorithm.getDegree();
			return algorithm.getOutputs()[0];
		}
		return null;
	}

	private PGElement constructFreePoint(GeometryUtil geomUtil) {
		// Fallback with no inputs: a FreePoint placed at tmpVec.
		algorithm = new FreePoint();

		algorithm.setConstruction(hotlist);
		algorithm.setGeometry(geomUtil);
		((Algorithm2) algorithm).setPosition(algorithm.getOutputs()[0], tmpVec);
		((Algorithm2) algorithm).applyPosition();
		((Algorithm2) algorithm).refreshPosition();
		algorithm.updateState();
		algorithm.restart();
		algorithm.getDegree();
		return algorithm.getOutputs()[0];
	}

	private PGElement constructDefault() {
		// A held point wins over every construction; construct moves on only when getPoint(0)
		// yields null.
		return getPoint(0);
	}

	public PGElement construct(GeometryUtil geomUtil) {
		algorithm = null;
		PGElement r;

		// The order matters: a held point, then two lines, line and conic, two conics, one
		// segment, one line, one conic, and last a free point. Each helper returns null when its
		// counts do not match.
		r = constructDefault();
		if (r != null)
			return r;

		r = constructFromTwoLines(geomUtil);
		if (r != null)
			return r;

		r = constructFromLineAndConic(geomUtil);
		if (r != null)
			return r;

		r = constructFromTwoConics(geomUtil);
		if (r != null)
			return r;

		r = constructOnLine(geomUtil);
		if (r != null)
			return r;

		r = constructFromOneLine(geomUtil);
		if (r != null)
			return r;

		r = constructFromConic(geomUtil);
		if (r != null)
			return r;

		return constructFreePoint(geomUtil);
	}

	public LabelElement findConic() {
		// A held label wins; otherwise the first text dockable whose label element is non-null is
		// returned.
		if (getLabelCount() > 0)
			return getLabel(0);
		// The loop condition calls getDockableCount on every pass, which rebuilds vectors[7].
		// Without that call vectors[7] would still be null when elementAt reads it.
		for (int counter = 0; counter < getDockableCount(); counter++) {
			LabelElement label = ((TextDockable) vectors[7].elementAt(counter)).getLabelElement();
			if (label != null)
				return label;
		}
		return null;
	}

	public boolean performActions() {
		if (log.isDebugEnabled()) {
			logVectors();
		}

		// Kinds are tried in the fixed order 11, 8, 10, 9. The first element whose tryAction(0, 0)
		// returns true ends the search, and kinds left null count as not done.
		boolean done = performAction(vectors[11]);

		if (!done)
			done = performAction(vectors[8]);
		if (!done)
			done = performAction(vectors[10]);
		if (!done)
			done = performAction(vectors[9]);

		return done;
	}

	private void logVectors() {
		// Dumps each filled kind with its index; null kinds are skipped.
		for (int i = 0; i < vectors.length; i++) {
			Vector v = vectors[i];
			if (vectors[i] != null ) {
				log.debug("Vector #" + i);
				log.debug(v);
			}
		}
	}

	private boolean performAction(Vector v) {
		// Null or empty vectors give false; elements are tried in their stored order.
		if (v == null)
			return false;
		for (int counter = 0; counter < v.size(); counter++) {
			PGElement t = (PGElement) v.elementAt(counter);
			if (t.tryAction(0, 0)) {
				log.debug("performed action: " + t);
				return true;
			}
		}
		return false;
	}

	public Vec getTmpVec() {
		// Returns the field itself, so changes by the caller affect later constructions.
		return tmpVec;
	}

	/**
	 * construct element from the elements or ports in Collection as determined by the
	 * "classify"-Code in this file.
	 */

	public PGElement constructFromSelection(Collection conCollection, Vec pos,
			GeometryUtil currentGeometry) {
		// classify's position output goes to the shared scratch; only the case number and indices
		// are used. Case 0 (nothing fitted) and case 5 (a point was picked) both build a free
		// point at pos. The indices count within one kind, matching lineAt, conicAt and arrowAt.
		// An unlisted case number ends in an IllegalAccessError naming the ListValue.
		ListValue v = PointConstructor.classify(conCollection, pos, scratch);
		switch (v.kind) {
		case 0:
		case 5:
			return constructFreePointAt(currentGeometry, pos);

		case 1:
			return meetLines(lineAt(v.first, conCollection), lineAt(v.second,
					conCollection), currentGeometry);

		case 2:
			return constructOnLineAt(lineAt(v.first, conCollection), pos,
					currentGeometry);
		case 3:
		case 4:
			return constructOnConic(conicAt(v.first, conCollection), pos,
					currentGeometry);
		case 6:
			return intersectLineConic(lineAt(v.first, conCollection), conicAt(v.second,
					conCollection), pos, currentGeometry);

		case 7:
		case 8:
			return constructFromTwoConicsAt(conicAt(v.first, conCollection),
					conicAt(v.second, conCollection), pos, currentGeometry);
		case 9:
			return constructOnLineAt(arrowAt(v.first, conCollection), pos,
					currentGeometry);
			
		}
		
		throw new IllegalAccessError("AAARG. What shall I do? " + v);
	}

	public PGElement constructFreeLineFrom(Collection conCollection, Vec pos,
			GeometryUtil currentGeometry) {
		// The collection is not consulted; the result is a FreeLine positioned at pos.
		return constructFreeLineAt(currentGeometry, pos);
	}

	public PGElement constructWithVec(Collection conCollection, Vec pos,
			GeometryUtil currentGeometry, Vec directionVec) {
		// The collection is not consulted; the direction picks the line kind in constructAxisLine.
		return constructAxisLine(currentGeometry, pos, directionVec);
	}

	private PGElement constructOnConic(PGConic arg, Vec pos,
			GeometryUtil geometry) {

		Algorithm a;
		// Mirrors constructFromConic, with pos in place of tmpVec as the reference position.
		if (arg instanceof ArrowConic) {
			a = new PointOnArc();
			a.setInputs(new PGElement[] { arg });
			a.setConstruction(hotlist);
			a.setGeometry(geometry);
			((Algorithm2) a).setPosition(a.getOutputs()[0], pos);
			((Algorithm2) a).applyPosition();
			((Algorithm2) a).refreshPosition();
			a.updateState();
			a.restart();
			a.getDegree();
			return a.getOutputs()[0];
		}

		if (geometry != null && geometry.usesBasis()) {
			a = new PointOnCircleBasis();
			a.setGeometry(geometry);
			a.setInputs(new PGElement[] { arg });

		} else {
			a = new PointOnCircle();
			a.setGeometry(geometry);
			a.setInputs(new PGElement[] { arg });

		}
		a.setConstruction(hotlist);
		a.setGeometry(geometry);
		((Algorithm2) a).setPosition(a.getOutputs()[0], pos);
		((Algorithm2) a).applyPosition();
		((Algorithm2) a).refreshPosition();
		a.updateState();
		a.restart();
		a.getDegree();

		// take the solution nearest to the position, the other one is hidden
		PGElement[] points = a.getOutputs();
		Vec p1 = ((PGPoint) points[0]).coords;
		Vec p2 = ((PGPoint) points[1]).coords;
		// Same identity test as in constructFromConic: only a result identical to p1 maps to index
		// 0.
		int indexOfRight = pos.nearestOf(p1, p2, 1.0) == p1 ? 0 : 1;
		PGElement right = a.getOutputs()[indexOfRight];
		PGElement wrong = a.getOutputs()[1 - indexOfRight];
		wrong.setInMacro();

		return right;
	}

	private PGElement constructOnLineAt(PGLine line, Vec pos,
			GeometryUtil geomUtil) {
		// Case 9 passes an arrow segment here, which compiles only because PGArrowSegment is a
		// PGLine.
		Algorithm a = new PointOnLine();
		a.setGeometry(geomUtil);
		a.setInputs(new PGElement[] { line });
		a.setConstruction(hotlist);
		((Algorithm2) a).setPosition(a.getOutputs()[0], pos);
		((Algorithm2) a).applyPosition();
		((Algorithm2) a).refreshPosition();
		a.updateState();
		a.restart();
		a.getDegree();
		return a.getOutputs()[0];
	}

	private PGElement constructFromTwoConicsAt(PGConic conic1, PGConic conic2, Vec pos, GeometryUtil geomUtil) {
		Algorithm a;
		// Selection-based twin of constructFromTwoConics that measures nearness to pos and returns
		// the chosen output directly.
		if (conic1.euclideanDisplay && conic2.euclideanDisplay) {
			a = new IntersectionCircleCircle();
			a.setInputs(new PGElement[] { conic1, conic2 });
			a.setConstruction(hotlist);
			a.setGeometry(geomUtil);
			a.updateState();
			a.restart();
			a.getDegree();
			Vec nearest = pos.nearestOf(((PGPoint) a.getOutputs()[0]).coords, ((PGPoint) a
					.getOutputs()[1]).coords, 1.0);
			return (a.getOutputs()[nearest == ((PGPoint) a.getOutputs()[0]).coords ? 0 : 1]);
		}
		a = new IntersectionConicConic();
		a.setInputs(new PGElement[] { conic1, conic2 });
		a.setConstruction(hotlist);
		a.setGeometry(geomUtil);
		a.updateState();
		a.restart();
		a.getDegree();
		Vec nearest = pos.nearestOfFour(((PGPoint) a.getOutputs()[0]).coords, ((PGPoint) a
				.getOutputs()[1]).coords, ((PGPoint) a.getOutputs()[2]).coords, ((PGPoint) a.getOutputs()[3]).coords,
				1.0);
		return (a.getOutputs()[nearest == ((PGPoint) a.getOutputs()[0]).coords ? 0
				: nearest == ((PGPoint) a.getOutputs()[1]).coords ? 1
						: nearest == ((PGPoint) a.getOutputs()[2]).coords ? 2 : 3]);
	}

	/**
	 * gibt den ersten punkt zurück oder null.
	 */
	public static PGPoint firstPoint(Collection l) {
		// Elements are unwrapped first, so a point inside an ElementPort is found too; gives null
		// when there is none.
		Iterator i = l.iterator();
		while (i.hasNext()) {
			PGElement e = unwrap(i.next());
			if (e instanceof PGPoint) {
				return (PGPoint) e;
			}
		}
		return null;
	}

	/**
	 * counts the lines in l.
	 */
	public static int countLines(Collection l) {
		// Counts by instanceof, so subtypes count too, arrow segments among them, since
		// PGArrowSegment is a PGLine. In classify an arrow segment therefore also counts as a
		// line.
		Iterator i = l.iterator();
		int count = 0;
		while (i.hasNext()) {
			if (unwrap(i.next()) instanceof PGLine) {
				count++;
			}
		}

		return count;
	}

	/**
	 * strips the port wrapper if given.
	 */
	private static PGElement unwrap(Object o) {
		// An object that is neither an ElementPort nor a PGElement fails the cast with
		// ClassCastException. A null entry passes through as null and then fails every instanceof
		// test.
		PGElement e;
		if (o instanceof ElementPort) {
			e = ((ElementPort) o).element;
		} else {
			e = (PGElement) o;
		}
		return e;
	}

	/**
	 * counts the points in l.
	 */
	public static int countPoints(Collection l) {
		Iterator i = l.iterator();
		int count = 0;
		while (i.hasNext()) {
			if (unwrap(i.next()) instanceof PGPoint) {
				count++;
			}
		}

		return count;
	}

	/**
	 * gibt die linie n aus. oder null, wenn nicht da.
	 */
	private static PGLine lineAt(int n, Collection l) {
		Iterator i = l.iterator();
		// Starts at -1 so the first line found gets index 0; n beyond the last line gives null.
		int count = -1;
		while (i.hasNext()) {
			PGElement e = unwrap(i.next());
			if (e instanceof PGLine) {
				count++;
				if (count == n) {
					return (PGLine) e;
				}
			}
		}

		return null;
	}

	/**
	 * Used for cases 0 and 5; the FreePoint is placed at pos before updateState.
	 */
	public PGElement constructFreePointAt(GeometryUtil geom, Vec pos) {

		FreePoint a = new FreePoint();
		a.setConstruction(hotlist);
		a.setGeometry(geom);
		a.setPosition(a.getOutputs()[0], pos);
		a.applyPosition();
		a.refreshPosition();
		a.updateState();
		a.restart();
		a.getDegree();
		return a.getOutputs()[0];
	}

	private PGElement constructFreeLineAt(GeometryUtil geom, Vec pos) {
		// Same wiring as a free point, giving a FreeLine at pos.
		FreeLine a = new FreeLine();
		a.setConstruction(hotlist);
		a.setGeometry(geom);

		a.setPosition(a.getOutputs()[0], pos);
		a.applyPosition();
		a.refreshPosition();
		a.updateState();
		a.restart();
		a.getDegree();
		return a.getOutputs()[0];

	}

	/**
	 * Holds the position passed to the axis lines; static and reused on each constructAxisLine
	 * call.
	 */
	static Vec scratchN = new Vec(0, 0, 0);

	private PGElement constructAxisLine(GeometryUtil geom, Vec pos,
			Vec directionVec) {
		DirectedLine a = null;
		// The direction is matched by reference against Vec.UNIT_X and Vec.UNIT_Y, so an equal but
		// different Vec instance yields null. UNIT_X gives HorizontalLine and UNIT_Y gives
		// VerticalLine.
		if (directionVec == Vec.UNIT_X) {
			a = new HorizontalLine();
		}
		if (directionVec == Vec.UNIT_Y) {
			a = new VerticalLine();
		}
		if (a != null) {
			a.setConstruction(hotlist);
			a.setGeometry(geom);
			// The line is positioned with pos combined with the direction by multiplyQuaternion,
			// held in scratchN.
			scratchN.set(pos).multiplyQuaternion(directionVec);
			a.setPosition(a.getOutputs()[0], scratchN);
			a.applyPosition();
			a.refreshPosition();
			a.updateState();
			a.restart();
			a.getDegree();
			return a.getOutputs()[0];
		}
		return null;

	}

	private PGElement meetLines(PGLine line1, PGLine line2, GeometryUtil geomUtil) {
		// No position is set; output 0 of the Meet is returned directly.
		Meet a = new Meet();
		a.setInputs(new PGElement[] { line1, line2 });
		a.setConstruction(hotlist);
		a.setGeometry(geomUtil);
		a.updateState();
		a.restart();
		a.getDegree();
		return a.getOutputs()[0];
	}

	/**
	 * answers the question if something can be constructed for a given point
	 * port.
	 */
	public static boolean canConstruct(Collection conCollection, Vec pos,
			Vec outVec) {
		// Builds nothing; yields only the classification and the position written to outVec.
		ListValue v = PointConstructor.classify(conCollection, pos, outVec);
		return v.canConstruct();
	}

	/**
	 * Classifies the selected elements and stores the resulting position in
	 * outVec.
	 */
	private static ListValue classify(Collection conCollection, Vec pos,
			Vec outVec) {
		// Cases are tested in a fixed order and the first that fits wins, so a picked point hides
		// everything else. Case numbers returned: 5 point, 1 two lines, 6 one line with conics, 7
		// two euclideanDisplay conics, 8 other conic pairs, 9 arrow segment, 2 line, 3 conic, 0
		// nothing.
		PGPoint point = firstPoint(conCollection);
		if (point != null) {
			outVec.set(point.coords);
			return new ListValue(5, point.getIndex());
		}
		
		// Pairs are scanned in order, and the first pair whose setCross result is not nearly zero
		// is taken. If every pair gives a nearly zero result, the later cases are tried.
		if (countLines(conCollection) >= 2) {
			int s = countLines(conCollection);
			for (int counter1 = 0; counter1 < s; counter1++) {
				for (int counter2 = counter1 + 1; counter2 < s; counter2++) {
					outVec.setCross(lineAt(counter1, conCollection).coords, lineAt(
							counter2, conCollection).coords);
					if (!outVec.isNearlyZero()) {
						return new ListValue(1, counter1, counter2);
					}
				}
			}
		}

		// Exactly one line counts here, so one arrow segment with a conic also lands here. Only
		// the first conic is used, and a null nearestOf result drops through to the later cases.
		if (countLines(conCollection) == 1 && countConics(conCollection) >= 1) {
			conicAt(0, conCollection).matrix.intersectLine(lineAt(0, conCollection).coords,
					intersectA, intersectB);

			Vec nearest = pos.nearestOf(intersectA, intersectB, 1.0);
			if (nearest != null) {
				outVec.set(nearest);
				return new ListValue(6, 0, 0);
			}
		}
		
		// Reached only with no lines. A pair is accepted when a nearest intersection exists and is
		// not nearly zero; otherwise the scan goes on.
		if (countLines(conCollection) == 0 && countConics(conCollection) >= 2) {
			int s = countConics(conCollection);
			for (int counter1 = 0; counter1 < s; counter1++) {
				for (int counter2 = counter1 + 1; counter2 < s; counter2++) {
					PGConic conic1 = conicAt(counter1, conCollection);
					PGConic conic2 = conicAt(counter2, conCollection);
					
					// Circle pairs compare two unnormalized candidates; the general branch below
					// produces four.
					if (conic1.euclideanDisplay && conic2.euclideanDisplay) {
						conic1.matrix.intersectCircle(conic2.matrix, intersectA, intersectB);
						Vec nearest = pos.nearestOf(intersectA, intersectB, 1.0);
						if (nearest != null) {
							outVec.set(nearest);
							if (!outVec.isNearlyZero()) {
								return new ListValue(7, counter1, counter2);
							}
						}
					} else {
						conic1.matrix.intersectConic(conic2.matrix, intersectA,
									intersectB, intersectC, intersectD);

						// normalize out scaling effects
						intersectA.normalizeMax();
						intersectB.normalizeMax();
						intersectC.normalizeMax();
						intersectD.normalizeMax();

						Vec nearest = pos.nearestOfFour(intersectA, intersectB,
								intersectC, intersectD, 1.0);
						
						if (nearest != null) {
							outVec.set(nearest);
							if (!outVec.isNearlyZero()) {
								return new ListValue(8, counter1, counter2);
							}
						}
					}
				}
			}
		}

		// foot of the perpendicular from pos on the last segment
		int arrows = countArrows(conCollection);
		// The last arrow segment is used, and v.first carries its index, so arrowAt in
		// constructFromSelection finds the same one. outVec gets the setCross of the perpendicular
		// and the segment.
		if (arrows >= 1) {
			Vec arrowVec = arrowAt(arrows - 1, conCollection).coords;
			GeometryUtil.DEFAULT.perpendicular(arrowVec, pos, intersectA);
			outVec.setCross(intersectA, arrowVec);
			return new ListValue(9, arrows - 1);
		}

		// foot of the perpendicular from pos on the last line
		if (countLines(conCollection) >= 1) {
			// outVec comes from the last line, while the ListValue carries index 0, which lineAt
			// in constructFromSelection resolves to the first line. Arrow segments never reach
			// this point, since the branch above returns for them.
			Vec lineVec = lineAt(countLines(conCollection)-1, conCollection).coords;
			GeometryUtil.DEFAULT.perpendicular(lineVec, pos, intersectA);
			outVec.setCross(intersectA, lineVec);
			return new ListValue(2, 0);
		}

		if (countConics(conCollection) >= 1) {
			// The last conic is used. updateGeometry fills scratchM, which goes with the conic
			// matrix to apply1X2 or apply1X1 as useParabolaPL chooses, giving two candidates in
			// intersectA and intersectB.
			PGConic conic = conicAt(countConics(conCollection)-1, conCollection);
			conic.updateGeometry(scratchM);
			
			if (conic.useParabolaPL) { 
				pos.apply1X2(conic.matrix, scratchM, intersectA, intersectB);
			} else {
				pos.apply1X1(conic.matrix, scratchM, intersectA, intersectB);
			}
			
			Vec nearest = pos.nearestOf(intersectA, intersectB, 1.0);
			if (nearest != null) {
				outVec.set(nearest);
				return new ListValue(3, countConics(conCollection) - 1);
			}
		}
		
		// Nothing fitted: outVec becomes pos, and case 0 builds a free point there.
		outVec.set(pos);
		return new ListValue(0);
	}

	private static PGArrowSegment arrowAt(int i, Collection conCollection) {
		// This counter starts at 0 and is raised after the test; as with lineAt and conicAt, the
		// first match has index 0.
		int count = 0;
		Iterator it = conCollection.iterator();
		while (it.hasNext()) {
			PGElement el = unwrap(it.next());
			if (el instanceof PGArrowSegment) {
				if (count == i) {
					return (PGArrowSegment) el;
				}
				count++;
			}
		}
		return null;
	}

	private static int countArrows(Collection conCollection) {
		// Counts arrow segments only, after unwrapping.
		Iterator it = conCollection.iterator();
		int result = 0;
		while (it.hasNext()) {
			PGElement elem = unwrap(it.next());
			if (elem instanceof PGArrowSegment) {
				result++;
			}
		}
		return result;
	}

	private static PGConic conicAt(int n, Collection l) {
		Iterator i = l.iterator();
		// Same -1 start as in lineAt; n beyond the last conic gives null.
		int count = -1;
		while (i.hasNext()) {
			PGElement next = unwrap(i.next());
			if (next instanceof PGConic) {
				count++; // first -> 0
				if (count == n) {
					return (PGConic) next;
				}
			}
		}

		return null;
	}

	private static int countConics(Collection l) {
		Iterator i = l.iterator();
		// Counts by instanceof after unwrapping, so subtypes of PGConic count too.
		int count = 0;
		while (i.hasNext()) {
			if (unwrap(i.next()) instanceof PGConic) {
				count++;
			}
		}
		return count;
	}

	public PGElement intersectLineConic(PGLine line, PGConic conic, Vec pos, GeometryUtil geomUtil) {
		// Inputs go conic first, line second, as in constructFromLineAndConic. Output 1 is
		// returned for any result not identical to output 0's coords.
		Algorithm a = new IntersectionConicLine();
		a.setInputs(new PGElement[] { conic, line });
		a.setConstruction(hotlist);
		a.setGeometry(geomUtil);

		a.updateState();
		a.restart();
		a.getDegree();

		Vec nearest = pos.nearestOf(((PGPoint) a.getOutputs()[0]).coords,
				((PGPoint) a.getOutputs()[1]).coords, 1.0);

		return (a.getOutputs()[nearest == ((PGPoint) a.getOutputs()[0]).coords ? 0 : 1]);
	}

	// Counts and accessors by kind under the names this class and its callers use.

	public int getLineCount() {
		return lineCount();
	}

	public int getConicCount() {
		return conicCount();
	}

	public int getSegmentCount() {
		return arrowSegmentCount();
	}

	public PGArrowSegment getSegment(int i) {
		return getArrowSegment(i);
	}

	public int getLabelCount() {
		// Walks the whole collection on every call.
		int n = 0;
		for (PGElement e : this) {
			if (e instanceof LabelElement)
				n++;
		}
		return n;
	}

	public LabelElement getLabel(int i) {
		for (PGElement e : this) {
			// The post-decrement counts i down on each label. getLabel(1) skips the first label (i
			// goes from 1 to 0) and returns the second (i is 0 when tested); beyond the last label
			// it returns null.
			if (e instanceof LabelElement && i-- == 0)
				return (LabelElement) e;
		}
		return null;
	}

	/** Files the text dockables of the collection under vectors[7] and counts them. */
	public int getDockableCount() {
		// A new Vector is built on every call and replaces vectors[7], so findConic reads the
		// current dockables.
		Vector<PGElement> dockables = new Vector<PGElement>();
		for (PGElement e : this) {
			if (e instanceof TextDockable)
				dockables.add(e);
		}
		vectors[7] = dockables;
		return dockables.size();
	}

	public TransformAction getGeometryElement(int i) {
		return getTransform(i);
	}

	/** The element the last pick found first, or null. */
	public PGElement getShiftTarget() {
		return isEmpty() ? null : firstElement();
	}

	public boolean containsElement(PGElement e) {
		return contains(e);
	}

	public boolean removeLine(PGLine line) {
		return remove(line);
	}

	public boolean removePoint(PGPoint point) {
		return remove(point);
	}

	/** The reference position of the last pick. */
	public Vec getPosition() {
		return getTmpVec();
	}

	/** Empties the collection before a new pick. */
	public void reset() {
		clear();
	}

	public PGElement createElement(Collection selection) {
		// Uses tmpVec as the position and the construction geometry's mode as the geometry.
		return constructFromSelection(selection, tmpVec, hotlist.geometry.getMode());
	}

	public PGElement constructNearest(Collection candidates, Vec pos, GeometryUtil geometry, Vec direction) {
		return constructWithVec(candidates, pos, geometry, direction);
	}

	public PGElement constructNearestLine(Collection candidates, Vec pos, GeometryUtil geometry) {
		return constructFreeLineFrom(candidates, pos, geometry);
	}

	public int countConics() {
		return conicCount();
	}

	/** Whether a point can be built from the selection at pos; its position goes to outVec. */
	public static boolean constructFromSelection(Collection conCollection, Vec pos, Vec outVec) {
		// Static twin of canConstruct; its Vec third parameter tells it apart from the instance
		// constructFromSelection, which takes a GeometryUtil.
		return canConstruct(conCollection, pos, outVec);
	}

	/** Builds the point that the picked elements determine at pos. */
	public PGElement create(Collection picked, Vec pos, GeometryUtil geometry) {
		return constructFromSelection(picked, pos, geometry);
	}

	/** The element the picked elements determine, built in the given geometry. */
	public PGElement pick(GeometryUtil geomUtil) {
		return construct(geomUtil);
	}

	public static boolean validateSelection(Collection conCollection, Vec pos, Vec outVec) {
		// Same result as canConstruct, with outVec receiving the would-be position.
		return canConstruct(conCollection, pos, outVec);
	}


	/** Builds the point that the picked elements and the given selection determine. */
	public PGElement performAction(ElementCollection selection) {
		// Overloads the private performAction(Vector); this one builds a point from the selection
		// at tmpVec instead of running actions.
		return createElement(selection);
	}
}
