/*
 * An iterated function system: the output elements are the transformations, each with a weight.
 * The weights are turned into cumulative probabilities, and updateState runs the random chaos-game
 * walk that fills the IfsElement's points. setWeights must run before updateState or
 * applyRandomTransform can pick anything. setOutputs and initialize make sure equal weights exist.
 * createElements creates the IfsElement that updateState, writeScript, draw and writeJson all
 * read, and it passes along any weights already set. writeScript and writeJson write out each
 * weight together with the colour index of the matching IfsElement entry.
 */
package de.telnetec.algorithms;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryElement;
import de.telnetec.geometry.IfsElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.DoubleValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Load;
import scribble.ParserHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

@Load
public class IFS extends AbstractAlgorithm implements DefinableSequence, Drawable {
	private static final Logger log = Logger.getLogger("de.telnetec.algorithms.IFS");

	/**
	 * Both arrays hold one slot more than the weight count. Entry i of cumulativeProbs is the
	 * running sum of the normalized weights up to i.
	 */
	public double[] cumulativeProbs, probs;
	public GeometryElement[] transforms;
	public int count;
	public double totalWeight;
	IfsElement ifsElement;
	/**
	 * Holds the current point of the walk. It is reused on every step and every call.
	 */
	public Vec state = new Vec(0, 0, 0);

	@Override
	public void updateState() {
		if (cumulativeProbs == null)
			return;

		// The walk starts again from (0,0,1) on each update, so earlier runs leave no trace.
		state.setReal(0, 0, 1);

		// One point is stored per iteration, so ifsElement.points needs at least iterations
		// entries.
		for (int i = 0; i < ifsElement.iterations; i++) {

			double x = Math.random();
			int v = 0;

			// pick a transformation according to the cumulative probabilities
			while (cumulativeProbs[v] < x)
				++v;

			state.set(((GeometryElement) outputs[v]).applyVec(state)).normalizeLength();
			ifsElement.points[i].set(state);
		}
	}

	public int applyRandomTransform(Vec v) {
		double x = Math.random();
		int i = 0;
		// Returns the chosen index. A result equal to count means no transformation was chosen and
		// v is left as it was.
		while (cumulativeProbs[i] < x && i < count)
			i++;
		if (i < count)
			v.set(transforms[i].applyVec(v)).normalizeLength();
		return i;
	}
	
	public void initWithCount(int k) {
		Vector weights = new Vector(k);
		for (int i = 0; i < k; i++)
			weights.addElement(new DoubleValue(1.0));
		setWeights(weights);
	}
	
	public Vector weights;

	public void setWeights(Vector weights) {
		this.weights = weights;
		cumulativeProbs = new double[weights.size() + 1];
		probs = new double[weights.size() + 1];

		// Example: weights 1 and 3 give totalWeight 4, probs 0.25 and 0.75, and cumulativeProbs
		// 0.25 and 1.0.
		count = weights.size();
		totalWeight = 0;
		for (int i = 0; i < count; i++) {
			cumulativeProbs[i] = ((DoubleValue) weights.elementAt(i)).value;
			totalWeight += cumulativeProbs[i];
		}
		for (int i = 0; i < count; i++) {
			probs[i] = ((DoubleValue) weights.elementAt(i)).value / totalWeight;
		}
		
		// Each entry is normalized first and then has the previous sum added. Entry 0 is handled
		// on its own because it has no predecessor.
		cumulativeProbs[0] /= totalWeight;
		for (int i = 1; i < count; i++) {
			cumulativeProbs[i] /= totalWeight;
			cumulativeProbs[i] += cumulativeProbs[i - 1];
		}
	}

	@Override
	public void setOutputs(PGElement[] outputs) {
		super.setOutputs(outputs);
		// A read IFS gets its transformations alone: each weighs 1 until its setprob line.
		if (weights == null)
			initWithCount(outputs.length);
		// Output i is cast to GeometryElement, so every output must be a transformation.
		transforms = new GeometryElement[outputs.length + 1];
		for (int i = 0; i < outputs.length; i++)
			transforms[i] = (GeometryElement) this.outputs[i];
		count = outputs.length;
	}

	@Override
	public void initialize(ElementCollection ec) {
		// The equal weights are set first, so the null check in setOutputs keeps them instead of
		// creating them a second time.
		initWithCount(ec.getCount());
		setOutputs(ec.toArray());
	}

	@Override
	public PGElement[] createElements(Dispatcher d) {
		inputs = new PGElement[] { new IfsElement(d) };
		inputs[0].algorithm = this;
		ifsElement = (IfsElement) inputs[0];
		// Weights read in before the element exists are handed over here.
		if (weights != null)
			ifsElement.setWeights(weights);
		return inputs;
	}

	/**
	 * Accepts elements while the selected count equals the total count.
	 */
	@Override
	public boolean acceptsElement(ElementCollection ec, PGElement el) {
		// The element itself is not inspected; only the two counts must match.
		return ec.getSelectedCount() == ec.getTotalCount();
	}

	/**
	 * Returns true if the Selection contains enough elements for the
	 * sequence.
	 * 
	 * @param ec
	 *            the current Selection
	 * @return true, if the current Selection contains enough elements for the
	 *         sequence
	 */
	public boolean isSequenceReady(ElementCollection ec) {
		// With exactly one input the sequence is ready at once. Otherwise at least one element
		// must be selected, and all of them.
		if (ec.getInputCount() == 1) {
			return true;
		} else {
			return ec.getSelectedCount() >= 1
					&& ec.getSelectedCount() == ec.getTotalCount();
		}
	}

	/**
	 * Writes the script of this IFS, including its colors and probabilities.
	 * 
	 * @param s
	 *            the PrintWriter to push the script to.
	 */
	@Override
	public void writeScript(PrintWriter s, boolean inputGenerated,
			ParserHelper ph, ArrayList<PGElement> vlist) {
		super.writeScript(s, inputGenerated, ph, vlist);

		// The colour line is written after the inherited script, followed by one setprob and one
		// setifscolorchoice line per weight, using the same index i for both.
		s.println(ifsElement + ".setColors(" 
				+ ifsElement.colorFirst + ","
				+ ifsElement.colorSecond + ");");

		for (int i = 0; i < weights.size(); i++) {
			double weight = ((DoubleValue) weights.elementAt(i)).value;
			int colorIndex = ifsElement.entries.elementAt(i).colorIndex;
			s.println(ifsElement + ".setprob(" + i + "," + weight + ");");
			s.println(ifsElement + ".setifscolorchoice(" + i + ","
					+ colorIndex
					+ ");");
		}

	}

	@Override
	public void draw(Graphics g, int x, int y, ViewPort vp) {
		log.debug("DRAW IFS");
		g.setColor(vp.darkener.foreground());
		Font f = g.getFont();
		g.setFont(FontCache.tinyFont);
		// Shows the element's text 10 pixels right of and 10 below the given point, then restores
		// the previous font.
		g.drawString(ifsElement.toString(), x + 10, y + 10);
		g.setFont(f);
	}

	@Override
	public void writeJson(JsonObject el, JsonSerializationContext ctx) {
		// Each weight is paired with the palette colour of the entry at the same index, and the
		// result is stored under "ifs".
		ArrayList<JsData> jsdata = new ArrayList<JsData>();
		for (int i = 0; i < weights.size(); i++) {
			double weight = ((DoubleValue) weights.elementAt(i)).value;
			jsdata.add(new JsData(ifsElement.dispatcher, weight, ifsElement.entries.elementAt(i).colorIndex));
		}
		el.add("ifs", ctx.serialize(jsdata));
	}

	@API
	static class JsData {
		@API
		double prob;

		@API
		Color color;

		/**
		 * The palette index is resolved to a Color here, so the serialized data carries the colour
		 * itself.
		 */
		public JsData(Dispatcher dp, double prob, int idx) {
			this.prob = prob;
			this.color = dp.colorPalette.getColor(idx);
		}
	}

}
