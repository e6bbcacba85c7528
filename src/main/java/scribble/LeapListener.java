/*
 * Tracks the pointables a Leap Motion controller sees, frame by frame, and logs down, move and up
 * transitions. Each frame starts from every id held in infos. Each id still present is struck from
 * that set, and unknown ids get a new CursorInfo with modifiers 1. The ids left over are the ones
 * that vanished, and they are dropped.
 */
package scribble;

import com.leapmotion.leap.Controller;
import com.leapmotion.leap.Frame;
import com.leapmotion.leap.Listener;
import com.leapmotion.leap.Pointable;
import com.leapmotion.leap.PointableList;

import de.telnetec.Application;
import de.telnetec.api.CursorInfo;
import de.telnetec.controls.ApplicationWindow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class LeapListener extends Listener {
  
  /**
   * CursorInfo for each pointable id that was present in the last valid frame.
   */
  private HashMap<Integer, CursorInfo> infos = new HashMap<Integer, CursorInfo>();
  /**
   * Scratch set reused each frame; after the loop it holds only the ids missing from the current
   * frame.
   */
  private HashSet<Integer> ids = new HashSet<Integer>();
  
  public void onConnect(Controller controller) {
    System.err.println("LEAP connected");
  }

  public void onDisconnect(Controller controller) {
    System.err.println("LEAP disconnected");
  }

  public void onFrame(final Controller controller) {
    Frame frame = controller.frame();
    // An invalid frame is skipped without changing infos, so no cursor counts as lifted.
    if (!frame.isValid()) return;

    ids.clear();
    ids.addAll(infos.keySet());

    PointableList pointableList = frame.pointables();
    for (Iterator<Pointable> i = pointableList.iterator(); i.hasNext();) {
      Pointable pointable = i.next();
      // Removing the id before the containsKey test makes both known and new pointables count as
      // present.
      ids.remove(pointable.id());

      if (infos.containsKey(pointable.id())) {
        System.err.println("Moved " + pointable);
      } else {
        for (Iterator<ApplicationWindow> windows = Application.getInstance().getWindows().iterator(); windows.hasNext();) {
          ApplicationWindow o = windows.next();
          
        }

        infos.put(pointable.id(), new CursorInfo(null, null, null, 0, null, null, 1));
        System.err.println("DOWN  " + pointable);
      }
    }
    for (Integer id : ids) {
      CursorInfo info = infos.get(id);

      System.err.println("UP " + id);
      infos.remove(id);
    }
  }
}
