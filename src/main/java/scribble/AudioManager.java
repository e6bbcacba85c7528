/*
 * Records stereo audio to numbered .au files and plays clips back, using static methods that share
 * one recorder and one base URL. startRecording stops any running recorder, builds a new
 * AudioRecorder and runs it on its own thread, and stopRecording stops the current one so that its
 * thread can finish writing. playFile resolves a name against the base URL set by setBaseUrl, or
 * as a local file when no base URL is set, then hands the URL to playUrl.
 */
package scribble;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;

import org.apache.log4j.Logger;

/**
 * This class provides a collection of static methods to record,
 * load and play sound clips.
 */
public class AudioManager {

    /** the log4j logger */
    private static Logger log =
	Logger.getLogger("de.telnetec.toolkit.audio.AudioManager");

    /**
     * Suffix counter that is never reset, so each startRecording call in a run gets a new file
     * name.
     */
    private static int recordCount;

    static private AudioRecorder recorder;

    private static URL baseUrl = null;

    private AudioManager() {}

    public static void setBaseUrl(URL url) {
	baseUrl = url;
    }

    /**
     * Returns the name actually used: "take" with counter 2 becomes "take2.au", which can later be
     * passed to playFile.
     */
    public static String startRecording(String name) {

	// get a filename for the recording
	name += recordCount++ + ".au";
	File file = new File(name);

	// 44.1 kHz, 16-bit signed little-endian stereo PCM; 2 channels of 2 bytes give the 4-byte
	// frame.
	AudioFormat audioFormat =
	    new AudioFormat
	    (AudioFormat.Encoding.PCM_SIGNED,
	     44100.0f, 16, 2, 4, 44100.0f, false
	     );

	if (recorder != null) {
	    recorder.stop();
	}
	recorder =
	    new AudioRecorder(audioFormat, AudioFileFormat.Type.AU, file);

	new Thread(recorder).start();

	log.debug("Recording...");
	return name;
    }

    /**
     * Needs a prior startRecording, because recorder is only assigned there.
     */
    public static void stopRecording() {
	log.debug("stopping recording...");
	recorder.stop();
	log.debug("stopped.");
    }

    public static void playFile(String filename) {

	URL url = null;

	log.debug("trying to play " + filename);

	try {
	    if (baseUrl == null) {
		url = new File(filename).toURL();
	    }
	    else {
		url = new URL(baseUrl, filename);
	    }
	    System.out.println("url = " + url);
	    log.debug("URL=" + url);
	}
	catch (MalformedURLException ex) {
	    log.error("could not get clip", ex);
	    return;
	}

	playUrl(url);

    }

    public static void playUrl(URL url) {
	AudioClip clip = Applet.newAudioClip(url);
	clip.play();
	log.debug("play() done");
    }
}
