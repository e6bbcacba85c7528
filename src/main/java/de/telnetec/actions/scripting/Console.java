/*
 * Read-only styled text pane that shows script input, output, info and error messages. Each append
 * method wraps its text in a small task and hands it to GuiUtil.invokeOnDispatch. The tasks write
 * into the shared document with one of the styles built here, which is why the document and styles
 * are package-visible. The write methods are aliases for the append methods.
 */
package de.telnetec.actions.scripting;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

import de.telnetec.api.scripting.BracketHighlighter;
import de.telnetec.toolkit.GuiUtil;

class Console
{
  final static Logger logger = Logger.getLogger ("de.telnetec.actions.scripting.Console");
  private final JTextPane textPane = new JTextPane();
  /**
   * Written to by the append tasks, not by Console itself.
   */
  final DefaultStyledDocument document= new DefaultStyledDocument();

  Style ioStyle;
  Style meStyle;
  Style cindyStyle;
  Style errorStyle;
  Style separatorStyle;

  public Console()
  {
    textPane.setStyledDocument(document);
    textPane.setEditable(false);
    textPane.setFont(new Font("Osaka-Mono",Font.PLAIN, 16));
    initStyles();
    BracketHighlighter.initStyles (textPane);
  }

  /**
   * Each style has no parent, so only the attributes set here apply. All styles use a white
   * background and differ in weight and colour, and the separator style also shrinks text to size
   * 8.
   */
  private void initStyles()
  {
    ioStyle = document.addStyle("IO", null);
    StyleConstants.setItalic(ioStyle, false);
    StyleConstants.setBold(ioStyle, false);
    StyleConstants.setBackground(ioStyle, Color.white);
    StyleConstants.setForeground(ioStyle, Color.lightGray);

    meStyle = document.addStyle("Me", null);
    StyleConstants.setItalic(meStyle, false);
    StyleConstants.setBold(meStyle, true);
    StyleConstants.setBackground(meStyle, Color.white);
    StyleConstants.setForeground(meStyle, Color.blue.darker());

    cindyStyle = document.addStyle("Cindy", null);
    StyleConstants.setItalic(cindyStyle, false);
    StyleConstants.setBold(cindyStyle, false);
    StyleConstants.setBackground(cindyStyle, Color.white);
    StyleConstants.setForeground(cindyStyle, Color.black.brighter());    

    errorStyle = document.addStyle("Error", null);
    StyleConstants.setItalic(errorStyle, false);
    StyleConstants.setBold(errorStyle, true);
    StyleConstants.setBackground(errorStyle, Color.white);
    StyleConstants.setForeground(errorStyle, Color.red.darker());

    separatorStyle = document.addStyle("sep", null);
    StyleConstants.setItalic(separatorStyle, false);
    StyleConstants.setBold(separatorStyle, false);
    StyleConstants.setBackground(separatorStyle, Color.white);
    StyleConstants.setForeground(separatorStyle, Color.red.darker());
    StyleConstants.setFontSize(separatorStyle,8);

  }

  /**
   * Input echo and output echo differ only in the task they use; the type argument is passed
   * through to that task.
   */
  public void appendStyled (int type, final String txt)
  {
    GuiUtil.invokeOnDispatch(new InputEchoTask(this, type, txt));
  }

  public void appendError(String error)
  {
    GuiUtil.invokeOnDispatch(new ConsoleAppendTask(this, error));
  }

  public void appendStyledLater (int type, final String txt)
  {
    GuiUtil.invokeOnDispatch(new OutputEchoTask(this, type, txt));
  }

  public void appendOutput(String output)
  {
    // Goes through ReplaceTextTask, whereas appendInfo uses AppendTextTask.
    GuiUtil.invokeOnDispatch(new ReplaceTextTask(this, output));
  }

  public JComponent getComponent()
  {
    return textPane;
  }

  public void appendInfo(String text)
  {
    GuiUtil.invokeOnDispatch(new AppendTextTask(this, text));
  }

  // The names under which the script output reaches the console.

  public void writeLine(String text)
  {
    appendInfo(text);
  }

  public void writeError(String text)
  {
    appendError(text);
  }

  /**
   * Debug text takes the same info path as writeLine, so it is not styled differently here.
   */
  public void writeDebug(String text)
  {
    appendInfo(text);
  }
}
