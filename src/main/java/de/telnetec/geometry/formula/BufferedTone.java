/*
 * Plays a looped buffer of samples in place of a synthesized wave, using ToneSource's position,
 * duration, volume, envelope and fade-out. A buffer handed over while the tone plays waits in
 * queuedBuffer. It is swapped in only when position reaches a multiple of the current buffer's
 * length, and position then restarts at zero.
 */
package de.telnetec.geometry.formula;

public class BufferedTone extends ToneSource {

	double[] buffer = new double[100];
	double[] queuedBuffer = new double[100];
	boolean bufferQueued = false;

	double gain = 1;
	double decay = 1;
	
	double sampleAt(int position) {
		// Wraps position into the buffer; position 250 in a 100-sample buffer reads index 50.
		int i = position % buffer.length;
		return buffer[i];
	}
	
	public void reset() {
		envelope = 1.0;
		position = 0;
		playing = true;
	}

	public void configure(double[] samples, double gain, double decay) {
		setGain(gain);
		setDecayRate(decay);
		queueSamples(samples);
	}
	
	/**
	 * When the tone is idle, the samples, gain and decay apply at once; while it plays, only the
	 * samples are held back, and gain and decay are applied at swap time.
	 */
	public void queueSamples(double[] samples) {
		if (!playing) {
			setVolume(gain);
			setDamping(decay);
			setSamples(samples);
			bufferQueued = false;			
		} else {
			queuedBuffer = samples;
			bufferQueued = true;
		}
	}
	
	public void setGain(double gain) {
		this.gain = gain;
	}

	public void setDecayRate(double decay) {
		this.decay = decay;
	}
	
	public double nextSample() {
		playing = position < durationSamples;
		double sample = 0;
		if (playing) {
			position++;
			// Over the last 300 samples the envelope shrinks by 5% per sample, giving a short
			// fade.
			if (position > durationSamples - 300) {
				decayFactor = 0.95;
			}
			// switch to the queued buffer at the end of a loop of the current one
			if (bufferQueued && position % buffer.length == 0) {
				setVolume(gain);
				setDamping(decay);
				setSamples(queuedBuffer);
				position = 0;
				bufferQueued = false;
			}
			sample = sampleAt(position)  * volume * envelope;
			envelope *= decayFactor;
		}
		return sample;
	}

	public double[] getSamples() {
		return buffer;
	}
	
	public void setSamples(double[] samples) {
		this.buffer = samples;
	}

}
