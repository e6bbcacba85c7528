/*
 * Base event that carries the dispatcher that created it, the dispatcher's primary mode at
 * creation and a creation timestamp. For replay, the capture loader also sets a delay and an
 * elapsed time. Accessors with the API annotations expose the type, mode ID and kernel ID.
 * invokeScript runs a script task on the event's dispatcher and returns its resultText once
 * GuiUtil.runBlocking returns.
 */
package de.telnetec.comm;

import de.telnetec.api.ScriptTask;
import de.telnetec.controls.Preferences;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.GuiUtil;

import java.util.EventObject;

@API
@Application
public class CinderellaEvent extends EventObject {


  /**
   * Gap in ms to the previous event, waited by the replay loop before this one.
   */
  long delay;


  String type;


  private String label;


  long elapsedTime;


  Dispatcher kernel;


  @API
  @Load
  public String getType() {
    return type;
  }


  Mode mode;


  @API
  @Load
  public Mode getMode() {
    return mode;
  }


  protected String payload;


  protected long creationTime;


  /**
   * Read once from preferences when the class loads; later changes are not seen.
   */
  private static boolean captureEnabled = Preferences.getBoolean("cinderella.capture", false);


  public CinderellaEvent(Dispatcher source) {
    super(source);
    this.kernel = source;
    // Captured at construction, so it reflects the mode active when the event is built.
    this.mode = (Mode) kernel.primaryMode.get();
    this.creationTime = System.currentTimeMillis();
  }


  @API
  @Load
  public String getKernelId() {
    return kernel.kernelId;
  }


  @API
  public String invokeScript(String cs) {

    ScriptTask task = new ScriptTask(cs, kernel, null, "CindyApplet");
    GuiUtil.runBlocking(task);
    return task.resultText;
  }


  @API
  @Load
  public String getModeID() {

    // null when no primary mode was set at creation.
    return mode != null ? mode.getId() : null;
  }


  public void setDelay(long delay) {
    this.delay = delay;
  }


  public void setElapsedTime(long elapsedTime) {
    this.elapsedTime = elapsedTime;
  }


  public static boolean isCaptureEnabled() {
    return captureEnabled;
  }


  @API
  @Load
  public long getEventTime() {
    // Returns the wall-clock creation time, not the timestamp read from a capture.
    return creationTime;
  }


  public void setLabel(String label) {
    this.label = label;
  }
}
