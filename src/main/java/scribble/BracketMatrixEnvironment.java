package scribble;

/**
 * The matrix environment bmatrix, in brackets.
 */
public class BracketMatrixEnvironment extends MatrixEnvironment {
  @Override
  String[] delimiters() {
    return new String[] {"[", "]"};
  }
}
