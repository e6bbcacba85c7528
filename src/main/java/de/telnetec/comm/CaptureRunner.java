/*
 * Reads a recorded session of mouse and sound events from a capture file, plain or
 * gzip-compressed, and replays it on a view port. openCaptureFile or openCaptureUrl checks the
 * header and returns a reader. loadEvents applies the port settings and turns each line of
 * ';'-separated key=value fields into an event with its gap to the previous event. run, in its own
 * thread, starts paused and waits for resume, then sleeps each gap clamped to the bounds. For each
 * event it switches the mode, moves the overlays, and enqueues the matching action and the
 * dispatcher with the scheduler. pause, resume and stop steer it through a shared lock, and the
 * overlays and start time are static, so all instances share them.
 */
package de.telnetec.comm;

import scribble.AudioManager;

import de.telnetec.Application;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ClickAction;
import de.telnetec.ports.Clock;
import de.telnetec.ports.CursorOverlay;
import de.telnetec.ports.DragAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.MoveAction;
import de.telnetec.ports.PressAction;
import de.telnetec.ports.ReleaseAction;
import de.telnetec.ports.ViewPort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

/**
 * Responsible for replaying a Capture. It receives a table of previously read-in CinderellaEvents and a ViewPort.
 * In its run() method, it waits a certain (capped) time between each event and then dispatches it to the given
 * ViewPort. 
 */
public class CaptureRunner implements Runnable {

  private static final Logger log = Logger.getLogger(CaptureRunner.class);
  // stores information about our mode, ports, and events.

  private Dispatcher kernel;


  private ViewPort port;


  /**
   * Filled by loadEvents in file order and consumed by run.
   */
  private Vector events = new Vector();


  // controls the minimum time to wait when replaying.
  private int minDelay;


  // controls the maximum time to wait when replaying.
  private int maxDelay;


  // indicates whether an audio clip is currently playing.
  private boolean sounding;


  // set to true to temporarily suspend replay.
  private boolean paused = false;


  // set to true to terminate the replay
  private boolean stopRequested = false;


  // lock used for awaiting and signalling changes of paused or stopRequested.
  private final Object lock = new Object();


  // true if you want to see a dot where the mouse was moved
  private static boolean showPointer = true;


  /**
   * Created by applyPortHeader; static, so the most recently loaded capture's overlay is used by
   * every runner.
   */
  private static CursorOverlay pointer;


  /**
   * Timestamp of the line being parsed in loadEvents.
   */
  private static long eventTime;


  private static Clock clock;


  private static boolean showClock = true;


  /**
   * Timestamp of the first event; elapsed times are measured from it.
   */
  private static long startTime;


  /**
   * Creates a new event replaying facility, bound to a given {@link Dispatcher} and {@link ViewPort}
   * from which events shall be played back. After calling loadEvents, activate the replay by 
   * starting it in a Thread (by passing it to its constructor).
   * @param minDelay lower bound on the time that is waited between events.
   * @param maxDelay upper bound on the time to wait between events.
   */
  public CaptureRunner(Dispatcher kernel, ViewPort port, int minDelay, int maxDelay) {
    this.kernel = kernel;
    this.port = port;
    this.minDelay = minDelay;
    this.maxDelay = maxDelay;
  }


  /**
   * Suspend playback. Call resume again to restart playback.
   */
  public void pause() {
    // Sets only the flag, without the lock; run checks it before each event, so an event already
    // past its wait still plays.
    paused = true;
  }


  /**
   * Restart playback after having paused it.
   */
  public void resume() {
    // Cleared before notify so that the woken run loop sees it and leaves its wait.
    paused = false;
    synchronized (lock) {
      lock.notify();
    }
  }


  /**
   * Terminate playback and remove overlays.
   */
  public void stop() {
    // Set before waking run so that it returns instead of replaying; run also checks it after each
    // sleep.
    stopRequested = true;
    drawOverlays();
    synchronized (lock) {
      lock.notify();
    }
  }


  /**
   * Removes the cursor overlay if one was created and the clock whenever showClock is set,
   * repainting after each.
   */
  private void drawOverlays() {
    if (pointer != null) {
      port.removeOverlay(pointer);
      port.repaint();
    }
    if (showClock) {
      port.removeOverlay(clock);
      port.repaint();
    }
  }


  /**
   * Replays the events with short pauses in between. Playback starts paused and waits for resume.
   * The pauses are kept between the minimum and maximum delay unless a sound is playing.
   */
  public void run() {
    // Overrides any resume made before run started, so the first event always waits for a resume
    // call.
    paused = true;
    for (Object item : events) {
      if (stopRequested) {
        return;
      }
      synchronized (lock) {
        // While a sound plays, paused is ignored and replay goes on.
        while (paused && !sounding) {
          try {
            lock.wait();
          } catch (InterruptedException ex) {
          }
        }
      }

      if (stopRequested) {
        return;
      } else {
        CinderellaEvent event = (CinderellaEvent) item;
        long toWait = event.delay;

        // Clamped only when no sound plays, so recorded gaps keep pace with the audio; with bounds
        // 50 and 2000, a 10 ms gap waits 50 ms and a 5000 ms gap waits 2000 ms.
        if (!sounding) {
          if (toWait < minDelay) {
            toWait = minDelay;
          }
          if (toWait > maxDelay) {
            toWait = maxDelay;
          }
        }
        // Sleeps until the deadline, recomputing the remainder, so an interrupt is logged and the
        // rest is still waited.
        long waitUntil = System.currentTimeMillis() + toWait;
        while (waitUntil > System.currentTimeMillis()) {
          try {
            long sleep = waitUntil - System.currentTimeMillis();
            if (log.isDebugEnabled()) {
              log.debug("sleeping for " + sleep + " millis.");
            }
            if (sleep > 0) {
              Thread.sleep(sleep);
            }
          } catch (InterruptedException ex) {
            log.warn(ex);
          }
        }

        if (stopRequested) {
          return;
        }
        log.debug(event.type);
        // Sound markers start or end audio playback and are not dispatched as input.
        if (event.type.equals("sound")) {
          String filename=((AudioStartEvent)event).getFilename();
          AudioManager.playFile(filename);
          sounding = true;
          continue;
        } else if (event.type.equals("soundstop")) {
          sounding = false;
          continue;
        }

        // An unknown mode ID skips the event; otherwise the dispatcher's primary mode is switched
        // if it differs.
        Mode mode = kernel.modeLoader.getMode(event.getModeID(), null);

        if (mode == null) {
          log.warn("could not get mode: " + event.getModeID() + "; continuing with next event.");
          continue;
        } else if (kernel.primaryMode.get() != mode) {
          kernel.primaryMode.set(mode);
        }

        if (showPointer && event instanceof CindyMouseEvent) {
          CindyMouseEvent me = (CindyMouseEvent) event;
          pointer.setPosition(me.awtEvent.getX(), me.awtEvent.getY());
          port.addOverlay(pointer);
        }

        if (showClock) {
          // Splits elapsed ms: eh is whole minutes, em is whole seconds minus eh*60, and ef is 40
          // ms steps within the second (25 per second). For 125300 ms: eh 2, em 125-120=5, ef
          // 3132-3125=7.
          long eh = event.elapsedTime / 60000;
          long em = (event.elapsedTime / 1000) - (eh * 60);
          long ef = (event.elapsedTime / 40) - ((event.elapsedTime / 1000) * 25);
          clock.setTime(eh, em, ef);

          port.addOverlay(clock);
        }

        Mode currentMode = mode;

        // Mouse events become scheduler actions by their recorded type; an unknown type enqueues
        // only the dispatcher.
        if (event instanceof CindyMouseEvent) {

          CindyMouseEvent mouseEvent = (CindyMouseEvent) event;

          if (mouseEvent.type.equals("pressed")) {
            Application.scheduler.enqueue(PressAction.create(currentMode, mouseEvent.awtEvent, mouseEvent.coordinates, port));
          } else if (mouseEvent.type.equals("released")) {
            Application.scheduler.enqueue(ReleaseAction.create(currentMode, mouseEvent.awtEvent, mouseEvent.coordinates, port));
          } else if (mouseEvent.type.equals("clicked")) {
            Application.scheduler.enqueue(ClickAction.create(currentMode, mouseEvent.awtEvent, mouseEvent.coordinates, port));
          } else if (mouseEvent.type.equals("dragged")) {
            Application.scheduler.enqueue(DragAction.create(currentMode, mouseEvent.awtEvent, mouseEvent.coordinates, port));
          } else if (mouseEvent.type.equals("moved")) {
            Application.scheduler.enqueue(MoveAction.create(currentMode, mouseEvent.awtEvent, mouseEvent.coordinates, port));
          }
        }
        Application.scheduler.enqueue(kernel);
      }
    }
    log.debug("replay done.");
    // After the last event the overlays are removed and the dispatcher is enqueued once more.
    drawOverlays();
    Application.scheduler.enqueue(kernel);
  }


  /**
   * Reads the port header and the captured events for replay.
   * 
   * @param vp
   *          the port the header settings are applied to
   * @param br
   *          a reader positioned after the capture file's first line
   * @throws IOException
   */
  public void loadEvents(ViewPort vp, BufferedReader br) throws IOException {

    // A null reader, as returned by the open methods for an empty input, loads nothing.
    if (br == null) {
      return; 
    }

    // Expected layout: "//Port", one header line, "//Capture", then one event per line until
    // "//Script" or end of input; a wrong marker throws IllegalArgumentException.
    String portDef = br.readLine();

    if (!portDef.equals("//Port")) {
      throw new IllegalArgumentException("no port definition found in input file. " + portDef);
    }

    portDef = br.readLine();
    applyPortHeader(portDef, vp);
    portDef = br.readLine();

    if (!portDef.equals("//Capture")) {
      throw new IllegalArgumentException("no port definition found in input file. " + portDef);
    }

    portDef = br.readLine();

    long lastEventTime = -1;
    while (portDef != null) {
      if (portDef.equals("//Script"))
        break;

      // Fields are read in fixed order; readKeyedValue throws on a different key, and nextToken
      // throws NoSuchElementException when a field is missing.
      StringTokenizer st = new StringTokenizer(portDef, ";", false);

      String type = readKeyedValue("type", st.nextToken());

      CinderellaEvent event = null;
      long deltaTime = 0;

      if (type.equals("sound")) {
        String filename = readKeyedValue("filename", st.nextToken());
        eventTime = parseLongField("when", st.nextToken());

        event = new AudioStartEvent(kernel, filename);

      } else if (type.equals("soundstop")) {
        eventTime = parseLongField("when", st.nextToken());
        event = new AudioStopEvent(kernel);
      } else {
        // Any type other than sound or soundstop is read as a mouse event, with its screen
        // position, click data, modifiers, id and six coordinate doubles.
        String modeId = readKeyedValue("mode", st.nextToken());

        String portId = readKeyedValue("port", st.nextToken());
        int x = parseIntField("x", st.nextToken());
        int y = parseIntField("y", st.nextToken());
        int clickCount = parseIntField("clickcount", st.nextToken());
        boolean popupTrigger = false;
        if (readKeyedValue("popuptrigger", st.nextToken()).equals("true")) {
          popupTrigger = true;
        }
        int modifiers = parseIntField("modifiers", st.nextToken());
        eventTime = parseLongField("when", st.nextToken());
        int id = parseIntField("id", st.nextToken());
        double xr = parseDoubleField("xr", st.nextToken());
        double xi = parseDoubleField("xi", st.nextToken());
        double yr = parseDoubleField("yr", st.nextToken());
        double yi = parseDoubleField("yi", st.nextToken());
        double zr = parseDoubleField("zr", st.nextToken());
        double zi = parseDoubleField("zi", st.nextToken());

        event = new CindyMouseEvent(kernel, vp, id, modifiers, x, y, clickCount, popupTrigger, type, modeId, xr, xi, yr, yi, zr,
            zi);
      }

      // The first event gets delay 0 and fixes startTime: timestamps 1000, 1250 and 1900 give
      // delays 0, 250 and 650 and elapsed times 0, 250 and 900.
      if (lastEventTime == -1) {
        startTime = eventTime;
        lastEventTime = eventTime;
        deltaTime = 0;
      } else {
        deltaTime = eventTime - lastEventTime;
        lastEventTime = eventTime;
      }

      event.setDelay(deltaTime);
      event.setElapsedTime(eventTime - startTime);

      events.add(event);

      portDef = br.readLine();
    }
  }


  /**
   * Header fields in fixed order: width, height, mesh, axes, snap, scale, originx, originy,
   * deltaFactor. Fresh static overlays are created, replacing those of any earlier capture.
   */
  private static void applyPortHeader(String mode, ViewPort vp) {
    if (!(vp instanceof EuclideanPort)) {
      throw new IllegalArgumentException("can only work on Euclidean Ports, sorry");
    }

    EuclideanPort ep = (EuclideanPort) vp;

    if (showPointer) {
      pointer = new CursorOverlay();
    }
    if (showClock) {
      clock = new Clock();
    }

    StringTokenizer t = new StringTokenizer(mode, ";");

    int width = parseIntField("width", t.nextToken());
    int height = parseIntField("height", t.nextToken());
    boolean mesh = parseBooleanField("mesh", t.nextToken());
    ep.rectangularMesh.setState(mesh);
    boolean axes = parseBooleanField("axes", t.nextToken());
    ep.axes.setState(axes);
    boolean snap = parseBooleanField("snap", t.nextToken());
    ep.snapToggle.setState(snap);
    double scale = parseDoubleField("scale", t.nextToken());
    ep.transform.scale = scale;
    int originx = parseIntField("originx", t.nextToken());
    ep.transform.origin.x = originx;
    int originy = parseIntField("originy", t.nextToken());
    ep.transform.origin.y = originy;
    int deltaFactor = parseIntField("deltaFactor", t.nextToken());
    ep.setMeshDensity(deltaFactor);
    ep.setPortSize(width, height);
    vp.repaint();

  }


  private static double parseDoubleField(String key, String token) {
    return Double.parseDouble(readKeyedValue(key, token));
  }


  private static long parseLongField(String key, String token) {
    return Long.parseLong(readKeyedValue(key, token));
  }


  private static int parseIntField(String key, String token) {
    return Integer.parseInt(readKeyedValue(key, token));
  }


  private static boolean parseBooleanField(String key, String token) {
    return Boolean.parseBoolean(readKeyedValue(key, token));
  }


  /**
   * Splits at the first '=' and returns the rest, which may hold further '='; "x=12" with key "x"
   * gives "12". A token without '=' makes substring throw.
   */
  private static String readKeyedValue(String desiredKey, String line) {

    int idx = line.indexOf("=");

    String key = line.substring(0, idx);
    if (!key.equals(desiredKey)) {
      throw new IllegalArgumentException("found " + line.substring(0, idx) + ", not " + desiredKey);
    }

    return line.substring(idx + 1, line.length());
  }


  /**
   * Reads the next line and, only if it is "//Free Points", reads every remaining line as a name
   * plus six doubles; a repeated name replaces the earlier point. A read error is logged, and the
   * points read so far are returned.
   */
  public static Hashtable readFreePoints(BufferedReader br) {
    Hashtable result = new Hashtable();
    try {
      String line = br.readLine();
      if (line != null && line.equals("//Free Points")) {
        // read all points
        line = br.readLine();
        while (line != null) {
          StringTokenizer st = new StringTokenizer(line, ";");

          String name = readKeyedValue("name", st.nextToken());
          double xr = parseDoubleField("xr", st.nextToken());
          double xi = parseDoubleField("xi", st.nextToken());
          double yr = parseDoubleField("yr", st.nextToken());
          double yi = parseDoubleField("yi", st.nextToken());
          double zr = parseDoubleField("zr", st.nextToken());
          double zi = parseDoubleField("zi", st.nextToken());

          result.put(name, new Vec(xr, xi, yr, yi, zr, zi));
          line = br.readLine();
        }
      }

    } catch (IOException ex) {
      log.error("while reading elements", ex);
    }
    return result;
  }


  /**
   * Returns a reader positioned after the "//CindyCapture" line, or null for an empty file. On any
   * other first line the file is reopened through gzip; if that fails to read as gzip, the
   * IOException is rethrown after closing the stream.
   */
  public static BufferedReader openCaptureFile(File selectedFile) throws IOException {
    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(selectedFile)));

    String firstLine = br.readLine();
    if (firstLine == null) {
      br.close();
      return null;
    }
    if (!firstLine.equals("//CindyCapture")) {
      // the file is probably compressed
      // try again with gzip decompressor
      br.close();
      FileInputStream in = new FileInputStream(selectedFile);
      try {
        br = new BufferedReader(new InputStreamReader(new GZIPInputStream(in)));
      } catch (IOException ex) {
        in.close();
        throw ex;
      }
      firstLine = br.readLine();
      if (firstLine == null) {
        br.close();
        return null;
      }
      if (!firstLine.equals("//CindyCapture")) {
        br.close();
        throw new IllegalArgumentException("wrong file format");
      }
    }

    return br;
  }


  /**
   * Same checks as openCaptureFile; the URL is opened a second time for the gzip attempt.
   */
  public static BufferedReader openCaptureUrl(URL url) throws IOException {
    BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));

    String firstLine = br.readLine();
    if (firstLine == null) {
      br.close();
      return null;
    }
    if (!firstLine.equals("//CindyCapture")) {
      // the file is probably compressed
      // try again with gzip decompressor
      br.close();
      br = new BufferedReader(new InputStreamReader(new GZIPInputStream(url.openStream())));
      firstLine = br.readLine();
      if (firstLine == null) {
        br.close();
        return null;
      }
      if (!firstLine.equals("//CindyCapture")) {
        br.close();
        throw new IllegalArgumentException("wrong file format");
      }
    }
    return br;
  }


  public void setMinDelay(int i) {
    minDelay = i;

  }


  public void setMaxDelay(int i) {
    maxDelay = i;

  }


  /**
   * showClock is static, so this setting applies to all runners.
   */
  public void hideClock(boolean b) {
    showClock = !b;
  }

}
