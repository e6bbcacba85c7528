package scribble;

/**
 * An arrow pointing left over the argument.
 */
public class OverLeftArrowCommand extends OverlineCommand {
  @Override
  void head(Parser p, double y, double w) {
    double h = 0.2 * p.size;
    rule(h, y - h / 2, 0, y, p.thickness());
    rule(h, y + h / 2, 0, y, p.thickness());
  }
}
