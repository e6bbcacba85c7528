/*
 * Shows incoming messages in a read-only text area of six rows and fifty columns inside a dialog.
 * The dialog is built, packed and made visible as soon as the object is constructed, and each
 * message received as a listener is appended at the end.
 */
package de.telnetec.ports;

import de.telnetec.controls.Localizer;
import de.telnetec.geometry.MessageEvent;
import de.telnetec.geometry.MessageListener;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImage;
import scribble.PositionedDialog;
import scribble.TextAreaWrapper;

import java.awt.BorderLayout;
import java.awt.event.WindowListener;

public class ConsoleWindow implements MessageListener
{
	private TextAreaWrapper textArea;

	private PositionedDialog window;

	public ConsoleWindow()
	{
		window = ComponentFactory.createFrameDialog(ResourceImage.getFrame(), "Console");
		window.setTitle(Localizer.getString("consoleTitle", "Cinderella Console"));
		window.setContentLayout(new BorderLayout());
		textArea = ComponentFactory.createTextArea("", 6, 50);
		textArea.setEditable(false);
		window.getContentPane().add("Center", textArea);
		window.pack();
		window.setVisible(true);
	}

	@Override
	public void messageReceived(MessageEvent io)
	{
		// The separator goes before each message, not after it, so the text starts with an empty
		// line and the last message never ends in a line break.
		textArea.appendText(ComponentFactory.lineSeparator);
		textArea.appendText(io.getMessage().toString());
	}

	public void addCloseListener(WindowListener wl)
	{
		window.addWindowListener(wl);
	}
}
