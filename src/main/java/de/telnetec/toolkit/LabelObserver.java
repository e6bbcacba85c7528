/*
 * Observer that copies the model's value into the label text and repaints; a null value shows a
 * single space.
 */
package de.telnetec.toolkit;

import java.util.Observable;
import java.util.Observer;

class LabelObserver implements Observer {

  final ObservedLabel label;

  LabelObserver(ObservedLabel observedLabel) {
    label = observedLabel;
  }

  @Override
  public void update(Observable arg0, Object arg1) {
    label.setText(label.model.value != null ? (String) label.model.value : " ");
    label.repaint();
  }
}
