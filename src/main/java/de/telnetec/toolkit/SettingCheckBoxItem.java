/*
 * Menu check box bound to a boolean model: selecting or clearing it writes the state into the
 * model, update copies the model's value back, and the label is looked up from the model's key.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Localizer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBoxMenuItem;

public class SettingCheckBoxItem extends JCheckBoxMenuItem implements
    ItemListener, Observer {

  final private BoolModel model;

  @SuppressWarnings("unused")
  private SettingCheckBoxItem() {
    this.model = null;
  }

  public SettingCheckBoxItem(BoolModel m) {
    addItemListener(this);
    model = m;
    setState(m.value);
    setLabel(Localizer.getString(m.getKey()));
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // SELECTED stores true; any other state change stores false.
    model.setValue(e.getStateChange() == ItemEvent.SELECTED);
  }

  @Override
  public void update(Observable arg0, Object arg1) {
    // Only reflects the model; this runs when the item has been registered as an observer of the
    // model.
    setState(model.value);
  }
}
