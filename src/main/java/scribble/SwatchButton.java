/*
 * Colour swatch button whose value is its background colour; it paints only that colour, without
 * the usual button look. Pressing it opens the shared chooser on it. A colour picked there returns
 * through setColor, which updates the background and hands each registered font target a provider
 * that reads the colour from this button. setValue, from the inspector side, takes a Color or
 * null, and null disables the swatch.
 */
package scribble;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JButton;

public class SwatchButton extends JButton 
                          implements de.telnetec.inspector.Inspectable2, de.telnetec.toolkit.ColorTarget {
    
    private Vector<de.telnetec.inspector.FontTarget> listeners = new Vector<>();

    public SwatchButton(Color color) {
        // Two spaces of text give the button a non-empty default size.
        super("  ");
        setBackground(color);
        addActionListener(new scribble.SwatchActionListener(this));
    }

    @Override
    public void addListener(de.telnetec.inspector.FontTarget listener) {
        listeners.add(listener);
    }

    @Override
    public void setValue(Object o) {
        if (o != null) {
            // A non-null value must be a Color, otherwise the cast throws ClassCastException.
            setBackground((Color)o);
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }


    @Override
    public void setColor(Color c) {
        setBackground(c);
        for (int i=0; i<listeners.size(); i++) {
            // Each listener gets a provider that reads the background when asked, so it sees the
            // colour current at that moment.
            listeners.elementAt(i).applyAttribute(new scribble.SwatchColorProvider(this), false, null);
        }
    }
        
    @Override
    public Color getColor() {
        return getBackground();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        // Fills the whole bounds with the background, with no label, border or focus drawing.
        g2.setColor(getBackground());
        g2.fillRect(0,0,getWidth(),getHeight());
    }
}
