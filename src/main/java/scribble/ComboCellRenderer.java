/*
 * Renders combo box entries through Localizer. An entry whose text maps to a loadable image gets
 * that image as its icon, and the text is then replaced by its localized display form.
 */
package scribble;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

import de.telnetec.controls.Localizer;
import de.telnetec.toolkit.ResourceImage;

class ComboCellRenderer extends DefaultListCellRenderer {
    
    ComboCellRenderer(ComboBoxField comboBox) {
        this.comboBox=comboBox;
    }
    
    final ComboBoxField comboBox;
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel p = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        BufferedImage image=null;
        String string = Localizer.imageKey(p.getText());
        if(string!=null)
           image = ResourceImage.load(string);
        if(image!=null){
            p.setIcon(new ImageIcon(image));
            // When localizing leaves the text unchanged, the entry has no separate caption, so the
            // text is cleared and only the icon shows.
            if(Localizer.displayText(p.getText()).equals(p.getText()))
                p.setText("");
        }
        
        p.setText(Localizer.displayText(p.getText()));
        return p;
        
    }
}
