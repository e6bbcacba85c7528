/*
 * Mixes every active tone generator into one signed 16-bit big-endian mono stream at 44100 Hz on
 * its own high-priority thread. Callers add tones with createTone or createBufferedTone, then call
 * ensureRunning, which starts the thread if needed and wakes it from its idle wait. Each pass of
 * the loop takes one sample from every active tone, sums and clips them, writes the 160-sample
 * block to the sound line, and drops tones that stopped playing. openTempRecording and
 * saveRecording bracket a recording: while it is open, each block also goes to a temp file, which
 * saveRecording then wraps as a WAVE file.
 */
package de.telnetec.geometry.formula;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class AudioMixer extends Thread {

	static final int SAMPLE_RATE = 44100;

	/**
	 * Holds the current mixer thread; run resets it to null when the loop ends, so the next
	 * ensureRunning builds a new thread.
	 */
	static AudioMixer instance = null;
	
	/**
	 * Entries leave this table here when their tone stops, keyed by the tone's name.
	 */
	static final Hashtable<String, ToneSource> byName = new Hashtable<String, ToneSource>();
	
	/**
	 * Tones mixed into the output; this list is also the monitor that guards mixing and on which
	 * an idle mixer waits.
	 */
	static final Vector<ToneSource> active = new Vector<ToneSource>();

	/**
	 * Scratch list refilled each block with stopped tones, so they can be removed after the
	 * iteration over active ends.
	 */
	static final Vector<ToneSource> finished = new Vector<ToneSource>();

	public void run() {
		try {
			mixLoop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		instance = null;
	}	
	
	public boolean running = false;
	
	void mixLoop() {
		SourceDataLine out;
		try {
			// The line is opened with FORMAT, so every byte written below must be big-endian
			// signed 16-bit mono.
			out = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, FORMAT));
			// A 4096-byte line buffer holds 2048 samples, about 46 ms at 44100 Hz.
			out.open(FORMAT,4096);
			out.start();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}		
		
		// 320 bytes hold 160 two-byte samples, about 3.6 ms of audio per block.
		byte[] data = new byte[320];
		
		running = true;
		while (running) {
			int nsam = data.length / 2;
			
			synchronized (active) {
				// The running check lets stopMixer cut a block short; the rest of data then keeps
				// bytes from the previous block.
				for (int i = 0; i < nsam && running; i++) {
					double sample = 0;
					for (int j = 0; j < active.size(); j++) {
						ToneSource tone = active.elementAt(j);
						sample += tone.nextSample();
					}
					// Summed tones can pass full scale, and clipping keeps the short conversion
					// from wrapping; two tones at 0.7 sum to 1.4 and are written as 32767.
					if (sample > 1) {
						sample = 1;
					}
					if (sample < -1) {
						sample = -1;
					}
					short soundsample = (short)(Math.round(Short.MAX_VALUE * sample));
					// High byte first, matching the big-endian FORMAT; a sample of -1 becomes
					// -32767, written as 0x80 then 0x01.
					data[2*i    ] = (byte)(soundsample >> 8);
					data[2*i + 1] = (byte)(soundsample & 0xFF);
				}				
			
				// Stopped tones are only collected while active is being iterated, because
				// removing them inside the for-each would throw ConcurrentModificationException.
				finished.clear();
				for (ToneSource t : active) {
					if (!t.isPlaying()) {
						finished.add(t);
					}
				}
			}
			
			for (ToneSource t : finished) {
				active.remove(t);
				byName.remove(t.name);

			}
			
			try {
				out.write(data, 0, data.length);
				// tempOut is read once into a local, so saveRecording setting it to null in the
				// middle of a block cannot cause a null dereference here.
				FileOutputStream rec = tempOut;
				if (rec != null) {
					try {
						rec.write(data, 0, data.length);
					} catch (IOException e) {
						// ignore write problems on the temp file
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed write to the sound line ends the loop and falls through to the cleanup
				// below.
				break;
			}
			
			synchronized (active) {
				// With nothing to play, the thread waits on active until ensureRunning notifies
				// it; an interrupt ends the loop instead.
				if (active.isEmpty()) {
					try {
						active.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						running = false;
					};					
				}
			}

		}
		// On exit all tones are forgotten, and drain lets queued audio play out before the line
		// closes.
		byName.clear();
		active.clear();
		out.drain();
		out.close();
	}
	
	void mixLoopSimple() {
		SourceDataLine out;
		try {
			out = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, FORMAT));
			out.open(FORMAT,4096);
			out.start();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}		
		
		byte[] data = new byte[320];
		
		running = true;
		while (running) {
			int nsam = data.length / 2;
			
			synchronized (active) {
				for (int i = 0; i < nsam && running; i++) {
					double sample = 0;
					for (int j = 0; j < active.size(); j++) {
						ToneSource tone = active.elementAt(j);
						sample += tone.nextSample();
					}
					if (sample > 1) {
						sample = 1;
					}
					if (sample < -1) {
						sample = -1;
					}
					short soundsample = (short)(Math.round(Short.MAX_VALUE * sample));
					data[2*i    ] = (byte)(soundsample >> 8);
					data[2*i + 1] = (byte)(soundsample & 0xFF);
				}				
			}
			
			try {
				out.write(data, 0, data.length);
				if (tempOut != null) {
					try {
						tempOut.write(data, 0, data.length);
					} catch (IOException e) {
						// ignore write problems on the temp file
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}			

		}
		byName.clear();
		active.clear();
	}
	
	/**
	 * Only clears the flag, so the thread stops after its current block; if it is waiting on an
	 * empty active list, it stops only once it is next notified.
	 */
	public static void stopMixer() {
		if (instance != null) {
			instance.running = false;
		}
	}
	
	/**
	 * Adding a tone does not notify the mixer, so an idle mixer picks it up only after
	 * ensureRunning.
	 */
	public static ToneSource createTone() {
		ToneSource t = new ToneSource();
		active.add(t);
		return t;
	}

	public static ToneSource createBufferedTone() {
		BufferedTone t = new BufferedTone();
		active.add(t);
		return t;
	}

	/**
	 * Starts a new max-priority mixer when none is alive, then notifies active so a waiting mixer
	 * resumes.
	 */
	public static void ensureRunning() {
		if (instance == null || !instance.isAlive()) {
			instance = new AudioMixer();
			instance.setPriority(MAX_PRIORITY);
			instance.start();
		}
		synchronized(active) {
			active.notify();
		}
	}
	
	private TargetDataLine inputLine;
	public static final AudioFormat FORMAT = new AudioFormat(SAMPLE_RATE,
		16,1,true,true); // signed 16-bit big endian mono 

    private static File waveFile;
    private static AudioInputStream waveStream;
    private static File tempFile;
    private static FileOutputStream tempOut;
    
    /**
     * Starts capturing mixed output into a fresh temp file that is deleted at JVM exit; if the
     * file cannot be created or opened, tempOut is not replaced.
     */
    public static void openTempRecording() {
    	try {
			tempFile = File.createTempFile("cdywav", null);
			tempFile.deleteOnExit();
    	} catch (IOException e1) {
			System.err.println("Cannot create temporary file");
			e1.printStackTrace();
			return;
		}    	
		try {
			tempOut = new FileOutputStream(tempFile);
		} catch (FileNotFoundException e) {
			System.err.println("Cannot open tempfile for writing: " + tempFile);
			e.printStackTrace();
			tempFile = null;
		}    	
	}
    
    /**
     * Returns null when no recording is open. tempOut is cleared before closing, so the mixer
     * stops writing to it. The frame count is bytes divided by 2 because each mono frame has two
     * bytes; for example, 88200 bytes give 44100 frames, one second. The path is returned even
     * when writing the WAVE file failed.
     */
    public static String saveRecording(String filename) {
    	if (tempOut == null) {
    		return null;
    	}
    	FileOutputStream out = tempOut;
    	tempOut = null;
    	try {
			out.close();
		} catch (IOException e1) {
			System.err.println("Cannot close raw output");
			e1.printStackTrace();
			
		}
		BufferedInputStream tempIn = null;
		
		
		try {
			tempIn = new BufferedInputStream(new FileInputStream(tempFile));
		} catch (FileNotFoundException e) {
			System.err.println("Cannot re-read data from tempfile");
			e.printStackTrace();
			return null;
		}
		waveFile = new File(filename);
		AudioInputStream audioInputStream = new AudioInputStream(tempIn, FORMAT, tempFile.length() / 2);
    	try {
			AudioSystem.write(audioInputStream, AudioFileFormat.Type.WAVE, waveFile);
		} catch (IOException e) {
			System.err.println("Could not write audio file " + waveFile);
			e.printStackTrace();
		}    	
		try {
			audioInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return waveFile.getAbsolutePath();
    }

	/**
	 * Removes every tone currently in active, together with its byName entry, while holding the
	 * lock; the copy avoids changing active while it is iterated.
	 */
	public static void removeFinished() {
		Vector<ToneSource> removed = new Vector<ToneSource>();
		synchronized (active) {
			for (ToneSource t : active) {
				removed.add(t);
			}
			for (ToneSource t : removed) {
				active.remove(t);
				byName.remove(t.name);
			}
		}
	}
}
