/*
 * Shows the bracket next to the caret in a styled text pane together with its partner, after a
 * delay. The constructor starts a thread that ticks every 100 ms and lowers a countdown that
 * restartCountdown resets. When the countdown drops below zero, the thread runs onDelayElapsed
 * once on the Swing event thread through a TimeoutTask, then waits for the next restart.
 * highlightBrackets clears the old highlight and scans forward or backward, counting depth and
 * skipping quoted text, to find the partner. It then paints both characters pale red, or light
 * blue when the pair is of one kind. The scans also count commas and "->" at the pair's own depth.
 */
package de.telnetec.api.scripting;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import de.telnetec.geometry.formula.CindyScriptHighlighter;

/**
 * A simple highlighter of matching clamps for the script panel of Cinderella.
 * This implementation has a built-in thread for delayed action, and is bound to
 * a specific style document.
 */
public abstract class BracketHighlighter implements Runnable {
  /**
   * Background for a bracket with no partner or a partner of a different kind.
   */
  public static final Color alarmColor = new Color(255, 200, 200);

  /**
   * Polled by run every 100 ms; volatile so that a stop from another thread is seen by the
   * highlighter thread.
   */
  public volatile boolean running = true;

  protected JTextPane pane;

  protected ScriptLanguage editor;

  /**
   * Styles are static and each initStyles call replaces them, so all instances share the styles
   * registered for the most recently initialised pane.
   */
  public static Style parenBackStyle = null;

  public static Style alarmBackStyle = null;

  public static Style spareStyle = null;

  public static Style whiteBackStyle = null;

  public static Style plainStyle = null;

  public static Style boldGreenStyle = null;

  public static Style boldBlueStyle = null;

  public static Style blueStyle = null;

  public static Style boldPurpleStyle = null;

  public static Style boldTealStyle = null;

  public static Style redStyle = null;
  public static Style redPlainStyle=null;
  public static Style greyStyle=null;

  protected static Color keywordColor = Color.green.darker();

  protected static Color greyColor = new Color(120, 120, 120);
  
  /**
   * Index i here pairs with index i in closeBrackets.
   */
  public static String openBrackets = "([{";

  public static String closeBrackets = ")]}";

  /**
   * An opener followed by a closer is a substring here only when they match, e.g. "[]" but not
   * "[)".
   */
  public static String bracketPairs = "()[]{}";

  /**
   * Used by findClosingBracket to decide whether only ')' and whitespace follow the opener.
   */
  public static char newline = '\n', tab = '\t', space = ' ';


  /**
   * Set by the last search: false only when a partner of the matching kind was found;
   * highlightBrackets reads it right after the search to pick the style.
   */
  protected boolean useAlarm = true;

  public static String digits = "0123456789";

  protected int commaCount;

  /**
   * findClosingBracket resets this to 0, while findOpeningBracket adds to the existing value.
   */
  protected int arrowCount = 0;


  /** counter for milis **/
  private int countdown;

  /** true when the delayed task has been run for the current countdown **/
  private boolean fired;


  /** true when clearHighlight has to be called **/
  private boolean needsClear;


  /**
   * The thread starts last, after pane and styles are set, because countdown starts at 0 and fired
   * at false: the first tick makes it -100 and fires onDelayElapsed at once.
   */
  protected BracketHighlighter(JTextPane pane) {
    Thread highlighterThread = new Thread(this);
    this.pane = pane;
    initStyles(pane);
    highlighterThread.start();
  }


  public void setEditor(ScriptLanguage editor) {
    this.editor = editor;
  }


  /**
   * restarts the countdown to show the brackets
   * 
   */
  public void restartCountdown(int delay) {
    // Written under this object's monitor, the lock run also uses, so a restart cannot slip
    // between run's decrement and its fired check.
    synchronized (this) {
      this.countdown = delay;
      this.fired = false;
    }
  }


  public void run() {
    // One task object is reused for every firing.
    TimeoutTask t = new TimeoutTask(this);

    try {
      while (running) {
        Thread.sleep(100);
        boolean fire;
        synchronized (this) {
          countdown -= 100;
          // Fires on the first tick where countdown < 0, i.e. after delay/100 + 1 ticks with
          // integer division: a delay of 300 goes 200, 100, 0, -100 and fires on the fourth tick.
          fire = !fired && countdown < 0;
          if (fire) {
            fired = true;
          }
        }
        if (fire) {

          try {
            // Blocks this thread until onDelayElapsed returns, so firings never overlap and
            // ticking resumes only afterwards.
            SwingUtilities.invokeAndWait(t);
          } catch (InvocationTargetException ex) {
            System.err.println(ex);
            ex.printStackTrace(System.err);
            System.err.println("caused by");
            System.err.println(ex.getTargetException());
            ex.getTargetException().printStackTrace(System.err);
          }
        }
      }
    } catch (InterruptedException ex) {
    }
  }


  /**
   * Called on the Swing event thread once per countdown that elapses.
   */
  protected abstract void onDelayElapsed();


  /*
   * Highlights the brackets next to the cursor position together with their matching partners
   */
  public void highlightBrackets() {

    if (pane == null) {
      return;
    }

    int caret, len, start, end;

    // Caret and selection are saved because applyStyle and clearHighlight move the caret and
    // select text; they are restored at the end.
    caret = pane.getCaretPosition();
    start = pane.getSelectionStart();
    end = pane.getSelectionEnd();

    String text = pane.getText();
    len = text.length();

    // A caret beyond the text cannot be indexed, so the stack is dumped to stderr and nothing is
    // highlighted.
    if (caret > len) {
      Thread.dumpStack();
      return;
    }

    // '*' is neither opener nor closer, so at the start or end of the text the missing side's
    // check is skipped.
    char right = '*';

    char left = '*';

    if (caret > 0) {
      left = text.charAt(caret - 1);
    }
    if (caret < len) {
      right = text.charAt(caret);
    }

    // We reset a previous highlight
    if (needsClear) {
      // Resets the background of the whole text to white, not just the two characters painted last
      // time.
      clearHighlight();
      needsClear = false;
    }

    // Now we check for open brackets
    if (openBrackets.indexOf(right) != -1) {

      needsClear = true;
      // An opener right of the caret is matched forward from its own offset, caret.
      int match = findClosingBracket(caret, right, text);

      Style highlightStyle = useAlarm ? alarmBackStyle : parenBackStyle;

      // The bracket itself is painted even when no partner is found, then in the alarm colour.
      applyStyle(caret, highlightStyle);
      if (match != -1) {
        applyStyle(match, highlightStyle);
      }
    }

    // And now check for close brackets
    if (closeBrackets.indexOf(left) != -1) {

      // A closer left of the caret is matched backward from caret-1; in ")|(" both blocks run, and
      // each picks its style from its own search.
      needsClear = true;
      int match = findOpeningBracket(caret - 1, left, text);

      Style highlightStyle = useAlarm ? alarmBackStyle : parenBackStyle;

      applyStyle(caret - 1, highlightStyle);
      if (match != -1) {
        applyStyle(match, highlightStyle);
      }
    }

    // Setting the caret collapses any selection, so start and end are re-applied after it.
    pane.setCaretPosition(caret);
    pane.setSelectionStart(start);
    pane.setSelectionEnd(end);

  }


  /**
   * Adds the styles to this pane's document with no parent, so each carries only the attributes
   * set here, and stores them in the static fields.
   */
  public static void initStyles(JTextPane pane) {
    StyledDocument doc = (StyledDocument) pane.getDocument();

    // Light blue background for a pair of one kind.
    parenBackStyle = doc.addStyle("parenBack", null);
    StyleConstants.setBackground(CindyScriptHighlighter.parenBackStyle, new Color(180, 200, 255));

    alarmBackStyle = doc.addStyle("alarmBack", null);
    StyleConstants.setBackground(CindyScriptHighlighter.alarmBackStyle, alarmColor);

    // Used by clearHighlight to reset all backgrounds.
    whiteBackStyle = doc.addStyle("whiteBack", null);
    StyleConstants.setBackground(CindyScriptHighlighter.whiteBackStyle, new Color(255, 255, 255));

    plainStyle = doc.addStyle("plain", null);
    StyleConstants.setBold(CindyScriptHighlighter.plainStyle, false);
    StyleConstants.setForeground(CindyScriptHighlighter.plainStyle, Color.black);

    boldGreenStyle = doc.addStyle("col1", null);
    StyleConstants.setBold(CindyScriptHighlighter.boldGreenStyle, true);
    StyleConstants.setForeground(CindyScriptHighlighter.boldGreenStyle, keywordColor);

    boldBlueStyle = doc.addStyle("col2", null);
    StyleConstants.setBold(CindyScriptHighlighter.boldBlueStyle, true);
    StyleConstants.setForeground(CindyScriptHighlighter.boldBlueStyle, Color.blue.darker());

    blueStyle = doc.addStyle("col3", null);
    StyleConstants.setBold(CindyScriptHighlighter.blueStyle, false);
    StyleConstants.setForeground(CindyScriptHighlighter.blueStyle, Color.blue.darker());

    boldPurpleStyle = doc.addStyle("col4", null);
    StyleConstants.setBold(CindyScriptHighlighter.boldPurpleStyle, true);
    StyleConstants.setForeground(CindyScriptHighlighter.boldPurpleStyle, new Color(102, 14, 122));

    boldTealStyle = doc.addStyle("col4", null);
    StyleConstants.setBold(CindyScriptHighlighter.boldTealStyle, true);
    StyleConstants.setForeground(CindyScriptHighlighter.boldTealStyle, new Color(0, 120, 120));

    redStyle = doc.addStyle("col5", null);
    StyleConstants.setBold(CindyScriptHighlighter.redStyle, false);
    StyleConstants.setForeground(CindyScriptHighlighter.redStyle, new Color(255, 0, 0));

    redPlainStyle = doc.addStyle("col6", null);
    StyleConstants.setBold(CindyScriptHighlighter.redPlainStyle, false);
    StyleConstants.setForeground(CindyScriptHighlighter.redPlainStyle, new Color(255, 0, 0));

    greyStyle = doc.addStyle("col7", null);
    StyleConstants.setBold(CindyScriptHighlighter.greyStyle, false);
    StyleConstants.setForeground(CindyScriptHighlighter.greyStyle, greyColor);

  }


  public abstract void redraw();


  /**
   * Selects the single character [offset, offset+1) and merges s into it; with replace=false only
   * the background changes and syntax colours stay. Restoring the caret collapses the selection.
   */
  private void applyStyle(int offset, Style s) {

    int before = pane.getCaretPosition();
    pane.setCaretPosition(offset);
    pane.moveCaretPosition(offset + 1);
    pane.setCharacterAttributes(s, false);
    pane.setCaretPosition(before);
  }


  /**
   * Same selection technique over the whole text, merging a white background while keeping
   * foreground and bold.
   */
  private void clearHighlight() {
    int before = pane.getCaretPosition();
    pane.setCaretPosition(0);
    pane.moveCaretPosition(pane.getText().length());
    pane.setCharacterAttributes(whiteBackStyle, false);
    pane.setCaretPosition(before);
  }
  

  /**
   * caret is the closer's offset; the scan goes left keeping a depth that starts at 1. Example
   * "f(a,(b))" with the closer at 7: ')' at 6 gives depth 2, '(' at 4 gives 1, ',' at 3 counts one
   * comma, '(' at 1 gives 0, so 1 is returned and "()" clears the alarm.
   */
  private int findOpeningBracket(int caret, char open, String text) {

    useAlarm = true;
    commaCount = 0;

    boolean quote = false;

    int parenLevel = 1;

    int tl = text.length();

    for (int pos = caret - 1; pos >= 0; pos--) {

      char curChar = text.charAt(pos);
      // The quote character toggles the flag before the test, so everything between two quote
      // characters is ignored.
      if (curChar == CindyScriptHighlighter.QUOTE_CHAR) {
        quote = !quote;
      }

      if (quote == false) {

        // Any bracket kind changes depth; kinds are compared only once the partner is found.
        if (closeBrackets.indexOf(curChar) != -1) {
          parenLevel++;
        } else
          if (openBrackets.indexOf(curChar) != -1) {
            parenLevel--;
          }
        // Only commas directly inside the matched pair count, not those in nested brackets.
        if (parenLevel == 1) {
          if (curChar == ',') {
            commaCount++;
          }
        }

        if (parenLevel == 1 && curChar == '-' && pos < tl && text.charAt(pos + 1) == '>') {
          arrowCount++;
        }

        if (parenLevel == 0) {

          String check = "" + curChar + open;
          if (bracketPairs.contains(check)) {
            useAlarm = false;
          }

          return pos;
        }
      }
    }
    // -1 when the start of the text is reached without a partner; useAlarm then stays true.
    return -1;
  }


  /**
   * Mirrors findOpeningBracket, scanning right from caret+1 with openers raising and closers
   * lowering the depth.
   */
  protected int findClosingBracket(int caret, char open, String text) {

    useAlarm = true;
    commaCount = 0;
    arrowCount = 0;

    // Tested before the quote and depth logic, so every character up to and including the partner
    // is checked.
    boolean onlyClosers = true;

    boolean quote = false;

    int parenLevel = 1;

    int tl = text.length();

    for (int pos = caret + 1; pos < tl; pos++) {

      char curChar = text.charAt(pos);
      if (curChar != ')' && curChar != newline && curChar != space && curChar != tab) {
        onlyClosers = false;
      }
      if (curChar == CindyScriptHighlighter.QUOTE_CHAR) {
        quote = !quote;
      }

      if (quote == false) {

        if (closeBrackets.indexOf(curChar) != -1) {
          parenLevel--;
        } else
          if (openBrackets.indexOf(curChar) != -1) {
            parenLevel++;
          }

        if (parenLevel == 1) {
          if (curChar == ',') {
            commaCount++;
          }
        }


        if (parenLevel == 1 && curChar == '-' && pos + 1 < tl && text.charAt(pos + 1) == '>') {
          arrowCount++;
        }


        if (quote == false && parenLevel == 0) {

          String check = "" + open + curChar;
          if (bracketPairs.contains(check)) {
            useAlarm = false;
          }

          // Here no comma was seen, so commaCount becomes -1: "()" yields -1, "(a)" yields 0 and
          // "(a,b)" yields 1.
          if (onlyClosers)
            commaCount--;

          return pos;
        }
      }
    }
    // -1 when the end of the text is reached without a partner.
    return -1;
  }


  /**
   * Only clears the flag; the thread sees it after its current sleep or after a pending
   * onDelayElapsed returns.
   */
  public void stop() {
    running = false;
  }

}
