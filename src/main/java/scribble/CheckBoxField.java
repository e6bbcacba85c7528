/*
 * Wraps a Swing check box as an inspector field. Values pushed in through setValue change the box
 * silently, while a user click reaches every registered target through the item listener added in
 * initialize. The updating flag is what separates the two paths, and targets read the live
 * selection through the accessor.
 */
package scribble;

import java.util.ArrayList;

import javax.swing.JCheckBox;

import de.telnetec.controls.FontCache;
import de.telnetec.controls.Preferences;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.FontTarget;
import de.telnetec.inspector.Inspectable2;

public class CheckBoxField extends JCheckBox implements Inspectable2 {
    ArrayList<FontTarget> valueListeners = new ArrayList<FontTarget>(2);

    public CheckBoxField(String text) {
        super(text);
        initialize();
    }

    public CheckBoxField() {
        super();
        initialize();
    }


    /**
     * Returns the value of the widget
     * @return the value of the widget
     */
    public boolean getValue() {
        return isSelected();
    }
    
    boolean updating=false;

    /**
     * @param state
     */
    public void setSelectedSilently(boolean state) {
        // The flag is raised before setSelected because the item listener runs inside that call
        // and returns early while the flag is up.
        updating = true;
        setSelected(state);
        updating = false;
    }

    /* (non-Javadoc)
     * @see de.telnetec.inspector.Inspectable2#addTarget(de.telnetec.inspector.FontTarget)
     */
    public void addTarget(FontTarget target) {
        valueListeners.add(target);

    }

    /* (non-Javadoc)
     * @see de.telnetec.inspector.Inspectable2#setValue(java.lang.Object)
     */
    public void setValue(Object aValue) {
        // Any non-null value must be a Boolean, or the cast below throws ClassCastException.
        if(aValue==null){
            if (Preferences.macOS) {
               setSelectedSilently(true);
                // A null value shows as a checked box marked indeterminate, and the item listener
                // clears that mark on the next user change.
                putClientProperty("JButton.selectedState", "indeterminate");
            }
            else{
               setSelectedSilently(false); 
            }
                     
        }        
        else
            setSelectedSilently(((Boolean)aValue).booleanValue());
    }

    private void initialize() {
        setFont(FontCache.inspectorFont);
        addItemListener(new CheckBoxItemListener(this));
    }
    
    AttributeValue accessor = new CheckBoxAccessor(this);
}
