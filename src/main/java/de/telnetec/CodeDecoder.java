package de.telnetec;

/**
 * Reads the signature of a licence from its text form; the same encoding as
 * {@link Base64Coder}.
 */
public class CodeDecoder extends Base64Coder {
}
