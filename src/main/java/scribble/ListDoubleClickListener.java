/*
 * Turns a double click in a ListBoxField into an action. The row nearest the pointer is added to
 * the selection, then each registered action listener gets an ActionEvent with command click whose
 * source is the inner JList.
 */
package scribble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListDoubleClickListener extends MouseAdapter {
    final ListBoxField listBox;
    
    ListDoubleClickListener(ListBoxField field) {
        listBox=field;
    }
    
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {            
            int index = listBox.list.locationToIndex(event.getPoint());
            listBox.selectIndex(index);
            for(int n =0; n<listBox.actionListeners.size(); n++) {
                ActionListener ct = (ActionListener)listBox.actionListeners.elementAt(n);
                ct.actionPerformed(new ActionEvent(listBox.list, event.getID(), "click", event.getModifiers()));
            }
        }
    }
}
