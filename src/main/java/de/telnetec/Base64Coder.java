package de.telnetec;

import java.util.Arrays;
import java.util.Base64;

/**
 * Turns bytes into text of 64 characters and back, to keep them in text files and names.
 */
public class Base64Coder {

  /**
   * Encodes len bytes from off, on one line; flags are not used by this encoding.
   */
  public static String encode(byte[] data, int off, int len, int flags) {
    return Base64.getEncoder().encodeToString(Arrays.copyOfRange(data, off, off + len));
  }

  public static String encode(byte[] data) {
    return encode(data, 0, data.length, 0);
  }

  public static byte[] decode(String text) {
    return Base64.getMimeDecoder().decode(text);
  }
}
