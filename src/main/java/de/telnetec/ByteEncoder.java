package de.telnetec;

/**
 * The encoding that byte values are stored in the preferences with; the same as
 * {@link Base64Coder}.
 */
public class ByteEncoder extends Base64Coder {
}
