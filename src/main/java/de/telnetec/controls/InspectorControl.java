/*
 * An interactive control built around a DoubleSlider bound to a DoubleModel. The same slider
 * serves as component, mouse listener and mouse motion listener. The control exposes no
 * attributes: its node list is AnimationController.NO_SETTINGS, and getValue and setAttribute by
 * Attribute both throw.
 */
package de.telnetec.controls;

import scribble.DoubleSlider;

import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeUtil;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.toolkit.DoubleModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class InspectorControl implements InteractiveControl {

  final AnimationController owner;

  public InspectorControl(AnimationController owner, DoubleModel m) {
    this.owner = owner;
    slider = new DoubleSlider(m);
    slider.configure(102, 10, Color.red);
    // Caps the slider range at 2.0.
    slider.setMaximum(2.0);
  }

  private DoubleSlider slider;

  @Override
  public Component getComponent() {
    return slider;
  }

  @Override
  public MouseListener getMouseListener() {
    return slider;
  }

  @Override
  public MouseMotionListener getMouseMotionListener() {
    return slider;
  }

  @Override
  public void dispose() {
    // The null check lets dispose be called twice. After disposal the three getters return null.
    if (slider != null) {
      slider.detachModel();
    }
    slider = null;
  }

  @Override
  public Vector<Attribute> getNodes() {
    return AnimationController.NO_SETTINGS;
  }

  @Override
  public Object getValue(Attribute a)
      throws AttributeException {
    
    // Every name reaches the default branch, so this always throws, with a null value.
    switch (a.getName()) {
      default:
        throw new AttributeException(this, a, null);
    }
  }


  @Override
  public void setAttribute(StringPGPair attribute, StringPGPair valuePg)  {
    // Passes the work to AttributeUtil with this control as the target.
    AttributeUtil.setAttribute(this, attribute, valuePg);
  }

  
  @Override
  public void setAttributeByName(String attribute, String value)  {
    AttributeUtil.setAttributeByName(this, attribute, value);
  }

  
  @Override
  public void setAttribute(Attribute a,
      AttributeValue v)
      throws AttributeException {
    
    // Every name reaches the default branch, so this always throws, carrying the rejected value.
    switch (a.getName()) {
      default:
        throw new AttributeException(this, a, v);
    }
  }

  
  @Override
  public Inspectable[] getTools() {
    return DEFAULT_TOOLS;
  }

  @Override
  public void onSelectionChanged(GeometryListener glistener) {
  }

  @Override
  public void onSelectionAdded(GeometryListener glistener) {
  }
}
