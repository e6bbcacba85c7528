/*
 * Appends one echoed result to the owner's console document. The three pieces go at the current
 * end in order: "out[n]= " in ioStyle, the text plus a space in cindyStyle, then " \n" in
 * separatorStyle, so index 3 and text 5 give "out[3]= 5  ".
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

class OutputEchoTask implements Runnable {
	private final int index;
	private final String text;
	final Console owner;

	public OutputEchoTask(Console owner, int index, String text) {

		this.owner = owner;
		this.index = index;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			owner.document.insertString(owner.document.getLength(), "out[" + index + "]= ", owner.ioStyle);
			owner.document.insertString(owner.document.getLength(), text + " ", owner.cindyStyle);
			owner.document.insertString(owner.document.getLength(), " \n", owner.separatorStyle);
		} catch (BadLocationException e) {
			Console.logger.error("programming error", e);
		}
	}
}
