/*
 * Sends MIDI note-off messages when scheduled notes run out, using one background thread.
 * scheduleNoteOff stores an end time under the key channel*256+pitch and starts the thread if
 * needed. The loop wakes about every 10 ms, turns off and removes each expired note, and exits
 * once nothing is pending. Starting and stopping both lock pending, so a note scheduled while the
 * loop quits gets a new thread.
 */
package de.telnetec.geometry.formula;

import java.util.Enumeration;
import java.util.Hashtable;

public class NoteTimer extends Thread {

	static NoteTimer instance = null;
	
	public NoteTimer(MidiPlayer mp) {
		player = mp;
	}

	public void run() {
		try {
			loop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (pending) {
			if (instance == this) {
				instance = null;
			}
		}
	}	
	
	public volatile boolean running = false;
	
	static final Hashtable<Integer, Long> pending = new Hashtable<Integer, Long>();
	
	static MidiPlayer player;
	
	public void scheduleNoteOff(int channel, int pitch, long duration) {
		endTime = System.currentTimeMillis() + duration;
		// Channel 2 with pitch 60 gives key 572, which the loop decodes back to 60 and 2;
		// scheduling the same note again replaces its end time.
		pending.put(channel * 256 + pitch, endTime);
		ensureStarted();
	}
	
	static long endTime;
	
	void loop() {
		running = true;
		while (running) {
			long t = System.currentTimeMillis();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Enumeration keys = pending.keys();
			while (keys.hasMoreElements()) {
				Integer id = (Integer) keys.nextElement();
				Long end = pending.get(id);
				int pitch = id % 256;
				int channel = (id-pitch)/256;
				// A note ends on the first tick whose time is past its end time, so its timing is
				// rounded to the roughly 10 ms sleep.
				if (t > end) {
					player.channels[channel].channel.noteOff(pitch);
					pending.remove(id);
				}
			}
			synchronized (pending) {
				if (pending.isEmpty()) {
					running = false;
					if (instance == this) {
						instance = null;
					}
				}
			}
		}
	}
	
	public static void stopTimer() {
		if (instance != null) {
			instance.running = false;
		}
	}

	public static void ensureStarted() {
		synchronized (pending) {
			if (instance == null || !instance.isAlive()) {
				instance = new NoteTimer(player);
				instance.setPriority(MAX_PRIORITY);
				instance.start();
			}
		}
	}
	
}
