/*
 * Image button that shows and flips a BoolModel. Each click inverts the model value, and each
 * model notification sets the button's selection to that value.
 */
package scribble;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import de.telnetec.controls.Localizer;
import de.telnetec.toolkit.BoolModel;

public class ToggleCheckBox extends ImageButton implements Observer {
  private BoolModel model;

  public ToggleCheckBox(BoolModel model) {
    String name = Localizer.getImageName(model.getName());
    String tooltip = Localizer.getString(model.getName());
    this.setToolTipText(Localizer.getToolTip(model.getName()));
    // Loads images when Localizer has an image name for the model; otherwise the localized text
    // becomes the label.
    if (name != null) {
      this.setImagesFromName(name);
    } else {
      this.setLabel(tooltip);
    }
    bindModel(model);
  }

  public ToggleCheckBox(String command, Image img) {
    super(command, img);
    // Creates a model of its own, named from the command with "ToggleBool" appended and starting
    // false.
    bindModel(new BoolModel(command.concat("ToggleBool"), false));
  }

  private void bindModel(BoolModel model) {
    model.addObserver(this);
    // The selection is taken from the model at bind time, before any notification arrives.
    this.setSelected(model.value);
    this.model = model;
  }
  
  @Override
  public void update(Observable notifier, Object param) {
    this.setSelected(this.model.value);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // The base class handles the click first, then the model is toggled; the shown selection
    // follows only through update.
    super.mouseClicked(e);
    this.model.setValue(!this.model.getValue());
  }
}
