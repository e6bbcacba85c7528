package scribble;

/**
 * An arrow pointing right over the argument.
 */
public class OverRightArrowCommand extends OverlineCommand {
  @Override
  void head(Parser p, double y, double w) {
    double h = 0.2 * p.size;
    rule(w - h, y - h / 2, w, y, p.thickness());
    rule(w - h, y + h / 2, w, y, p.thickness());
  }
}
