package scribble;

/**
 * The matrix environment Bmatrix, in braces.
 */
public class BraceMatrixEnvironment extends MatrixEnvironment {
  @Override
  String[] delimiters() {
    return new String[] {"{", "}"};
  }
}
