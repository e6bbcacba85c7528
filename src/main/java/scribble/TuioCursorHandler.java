/*
 * Turns TUIO cursor callbacks into cursor events for the application's modes, run on
 * Application.scheduler. A new cursor is placed in a window and a view, and its CursorInfo is
 * stored by cursor id. Later move and remove callbacks look that CursorInfo up, and commands on
 * the queue update it and call cursorDragged or cursorReleased. Cursors that fall in no window are
 * never stored, so their later events are ignored.
 */
package scribble;

import com.mlawrie.yajtl.TUIOCursor;
import com.mlawrie.yajtl.TUIOEvent;

import de.telnetec.Application;
import de.telnetec.api.CursorInfo;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class TuioCursorHandler implements TUIOEvent {
  private static Logger log = Logger.getLogger("de.telnetec.ports.tuio");
  /**
   * CursorInfo for each live cursor id; an entry exists only from a placed touch-down until the
   * matching remove.
   */
  private HashMap<Long, CursorInfo> cursors;
  
  public TuioCursorHandler() {
    this.cursors = new HashMap();
  }
  
  public void newCursorEvent(TUIOCursor cursor) {
    Application application = Application.getInstance();
    float xf = cursor.x();
    float yf = cursor.y();
    ApplicationWindow appWindow = null;
    Point point = null;
    Vec vec = null;
    ViewPort tuioViewPort = null;

    // With several windows, the cursor's x and y are taken as screen pixels. The first window
    // whose on-screen rectangle holds them wins, and the point is made relative to that window's
    // origin: a window at (100, 50) and a cursor at (130, 80) give the view point (30, 30).
    if (!Application.singleWindowMode) {
      Iterator windows = application.getWindows().iterator();

      while (windows.hasNext()) {
        ApplicationWindow candidate = (ApplicationWindow) windows.next();
        
        tuioViewPort = candidate.getWindow();
        Point location = tuioViewPort.getLocationOnScreen();
        Dimension size = tuioViewPort.getSize();
        Rectangle viewRect = new Rectangle(location, size);
        if (!viewRect.contains(xf, yf))
          continue;
        vec = new Vec();
        point = new Point((int) (xf - location.getX()), (int) (yf - location.getY()));
        tuioViewPort.mapPointToVec(point, vec);
        appWindow = candidate;
        break;
      }
    } else {
      // In single-window mode the coordinates are treated as fractions of the active window's view
      // size, so 0.5 on a view 800 wide gives x = 400.
      appWindow = application.getActiveWindow();
      tuioViewPort = appWindow.getWindow();
      xf *= tuioViewPort.getWidth();
      yf *= tuioViewPort.getHeight();
      point = new Point((int) xf, (int) yf);
      vec = new Vec();
      tuioViewPort.mapPointToVec(point, vec);
    }

    log.debug(appWindow);
    // When no window contained the cursor, nothing is stored or queued.
    if (appWindow != null) {
      Long id = Long.valueOf(cursor.id());
      log.debug("Add " + id.longValue());

      // Modifiers 1 marks a touch-down, which CursorTask sends to cursorPressed of the view's
      // primary mode.
      CursorInfo t = new CursorInfo(tuioViewPort, vec, point, cursor.id(), tuioViewPort.cinderella.getPrimaryMode(), appWindow, 1);
      this.cursors.put(id, t);
      // The task holds this same CursorInfo, which later move and remove events update in place
      // when their turn on the queue comes.
      Application.scheduler.enqueue(CursorTask.obtain(t));
    }
  }

  public void moveCursorEvent(TUIOCursor cursor) {
    long id = cursor.id();
    log.debug("Update " + id);
    CursorInfo t = this.cursors.get(Long.valueOf(id));
    if (t != null) {
      float xf = cursor.x();
      float yf = cursor.y();
      Point point;
      Vec vec;
      // Both branches map into the view stored at touch-down. In multi-window mode the point is
      // made relative to that view's screen origin even after the cursor leaves it, so the point
      // can lie outside the view.
      if (Application.singleWindowMode) {
        ViewPort viewPort = t.getView();
        xf *= viewPort.getWidth();
        yf *= viewPort.getHeight();
        point = new Point((int) xf, (int) yf);
        vec = new Vec();
        viewPort.mapPointToVec(point, vec);
      } else {
        ViewPort viewPort = t.getView();
        Point location = viewPort.getLocationOnScreen();
        vec = new Vec();
        point = new Point((int) (xf - location.getX()), (int) (yf - location.getY()));
        viewPort.mapPointToVec(point, vec);
      }

      // The cursor is changed on the job queue, after the tasks queued before, so a touch-down
      // not yet handled keeps its own place and kind.
      Application.scheduler.enqueue(new Command() {
        @Override
        public void execute() {
          t.setPosition(vec);
          t.setScreenPoint(point);
          t.setTime(id);
          t.setModifiers(2);
          t.getMode().cursorDragged(t);
        }
      });
    }
  }

  public void removeCursorEvent(TUIOCursor cursor) {
    long id = cursor.id();
    log.debug("Remove" + id);
    CursorInfo t = this.cursors.get(Long.valueOf(id));
    if (t != null) {
      Application.scheduler.enqueue(new Command() {
        @Override
        public void execute() {
          t.setTime(id);
          t.setModifiers(3);
          t.getMode().cursorReleased(t);
        }
      });
      // The entry is dropped at once while the release runs later from the queue; a new cursor
      // that reuses this id gets a fresh CursorInfo.
      this.cursors.remove(Long.valueOf(cursor.id()));
    }
  }
}
