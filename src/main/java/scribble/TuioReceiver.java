/*
 * Receives TUIO 2D cursor messages over OSC, keeps the list of live cursors and reports new, moved
 * and vanished cursors to a TUIOEvent listener. configure opens an OSCPortIn on the port and
 * registers a TuioMessageListener for the address /tuio/2Dcur. handleSet and handleAlive update
 * the shared cursors Vector under its lock and call the listener while still holding that lock.
 * Stored positions are scaled by width and height.
 */
package scribble;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCPortIn;
import com.mlawrie.yajtl.TUIOCursor;
import com.mlawrie.yajtl.TUIOEvent;

import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class TuioReceiver {

  private OSCPortIn oscPort;
  private OSCListener oscListener;
  /**
   * Live cursors in arrival order. Every change happens while synchronized on this Vector, and
   * getCursors returns the Vector itself.
   */
  protected Vector<TUIOCursor> cursors;
  int width, height;
  private int port;
  protected TUIOEvent listener = null;

  public void setListener(TUIOEvent listener) {
    this.listener = listener;
  }

  public void useDefaultListener() {
    this.listener = new TuioCursorHandler();
  }
  
  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getPort() {
    return port;
  }
  
  /**
   * Listens on port 3333.
   */
  public TuioReceiver(int width, int height) throws SocketException {
    configure(width, height, 3333);
  }

  public TuioReceiver(int width, int height, int port) throws SocketException {
    configure(width, height, port);
  }

  /**
   * A port left from an earlier configure is stopped and closed before the new one opens, so
   * configure can run again; the cursor list is replaced with an empty one.
   */
  protected void configure(int width, int height, int port) throws SocketException {
    this.cursors = new Vector();

    this.port = port;
    this.width = width;
    this.height = height;

    if (this.oscPort != null) {
      this.oscPort.stopListening();
      this.oscPort.close();
    }

    this.oscPort = new OSCPortIn(this.port);
    this.oscListener = new TuioMessageListener(this);

    this.oscPort.addListener("/tuio/2Dcur", this.oscListener);

    this.oscPort.startListening();
  }

  /**
   * message[1] is the session id, and message[2] and message[3] are the normalized TUIO positions,
   * scaled here by width and height: 0.25 with width 640 gives 160.
   */
  void handleSet(Object[] message) {
    synchronized (this.cursors) {
      long sessionID = ((Integer)message[1]).longValue();
      float xpos = ((Float)message[2]).floatValue() * TuioReceiver.this.width;
      float ypos = ((Float)message[3]).floatValue() * TuioReceiver.this.height;

      boolean exists = false;

      Enumeration elements = this.cursors.elements();
      while (elements.hasMoreElements()) {
        TUIOCursor tc = (TUIOCursor) elements.nextElement();
        if (tc.id() != sessionID) {
          continue;
        }
        // A known id is always moved, but the listener hears of it only when the position differs
        // from the stored one.
        if ((tc.x() == xpos) && (tc.y() == ypos)) {
          tc.signalMoved(xpos, ypos);
        } else {
          tc.signalMoved(xpos, ypos);
          
          if (listener != null) {
            listener.moveCursorEvent(tc);
          }
        }
        exists = true;
        break;
      }

      // An unseen id becomes a new cursor, and the listener gets newCursorEvent.
      if (!exists) {
        TUIOCursor tc = new TUIOCursor(xpos, ypos, sessionID);

        this.cursors.add(tc);

        if (listener != null) {
          listener.newCursorEvent(tc);
        }
      }
    }
  }

  /**
   * Elements from index 1 on are the ids still alive. Every cursor is first marked dead, the
   * listed ones are revived, and the dead ones are then reported and removed. For ids [5, 7, 9]
   * and alive ids [7]: 5 goes at j = 0, j steps back so 7 is checked at index 0, and 9 goes at
   * index 1.
   */
  final void handleAlive(Object[] message) {
    synchronized (this.cursors) {
      Enumeration elements = this.cursors.elements();
      while (elements.hasMoreElements()) {
        TUIOCursor tc = (TUIOCursor) elements.nextElement();
        tc.alive(false);
      }

      for (int i = 1; i < message.length; i++) {
        long sessionID = ((Integer) message[i]).longValue();

        elements = this.cursors.elements();
        while (elements.hasMoreElements()) {
          TUIOCursor tc = (TUIOCursor) elements.nextElement();
          if (tc.id() == sessionID) {
            tc.alive(true);
          }
        }
      }

      for (int j = 0; j < this.cursors.size(); j++) {
        TUIOCursor tc = this.cursors.get(j);
        if (!tc.alive()) {
          if (listener != null) {
            listener.removeCursorEvent(tc);
          }

          this.cursors.remove(j);
          // Stepping back keeps the element that shifted into index j from being skipped.
          j--;
        }
      }
    }
  }

  final void handleFseq(Object[] message) {
  }

  public List<TUIOCursor> getCursors() {
    return this.cursors;
  }

  protected TUIOCursor createCursor(float xpos, float ypos, long sessionID) {
    return new TUIOCursor(xpos, ypos, sessionID);
  }

  /**
   * The short pause comes between stopping and closing the port. oscPort is null afterward, so a
   * second stop without a new configure throws NullPointerException.
   */
  public void stop() {
    this.oscPort.stopListening();
    try {
      Thread.sleep(10L);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
    this.oscPort.close();

    this.oscPort = null;
  }

}
