package de.telnetec.toolkit;

import de.telnetec.controls.Localizer;

import java.awt.ComponentOrientation;

import javax.swing.JLabel;

/**
 * Label with model-view-controller structure. Controller is
 * added to the supplied model, with the model containing the text string.
 * Updates the label text upon change of the underlying model, and attempts to
 * repaint.
 */
public class ObservedLabel extends JLabel {

  ObjectModel model;

  public ObservedLabel(ObjectModel m) {

    model = m;
    // A null value is replaced with "" in the shared model itself, so the String cast below
    // succeeds.
    if (model.value == null) {
      model.value = "";
    }
    setText((String) model.value);

    // Orientation follows the localizer's locale, so right-to-left languages lay out right to
    // left.
    applyComponentOrientation(ComponentOrientation.getOrientation(Localizer
        .getLocale()));

    m.addObserver(new LabelObserver(this));
  }

}
