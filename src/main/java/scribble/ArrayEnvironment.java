package scribble;

/**
 * The array environment: a matrix whose column alignment is given first, as in
 * \begin{array}{lcr}.
 */
public class ArrayEnvironment extends MatrixEnvironment {
  @Override
  String readAlignment(Parser p) {
    return p.readRaw().replaceAll("[^lcr]", "");
  }
}
