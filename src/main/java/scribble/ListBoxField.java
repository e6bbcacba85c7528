package scribble;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
* A simplified list box that works directly with strings,
* optionally with multiple selection.
*/
public class ListBoxField extends JScrollPane {
	
    JList list;
    /**
     * Maps each ItemListener to its forwarder so it can be removed later.
     */
    private HashMap listenerMap = new HashMap();

    Vector actionListeners = new Vector();
    private DefaultListModel model = new DefaultListModel();
    
    public ListBoxField(int visibleRows, boolean allowMultipleChoice) {
        super();
        list = new JList(model);                               
        list.setSelectionMode(allowMultipleChoice ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        setViewportView(list);
        // Allows 15 px per visible row. Example: 5 rows gives a minimum of 200x75.
        setMinimumSize(new Dimension(200, visibleRows*15));
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Double clicks select the item under the pointer and fire the action listeners.
        ListDoubleClickListener c =  new ListDoubleClickListener(this);        
        list.addMouseListener(c);
    }

    /**
     * Adds a new element with the provided value to the list.
     * 
     * @param value value of the new list element. Must not be null
     */
    public void addItem(String value) {
        model.add(model.getSize(), value);
    }

    /**
     * Inserts an element with the provided value to the list at the specified index.
     * 
     * @param value value of the new list element. Must not be null
     * @param index index at which to insert. Must be in 0..list.size()
     */
    public void insertItem(String value, int index) {
        model.add(index, value);
    }

    /**
     * Adds a listener that is notified when the selected items in the list change.
     * 
     * @param l
     */
    public void addSelectionListener(ItemListener l) {
        ListSelectionForwarder forwarder = new ListSelectionForwarder(this, l);
        list.addListSelectionListener(forwarder);
        listenerMap.put(l, forwarder);
    }

    /**
     * Deselects the element at the provided index.
     * 
     * @param index the index of the element to deselect
     */
    public void deselectIndex(int index) {
        list.getSelectionModel().removeSelectionInterval(index, index);
    }

    /**
     * Returns the value of the list at the specified index. 
     * 
     * @param index index of the element to get. Must be in 0..list.size()
     * @return the value of the list at the specified index.
     */
    public String getItemAt(int index) {
        Object item = list.getModel().getElementAt(index);
        // The model may hold JLabels; their text is returned in place of the label.
        return item instanceof JLabel ? ((JLabel)item).getText() : (String)item;
    }

    /**
     * Returns the number of elements in the list.
     * 
     * @return the number of elements in the list.
     */
    public int getItemCount() {
        return list.getModel().getSize();
    }

    /**
     * Returns the array of selected indices in the list. 
     * 
     * @return the array of selected indices in the list.
     */
    public int[] getSelectedIndices() {
        return list.getSelectedIndices();
    }

    /**
     * Returns the array of selected values in the list.
     * 
     * @return the array of selected values in the list.
     */
    public String[] getSelectedItems() {
        // Results follow the order of the selected indices.
        int[] indices = getSelectedIndices();
        String[] rc = new String[indices.length];
        for (int i=0; i<indices.length; i++) {
            rc[i] = getItemAt(indices[i]);
        }
        return rc;
    }

    public void removeSelectionListener(ItemListener l) {
        ListSelectionListener forwarder = (ListSelectionListener)listenerMap.get(l);
        if (forwarder != null) {
            list.removeListSelectionListener(forwarder);
            // The key stays mapped to null, so a second remove does nothing.
            listenerMap.put(l, null);
        }
    }

    /**
     * Selects the element at the provided index. Does not deselect any other element.
     * 
     * @param index the element to select. Must be in 0..list.size()
     */
    public void selectIndex(int index) {
        // In single-selection mode the selection model replaces the current selection.
        list.getSelectionModel().addSelectionInterval(index, index);
    }

    /**
     * These listeners fire only on double click.
     */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void clear() {
        model.removeAllElements();
    }

    public void setClientProperty(String key, String value) {
        list.putClientProperty(key, value);
    }
    
    /**
     * Both the scroll pane and the list are switched, so the list itself stops taking input.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        list.setEnabled(enable);            
    }
}
