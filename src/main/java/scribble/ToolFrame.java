/*
 * Always-on-top, fixed-size tool window whose bounds are restored from Preferences under its title
 * and are tracked by DialogBoundsSaver. The title is also the identifier, and with a null title
 * nothing is restored. The layout starts as EasyLayout, and the component orientation follows the
 * Localizer locale.
 */
package scribble;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;

import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.DialogBoundsSaver;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.Identifiable;

public class ToolFrame extends JFrame implements Identifiable {

  /**
   * Used as the identifier and as the Preferences key; it is not passed to JFrame, so it does not
   * set the window's title bar.
   */
  private String title;
  private Frame owner;

  public ToolFrame(Frame owner, String title) {
    this.owner = owner;
    this.applyComponentOrientation(ComponentOrientation.getOrientation(Localizer.getLocale()));
    this.setAlwaysOnTop(true);
    if (Preferences.macOS) {
      rootPane.putClientProperty("Window.style", "small");
    }
    setResizable(false);
    getContentPane().setLayout(new EasyLayout());
    this.title = title;
    restoreBounds();
    this.addComponentListener(DialogBoundsSaver.getInstance());
    this.addWindowFocusListener(new ToolFrameFocusListener(this));
  }

  @Override
  public boolean isFocused() {
    // On macOS the frame always reports itself as focused.
    if (Preferences.macOS) {
      return true;
    } else {
      return super.isFocused();
    }
  }

  public void setContentLayout(LayoutManager mgr) {
    getContentPane().setLayout(mgr);
  }

  @Override
  public String getIdentifier() {
    return title;
  }

  public void restoreBounds() {
    if (title == null)
      return;

    Rectangle bounds = Preferences.getRectangle(title);
    if (bounds == null) {
      // With no stored bounds, the frame takes its packed preferred size at the default location.
      pack();
    } else {
      // Ensure bounds fit on the screen.
      clampToScreen(bounds);
      setBounds(bounds);
      // pack after setBounds keeps the stored location but resets the size to the preferred size.
      pack();
    }
  }

  private void clampToScreen(Rectangle bounds) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Shrinks bounds that are too large and pulls back an origin beyond the screen edge; on a 1920
    // by 1080 screen, x 2000 with width 300 becomes x 1620.
    if (bounds.width > screen.width) {
      bounds.width = screen.width;
    }
    if (bounds.height > screen.height) {
      bounds.height = screen.height;
    }
    if (bounds.x > screen.width) {
      bounds.x = screen.width - bounds.width;
    }
    if (bounds.y > screen.height) {
      bounds.y = screen.height - bounds.height;
    }
  }

  public Frame getOwnerFrame() {
    return owner;
  }

}
