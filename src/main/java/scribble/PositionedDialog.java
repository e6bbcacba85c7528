/*
 * A dialog that keys its saved bounds on an identifier. The titled constructor chains to the
 * owner-only one, installs EasyLayout, keeps the title as identifier, restores bounds from
 * Preferences and then registers the shared DialogBoundsSaver. The title is not passed to JDialog
 * as the window title.
 */
package scribble;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;

import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.DialogBoundsSaver;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.Identifiable;

/**
 * A dialog window that remembers its state (i.e. bounds) between 
 * Cinderella runs.
 */
public class PositionedDialog extends JDialog
implements Identifiable {
    private String title = null;

    
    public void removeAll() {
        getContentPane().removeAll();
    }

	public PositionedDialog(Frame owner, String title) {
        this(owner);        
        getContentPane().setLayout(new EasyLayout());
        this.title=title;        
        restoreBounds();
        addComponentListener(DialogBoundsSaver.getInstance());
        applyComponentOrientation(ComponentOrientation.getOrientation(Localizer.getDirection()));
    }

	public void setContentLayout(LayoutManager lm) {
		getContentPane().setLayout(lm);
	}

	public String getIdentifier() {
        return title;
    }

	public void restoreBounds() {
        // The owner-only constructor leaves title null, so such dialogs skip both restoring and
        // packing.
        if (title==null) return;
        
        Rectangle r;
        if ((r = Preferences.getRectangle(title)) != null) {
            clampToScreen(r);
            setBounds(r);
        } else {
            pack();
        }
    }

	private void clampToScreen(Rectangle r) {
	    Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        if (r.width > size.width) r.width = size.width;
        if (r.height > size.height) r.height = size.height;
        // Only an origin past the screen edge is moved, and width is clamped first: on a 1440x900
        // screen, a saved 600-wide rectangle at x = 1500 moves to x = 840.
        if (r.x > size.width) r.x = size.width - r.width;
        if (r.y > size.height) r.y = size.height - r.height;
	}

    private Window owner;

    public PositionedDialog(Frame owner) {
        super(owner);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.owner=owner;
    }
    
    public Window getParentWindow() {
        return owner;
    }

}
