/*
 * Menu check box that stands for one value of either an object model or an int model: choosing it
 * writes that value into the model, and every model change re-evaluates whether the box is
 * checked. Each constructor registers the item as an observer of its model and as its own item and
 * action listener, and takes the label from the localized model key followed by the value, or from
 * the given title. Each constructor sets only one of objectModel and intModel, so the null checks
 * pick the bound model.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBoxMenuItem;

/**
 * Selecting this checkboxitem sets the specified value in its model.
 */
public class ValueCheckBoxItem extends JCheckBoxMenuItem implements
    ActionListener, ItemListener, Observer {

  private ObjectModel objectModel;

  private Object value;

  private IntModel intModel;

  private int intValue;

  @SuppressWarnings("unused")
  private ValueCheckBoxItem() {
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Passing null skips the write and only resyncs the check mark with the model.
    itemStateChanged(null);
  }

  public ValueCheckBoxItem(ObjectModel model, Object v) {

    // The localization key is the model key with the value's string form appended, so an int value
    // 3 appends "3".
    setLabel(Localizer.getString(model.getKey() + v));
    model.addObserver(this);
    addItemListener(this);
    addActionListener(this);
    objectModel = model;
    value = v;
    // Object values match by identity, not by equals.
    setState(objectModel.value == value);
  }

  public ValueCheckBoxItem(IntModel model, int v) {

    setLabel(Localizer.getString(model.getKey() + v));
    model.addObserver(this);
    addItemListener(this);
    addActionListener(this);
    intModel = model;
    intValue = v;
    setState(intModel.value == intValue);
  }

  public ValueCheckBoxItem(String title, ObjectModel model, Object v) {
    super(title);

    model.addObserver(this);
    addItemListener(this);
    addActionListener(this);
    objectModel = model;
    value = v;
    setState(objectModel.value == value);
  }

  public ValueCheckBoxItem(String title, IntModel model, int v) {
    super(title);

    model.addObserver(this);
    addItemListener(this);
    addActionListener(this);
    intModel = model;
    intValue = v;
    setState(intModel.value == intValue);
  }

  @Override
  public void itemStateChanged(ItemEvent arg) {
    // Only a selection writes the value. A deselection is undone below because the state is reset
    // from the model, so clicking a checked item leaves it checked.
    if (arg != null && arg.getStateChange() == ItemEvent.SELECTED) {
      if (objectModel != null) {
        objectModel.setValue(value);
      }
      if (intModel != null) {
        intModel.setValue(intValue);
      }
    }

    if (objectModel != null) {
      setState(objectModel.value == value);
    }
    if (intModel != null) {
      setState(intModel.value == intValue);
    }
  }

  @Override
  public void update(Observable arg0, Object arg1) {
    if (objectModel != null) {
      setState(objectModel.value == value);
    }
    if (intModel != null) {
      setState(intModel.value == intValue);
    }
  }
}
