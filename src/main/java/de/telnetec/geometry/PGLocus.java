/*
 * A traced locus element backed by a Locus algorithm; the algorithm field is cast to Locus in most
 * methods. It samples 50 drafting points by stepping that algorithm and uses them to decide
 * whether the locus coincides with a conic or a flat, and to run collinearity and six-point
 * determinant tests. Each sampling routine steps the shared algorithm and then calls recalculate
 * on it. Inspector keys map onto style fields and locus flags, and saveExtra writes the loader
 * calls that restore the count and the two flags.
 */
package de.telnetec.geometry;

import scribble.ParserHelper;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Locus;
import de.telnetec.controls.Defaults;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

public class PGLocus
extends TraceableElement {

	// Drafting points along the locus are computed lazily; needsDraftingUpdate
	// marks them as stale.
	public boolean needsDraftingUpdate = true,
			updateInAnim = false,
			followTracer = false;
	public Vec[] draftingPoints = new Vec[55]; // fixed capacity; the first 50 entries hold drafting points
	/**
	 * The fixed complex vectors (1, i, 0) and (1, -i, 0); checkPerspective uses them as its last
	 * two points.
	 */
	private Vec
			circlePlus = new Vec(new Complex(1d, 0), new Complex(0d, 1d), new Complex(0d, 0)),
			circleMinus = new Vec(new Complex(1d, 0), new Complex(0d, -1d), new Complex(0d, 0));
	/**
	 * Scratch values shared by the determinant tests and coincidesWith; checkSixPoints overwrites
	 * scratchA, scratchB and scratchC.
	 */
	public Complex scratchA = new Complex(),
			scratchB = new Complex(), scratchC = new Complex(), scratchD = new Complex();
	/**
	 * Guards initDraftingPoints so the 50 vectors are allocated only once.
	 */
	boolean draftingPointsCreated = false;
	public boolean tracerMode = false;

	/** Whether the locus computation of the drafting points has started. */
	boolean locusStarted;
	public PGElement[] elements;
	private Vector<Attribute> propertyList;

	/**
	 * Resolution used for literal drawing ("locus.literalresolution").
	 */
	int draftingPointCount = 60;

	public static final Attribute FOLLOW_PROPERTY = new BooleanAttribute(1, 14, 0, "locus.follow", true),
			UPDATE_IN_ANIM_PROPERTY = new BooleanAttribute(1, 14, 1, "locus.updateinanim", true),
			LITERAL_PROPERTY = new BooleanAttribute(1, 14, 2, "locus.literal", true),
			LITERAL_RESOLUTION_PROPERTY = new IntRangeAttribute(1, 14, 3, "locus.literalresolution", 0, 150, true);

	public PGLocus(Dispatcher b) {
		super(b);
	}

	private void addLocusProperties(Vector<Attribute> v) {
		// The extra attributes depend on the algorithm's result type: point size for a point
		// result, overlap and clip for a line result.
		if (((Locus) algorithm).result instanceof PGPoint) {
			v.add(Attribute.POINT_SIZE);
		}
		if (((Locus) algorithm).result instanceof PGLine) {
			v.add(PGLine.OVERLAP);
			v.add(PGLine.CLIP_LINE);
		}
	}

	@Override
	public Vector<Attribute> getProperties() {
		// Built once and cached, so the result type is only checked on the first call.
		if (propertyList == null) {
			propertyList = super.getProperties();
			propertyList.add(LITERAL_PROPERTY);
			propertyList.add(LITERAL_RESOLUTION_PROPERTY);
			propertyList.add(FOLLOW_PROPERTY);
			propertyList.add(UPDATE_IN_ANIM_PROPERTY);

			propertyList.add(PGLine.LINE_SIZE);
			propertyList.add(PGLine.DASH_TYPE);
			propertyList.add(Attribute.ALPHA);
			propertyList.add(Attribute.COLOR);
			addLocusProperties(propertyList);
		}
		return propertyList;
	}

	@Override
	public void setProperty(Attribute a, AttributeValue val) throws AttributeException {
		// The cache is cleared before every property change, including keys handed on to the
		// superclass.
		algorithm.clearCache();
		switch (a.getKey()) {
			case "ptsize":
				style.setPointSize(val.getInt());
				break;
			case "linesize":
				style.setThickness(val.getInt());
				break;
			// Keys are stored in the style fields shown here, and getProperty reads back the same
			// fields, so the two switches must stay matched.
			case "overlap":
				style.setDashing(val.getInt());
				break;
			case "clipline":
				style.setLayer(val.getInt());
				break;
			case "dashType":
				String v = val.getString();
				// Stores the index of the matching name. An unknown name leaves the value
				// unchanged, and the inner break only leaves the loop.
				for (int i = 0; i < PGLine.DASH_TYPES.length; i++)
					if (PGLine.DASH_TYPES[i].equals(v)) {
						style.setZOrder(i);
						break;
					}
				break;
			case "locus.updateinanim":
				setUpdateInAnimEnabled(val.getBoolean());
				break;
			case "locus.follow":
				setFollowTracer(val.getBoolean());
				break;
			case "locus.literal":
				setLiteral(val.getBoolean());
				break;
			case "locus.literalresolution":
				setDraftingPoints2(val.getInt());
				break;
			default:
				super.setProperty(a, val);
		}
	}

	@Override
	public Object getProperty(Attribute a) throws AttributeException {
		switch (a.getKey()) {
			case "ptsize":
				return style.getPointSize();
			case "linesize":
				return style.getThickness();
			case "overlap":
				return style.getDashing();
			case "clipline":
				return style.getLayer();
			case "dashType":
				// The stored index must be a valid position in DASH_TYPES.
				return PGLine.DASH_TYPES[style.getZOrder()];
			case "locus.updateinanim":
				return isUpdateInAnim();
			case "locus.follow":
				return isFollowTracer();
			case "locus.literal":
				return isLiteral();
			case "locus.literalresolution":
				return getDraftingPoints();
			default:
				return super.getProperty(a);
		}
	}

	@Override
	public void setSettings(Defaults d) {
		// Replaces the style with the loci style from the defaults, without calling the superclass
		// version.
		style = d.getLociStyle();
	}

	public boolean isUpdateInAnim() {
		return updateInAnim;
	}

	public void setUpdateInAnimEnabled(boolean b) {
		updateInAnim = b;
	}

	public boolean isFollowTracer() {
		return followTracer;
	}

	@Override
	public void setFollowTracer(boolean b) {
		followTracer = b;
	}

	public int getDraftingPoints() {
		return draftingPointCount;
	}

	public int getDraftingPointsWidth() {
		// For example, the default count of 60 gives 70.
		return draftingPointCount + 10;
	}

	public void setDraftingPoints2(int n) {
		draftingPointCount = n;
	}

	public boolean isLiteral() {
		boolean myBroken = ((Locus) algorithm).broken;
		// Reads true whenever the algorithm is broken, even after setLiteral(false). The literal
		// flag is kept in style.mirrored.
		return style.mirrored || myBroken;
	}

	public void setLiteral(boolean b) {
		style.mirrored = b;
	}

	private void initDraftingPoints() {
		if (!draftingPointsCreated) {
			draftingPointsCreated = true;
			// Fills only the first 50 slots; the remaining 5 stay null.
			for (int i = 0; i < 50; ++i)
				draftingPoints[i] = new Vec(0, 0, 0);
		}
	}

	// compares two products of triple determinants of the six points
	private boolean checkSixPoints(Vec a, Vec b, Vec c,
			Vec d, Vec e, Vec f) {
		// scratchA becomes [abc][aef][dbf][dec] and scratchC becomes [def][abf][dbc][aec], where
		// [xyz] is the triple product. The test passes when their difference is approximately
		// zero.
		scratchA.productOf3Vec(a, b, c);
		scratchB.productOf3Vec(a, e, f);
		scratchA.multiplyBy(scratchB);
		scratchB.productOf3Vec(d, b, f);
		scratchA.multiplyBy(scratchB);
		scratchB.productOf3Vec(d, e, c);
		scratchA.multiplyBy(scratchB);

		scratchC.productOf3Vec(d, e, f);
		scratchB.productOf3Vec(a, b, f);
		scratchC.multiplyBy(scratchB);
		scratchB.productOf3Vec(d, b, c);
		scratchC.multiplyBy(scratchB);
		scratchB.productOf3Vec(a, e, c);
		scratchC.multiplyBy(scratchB).subtractInPlace(scratchA);
		return scratchC.isApproxZero();
	}

	public boolean checkCollinear() {
		// Starts 0, 5, 10, 15 and 20 test the triples (s, s+7, s+19), reaching index 39. The
		// drafting points must already have been computed, since the slots are null before the
		// first update.
		for (int start = 0; start < 25; start += 5) {
			scratchA.productOf3Vec(draftingPoints[start],
					draftingPoints[start + 7],
					draftingPoints[start + 19]);
			if (!scratchA.isApproxZero())
				return false;
		}
		return true;
	}

	public boolean checkPerspective() {
		// Uses the points s, s+5, s+10 and s+15 for each start, reaching index 35.
		for (int start = 0; start < 25; start += 5) {
			// four drafting points tested together with the circular points
			if (!checkSixPoints(draftingPoints[start + 0],
					draftingPoints[start + 5], draftingPoints[start + 10],
					draftingPoints[start + 15], circlePlus, circleMinus))
				return false;
		}
		return true;
	}

	public boolean checkRows()
	{
		// Uses every fourth point from s up to s+20, reaching index 40.
		for (int start = 0; start < 25; start += 5) {
			if (!checkSixPoints(draftingPoints[start + 0],
					draftingPoints[start + 4], draftingPoints[start + 8],
					draftingPoints[start + 12], draftingPoints[start + 16],
					draftingPoints[start + 20]))
				return false;
		}
		return true;
	}

	public void updateDraftingPoints() {
		// Returns without work when the points are current or the algorithm is broken, so the
		// previous points stay in place.
		if (!needsDraftingUpdate || ((Locus) algorithm).broken)
			return;
		initDraftingPoints();
		Locus mother = (Locus) algorithm;
		// Draft mode is on only while the locus is being sampled.
		dispatcher.geometry.draftingMode = true;

		// The first point comes from computeEnd and the next 49 from advance steps of 0.02. The
		// algorithm is then recalculated.
		mother.computeEnd(draftingPoints[0]);

		for (int index = 1; index < 50; index++)
			mother.advance(0.02, draftingPoints[index]);
		mother.recalculate();
		dispatcher.geometry.draftingMode = false;

		// Later updates only happen once something sets this flag back to true.
		needsDraftingUpdate = false;
	}

	public void refresh() {
		updateDraftingPoints();
	}

	de.telnetec.math.ComplexMatrix3 conicMatrix = new ComplexMatrix3();

	@Override
	public boolean coincidesWith(PGElement el) {
		// Never coincides when the algorithm is broken or replaceLoci is off.
		if (((Locus) algorithm).broken || !Cindy.replaceLoci)
			return false;
		if ((el instanceof PGConic) && !tracerMode) {
			updateDraftingPoints();
			ComplexMatrix3 C = ((PGConic) el).matrix;
			for (int n = 0; n < 50; ++n) {
				// All 50 points must give a squared norm of at most 1e-5; the first larger one
				// ends the test with false.
				scratchD.mulSlotVec(C, draftingPoints[n]);
				if (scratchD.normSquared() > 0.00001)
					return false;
			}
			return true;
		} else if ((el instanceof PGConic) && tracerMode) {
			updateDraftingPoints();
			// In tracer mode the test uses the adjoint of the conic matrix, sign-normalized and
			// held in conicMatrix.
			conicMatrix.multiplyAdjoint(((PGConic) el).matrix);
			conicMatrix.normalizeSign();

			for (int n = 0; n < 50; ++n) {
				scratchD.mulSlotVec(conicMatrix, draftingPoints[n]);
				if (scratchD.normSquared() > 0.00001)
					return false;
			}
			return true;
		} else if (el instanceof PGFlat) {
			updateDraftingPoints();
			Vec V = ((PGFlat) el).coords;

			for (int n = 0; n < 50; ++n) {
				scratchD.mulVec(V, draftingPoints[n]);
				if (scratchD.normSquared() > 0.00001)
					return false;
			}
			return true;
		}
		// Element types other than conics and flats never coincide.
		return false;
	}

	/**
	 * @param numUsed
	 *            the maximal number of steps
	 * @param out
	 *            the writer the drafting points are printed to
	 */
	public void writeDraftingPoints(int numUsed,
			PrintWriter out, Construction board) {
		Vec scratchVec = new Vec(0, 0, 0);
		Locus mother = (Locus) algorithm;
		locusStarted = true;

		int start = mother.computeStart();
		// A start code of 1 means nothing is printed, but the algorithm is still recalculated.
		if (start == 1)
			locusStarted = false;

		double h = 0.02;
		if (locusStarted) {
			int stepResult = 0;
			// Steps by 0.02 until stepCheck returns nonzero or numUsed steps have run. The point
			// from the step that returned nonzero is still printed.
			for (int i = 0; stepResult == 0 && i < numUsed; i++) {
				stepResult = mother.stepCheck(h);
				scratchVec.set(mother.endPoint.coords);
				scratchVec.normalizeLength();
				out.println(scratchVec);
			}
		}
		mother.recalculate();
	}

	/** Writes the drafting points (see writeDraftingPoints). */
	@Override
	public void draw(int numUsed, PrintWriter out, Construction board) {
		writeDraftingPoints(numUsed, out, board);
	}

	/**
	 * @param numUsed
	 *            how far in the drafting point to compute
	 * @param h
	 *            the step length
	 * @param out
	 *            the drafting points returned
	 * @return how many steps actually used
	 */
	public int computeDraftingPoints(int numUsed, double h,
			Vec[] out, Construction board) {
		Vec scratchVec = new Vec(0, 0, 0);
		Locus mother = (Locus) algorithm;
		locusStarted = true;

		int start = mother.computeStart();
		if (start == 1) {
			locusStarted = false;
		}

		int n = 0;
		if (locusStarted) {
			boolean fullComputed = false;
			// The point from the step that returned nonzero is still stored and counted. If the
			// third step reports it, out[0] to out[2] are filled and 3 is returned. out must hold
			// numUsed non-null vectors.
			for (n = 0; !fullComputed && n < numUsed; n++) {

				int code = mother.stepCheck(h);

				fullComputed = code != 0;
				scratchVec.set(mother.endPoint.coords);
				scratchVec.normalizeLength();
				out[n].set(scratchVec);
			}
		}
		mother.recalculate();
		// Returns 0 when the start code was 1.
		return n;
	}

	@Override
	public ElementPort accept(ElementVisitor v) {
		return v.visit(this);
	}

	@Override
	public void saveExtra(PrintWriter out, ParserHelper sph) {
		super.saveExtra(out, sph);
		// The two flags are written only when true; loading applies them through the two @Load
		// methods below.
		out.println(this + ".setDraftingPoints(" + draftingPointCount + ");");
		if (updateInAnim)
			out.println(this + ".setUpdateInAnim();");
		if (followTracer)
			out.println(this + ".setFollowTracerOn();");
	}

	@Load
	public void setFollowTracerOn() {
		setFollowTracer(true);
	}

	@Load
	public void setUpdateInAnim() {
		setUpdateInAnimEnabled(true);
	}

}
