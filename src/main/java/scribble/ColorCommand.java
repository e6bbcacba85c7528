package scribble;

import java.awt.Color;

/**
 * Sets the rest of the group in a colour, named as in \color{red} or given as \color{#ff0000}.
 */
public class ColorCommand extends TextBox {
  @Override
  void parse(Parser p, Object arg) {
    String name = p.readRaw().trim();
    TextBox rest = p.parseRest();
    try {
      rest.color = name.startsWith("#") ? Color.decode(name)
          : (Color) Color.class.getField(name.toLowerCase()).get(null);
    } catch (NumberFormatException | ReflectiveOperationException e) {
      rest.color = null;
    }
    append(rest);
  }
}
