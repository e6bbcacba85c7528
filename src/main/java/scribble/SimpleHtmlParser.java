/*
 * Splits HTML read from a Reader into segments of plain text and applet elements, and stores each
 * applet's attributes, params and other body markup in an AppletContainer. parse runs a state
 * machine over a one-character lookahead kept in current. readName, readValue, nextChar and
 * skipWhitespace each move that lookahead forward and leave it on the first character they did not
 * consume. A text segment ends where an applet tag starts, and the applet segment is added when
 * its closing tag ends. IOExceptions are rethrown unchecked.
 */
package scribble;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SimpleHtmlParser {
  private static final Logger LOG = Logger.getLogger("de.telnetec.parser.SimpleHTMLParser");

  private static final int STATE_TEXT        = 0,
                   STATE_APPLET_TAG  = 1,
                   STATE_APPLET_BODY = 2,
                   STATE_PARAM       = 3,
                   STATE_END_APPLET  = 4;

  private AppletContainer applet;
  /**
   * Holds the lookahead character, or -1 at end of input. Every helper reads and moves it.
   */
  private int current;
  /**
   * paramValue and paramName gather one param tag over several passes, and both are cleared when
   * that tag's '>' is reached.
   */
  private String paramValue;
  private String paramName;
  private Reader reader;
  private String documentBase;

  public SimpleHtmlParser(Reader reader, String documentBase) {
    this.reader = reader;
    this.documentBase = documentBase;
  }

  /**
   * Segments are appended to result, which is not cleared first.
   */
  public void parse(ArrayList<HtmlSegment> result) {
    int state = STATE_TEXT;
    StringBuilder buffer = new StringBuilder();
    StringBuilder header = new StringBuilder();
    try {
      // flag whether we currently are inside an HTML comment.
      boolean inComment = false;
      // flag whether last char seen was a dash -- special handling of html comment:
      boolean startingComment = false;
      // begin reading
      current = reader.read();
      LOG.debug("Reading file");
      while (current != -1) {
        switch (state) {
          case STATE_TEXT: {
            if (current == '<') { // maybe start applet tag
              // header collects every character consumed for the tag, so a tag other than an
              // applet can be copied back into the text unchanged.
              header = new StringBuilder();
              header.append((char) current);
              current = reader.read();
              // readName stops at whitespace, '>' or '=' and leaves current there. The '>' of an
              // ordinary tag is then copied as text on the next pass.
              String tag = readName(header);
              if (tag.equalsIgnoreCase("applet")) { // we got our applet tag
                state = STATE_APPLET_TAG;
                applet = new AppletContainer(documentBase);

                // The text before the applet is added even when it is empty.
                result.add(new HtmlSegment(buffer.toString()));
                buffer = new StringBuilder();
              } else if (tag.equals("!")) { // found comment
                buffer.append(header);
                buffer.append("--");
                inComment = true;
              } else {
                buffer.append(header);
              }
            } else {
              if (inComment && current=='>') {
                buffer.append("--");
                inComment = false;
              } else if (current=='-' && startingComment == false) {
                startingComment = true;
              } else if (current=='-') {
                inComment = false; // this is regular text actually (was not a comment)
              } else {
                startingComment = false;
              }
              buffer.append((char) current);
              current = reader.read();
            }
          } break;
          case STATE_APPLET_TAG: { // read the applet tag itself
              if (current == '>') {
                state = STATE_APPLET_BODY;
                current = reader.read();
              } else {
                // Reads one attribute on each pass. For example, <applet code="X.class" width=300>
                // stores code→X.class and width→300, and an attribute without '=' gets the value
                // "invalid".
                String s = readName(header); // this will also read in the parameter name
                LOG.debug("inside parameter " + s);
                applet.putAttribute(s, readValue());
              }
          } break;
          case STATE_APPLET_BODY: { // read the applet body (param tags, end tag)
            if (current=='<') {
              header = new StringBuilder();
              header.append((char) current);
              current=reader.read();
              String s = readName(header);
              if (s.equalsIgnoreCase("param")) {
                state = STATE_PARAM;
              } else if (s.equalsIgnoreCase("/applet")) {
                state = STATE_END_APPLET;
              } else {
                // Other tags inside the applet body are kept as raw text, including the characters
                // consumed for their header.
                applet.appendBody(header.toString());
              }
            } else {
              applet.appendBody(String.valueOf((char)current));
              current = reader.read();
            }

          } break;
          case STATE_PARAM: { // read a parameter tag
            if (current == '>') {
              System.out.println("paramName = " + paramName);
              System.out.println("paramValue = " + paramValue);
              // A param without a name or a value is dropped.
              if (paramName != null && paramValue != null) {
                applet.putParam(paramName, paramValue);
              }
              paramName = null;
              paramValue = null;
              state = STATE_APPLET_BODY;
              nextChar();
            } else {
              String s = readName(header);
              LOG.debug("read s = "+s);
              if (s.equalsIgnoreCase("name")) {
                paramName = readValue();
              } else if (s.equalsIgnoreCase("value")) {
                paramValue = readValue();
              }
              // For attributes other than name and value, the '=' is skipped, so the next pass
              // reads the value as a name and moves past it.
              if (current=='=') {
                current = reader.read();
              }
            } // before > occurs but take what we can get
          } break;
          case STATE_END_APPLET: { // read the end applet tag
            if (current == '>') {
              state = STATE_TEXT;

              // The applet segment is added only when the '>' of its closing tag is reached.
              result.add(new HtmlSegment(applet));

              // nextChar also skips whitespace, so the whitespace after the end tag does not
              // appear in the next text segment.
              nextChar();
            } else {
              current=reader.read();
            }
          } break;
          default: {}
        }
      }
      LOG.debug("Cleaning up");
      LOG.debug("state = "+state);
      // At end of input, trailing text is kept only in the text state. An applet that is still
      // being read is discarded.
      switch (state) {
        case STATE_TEXT: {
          LOG.debug("adding buffer = "+buffer);
          result.add(new HtmlSegment(buffer.toString()));
        } break;
        default:{ }
      }
    } catch (Throwable t) {
      // sneakyThrow rethrows an IOException unchanged, without a checked exception being declared.
      throw sneakyThrow(t);
    }
  }

  /**
   * For example, value = "a b": whitespace is skipped, the '=' is consumed, and the quotes keep
   * the space. Reading stops at the whitespace or '>' after the closing quote, and stripQuotes
   * gives a b.
   */
  private String readValue() throws IOException{
    skipWhitespace();
    if (current != '=') {
      return "invalid";
    }
    nextChar();
    boolean inString = false, wasBS = false;
    StringBuilder buff = new StringBuilder();
    while (current != -1 && (inString || (!Character.isWhitespace((char)current) && current != '>'))) {
      // A quote right after a backslash does not end the string.
      if (current == '"' && !wasBS) {
        inString = !inString;
      }
      wasBS = (current == '\\');
      buff.append((char)current);
      current = reader.read();
    }
    return stripQuotes(buff.toString());
  }

  private String stripQuotes(String s) {
    if (s.startsWith("\"")) {
      s = s.substring(1);
    }
    // A self-closing tag such as value="x"/> gives "x"/ because reading stops at '>'. Both the
    // quote and the slash are removed here.
    if (s.endsWith("\"/")) {
      s = s.substring(0, s.length()-2);
    } else if (s.endsWith("\"")) {
      s = s.substring(0, s.length()-1);
    }
    return s;
  }

  private void nextChar() throws IOException{
    current = reader.read();
    skipWhitespace();
  }

  private void skipWhitespace() throws IOException {
    while (Character.isWhitespace((char)current)) {
      current = reader.read();
    }
  }

  private String readName(StringBuilder header) throws IOException {
    StringBuilder buff = new StringBuilder(10);
    // leading whitspace
    while (current != -1 && current != '>' && current != '=' && Character.isWhitespace((char)current)) {
      header.append((char)current);
      current = reader.read();
    }
    while (current != -1 && current != '>' && current != '=' && !Character.isWhitespace((char)current)) {
      header.append((char)current);
      buff.append((char)current);
      current = reader.read();
    }
    return buff.toString();
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
