/*
 * Shows one entry of a colour table as a filled swatch radio button, and makes that button the
 * target of the shared colour chooser dialog. The constructor registers the button as an observer
 * of both the selection model and the colour table, so a change to either reaches update. The
 * checked state starts from whether the selection model's value equals this button's index. A
 * click routes the chooser to this button, and a double click also opens it. A colour picked in
 * the chooser comes back through setColor, which writes it into the table and notifies the table's
 * observers.
 */
package scribble;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Observable;

/**
 * A radio button that shows one colour of a colour theme and lets it be edited.
 */
public class ColorButton extends scribble.RadioButton implements de.telnetec.toolkit.ColorTarget {

    @Override
	public void setColor(Color c) {
        // Writes into the shared table at this button's slot, then reads the colour back so both
        // inherited state colours match what the table now holds.
        colorModel.setColor(index, c);
        armedColor = colorModel.getColor(index);
        normalColor = colorModel.getColor(index);
        label = null;
        // This button observes the table too, so the notification can come back to it through
        // update below.
        colorModel.notifyColorTable();
    }

    @Override
	public Color getColor() {
        return colorModel.getColor(index);
    }

    /**
     * Colour table that holds this button's colour at slot index; it is observed so that outside
     * edits repaint the swatch.
     */
    de.telnetec.toolkit.ColorTheme colorModel;
    @Override
	public void update (Observable o, Object arg) {
        // The superclass handling runs first; only changes coming from the colour table add a
        // repaint here.
        super.update(o, arg);
        if (o == colorModel)
            repaint();
    }

    public ColorButton(de.telnetec.toolkit.ColorTheme ccm, int idx, 
                       de.telnetec.toolkit.IntModel id, 
                       int width, int height) {
        super();

        // The button-specific scale falls back to the general image button scale, then to 1. For
        // example, width 11 at scale 2 gives a swatch 22 pixels wide.
        double scale = de.telnetec.controls.Preferences.getInt("cinderella.colorbutton.scale", 
                de.telnetec.controls.Preferences.getInt("cinderella.imagebutton.scale",1));

        size.width = (int)(width*scale);
        size.height = (int)(height*scale);

        // Both models and the index are inherited or stored here before any observer registration
        // or setColor call, because update, paint and setColor all read them.
        colorModel = ccm;
        addActionListener(this);
        intModel = id;
        index = idx;
        intModel.addObserver(this);
        colorModel.addObserver(this);
        // For example, index 3 with a model value of 3 starts checked.
        setChecked(intModel.value == index);
        setColor(ccm.getColor(idx));
    }

    public ColorButton(de.telnetec.toolkit.ColorTheme ccm, int idx, 
                       de.telnetec.toolkit.IntModel id) {
        // Default swatch is 11 by 12 before scaling.
        this(ccm, idx, id, 11,  12);
    }
    
    @Override
	public void mouseClicked(MouseEvent e) {
        // The dialog is opened before retargeting on a double click. setTarget runs on every
        // click, so a single click also switches an already open chooser to this button.
        if (e.getClickCount() == 2) {
            ColorChooserDialog.show();
        }
        ColorChooserDialog.setTarget(this);
        super.mouseClicked(e);
    }

    @Override
	public void paint(Graphics g) {
        int w = size.width;
        int h = size.height;

        // draw color
        g.setColor(colorModel.getColor(index));
        // Fills the whole button area with the current table colour rather than a cached one.
        g.fillRect(0, 0, w, h);

        // draw framing line
        g.setColor(Color.gray);
        g.drawRect(0, 0, w-1, h-1);

        // draw border
        g.setColor(Color.lightGray);
        // The pressed look is two nested 3D rectangles, the outer one sunken and the inner one
        // raised, drawn only while checked or armed.
        if (checked || armed) {
            g.draw3DRect(0,0,w-1,h-1,false); 
            g.draw3DRect(1,1,w-3,h-3,true);
        }

        // draw focus box
        if (focused) {
            g.setColor(Color.white);
            // Focus box is inset 2 pixels so it sits inside the 3D border.
            g.drawRect(2,2,size.width-4, size.height-4);
        }
    }	
}
