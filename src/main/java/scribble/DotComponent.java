/*
 * Placeholder component that paints nothing and asks the layout for a 7 by 7 pixel space.
 */
package scribble;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class DotComponent extends Component {

  Dimension size = new Dimension(7, 7);

  @Override
  public void paint(Graphics g) {
  }

  @Override
  public Dimension getPreferredSize() {
    return size;
  }
}
