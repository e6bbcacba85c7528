/*
 * Window-focus listener that ToolFrame attaches to itself. It looks at the window that focus came
 * from but changes no state.
 */
package scribble;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import de.telnetec.controls.PortFrame;

class ToolFrameFocusListener implements WindowFocusListener {

  final ToolFrame frame;

  ToolFrameFocusListener(ToolFrame frame) {
    this.frame = frame;
  }

  @Override
  public void windowGainedFocus(WindowEvent e) {
    // The opposite window is the one that just lost focus, and it may be null.
    Window w = e.getOppositeWindow();

    if (w instanceof PortFrame) {
    }

  }

  @Override
  public void windowLostFocus(WindowEvent e) {
  }
}
