/*
 * Feeds TUIO cursor messages to a TuioReceiver and checks the listener calls it makes, with the
 * finger's fractional position scaled to a 1000 by 800 pixel area. The first test sends real OSC
 * packets over loopback, so it waits for events on a blocking queue. The second calls handleSet
 * and handleAlive directly and checks the cursor list afterwards.
 */
package scribble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPortOut;
import com.mlawrie.yajtl.TUIOCursor;
import com.mlawrie.yajtl.TUIOEvent;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A tracker's finger, sent as OSC messages to the TUIO address, is pressed, moved and lifted. */
public class TuioReceiverTest {

  @Test
  public void aFingerAtTheTuioAddressIsPressedMovedAndLiftedInPixels() throws Exception {
    int port;
    // Binding port 0 lets the system choose a free loopback port, and closing the socket leaves
    // that port for the receiver to bind.
    try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      port = free.getLocalPort();
    }
    LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
    // With width 1000 and height 800, the set at 0.25, 0.5 becomes 250, 400 pixels, and 0.5, 0.25
    // becomes 500, 200.
    TuioReceiver receiver = new TuioReceiver(1000, 800, port);
    receiver.setListener(new TUIOEvent() {
      public void newCursorEvent(TUIOCursor c) {
        events.add("new " + c.x() + " " + c.y());
      }

      public void moveCursorEvent(TUIOCursor c) {
        events.add("move " + c.x() + " " + c.y());
      }

      public void removeCursorEvent(TUIOCursor c) {
        events.add("remove");
      }
    });
    OSCPortOut out = new OSCPortOut(InetAddress.getLoopbackAddress(), port);
    try {
      // one frame a line: the ids still down, the finger's place in fractions, the frame number
      Object[][] messages = {{"alive", 3}, {"set", 3, 0.25f, 0.5f}, {"fseq", 1},
          {"alive", 3}, {"set", 3, 0.5f, 0.25f}, {"fseq", 2}, {"alive"}, {"fseq", 3}};
      for (Object[] message : messages) {
        out.send(new OSCMessage("/tuio/2Dcur", Arrays.asList(message)));
        Thread.sleep(20);
      }
      for (String expected : new String[] {"new 250.0 400.0", "move 500.0 200.0", "remove"}) {
        // Waits up to five seconds for each event; if one never comes, poll returns null and the
        // comparison fails.
        String event = events.poll(5, TimeUnit.SECONDS);
        assertEquals(expected, event);
      }
      // Exactly three events: nothing may be queued after the remove.
      assertTrue(events.isEmpty());
    } finally {
      out.close();
      receiver.stop();
    }
  }

  @Test
  public void twoFingersLiftedInOneFrameAreBothRemoved() throws Exception {
    int port;
    try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      port = free.getLocalPort();
    }
    List<Long> removed = new ArrayList<Long>();
    TuioReceiver receiver = new TuioReceiver(1000, 800, port);
    receiver.setListener(new TUIOEvent() {
      public void newCursorEvent(TUIOCursor c) {
      }

      public void moveCursorEvent(TUIOCursor c) {
      }

      public void removeCursorEvent(TUIOCursor c) {
        removed.add(c.id());
      }
    });
    try {
      // Cursors 3 and 4 are created by set alone, and an empty alive names neither, so both must
      // be removed in that order and the cursor list left empty.
      receiver.handleSet(new Object[] {"set", 3, 0.25f, 0.5f});
      receiver.handleSet(new Object[] {"set", 4, 0.5f, 0.25f});
      receiver.handleAlive(new Object[] {"alive"});
      assertEquals(Arrays.asList(3L, 4L), removed);
      assertTrue(receiver.getCursors().isEmpty());
    } finally {
      // Stops the receiver even when an assertion fails.
      receiver.stop();
    }
  }
}
