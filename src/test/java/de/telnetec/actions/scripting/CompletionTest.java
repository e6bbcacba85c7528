/*
 * Checks the script editor's completion, typing and run actions on the test view. Each test gets
 * the editor's action from the mode loader, executes it and calls the base class's settle. It then
 * works on the Swing event thread inside invokeAndWait and disposes the editor's window at the end
 * of that same task. Keys reach the text pane in one of two ways: by calling its key listeners
 * directly, or by dispatching full pressed, typed and released sequences through the pane. The
 * result is read from the pane's text or from the list in a visible popup window.
 */
package de.telnetec.actions.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.modes.ViewTestBase;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The script editor, opened from its menu entry, completes a typed name with the functions, and
 * runs nothing for an event without a script.
 */
public class CompletionTest extends ViewTestBase {

  @Test
  public void aTypedNameListsTheScriptFunctions() throws Exception {
    OpenScriptFrame editor = (OpenScriptFrame) d.modeLoader.getAction("actions.scripting.OpenScriptFrame()");
    editor.execute(view, false);
    settle();
    StringBuilder names = new StringBuilder();
    SwingUtilities.invokeAndWait(() -> {
      editor.editor.textPane.setText("dra");
      // The caret sits at 3, the end of "dra", so the three letters before it form the prefix the
      // completion works from.
      editor.editor.textPane.setCaretPosition(3);
      // The release event is handed to each listener by hand rather than dispatched, so it reaches
      // only the pane's key listeners and not the focus or input-map machinery.
      KeyEvent typed = new KeyEvent(editor.editor.textPane, KeyEvent.KEY_RELEASED,
          System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
      for (KeyListener l : editor.editor.textPane.getKeyListeners()) {
        l.keyReleased(typed);
      }
      // The test looks for the popup by its shape: a visible JWindow whose first content component
      // is a scroll pane whose view is a JList.
      for (Window w : Window.getWindows()) {
        if (w instanceof JWindow && w.isVisible() && ((JWindow) w).getContentPane().getComponentCount() > 0
            && ((JWindow) w).getContentPane().getComponent(0) instanceof JScrollPane) {
          Object view = ((JScrollPane) ((JWindow) w).getContentPane().getComponent(0)).getViewport().getView();
          if (view instanceof JList) {
            ListModel<?> model = ((JList<?>) view).getModel();
            for (int i = 0; i < model.getSize(); i++) {
              // A CompletionItem contributes its name, and any other entry is appended as an
              // object. Each entry is followed by a space, so the check for "drawcircle " matches
              // only an entry that ends exactly there.
              names.append(model.getElementAt(i) instanceof CompletionItem
                  ? ((CompletionItem) model.getElementAt(i)).getName() : model.getElementAt(i)).append(' ');
            }
          }
        }
      }
      editor.getWindow().dispose();
    });
    assertTrue(names.toString(), names.toString().contains("drawcircle "));
  }

  /**
   * Keys typed one after another arrive as typed, also a line ending in a function's first letter;
   * Return takes an entry only once it is chosen in the list, here with the Down key.
   */
  @Test
  public void aTypedScriptArrivesAsTypedAndReturnTakesOnlyAChosenEntry() throws Exception {
    OpenScriptFrame editor = (OpenScriptFrame) d.modeLoader.getAction("actions.scripting.OpenScriptFrame()");
    editor.execute(view, false);
    settle();
    StringBuilder text = new StringBuilder();
    SwingUtilities.invokeAndWait(() -> {
      editor.engine.scriptTree.getTree().setSelectionRow(1);
      JTextPane pane = editor.editor.textPane;
      pane.setText("");
      // The arrow character stands for the Down key and each newline for Return. The last Enter is
      // expected to add no newline, because Down has chosen an entry whose text replaces "drawc".
      for (char c : "a = 3;\nb = a\nc = b + 1;\ndrawc\u2193\n".toCharArray()) {
        // Ordinary characters get their extended key code. For example, 'a' gives the key code for
        // A.
        int code = c == '\n' ? KeyEvent.VK_ENTER : c == '\u2193' ? KeyEvent.VK_DOWN : KeyEvent.getExtendedKeyCodeForChar(c);
        char key = c == '\u2193' ? KeyEvent.CHAR_UNDEFINED : c;
        pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, code, key));
        // Down has no character, so it gets only pressed and released events, while every other
        // key also gets a KEY_TYPED carrying the character itself.
        if (key != KeyEvent.CHAR_UNDEFINED) {
          pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
        pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0, code, key));
      }
      text.append(pane.getText());
      editor.getWindow().dispose();
    });
    assertEquals("a = 3;\nb = a\nc = b + 1;\ndrawcircle", text.toString());
  }

  /** Run with an event folder selected, before a script is typed into it, runs nothing. */
  @Test
  public void runOnAnEventFolderWithoutAScriptRunsNothing() throws Exception {
    OpenScriptFrame editor = (OpenScriptFrame) d.modeLoader.getAction("actions.scripting.OpenScriptFrame()");
    editor.execute(view, false);
    settle();
    SwingUtilities.invokeAndWait(() -> {
      editor.engine.scriptTree.getTree().setSelectionRow(1);
      // Row 1 is an event folder with no script of its own, so applyScript meets a null selection.
      // The test passes only if applyScript returns without throwing.
      assertTrue(editor.engine.scriptTree.getSelectedScript() == null);
      editor.applyScript();
      editor.getWindow().dispose();
    });
  }

  /** Alt and a Latin letter type its Greek letter in the editor, Shift its capital. */
  @Test
  public void altAndALetterTypeItsGreekLetter() throws Exception {
    OpenScriptFrame editor = (OpenScriptFrame) d.modeLoader.getAction("actions.scripting.OpenScriptFrame()");
    editor.execute(view, false);
    settle();
    StringBuilder text = new StringBuilder();
    SwingUtilities.invokeAndWait(() -> {
      JTextPane pane = editor.editor.textPane;
      pane.setText("");
      for (KeyEvent typed : new KeyEvent[] {
          new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_G, 'g'),
          new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK,
              KeyEvent.VK_D, 'D')}) {
        for (KeyListener l : pane.getKeyListeners()) {
          l.keyReleased(typed);
        }
      }
      text.append(pane.getText());
      editor.getWindow().dispose();
    });
    // Alt+g gives lowercase gamma; Alt+Shift+D, whose character is already 'D', gives capital
    // Delta.
    assertEquals("\u03b3\u0394", text.toString());
  }
}
