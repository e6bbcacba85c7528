/*
 * Builds the non-modal dialogs for entering active text and reacts to their buttons and window
 * events. Each of the two static show methods builds a dialog with a text area and buttons, and
 * places it at the mouse position, moved back onto the screen if needed. It then registers one
 * listener instance both as the window listener and as the action listener of each button, and
 * returns that listener. A button press is mapped to an index, which is enqueued as a
 * ButtonCommand on the application scheduler before the dialog is closed. Closing the window
 * instead calls cancel, which resets the AddText state.
 */
package de.telnetec.controls;

import scribble.RangeField;

import de.telnetec.Application;
import de.telnetec.modes.AddText;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.GuiUtil;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

public class ActiveTextDialogListener extends LineStyle {

	JButton equationButton, doitButton, pureplotButton, textButton;

	/**
	 * A dialog passes null for the buttons it lacks. The equation dialog passes no text button,
	 * and the text dialog passes only the text button.
	 */
	protected ActiveTextDialogListener(JTextComponent comp, JDialog dialog,
			AddText t, JButton baseButton, JButton eqButton, JButton itButton, JButton pplotButton, JButton txtButton) {
		super(comp, dialog, t, baseButton);
		equationButton= eqButton;
		doitButton= itButton;
		pureplotButton= pplotButton;
		textButton= txtButton;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// The base button gives 0, equation 1, doit 2, text 3 and pureplot 5. Any other source
		// keeps 0, and null buttons never match.
		int ind= 0;
		if (evt.getSource()==textButton) ind= 3;
		if (evt.getSource()==baseButton) ind= 0;
		if (evt.getSource()==equationButton) ind= 1;
		if (evt.getSource()==doitButton) ind= 2;
		if (evt.getSource()==pureplotButton) ind= 5;
		Application.scheduler.enqueue(new ButtonCommand(this, ind));
		hideDialog();
	}

	@Override
	public void cancel() {
		text.resetState();
		hideDialog();
	}

	private void hideDialog() {
		// The listener is detached before disposal, so no further window events reach it.
		dialog.removeWindowListener(this);
		dialog.setVisible(false);
		dialog.dispose();
	}

	public static LineStyle showEquationDialog(String dialogType, String help, ViewPort view, MouseEvent evt, AddText text) {
		// The view's window is cast to Frame, so the view must sit inside a Frame.
		JDialog d = ComponentFactory.createFrameDialog((Frame) GuiUtil.windowOf(view), "ActiveText");
		d.setModal(false);
		// The title and label come from the localization keys dialogType plus "Title" and
		// dialogType plus "Text".
		d.setTitle(Localizer.localize(dialogType + "Title"));
		d.add("c+", ComponentFactory.createTextLabel(Localizer.localize(dialogType + "Text")));
		RangeField f = ComponentFactory.createTextArea(help, 10, 50);
		JTextComponent comp= f.getTextArea();
		comp.addKeyListener(new GreekKeyListener());
		d.add("cn", comp);
		JButton tex= ComponentFactory.createSquareButton(Localizer.localize("calc.text"));
		JButton eq= ComponentFactory.createSquareButton(Localizer.localize("calc.equation"));
		JButton doit= ComponentFactory.createSquareButton(Localizer.localize("calc.doit"));
		JButton pplot= ComponentFactory.createSquareButton(Localizer.localize("calc.pureplot"));
		d.add("+c", tex );
		d.add("*c", eq );
		d.add("*c", doit );
		d.add("*cn", pplot );
		d.setResizable(false);
		d.pack();
		// keep the dialog on screen
		Point location = view.getLocationOnScreen();
		location.translate(evt.getX(), evt.getY());
		Rectangle bounds = d.getBounds();
		// Suppose the screen is 1280 wide, the click is at x 1200 and the dialog is 300 wide.
		// Since 1500 exceeds 1280, the dialog moves left to 900. If moving left makes x negative,
		// its right edge is pinned to the screen edge instead. The vertical check below works the
		// same way with heights.
		if (location.x + bounds.width > Preferences.screenSize.width) {
			location.translate(-bounds.width, 0);
			if (location.x<0) {
				location.x = Preferences.screenSize.width - bounds.width;
			}
		}
		if (location.y + bounds.height > Preferences.screenSize.height) {
			location.translate(0, -bounds.height);
			if (location.y<0) {
				location.y = Preferences.screenSize.height - bounds.height;
			}
		}
		d.setLocation(location);
		// tex is passed as the base button, so in this dialog the text button sends index 0, and
		// textButton stays null.
		ActiveTextDialogListener listener= new ActiveTextDialogListener(comp, d, text, tex, eq, doit, pplot, null);
		d.addWindowListener(listener);
		tex.addActionListener(listener);
		eq.addActionListener(listener);
		doit.addActionListener(listener);
		pplot.addActionListener(listener);
		d.setVisible(true);
		return listener;
	}

	public static LineStyle showTextDialog(String dialogType, String help, ViewPort view, MouseEvent evt, AddText text) {
		JDialog d = ComponentFactory.createFrameDialog((Frame) GuiUtil.windowOf(view), "ActiveText");
		d.setModal(false);
		d.setTitle(Localizer.localize(dialogType + "Title"));
		RangeField f = ComponentFactory.createTextArea(help, 10, 50);
		// Here the whole RangeField is added, while the equation dialog adds only its text area.
		d.add("c", (java.awt.Component) f);
		JButton ok= ComponentFactory.createSquareButton(Localizer.localize("calc.ok"));
		d.add("+cn", ok );
		d.pack();
		Point location = view.getLocationOnScreen();
		location.translate(evt.getX(), evt.getY());
		Rectangle bounds = d.getBounds();
		if (location.x + bounds.width > Preferences.screenSize.width) {
			location.translate(-bounds.width, 0);
			if (location.x<0) {
				location.x = Preferences.screenSize.width - bounds.width;
			}
		}
		if (location.y + bounds.height > Preferences.screenSize.height) {
			location.translate(0, -bounds.height);
			if (location.y<0) {
				location.y = Preferences.screenSize.height - bounds.height;
			}
		}
		d.setLocation(location);
		// ok is passed as the text button, so pressing it sends index 3.
		ActiveTextDialogListener listener= new ActiveTextDialogListener(f.getTextArea(), d, text, null, null, null, null, ok);
		d.addWindowListener(listener);
		ok.addActionListener(listener);
		d.setVisible(true);
		return listener;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		cancel();
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// Focuses the text and puts the caret after the prefilled help text, so typing continues
		// from there.
		component.requestFocus();
		component.setCaretPosition(component.getText().length());
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

}
