package scribble;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCMessage;

import java.util.Date;

/**
 * Hands the TUIO 2D cursor messages that arrive on the OSC port to the receiver: "set" (session
 * id, x, y), "alive" (the session ids still down) and "fseq" (the frame number).
 */
class TuioMessageListener implements OSCListener {

  private final TuioReceiver receiver;

  TuioMessageListener(TuioReceiver receiver) {
    this.receiver = receiver;
  }

  public void acceptMessage(Date time, OSCMessage message) {
    Object[] args = message.getArguments().toArray();
    if ("set".equals(args[0])) {
      receiver.handleSet(args);
    } else if ("alive".equals(args[0])) {
      receiver.handleAlive(args);
    } else if ("fseq".equals(args[0])) {
      receiver.handleFseq(args);
    }
  }
}
