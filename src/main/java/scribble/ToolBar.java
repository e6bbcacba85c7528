package scribble;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JToolBar;

import de.telnetec.actions.CindyAction;

/**
 * A window's toolbar: the tool panels of one toolbar layout, identified by the layout's name,
 * with separators between groups and gaps before the view's own fields.
 */
public class ToolBar extends JToolBar {
  private final String identifier;

  public ToolBar(String identifier, CindyAction[] actions) {
    super(identifier);
    this.identifier = identifier;
    setFloatable(false);
  }

  public String getIdentifier() {
    return identifier;
  }

  /** A line between two groups of tools. */
  public void addVerticalSeparator() {
    addSeparator();
  }

  /** Moves the groups that follow to the far end of the bar. */
  public void addHorizontalSeparator() {
    add(Box.createHorizontalGlue());
  }

  /** A small empty space. */
  public void addGap() {
    Component gap = Box.createHorizontalStrut(10);
    add(gap);
  }
}
