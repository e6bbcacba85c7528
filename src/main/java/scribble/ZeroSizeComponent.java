/*
 * Invisible layout filler whose preferred size is always zero by zero.
 */
package scribble;

import java.awt.Component;
import java.awt.Dimension;

public class ZeroSizeComponent extends Component {

  /**
   * A single shared instance, returned by every getPreferredSize call.
   */
  private static final Dimension ZERO_SIZE = new Dimension(0, 0);

  @Override
  public Dimension getPreferredSize() {
    return ZERO_SIZE;
  }
}
