/*
 * Callers set frequency, duration, damping, volume and optional partials, then call reset to
 * start; the mixer pulls samples until position reaches durationSamples, which clears playing. A
 * damping of d gives a per-sample envelope factor that halves the level every 1/d seconds, and
 * zero means no decay. The final 300 samples fade quickly.
 */
package de.telnetec.geometry.formula;

/**
 * A single tone generator: produces a sine wave (or a sum of partials) at the
 * current frequency, one sample per call of {@link #nextSample()}, with a
 * decaying envelope and a glide towards a changed frequency.
 */
public class ToneSource {

	boolean finished;
	
	public void finish() {
		finished = true;
	}
	
	double frequency = 440;
	double duration = 1;
	/**
	 * Duration in samples; only setDuration keeps it in step with duration.
	 */
	double durationSamples = 1;
	double damping = 0;
	double decayFactor = 1;
	double volume = 1;
	double envelope = 1;
	double offset = 0;

	double[] partials = null;
	
	String name = "";
	
	static final int SAMPLE_RATE = 44100;

	public void setName(String name) {
		this.name = name;
	}
	
	public double getVolume() {
		return volume;
	}
	
	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getDamping() {
		return damping;
	}
	
	public void setDamping(double d) {
		damping = d;
		// With d = 2 the factor is 0.5^(2/44100) per sample, so the envelope halves every half
		// second.
		decayFactor = Math.pow(0.5, 1.0/SAMPLE_RATE); 
		decayFactor = Math.pow(decayFactor, d);
		System.err.println("SET DAMP");
		envelope = 1.0;
	}
	
	public double getDuration() {
		return duration;
	}
	
	public void setDuration(double durationSeconds) {
		this.duration = durationSeconds;
		durationSamples = duration * SAMPLE_RATE;
	}
	
	public double getFrequency() {
		return frequency;
	}
	
	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	public double[] getPartials() {
		return partials;
	}
	
	public void setPartials(double[] partials) {
		this.partials = partials;
	}
	
	int position = 0;
	double currentFrequency;
	double phaseStep;

	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	double phase = 0;
	
	boolean playing = false;
	
	public boolean isPlaying() {
		return playing;
	}
	
	double cutoffFrequency = 8000;
	
	double bandLimit = 8000;
	
	/**
	 * Partials at or above the cutoff are silenced; the 20th partial of 440 Hz, at 8800 Hz, adds
	 * nothing.
	 */
	double passesCutoff(double f) {
		return (f < cutoffFrequency) ? 1.0 : 0.0;
	}

	double waveAt(double phase) {
		if (partials == null) {
			return Math.sin(phase) * passesCutoff(currentFrequency);
		} else {
			 double value = 0;
			 for (int i = 0; i < partials.length; i++ ) {
				 double amplitude = partials[i];
				 // Partial i+1 uses the phase multiplied by i+1 and the amplitude partials[i].
				 value += Math.sin(phase*(i+1)) * amplitude * passesCutoff(currentFrequency * (i + 1));
			 }
			 return value;
		}
	}

	public void reset() {
		currentFrequency = frequency;
		decayFactor = Math.pow(Math.pow(0.5, 1.0/SAMPLE_RATE), damping);
		System.err.println(">>>>>>>>>>INIT");
		envelope = 1;
		position = 0;
		phase = 0;
		playing = true;
	}

	/**
	 * Unlike reset, leaves envelope and playing unchanged, and resets phase and glide only when
	 * damping is nonzero.
	 */
	public void restart() {
		position = 0;
		if (damping != 0) {
			phase = 0;
			currentFrequency = frequency;
		}
	}
	
	public double nextSample() {
		playing = position < durationSamples;
		double sample = 0;
		if (playing) {
			position++;
			if (position > durationSamples - 300) {
				// In the last 300 samples the envelope drops by 5% per sample, so the tone ends in
				// a short fade.
				decayFactor = 0.95;
			}
			
			// Glide: each sample moves currentFrequency by 0.1% plus 0.2 Hz toward frequency
			// without overshooting; 440 heading for 220 first becomes 439.36.
			if (frequency != currentFrequency) {
				if (frequency < currentFrequency) {
					currentFrequency = Math.max(currentFrequency * 0.999 - 0.2,frequency);
				} else {
					currentFrequency = Math.min(currentFrequency / 0.999 + 0.2,frequency);
				}
			}
			
			sample = waveAt(phase) * volume * envelope;
	
			phaseStep = (2.0*currentFrequency) * 2.0 * Math.PI / SAMPLE_RATE;
			
			envelope *= decayFactor;
			if (position > durationSamples) {
				sample = 0;
			}
			
			// keep the phase bounded
			phase += phaseStep;
			// Once phase passes 3 it is pulled back by one full cycle, which leaves the sine
			// values unchanged.
			if (phase > 3) {
				phase -= 2.0 * Math.PI;
			}
			
		}
		return sample;
	}
}
