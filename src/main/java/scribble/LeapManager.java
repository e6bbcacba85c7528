/*
 * Starts and stops a Leap Motion controller and attaches a LeapListener when a device is
 * connected. start always begins from a stopped state. Without a device it shows a localized
 * message, refreshes the inspector header if the inspector is open and leaves running false.
 */
package scribble;

import com.leapmotion.leap.Controller;
import com.leapmotion.leap.Listener;
import com.leapmotion.leap.Screen;
import com.leapmotion.leap.Vector;

import de.telnetec.controls.MessageDialog;
import de.telnetec.inspector.Inspector;

import java.util.Iterator;

public class LeapManager {
  private Controller controller;
  private boolean running = false;
  private Listener listener;
  private Vector bottomLeft;
  private Vector horizontalAxis;
  private Vector verticalAxis;
  
  public boolean isRunning() {
    return running;
  }

  public Controller getController() {
    return controller;
  }

  public LeapManager() {
  }
  
  /**
   * The screen corner and axes come from the loop below; with several located screens, the last
   * one wins.
   */
  public void start() {
    if (running) stop();

    System.err.println("Start LEAP");
    controller = new Controller();
    System.out.println("leapController = " + controller);
    System.out.println("leapController.config() = " + controller.config());
    if (!controller.isConnected()) {
      stop();
      MessageDialog.showLocalizedMessage("noleapdevice.title", "noleapdevice.message", 0);
      if (Inspector.isShowing())
        Inspector.buildHeader();
      return;
    }
    listener = new LeapListener();
    controller.addListener(listener);
    
    for (Iterator screens = controller.locatedScreens().iterator(); screens.hasNext();) {
      Screen s = (Screen) screens.next();
      System.err.println("screen = " + s);
      bottomLeft = s.bottomLeftCorner();
      horizontalAxis = s.horizontalAxis();
      verticalAxis = s.verticalAxis();
    }
    running = true;
  }

  /**
   * The listener is removed only when running, but controller is cleared in every case, so stop
   * also drops a controller that never connected.
   */
  public void stop() {
    if (running) {
      System.err.println("STOP LEAP");
      controller.removeListener(listener);
      listener = null;
    }
    controller = null;
    running = false;
  }

}
