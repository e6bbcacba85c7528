package scribble;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.FontTarget;
import de.telnetec.inspector.Inspectable2;

/**
 * Combo box that notifies targets on each action event, except while setValue runs.
 */
public class ComboBoxField 
extends JComboBox implements Inspectable2{
    public Vector<FontTarget> valueListeners = new Vector<FontTarget>(2);
    
    public ComboBoxField(boolean black) {
        // Small font size combo boxes
        putClientProperty("JComponent.sizeVariant", "small");
        
        // Only black combos use the renderer that can show images.
        if (black) {
            setRenderer(new ComboCellRenderer(this));
        }
        addActionListener(createActionListener());
    }
    
    protected ActionListener createActionListener() {
        return new ComboActionListener(this);
    }

    /**
    * Adds the label to the combobox without selecting it.
    * The translation is <b>not</b> applied
    *
    * @param label the label
    */
    public void appendItem(String label) {
       super. addItem(label);  
    }

    /**
     * Selects the element at the given index.
     * @param i
     */
    public void selectIndex(int i) {
        super.setSelectedIndex(i);
    }

    /**
    * Selects the element of the combo box 
    * which is specified by the parameter.
    *
    * @param label the label of the selected element
    */     
    public void selectText(String label) {
        // An editable combo also gets the label in its editor, so text missing from the list is
        // still shown.
        if(isEditable())
            getEditor().setItem(label);
        setSelectedItem(label); 
    }


    /**
    * Adds the label <b>text</b> to the combobox
    * and selects the new item.
    * Use appendItem to add elements without selecting them.
    *
    * @param text the label to be added and selected
    */     
    public void addAndSelect(Object text) {
        // This is not guarded by updating, so the resulting action events reach targets.
        addItem(text);
        setSelectedItem(text);
    }

    public AttributeValue accessor = new ComboBoxAccessor(this); 

    public boolean updating;

    public void addTarget(FontTarget target) {
        valueListeners.add(target); 
    }

   
    /**
     * null leaves the current selection unchanged. While updating is true, ComboActionListener
     * skips the targets.
     */
    public void setValue(Object o) {
        updating = true;
        if(o!=null)
            super.setSelectedItem(o);
        updating = false;
    }
}
