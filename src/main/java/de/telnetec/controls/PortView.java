/*
 * An interface exposing a model, a position and an index, together with five int constants valued
 * 0 to 4.
 */
package de.telnetec.controls;

import java.awt.Point;

public interface PortView {
  public static final int MODE_0 = 0;
  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;
  public static final int MODE_3 = 3;
  public static final int MODE_4 = 4;
  
  public InteractiveControl getModel();
  public Point getPosition();
  public int getIndex();
}
