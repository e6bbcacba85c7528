/*
 * Samples a real-valued expression over a time range at 44100 samples per second into an array of
 * doubles and hands it to a buffered tone of AudioMixer. It returns the samples as a list only
 * when export is set. evaluate chooses the running variable with findVariable, enters it for the
 * whole call and tests the argument's type with a single evaluation. synthesize reads the options,
 * steps the variable through each sample time and collects the values. Tones named by the line
 * option are shared through AudioMixer.byName, so a later call with the same name updates the same
 * tone.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.ports.PortRegistry;

import java.util.ArrayList;

@CindyScriptFunction(name = "playfunction", argCount = 1)
public class PlayFunctionFormula extends FormulaNode {

	public PlayFunctionFormula(CindyScriptCompiler compiler)
	{
		super(compiler);
	}
	
	double startTime = 0.0;
	double endTime = 0.0;
	boolean preview = false;
	boolean silent = false;
	boolean export = false;

	private Complex timeValue = new Complex();
	private Complex sampleValue = new Complex();

	@Override
	public Expression evaluate() {
		Expression x;
		ListValue n;

		// The chosen variable is entered here and left in the finally block on every path.
		ClockedNode varLevel = findVariable();
		curveVariable=varLevel;
		varLevel.enter();
		try {
		// A single evaluation with a fixed test value decides the result type. Only NUMBER
		// continues to synthesize; every other type yields UNDEFINED.
		timeValue.setReal(14.457);
		varLevel.assign(timeValue);
		x = args[0].evaluate();

		switch (x.getType()) {
		case Expression.NUMBER: {
			n = synthesize();
			return n;

		}
		}
		return ComplexConstants.UNDEFINED;
		} finally {
			varLevel.leave();
		}
	}

	private double startValue;
	private double stopValue;
	private Complex variableValue = new Complex();
	private ClockedNode curveVariable;
	private boolean hasStart;
	private boolean hasStop;
	private boolean hasDuration;
	private ListValue values;
	
	protected ClockedNode findVariable() {
		ArrayList rv = new ArrayList(5);
		args[0].identityNodes(rv);
		// One collected variable is taken as is. Otherwise the order is #, then a variable that
		// evaluates dirty, then x, y and t, and an empty list ends at the default variable.
		if (rv.size() == 1) {
			return (ClockedNode) rv.get(0);
		}

		for (Object oth : rv) {
			ClockedNode n = (ClockedNode) oth;
			/* default variable # has highest precedence */
			if ("#".equals(n.symbol)) {
				return n;
			}
		}
		for (Object oth : rv) {
			ClockedNode n = (ClockedNode) oth;
			/* a free named variable is better than one that is in scope */
			if (n.evaluate().isDirty()) {
				return n;
			}
		}
		for (Object oth : rv) {
			ClockedNode n = (ClockedNode) oth;
			/* x has precedence */
			if ("x".equals(n.symbol)) {
				return n;
			}
		}

		for (Object oth : rv) {
			ClockedNode n = (ClockedNode) oth;
			/* then y */
			if ("y".equals(n.symbol)) {
				return n;
			}
		}
		for (Object oth : rv) {
			ClockedNode n = (ClockedNode) oth;
			/* t has lowest precedence */
			if ("t".equals(n.symbol)) {
				return n;
			}
		}
		return compiler.symbols.defaultVariable;
	}

	private ListValue synthesize() {
		double duration = 1.0;
		
		ListValue rv = new ListValue();
		
		PortRegistry ci = compiler.getConstruction().portRegistry;

		// The variable is set to UNDEFINED before readOptions evaluates the option expressions.
		curveVariable.assign(ComplexConstants.UNDEFINED);

		boolean doDraw=false;

		double inc = 1 / 44100.0;

		readOptions();

		startTime=0;
		endTime=1;
		
		if (hasStart)
			startTime=startValue;
		if (hasStop)
			endTime=stopValue;
		// this.duration is the field, not the local duration above. Without a duration option it
		// becomes the sampled span; for example, start 0.25 and stop 1 give 0.75.
		if (!hasDuration)
			this.duration = endTime - startTime;

		// Sample count example: start 0 and stop 0.5 give 22050 samples. If stop is before start
		// the count is negative and an empty array is used.
		int count = (int)((endTime-startTime)*44100);
		double t;
		double[] data=new double[Math.max(count, 0)];
		int sc=0;
		// The half-step margin keeps accumulated rounding in t from adding a step, and sc<count
		// keeps writes inside data.
		for (t = startTime; t < endTime - inc / 2.0; t += inc) {

			sampleValue.set(timeValue);
			
			timeValue.setReal(t);
			curveVariable.assign(timeValue);

			Expression x = args[0].evaluate();

			// Samples that are not nearly real numbers stay 0.0 in data.
			if (sc<count && x.getType() == Expression.NUMBER && ((Complex) x).isNearlyReal()) {
				if (variableValue.getType() == Expression.NUMBER) {
					data[sc] =(((Complex) x).real);
				}
			}

			sc = sc + 1;
		}

		if (!silent) {
			// A named line reuses the tone registered under that name and registers a new one on
			// first use. An empty name creates a fresh, unregistered tone on every call.
			if (!lineName.isEmpty()) {
				sound = AudioMixer.byName.get(lineName);
				if (sound == null) {
					sound = AudioMixer.createBufferedTone();
					;
					sound.setName(lineName);
					AudioMixer.byName.put(lineName, sound);
				}
			} else {
				sound = AudioMixer.createBufferedTone();
				;
			}

			// Duration, gain, decay and samples are set before the tone is either reset and
			// started through ensureRunning or, if it is already playing, reconfigured with the
			// same data.
			sound.setDuration(this.duration);
			((BufferedTone) sound).setGain(amplitude);
			((BufferedTone) sound).setDecayRate(damping);

			((BufferedTone) sound).queueSamples(data);

			if (!sound.isPlaying()) {
				sound.reset();
				AudioMixer.ensureRunning();
			} else {
				((BufferedTone) sound).configure(data, amplitude, damping);
			}
		} else {

		}

		
		// Without export the returned list is empty, even though the sound was played.
		if (export) {
			for (int i = 0; i < data.length; i++) {
				double dv = (data[i]);
				Complex xc=new Complex(dv);
				rv.add(xc);
			}
		}

		return rv;
	}

	private void readOptions() {

		// Every flag and level is reset before parsing, so each call starts from the defaults;
		// lineName is the exception.
		reset = false;
		damping = 0.0;
		amplitude = 1.0;
		duration = 1.0;
		hasStop = hasStart = silent = export = false;
		hasDuration = false;

		for (int i = 0; i < getOptions().size(); i++) {
			OptionArgument arg = getOptions().get(i);
			String name = arg.getOptionName();
			Expression v = arg.args[0].evaluate();

			if ("start".equals(name) && v.getType() == Expression.NUMBER) {
				startValue = ((Complex) v).real;
				hasStart = true;
			}
			if ("stop".equals(name) && v.getType() == Expression.NUMBER) {
				stopValue = ((Complex) v).real;
				hasStop = true;
			}
			if ("damp".equals(name) && v.getType() == Expression.NUMBER) {
				damping = ((Complex) v).real;
			}
			if ("duration".equals(name) && v.getType() == Expression.NUMBER) {
				hasDuration=true;
				duration = ((Complex) v).real;
			}
			if ("amp".equals(name) && v.getType() == Expression.NUMBER) {
				amplitude = ((Complex) v).real;
			}
			if ("silent".equals(name) && v.getType() == Expression.BOOLEAN) {
				silent = ((Bool) v).value;
			}
			if ("export".equals(name) && v.getType() == Expression.BOOLEAN) {
				export = ((Bool) v).value;
			}

			// line accepts a value of any type through asString. Because lineName is never reset,
			// a line name sticks for later calls that omit the option.
			if ("line".equals(name))
				lineName = v.asString();

		}
	}

	private static final float SAMPLE_RATE = 44100;
	String lineName = "";
	private double duration = 1.0;
	private double amplitude = 1.0;
	private double damping = 0.0;
	private String waveName = "";
	private boolean reset;
	AudioMixer registry;
	ToneSource sound;

}
