/*
 * Scroll pane around a JTextArea that exposes the area's text, caret, highlighter and editable
 * flag, and reports the text to FontTarget observers when the area loses focus. Every instance
 * gets undo and redo through installUndoRedo, which binds the platform shortcuts to an UndoAction
 * and a RedoAction sharing one UndoManager. The UndoEditListener is kept in a static field:
 * installUndoRedo replaces it and UndoAction and RedoAction reset its lastType. That field always
 * refers to the listener from the most recent installUndoRedo call.
 */
package scribble;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.TextListener;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

import org.apache.log4j.Logger;

import de.telnetec.controls.FontCache;
import de.telnetec.controls.Preferences;
import de.telnetec.inspector.FontSetting;
import de.telnetec.inspector.FontTarget;
import de.telnetec.inspector.Inspectable2;

public class TextAreaWrapper extends JScrollPane implements Inspectable2, RangeField {

  private static final Logger log = Logger
      .getLogger("cinderella.toolkit.TextAreaWrapper");
  private JTextArea textArea;
  /**
   * Fixed in the constructor from rows and columns, whatever the font: 5 rows and 40 columns give
   * 400 by 50 pixels.
   */
  private Dimension preferredSize;
  private ArrayList<FontTarget> observers = new ArrayList<FontTarget>();
  /**
   * Shared by all instances; it holds the listener installed by the latest installUndoRedo call,
   * whichever area that was.
   */
  static UndoEditListener undoListener;

  public void replaceRange(String str, int s, int e) {
    // Replaces the characters from s up to, but not including, e with str.
    getTextArea().replaceRange(str, s, e);
  }

  // ///////////// FontTarget
  @Override
  public void addObserver(FontTarget observer) {
    observers.add(observer);
    // The focus listener is added only for the first observer, so each focus loss notifies every
    // observer once.
    if (observers.size() == 1) {
      textArea.addFocusListener(new TextAreaFocusListener(this));
    }
  }

  /**
   * Sends the whole text to every observer; TextAreaFocusListener calls this when the area loses
   * focus.
   */
  public void refresh() {
    for (FontTarget observer : observers) {
      observer.valueChanged(new FontSetting(this.getText()), false, null);
    }
  }

  @Override
  public void setValue(Object value) {
    // null clears the area and any other value is cast to String; both branches leave the area
    // editable.
    if (value == null) {
      this.setContent("");
      this.setEditable(true);
    } else {
      this.setContent((String) value);
      this.setEditable(true);
    }
  }

  public void setCaretPosition(int pos) {
    getTextArea().setCaretPosition(pos);
  }

  public void appendText(String str) {
    textArea.append(str);
  }

  public JTextArea getTextArea() {
    return textArea;
  }

  @Override
  public void setToolTipText(String text) {
    // You can't use the setToolTipText method() for TextAreaWrapper(JScrollPane)
    // Rather you need to use the JTextArea to set the tool tip text.
    log.warn("TextAreaWrapper cannot have tooltip");
  }

  public TextAreaWrapper(String text, int rows, int cols) {
    // Horizontal scrolling is never offered, and a vertical bar appears only when the content is
    // taller than the view.
    this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    textArea = new JTextArea(text, rows, cols);
    this.textArea.setFont(FontCache.dialogFont);
    setViewportView(textArea);
    preferredSize = new Dimension(cols * 10, rows * 10);

    // Gives this area its own UndoManager and replaces the static undoListener with a new one.
    installUndoRedo(textArea);
  }

  /***************************************************************************************
   * REGION Undo/Redo
   ***************************************************************************************/

  /**
   * Installs undo/redo support on a text component.
   * 
   * @param text the text component
   * @return The undo manager installed on the text.
   */
  public static UndoManager installUndoRedo(JTextComponent text) {

    // Create an undo manager
    UndoManager undo = new UndoManager();

    Document doc = text.getDocument();

    // Remove previous listeners
    if (undoListener != null) {
      // Detaches the previously stored listener from this document and drops any existing Undo and
      // Redo actions before new ones are bound.
      doc.removeUndoableEditListener(undoListener);
      text.getActionMap().remove("Undo");
      text.getActionMap().remove("Redo");
    }

    // Install undo short keys (menu shortcut + z)
    text.getInputMap().put(
        KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Undo");

    // Install redo short keys
    if (Preferences.macOS)
      text.getInputMap().put(
          KeyStroke.getKeyStroke(KeyEvent.VK_Z,
              KeyEvent.SHIFT_DOWN_MASK + Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Redo");
    else {
      // Outside macOS, both menu shortcut + Y and menu shortcut + Shift + Y trigger redo.
      text.getInputMap().put(
          KeyStroke.getKeyStroke(KeyEvent.VK_Y,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Redo");
      text.getInputMap().put(
          KeyStroke.getKeyStroke(KeyEvent.VK_Y,
              KeyEvent.SHIFT_DOWN_MASK + Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Redo");
    }

    // Install listener
    undoListener = new UndoEditListener(undo);
    // The listener sends document edits into the UndoManager, grouping runs of the same edit type.
    doc.addUndoableEditListener(undoListener);

    // Install undo/redo actions
    text.getActionMap().put("Undo", new UndoAction("Undo", undo));
    // The action-map keys must match the input-map names "Undo" and "Redo", or the key strokes
    // fire nothing.
    text.getActionMap().put("Redo", new RedoAction("Redo", undo));

    // Callers can use the returned manager to query or trigger undo directly.
    return undo;
  }

  /***************************************************************************************
   * END REGION
   ***************************************************************************************/

  public int getCaretPosition() {
    return textArea.getCaretPosition();
  }

  public void setEditable(boolean bool) {
    textArea.setEditable(bool);
  }

  public void setContent(String text) {
    textArea.setText(text);
  }

  public String getText() {
    return textArea.getText();
  }

  public void addTextListener(TextListener listener) {
    textArea.getDocument().addDocumentListener(new TextValueForwarder(listener, this));
  }

  @Override
  public Dimension getPreferredSize() {
    // Returns the size fixed in the constructor, so the scroll pane does not grow with its
    // content.
    return preferredSize;
  }

  public Highlighter getHighlighter() {
    return textArea.getHighlighter();
  }
}
