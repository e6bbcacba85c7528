package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

/**
 * Plays the bytes of a SoundSample argument (type 17) as a clip. Other types are ignored, and the
 * call always returns UNDEFINED.
 */
@CindyScriptFunction(name = "playsample", argCount = 1)
public class PlaySampleFormula extends FormulaNode {

    public PlaySampleFormula(CindyScriptCompiler compiler)
    {
        super(compiler);
        
        // The mixer is chosen once: the first one whose vendor equals ALSA_VENDOR, otherwise the
        // first one listed. With no mixers at all, mixer stays null and the system default line is used.
        Mixer.Info info = findMixer();
        mixer = info == null ? null : AudioSystem.getMixer(info);

    }
	
	boolean loop = false;
	private static final String ALSA_VENDOR = "ALSA (http://www.alsa-project.org)";


	@Override
	public Expression evaluate() {
		Expression x;
		byte[] data;

		x = evaluateArgument(args[0]);

		switch (x.getType()) {
		case 17: {
			SoundSample s = (SoundSample)  x;
			data = s.getData();
			
			// loop is not reset, so it stays true until a later call passes loop:false.
			readOptions();

			playClip(data, loop);
			break;
		}
		}

		return ComplexConstants.UNDEFINED;
	}

	private void readOptions() {


		for (int i = 0; i < getOptions().size(); i++) {
			OptionArgument arg = getOptions().get(i);
			String name = arg.getOptionName();
			Expression v = arg.args[0].evaluate();

			if ("loop".equals(name) && v.getType() == Expression.BOOLEAN) {
				loop = ((Bool) v).value;
			}
		}
	}

	private Mixer mixer;

	private static final float SAMPLE_RATE = 44100;
	private static final AudioFormat FORMAT = new AudioFormat(SAMPLE_RATE, 16, 1, true, true); // Big
																							   // endian
	private static final Line.Info LINE_INFO = new DataLine.Info(Clip.class, FORMAT);


    private Mixer.Info findMixer()
    {
        Mixer.Info[] mi= AudioSystem.getMixerInfo();
        for(int i=0;i<mi.length;i++) {
            Mixer.Info theMixer=mi[i];
            if(ALSA_VENDOR.equals(theMixer.getVendor())) return theMixer;
        }
        return mi.length > 0 ? mi[0] : null;
    }
	
	private Clip clip = null;

	/**
	 * stops and closes the current clip, then plays a buffer on a new clip
	 * 
	 * @param bytes
	 *            buffer to play, or null to drop the current clip
	 * @param queue
	 *            if true the clip loops continuously
	 */
	private void playClip(byte[] bytes, boolean queue) {

		// The previous clip is stopped and closed before a new one opens, so at most one clip of
		// this node plays at a time.
		if (clip != null) {
			clip.loop(0);
			clip.flush();
			clip.stop();
			clip.close();
		}

		if (bytes == null) {
			clip = null;
		} else {
			try {
				clip = (Clip) (mixer != null ? mixer.getLine(LINE_INFO) : AudioSystem.getLine(LINE_INFO));

				clip.open(FORMAT, bytes, 0, bytes.length);

				// loop(0) plays the clip once.
				if (queue) {
					clip.loop(Clip.LOOP_CONTINUOUSLY);
				} else {
					clip.loop(0);
				}
			} catch (Exception ex) {
				clip = null;
				ex.printStackTrace();
			} finally {

			}
		}
	}


}
