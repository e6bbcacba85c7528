package de.telnetec.comm;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * A mouse event of a capture: the event on the view, where it hit in the construction, and the
 * mode it was made in.
 */
public class CindyMouseEvent extends CinderellaEvent {

  public final MouseEvent awtEvent;
  public final Vec coordinates;
  private final String modeId;

  public CindyMouseEvent(Dispatcher source, ViewPort view, int id, int modifiers, int x, int y,
      int clickCount, boolean popupTrigger, String type, String modeId, double xr, double xi,
      double yr, double yi, double zr, double zi) {
    super(source);
    this.type = type;
    this.modeId = modeId;
    this.awtEvent = new MouseEvent(view, id, creationTime, modifiers, x, y, clickCount,
        popupTrigger);
    this.coordinates = new Vec(xr, xi, yr, yi, zr, zi);
  }

  @Override
  public String getModeID() {
    return modeId;
  }

  /**
   * Appends the coordinates as the fields xr, xi, yr, yi, zr and zi of a capture line.
   */
  public static void appendCoordinates(Vec v, StringBuffer out) {
    out.append(";xr=").append(v.x).append(";xi=").append(v.xImag)
        .append(";yr=").append(v.y).append(";yi=").append(v.yImag)
        .append(";zr=").append(v.z).append(";zi=").append(v.zImag);
  }
}
