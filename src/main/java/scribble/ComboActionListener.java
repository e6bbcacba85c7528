/*
 * Relays selection actions of a ComboBoxField to each registered target as a non-permanent apply
 * with the field's accessor, skipping actions fired while setValue holds the updating flag.
 */
package scribble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.inspector.FontTarget;

class ComboActionListener implements ActionListener {
    
    final ComboBoxField comboBox;
    
    ComboActionListener(ComboBoxField comboBoxField) {
        comboBox=comboBoxField;
    }
    
    
    public void actionPerformed(ActionEvent event) {
        if(comboBox.updating) return;
        
        for(int n =0; n<comboBox.valueListeners.size(); n++) {
            FontTarget ct = comboBox.valueListeners.elementAt(n);
            ct.apply(comboBox.accessor, false, null);
        }        
    }
}
