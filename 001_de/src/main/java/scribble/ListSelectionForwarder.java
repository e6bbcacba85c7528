package scribble;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionForwarder implements ListSelectionListener {
    
    final ItemListener itemListener;
    final ListBoxField listBox;
    ListSelectionForwarder(ListBoxField field, ItemListener l) {
        listBox=field;
        itemListener=l;
    }
    
    
    public void valueChanged(ListSelectionEvent event) {
        // The first changed index becomes the event id and the list itself becomes the item; the
        // state change is 0.
        itemListener.itemStateChanged(new ItemEvent((ItemSelectable)event.getSource(), event.getFirstIndex(), event.getSource(),0));
    }
}
