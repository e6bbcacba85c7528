/*
 * Image button that acts as one choice in a group bound to a shared model: an ObjectModel with a
 * value, an IntModel with an index, or a BoolModel with a boolean. A click writes the button's own
 * choice into the model. When the model notifies, every observing button selects itself only if
 * the model now holds its choice, so the group behaves as radio buttons. The short constructors
 * get the image name, label and tooltip from Localizer, keyed by model name plus choice. Every
 * constructor except the protected one calls an init method, which registers the button as an
 * observer and sets its first selection.
 */
package scribble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

import de.telnetec.controls.Localizer;
import de.telnetec.modes.Mode;
import de.telnetec.toolkit.BoolModel;
import de.telnetec.toolkit.IntModel;
import de.telnetec.toolkit.ObjectModel;
import de.telnetec.toolkit.ObservableMode;

public class RadioButton extends ImageButton implements ActionListener,
    Observer {

  private static final Logger log = Logger
      .getLogger("de.telnetec.toolkit.components.RadioButton");

  /**
   * Each constructor calls a single init method, so at most one of model, intModel and boolModel
   * is set; the protected no-arg constructor leaves all three null.
   */
  protected ObjectModel model;
  protected Object value;

  protected IntModel intModel;
  /**
   * The index this button stands for in intModel.
   */
  protected int index;

  protected BoolModel boolModel;
  /**
   * The boolean this button stands for, not its current selection state.
   */
  protected boolean selected;

  protected RadioButton() {
  }

  public RadioButton(ObjectModel model, Object value) {
    // The lookup key is the model name with the choice appended; a model named "align" with value
    // "left" gives "alignleft".
    String imgName = Localizer.getImageName(model.getName() + value);
    String tooltip = Localizer.getString(model.getName() + value);
    this.setToolTipText(Localizer.getToolTip(model.getName() + value));
    initObjectModel(model, value, tooltip, imgName);
  }

  public RadioButton(IntModel model, int idx) {
    String imgName = Localizer.getImageName(model.getName() + idx);
    String tooltip = Localizer.getString(model.getName() + idx);
    this.setToolTipText(Localizer.getToolTip(model.getName() + idx));
    initIntModel(model, idx, tooltip, imgName);
  }

  public RadioButton(BoolModel model, boolean value) {
    String imgName = Localizer.getImageName(model.getName() + value);
    String tooltip = Localizer.getString(model.getName() + value);
    this.setToolTipText(Localizer.getToolTip(model.getName() + value));
    initBoolModel(model, value, tooltip, imgName);
  }

  public RadioButton(ObjectModel model, Object value, String tooltip, String imgName) {
    initObjectModel(model, value, tooltip, imgName);
  }

  /**
   * Images come from the mode: getImage(false) for normal and hover, getImage(true) for selected.
   * Passing a null imgName makes initObjectModel first label the button with the tooltip.
   */
  public RadioButton(ObservableMode observedMode, Mode mode, String tooltip, BufferedImage img) {
    this.initObjectModel(observedMode, mode, tooltip, null);
    this.setImage(mode.getImage(false));
    this.setHoverImage(mode.getImage(false));
    this.setSelectedImage(mode.getImage(true));
  }
  
  public void initObjectModel(ObjectModel model, Object value, String tooltip, String imgName) {
    log.debug(tooltip);
    log.debug(imgName);
    // "NONE" is shown literally as a label, any other non-empty name loads images, and a null or
    // empty name falls back to the tooltip text.
    if (imgName != null && imgName.equals("NONE")) {
      this.setLabel("NONE");
    } else if (imgName != null && !imgName.isEmpty()) {
      this.setImagesFromName(imgName);
    } else {
      this.setLabel(tooltip);
    }
    addActionListener(this);
    this.model = model;
    this.value = value;
    this.model.addObserver(this);
    // Value comparison: equal but distinct objects, such as separately built equal Strings,
    // also select the button.
    setSelected(this.value == null ? this.model.value == null : this.value.equals(this.model.value));
  }

  public RadioButton(IntModel model, int idx, String tooltip, String imgName) {
    initIntModel(model, idx, tooltip, imgName);
  }

  public void initIntModel(IntModel model, int idx, String tooltip, String imgName) {
    if (imgName != null && !imgName.isEmpty()) {
      this.setImagesFromName(imgName);
    } else {
      this.setLabel(tooltip);
    }
    addActionListener(this);
    this.intModel = model;
    this.index = idx;
    this.intModel.addObserver(this);
    // Primitive comparison: the button starts selected exactly when the model's value equals idx.
    setSelected(this.intModel.value == this.index);
  }

  public RadioButton(BoolModel model, boolean selected, String tooltip, String imgName) {
    initBoolModel(model, selected, tooltip, imgName);
  }
  
  public void initBoolModel(BoolModel model, boolean selected, String tooltip, String imgName) {
    if (imgName != null && !imgName.isEmpty()) {
      this.setImagesFromName(imgName);
    } else {
      this.setLabel(tooltip);
    }
    addActionListener(this);
    this.boolModel = model;
    this.selected = selected;
    this.boolModel.addObserver(this);
    // The button is selected when the model's boolean matches its own, so a true button and a
    // false button on one model work as a pair.
    setSelected(this.boolModel.value == this.selected);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The console print runs only for buttons bound to an IntModel.
    if (intModel!=null) {
      System.out.println("ActionEvent: "+e);
    }
    // Only writes this button's choice; selection changes later in update, through the model's
    // notification, not here.
    if (model != null)
      model.setValue(value);
    if (intModel != null)
      intModel.setValue(index);
    
    if (boolModel != null)
       boolModel.setValue(selected);
  }

  @Override
  public void update(Observable notifier, Object param) {
    // Applies the same rules as the init methods on every notification, whatever the notifier or
    // param.
    if (model != null)
      setSelected(value == null ? model.value == null : value.equals(model.value));
    if (intModel != null)
      setSelected(intModel.value == index);
      
    if (boolModel != null)
      setSelected(boolModel.value == selected);
  }

  /**
   * Detaches the button from its model. Later model changes no longer update its selection, but
   * clicks still write to the model.
   */
  public void activate() {
    if (model != null)
      model.deleteObserver(this);
    if (intModel != null)
      intModel.deleteObserver(this);
    
    if (boolModel != null)
      boolModel.deleteObserver(this);
  }

}
