/*
 * Shows a non-modal dialog in which the user types text and a pixel width, then either commits
 * both through the mode or cancels the edit. show builds the dialog and places it near the mouse
 * click. It registers one instance of this class as the window listener and as the action listener
 * of both the OK button and the width field. Enter in the field or a click on OK schedules an
 * AddTextTask, which commits and closes; closing the window cancels the edit and closes.
 */
package de.telnetec.controls;

import scribble.Command;
import scribble.TextAreaWrapper;

import de.telnetec.Application;
import de.telnetec.modes.AddText;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GuiUtil;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class ActiveTextDialog extends LineStyle {
    
    final JTextField field;
    
    final static int ONE = 1;
    
    protected ActiveTextDialog(JTextComponent textArea,JTextField field,JDialog dialog,AddText mode,JButton button) {
        super(textArea,dialog,mode,button);
        this.field = field;
    }

    @Override
    public void actionPerformed(ActionEvent et) {
        // The event is wrapped in a task and run by the scheduler rather than handled here, so the
        // text and width are read only when the task performs.
        AddTextTask task=new AddTextTask(this,et);
        Application.scheduler.execute((Command) task);
    }

    @Override
    public void dismiss() {
        // Reached from windowClosing; the OK path commits through AddTextTask and calls close
        // directly, without cancelEdit.
        mode.cancelEdit(null);
        close();
    }
    
    /**
     * Detaches before disposing, so later window events no longer reach this listener. The dialog is
     * hidden and disposed.
     */
    public final void close() {
        dialog.removeWindowListener(this);
        dialog.dispose();
	}
    
    public static LineStyle show(String message, String defaultText, ViewPort view,
	    MouseEvent event, AddText mode, int pixelWidth) {
	JDialog dialog = ComponentFactory.createFrameDialog(
		(Frame) GuiUtil.windowOf(view),"ActiveText");
	dialog.setModal(false);

	dialog.setTitle(Localizer.getString(message + "Title"));
	dialog.add("c+", ComponentFactory.createTextLabel(Localizer
		.getString(message + "Text")));

	TextAreaWrapper area = ComponentFactory.createTextArea(defaultText, 10,50);
	// The field is created with the default text, but that text is replaced at once by the pixel
	// width as a decimal string, e.g. 120 gives "120".
	JTextField field = ComponentFactory.createInputField(defaultText,6);
	field.setText(pixelWidth+"");
	area.addKeyListener(new de.telnetec.toolkit.GreekKeyListener());
	dialog.add("cn", area);
	JButton okButton = ComponentFactory.createSquareButton(Localizer.getString("ok"));
	dialog.add("+c*", okButton);
	dialog.add("c+", ComponentFactory.createTextLabel(Localizer.getString(message
		+ "Pixelwidth")));
	dialog.add("cn", field);

	// Packing first gives the dialog its preferred size, which the placement below reads through
	// getBounds.
	dialog.pack();

	// The click point is relative to the view, so it is shifted by the view's screen position; a
	// click at (30, 40) in a view at (200, 100) gives (230, 140).
	Point p = view.getLocationOnScreen();
	p.translate(event.getX(), event.getY());
    
        Rectangle bounds=dialog.getBounds();
        
        
        // If the dialog would run past the right screen edge it opens to the left of the click
        // instead; if that goes below zero it is pinned to the right edge. For example, with
        // screen 800, width 500 and x 400, 900 > 800 gives x = -100, which becomes 300.
        if (p.x+bounds.width > Preferences.screenSize.width) {
            p.translate(-bounds.width,0);
            if (p.x < 0) p.x = Preferences.screenSize.width-bounds.width;
        }
        // The same rule applies vertically: the dialog flips above the click, or is pinned to the
        // bottom edge when flipping passes the top.
        if (p.y+bounds.height > Preferences.screenSize.height) {
            p.translate(0,-bounds.height);
            if (p.y < 0) p.y = Preferences.screenSize.height-bounds.height;
        }
        
	dialog.setLocation(p);
	ActiveTextDialog dialogListener = new ActiveTextDialog(area.getTextArea(), field,dialog, mode, okButton);
	dialog.addWindowListener(dialogListener);
	field.addActionListener(dialogListener);
	okButton.addActionListener(dialogListener);
	dialog.setVisible(true);

	return dialogListener;
	}
    
    @Override
    public void windowClosing(WindowEvent event) {
        dismiss();
    }

    @Override
    public void windowOpened(WindowEvent event) {
        textArea.requestFocus();
        // Puts the caret after the default text so that typing appends to it.
        textArea.setCaretPosition(textArea.getText().length());        
    }
    @Override
    public void windowClosed(WindowEvent event) {}
    @Override
    public void windowIconified(WindowEvent event) {}
    @Override
    public void windowDeiconified(WindowEvent event) {}
    @Override
    public void windowActivated(WindowEvent event) {}
    @Override
    public void windowDeactivated(WindowEvent event) {}
}
