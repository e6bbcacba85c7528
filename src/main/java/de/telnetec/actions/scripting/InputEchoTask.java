/*
 * Appends one echoed input entry to the owner's console document: the prefix "in [n]= " in
 * ioStyle, then the text and a newline in meStyle, each inserted at the current end.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

class InputEchoTask implements Runnable {
	private final int index;
	private final String text;
	final Console owner;

	public InputEchoTask(Console owner, int index, String text) {
		this.owner = owner;
		this.index = index;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			owner.document.insertString(owner.document.getLength(), "in [" + index + "]= ", owner.ioStyle);
			owner.document.insertString(owner.document.getLength(), text + "\n", owner.meStyle);
		} catch (BadLocationException e) {
			Console.logger.error("programming error", e);
		}
	}
}
