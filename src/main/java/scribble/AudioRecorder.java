/*
 * Captures audio from a system input line into a file. The constructor opens and starts the line
 * and wraps it in an AudioInputStream. run is meant for its own thread: it blocks in
 * AudioSystem.write until stop closes the line, which ends the stream and lets the write return.
 * runDemo makes two recordings one after the other, each ended by input on standard input.
 */
package scribble;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.Logger;

class AudioRecorder implements Runnable {

    private static Logger log =
	Logger.getLogger("de.telnetec.toolkit.audio.AudioRecorder");

    private AudioInputStream stream;

    private TargetDataLine line;

    private AudioFileFormat.Type fileType;

    private File file;

    public AudioRecorder(AudioFormat format, AudioFileFormat.Type type, File file) {
	DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
	try {
	    line = (TargetDataLine)AudioSystem.getLine(info);
	    line.open(format);
	}
	catch (LineUnavailableException e) {
	    log.error("unable to get a recording line", e);
	    // If no matching recording line is available, the whole JVM ends with status 5 instead of
	    // an exception being thrown.
	    System.exit(5);
	}
	fileType = type;
	this.file = file;
	stream = new AudioInputStream(line);
	// The line starts capturing here, at construction, before run begins writing it out.
	line.start();
    }

    /**
     * Stopping and closing the line ends the stream that run is writing, so the write returns and
     * the thread finishes.
     */
    public void stop() {
	line.stop();
	line.close();
    }

    @Override
    public void run() {
	try {
	    AudioSystem.write(stream, fileType, file);
	    log.debug("after write()");
	}
	catch (IOException ex) { ex.printStackTrace(); }
	System.out.println("thread fertig");
    }

    public static void runDemo(String[] args) {
	try {
	    AudioFormat audioFormat = new AudioFormat
		(AudioFormat.Encoding.PCM_SIGNED,
		 44100.0f, 16, 2, 4, 44100.0f,
		 false
		 );

	    AudioRecorder recorder =
		new AudioRecorder(audioFormat,
				  AudioFileFormat.Type.AU,
				  new File("foo.au"));

	    System.out.println("start");
	    new Thread(recorder).start();
	    // Blocks until input arrives; the recording thread keeps writing meanwhile.
	    System.in.read();

	    recorder.stop();
	    System.out.println("fertig");
	    try {
		// Waits two seconds after stopping the first line before a second line is opened.
		Thread.sleep(2000);
	    }
	    catch (InterruptedException e) { e.printStackTrace(); }

	    recorder =
		new AudioRecorder(audioFormat,
				  AudioFileFormat.Type.AU,
				  new File("foo2.au"));

	    System.out.println("start2");

	    new Thread(recorder).start();

	    System.in.read();

	    recorder.stop();
	    System.out.println("fertig2");
	    log.debug("fertig");
	}
	catch (Throwable t) { throw sneakyThrow(t); }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	throw (T) thrown;
    }

}
