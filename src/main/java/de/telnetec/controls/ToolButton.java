/*
 * Wraps a radio button tied to an IntModel and an index as an InteractiveControl; the same button
 * serves as component, mouse listener and mouse motion listener. As an inspectable it has no
 * settings and no children. Reading or writing any attribute throws AttributeException, because
 * each switch has only a default case, and bind and unbind do nothing.
 */
package de.telnetec.controls;

import scribble.RadioButton;

import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeUtil;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.IntModel;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class  ToolButton 
        implements InteractiveControl{       
        private RadioButton button;
        final AnimationController owner;
        
        public Vector<Attribute> getSettings() {
            return AnimationController.NO_SETTINGS;
        }
        public void setAttribute(StringPGPair key, StringPGPair value) {
            AttributeUtil.applyAttribute(this, key, value);
        }
        public void setAttributeText(String key, String value) {
            AttributeUtil.applyAttributeText(this, key, value);
        }
        public void setAttributeValue(Attribute a, AttributeValue v)
                                                          throws AttributeException {
            switch(a.getKey()) {
            default:
                throw new AttributeException(this,a,v);
            }
        }
        public Object getAttributeValue(Attribute a) throws AttributeException {
            switch(a.getKey()) {
            default:
                throw new AttributeException(this,a,null);
            }            
        }
        public Inspectable[] getChildren() {
            return NO_CHILDREN;
        }
        public void bind(GeometryListener e) {
        }
        public void unbind(GeometryListener e) {
        }
        
        public ToolButton(AnimationController owner,IntModel model,int index) {
            super();
            this.owner = owner;
            button = ComponentFactory.createRadioButton(model,index);
            // The listener gets both this button and the controller.
            button.addActionListener(new ToolButtonListener(this,owner));       
        }
        public Component getComponent() {
            return button;
        }
        public MouseListener getMouseListener() {
            return button;
        }
        public MouseMotionListener getMouseMotionListener() {
            return button;
        }
        
        /**
         * Calls activate on the button once and then drops it; a second dispose finds null and
         * does nothing.
         */
        public void dispose() {
            if (button != null) button.activate();
            button=null;
        }
    }
