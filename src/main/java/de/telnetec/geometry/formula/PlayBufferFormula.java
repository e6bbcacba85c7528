/*
 * Samples a real-valued expression over a time range at 44100 samples per second into a 16-bit
 * big-endian mono byte buffer, optionally plays it on a Clip, and returns it wrapped in a
 * SoundSample. evaluate picks the running variable with findVariable, enters it and checks the
 * argument's type once. synthesize then reads the options, assigns each sample time to that
 * variable in turn and writes the scaled results. playBuffer closes the clip this node started
 * before and opens a new one on the mixer obtained in the constructor. Options, scope variable and
 * clip live in fields shared by one node's calls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortRegistry;

import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

public class PlayBufferFormula extends FormulaNode {

	public PlayBufferFormula(CindyScriptCompiler compiler)
	{
		super(compiler);
		
		// The mixer is opened once per node and reused by every playBuffer call.
		mixer =MidiPlayer.getInstance(compiler).openMixer();  

	}
	
	double startTime = 0.0;
	double endTime = 0.0;
	boolean loop = false;
	boolean silent = false;

	private Complex timeValue = new Complex();
	private Complex sampleValue = new Complex();

	private boolean enabled = true;
	private boolean pending=false;
	private Vec origin = new Vec(0, 0, 0);
	private Vec offset = new Vec(0, 0, 0);

	@Override
	public Expression evaluate() {
		Expression x;
		byte[] sound =null;

		ClockedNode varLevel = findVariable();
		curveVariable= varLevel;
		// This enter is balanced by the leave after the type switch.
		varLevel.enter();
		// The argument is evaluated once with a fixed test value to learn its result type. Only a
		// NUMBER result leads to synthesis; any other type returns a SoundSample with null data.
		timeValue.setReal(14.457);
		varLevel.assign(timeValue);
		x = args[0].evaluate();

		switch (x.getType()) {
		case Expression.NUMBER: {
			 sound = synthesize();
			 
		}
		}
		varLevel.leave();
		return new SoundSample(compiler, sound);
	}

	private double startValue;
	private double stopValue;
	private double phase;
	private boolean hasStart;
	private boolean hasStop;
	private Complex varValue = new Complex();
	private ClockedNode curveVariable;
	
	protected ClockedNode findVariable() {
		ArrayList rv = new ArrayList();
		args[0].collectNodes(rv);
		// A single collected variable is used directly. Otherwise the loops below choose by
		// precedence, and an empty list falls through to the compiler's default variable.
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

	private byte[] synthesize() {
		double duration = 1.0;

		curveVariable.assign(ComplexConstants.UNDEFINED);

		readOptions();

		PortRegistry ci = compiler.getConstruction().portRegistry;

		// The range defaults to 0 to 1 second. readOptions never clears hasStart or hasStop, so a
		// start or stop from an earlier call still applies when omitted.
		startTime=0;
		endTime=1;
		
		if (hasStart)
			startTime=startValue;
		if (hasStop)
			endTime=stopValue;

		boolean doDraw=false;

		double inc = 1 / 44100.0;

		double t;
		/** number of samples */
		int count = Math.max(0, (int)((endTime-startTime)*44100));
		// Each sample takes two bytes. For example, start 0 and stop 0.5 give count 22050 and a
		// 44100-byte buffer, while a stop before start gives an empty buffer.
		byte[] sound= new byte[count*2];
		int sc=0;
		// Stopping half a step early keeps rounding in the accumulated t from adding a sample;
		// sc<count still guards the array.
		for (t = startTime; t < endTime - inc / 2.0; t += inc) {

			sampleValue.set(timeValue);
			
			timeValue.setReal(t);
			curveVariable.assign(timeValue);

			Expression x = args[0].evaluate();

			// A sample whose value is not a nearly real number stays as two zero bytes, which is
			// silence.
			if (sc<count && x.getType() == Expression.NUMBER && ((Complex) x).isNearlyReal()) {
				if (varValue.getType() == Expression.NUMBER) {
					// The value is scaled to signed 16 bits and stored high byte first to match
					// FORMAT. For example, 0.5 gives round(16383.5) = 16384, which is bytes 0x40
					// and 0x00. Only the low 16 bits of sval are stored.
					int sval= (int) Math.round(Short.MAX_VALUE*(((Complex) x).real));
					sound[2*sc]= (byte) (sval>>8);
					sound[2*sc+1]= (byte) (sval&255);
				}
			}

			// sc advances on every step, including skipped samples, so each sample stays at its
			// own time slot.
			sc = sc + 1;
		}

		if (!silent) {
			playBuffer(sound,loop);
		}

		restoreGraphics2();
		return sound;


	}
	private boolean graphicsSaved2;

	private void readOptions() {

		graphicsSaved2 = false;

		// Options are evaluated again on every synthesis.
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

			if ("stop".equals(name) && v.getType() == Expression.NUMBER) {
				stopValue = ((Complex) v).real;
				hasStop = true;
			}

			// loop and silent change only when given, so otherwise they keep earlier values.
			if ("loop".equals(name) && v.getType() == Expression.BOOLEAN) {
				loop = ((Bool) v).value;
			}
			
			if ("silent".equals(name) && v.getType() == Expression.BOOLEAN) {
				silent = ((Bool) v).value;
			}
		}
	}

	private void restoreGraphics2() {
		if (graphicsSaved2) {
			compiler.getDrawBuffer().grestore();
		}
	}

	/**
	 * synthesize uses the literal 44100 for its step and count, so this rate and those literals
	 * have to agree.
	 */
	private static final float SAMPLE_RATE = 44100;
	/**
	 * One 16-bit channel makes a frame 2 bytes, so each sample from synthesize plays as one
	 * frame.
	 */
	private static final AudioFormat FORMAT = new AudioFormat(SAMPLE_RATE, 16, 1, true, true); // Big
																							   // endian
	private static final Line.Info LINE_INFO = new DataLine.Info(Clip.class, FORMAT);
	private Mixer mixer;

	private Clip clip = null;

	/**
	 * plays a buffer on a new clip of the mixer
	 * 
	 * @param bytes
	 *            buffer to play, or null to drop the current clip
	 * @param queue
	 *            if true the clip loops continuously
	 */
	private void playBuffer(byte[] bytes, boolean queue) {

		// The previous clip stops repeating and is closed.
		if (clip != null) {
			clip.loop(0);
			clip.close();
		}

		if (bytes == null) {
			clip = null;
		} else {
			try {
				// Any failure in getLine or open drops the clip.
				clip = (Clip) mixer.getLine(LINE_INFO);

				clip.open(FORMAT, bytes, 0, bytes.length);

				if (queue) {
					clip.loop(Clip.LOOP_CONTINUOUSLY);
				} else {
					clip.loop(0);
				}
			} catch (Exception ex) {
				// On failure the stack trace is printed and no clip is kept, so the next call has
				// nothing to close.
				clip = null;
				ex.printStackTrace();
				return;
			} finally {

			}
		}
	}
}
