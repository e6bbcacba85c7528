/*
 * Collects written text in a buffer and appends it to a Swing text area only on flush, so output
 * appears in batches rather than per write.
 */
package de.telnetec.api.scripting;

import java.io.OutputStream;

import javax.swing.JTextArea;

public class TextAreaOutputStream extends OutputStream {

  // *********************************************************************************************
  // INSTANCE MEMBERS
  // *********************************************************************************************

  private JTextArea area;

  private StringBuilder buffer;

  // *********************************************************************************************
  // CONSTRUCTORS
  // *********************************************************************************************


  public TextAreaOutputStream(JTextArea area) {
    this.area = area;
    buffer = new StringBuilder();
  }

  /**
   * Does nothing, so text written since the last flush appears only after another flush call.
   */
  @Override
  public void close() {
  }

  @Override
  public void flush() {
    // Appends from the calling thread and starts a fresh buffer.
    area.append(buffer.toString());
    buffer = new StringBuilder();
  }

  @Override
  public void write(byte[] b) {
    write(b, 0, b.length);
  }

  @Override
  public void write(byte[] b, int off, int len) {
    // The bytes are decoded with the platform's default charset, as a PrintStream encodes them.
    buffer.append(new String(b, off, len));
  }

  /**
   * Adds a char directly, without any byte decoding.
   */
  public void appendChar(char c) {
    buffer.append(c);
  }

  @Override
  public void write(int b) {
    // Casts the byte value straight to a char, one char per byte with no charset, unlike the array
    // write.
    appendChar((char) b);
  }
}
