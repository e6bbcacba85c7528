package scribble;

/**
 * The matrix environment vmatrix, between bars (a determinant).
 */
public class BarMatrixEnvironment extends MatrixEnvironment {
  @Override
  String[] delimiters() {
    return new String[] {"|", "|"};
  }
}
