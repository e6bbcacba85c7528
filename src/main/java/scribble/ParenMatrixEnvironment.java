package scribble;

/**
 * The matrix environment pmatrix, in parentheses.
 */
public class ParenMatrixEnvironment extends MatrixEnvironment {
  @Override
  String[] delimiters() {
    return new String[] {"(", ")"};
  }
}
