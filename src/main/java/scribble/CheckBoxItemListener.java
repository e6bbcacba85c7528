/*
 * Forwards user changes of a CheckBoxField to its targets. It ignores changes made while the
 * field's updating flag is set, clears the indeterminate mark, then calls apply on each target
 * with the field's accessor, as non-permanent and with no old value.
 */
package scribble;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import de.telnetec.inspector.FontTarget;

class CheckBoxItemListener implements ItemListener {
    final CheckBoxField checkBox;
    
    CheckBoxItemListener(CheckBoxField field) {
        checkBox=field;
    }

    public void itemStateChanged(ItemEvent event) {
        if(checkBox.updating) return;
        
        checkBox.putClientProperty("JButton.selectedState", null);
        for(Iterator iter = checkBox.valueListeners.iterator(); iter.hasNext(); ){
            FontTarget ct = (FontTarget)iter.next();
            ct.apply(checkBox.accessor, false, null);
        }
    }
}
