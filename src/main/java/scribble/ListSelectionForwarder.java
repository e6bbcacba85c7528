package scribble;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionForwarder implements ListSelectionListener, ItemSelectable {
    
    final ItemListener itemListener;
    final ListBoxField listBox;
    ListSelectionForwarder(ListBoxField field, ItemListener l) {
        listBox=field;
        itemListener=l;
    }
    
    
    public void valueChanged(ListSelectionEvent event) {
        // The first changed index becomes the event id and the list itself becomes the item; the
        // state change is 0. Neither the list nor the list box is ItemSelectable, so the forwarder
        // stands in as the event's source.
        itemListener.itemStateChanged(new ItemEvent(this, event.getFirstIndex(), event.getSource(),0));
    }

    public Object[] getSelectedObjects() {
        return listBox.getSelectedItems();
    }

    public void addItemListener(ItemListener l) {
        listBox.addSelectionListener(l);
    }

    public void removeItemListener(ItemListener l) {
        listBox.removeSelectionListener(l);
    }
}
