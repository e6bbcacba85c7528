/*
 * Lets users type Greek letters in text components by holding a modifier with a Latin letter: Ctrl
 * on macOS, otherwise Alt without Ctrl. keyTyped rewrites the event's key character. keyReleased
 * inserts the Greek character straight into the JTextComponent at the caret and consumes the
 * event. Both take the Latin letter either from a control character in the range 1 to 26 or, off
 * macOS, from a letter key char. They turn it into Greek through toGreek and the latinGreekNames
 * table.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.text.JTextComponent;

public class GreekKeyListener implements KeyListener
{
	
	/**
	 * Greek letter names, including variant spellings such as "lamda", "my" and "ypsilon", mapped
	 * to lowercase letters for lowercase names and to capitals for capitalised names.
	 */
	public static Hashtable greekNames = new Hashtable();
	public static Hashtable latinGreekNames;
	
	static {
		
		greekNames.put("alpha", "\u03b1");
		greekNames.put("beta", "\u03b2");
		greekNames.put("gamma", "\u03b3");
		greekNames.put("delta", "\u03b4");
		greekNames.put("epsilon", "\u03b5");
		greekNames.put("zeta", "\u03b6");
		greekNames.put("eta", "\u03b7");
		greekNames.put("theta", "\u03b8");
		greekNames.put("iota", "\u03b9");
		greekNames.put("kappa", "\u03ba");
		greekNames.put("lambda", "\u03bb");
		greekNames.put("lamda", "\u03bb");
		greekNames.put("mu", "\u03bc");
		greekNames.put("my", "\u03bc");
		greekNames.put("nu", "\u03bd");
		greekNames.put("ny", "\u03bd");
		greekNames.put("xi", "\u03be");
		greekNames.put("omicron", "\u03bf");
		greekNames.put("pi", "\u03c0");
		greekNames.put("rho", "\u03c1");
		greekNames.put("sigma", "\u03c3");
		greekNames.put("tau", "\u03c4");
		greekNames.put("upsilon", "\u03c5");
		greekNames.put("ypsilon", "\u03c5");
		greekNames.put("phi", "\u03c6");
		greekNames.put("chi", "\u03c7");
		greekNames.put("psi", "\u03c8");
		greekNames.put("omega", "\u03c9");

		greekNames.put("Alpha", "\u0391");
		greekNames.put("Beta", "\u0392");
		greekNames.put("Gamma", "\u0393");
		greekNames.put("Delta", "\u0394");
		greekNames.put("Epsilon", "\u0395");
		greekNames.put("Zeta", "\u0396");
		greekNames.put("Eta", "\u0397");
		greekNames.put("Theta", "\u0398");
		greekNames.put("Iota", "\u0399");
		greekNames.put("Oota", "\u0399");
		greekNames.put("Kappa", "\u039a");
		greekNames.put("Lambda", "\u039b");
		greekNames.put("Lamda", "\u039b");
		greekNames.put("Mu", "\u039c");
		greekNames.put("My", "\u039c");
		greekNames.put("Nu", "\u039d");
		greekNames.put("Ny", "\u039d");
		greekNames.put("Xi", "\u039e");
		greekNames.put("Omicron", "\u039f");
		greekNames.put("Pi", "\u03a0");
		greekNames.put("Rho", "\u03a1");
		greekNames.put("Sigma", "\u03a3");
		greekNames.put("Tau", "\u03a4");
		greekNames.put("Upsilon", "\u03a5");
		greekNames.put("Ypsilon", "\u03a5");
		greekNames.put("Phi", "\u03a6");
		greekNames.put("Chi", "\u03a7");
		greekNames.put("Psi", "\u03a8");
		greekNames.put("Omega", "\u03a9");
		
		// Keys are mostly single Latin letters, and some pairings go by sound rather than alphabet
		// position, e.g. "c" gives chi, "f" phi, "y" upsilon and "o" omega.
		latinGreekNames = new Hashtable();
		
		latinGreekNames.put("a", "\u03b1");
		latinGreekNames.put("b", "\u03b2");
		latinGreekNames.put("g", "\u03b3");
		latinGreekNames.put("d", "\u03b4");
		latinGreekNames.put("e", "\u03b5");
		latinGreekNames.put("z", "\u03b6");
		latinGreekNames.put("eta", "\u03b7");
		latinGreekNames.put("theta", "\u03b8");
		latinGreekNames.put("i", "\u03b9");
		latinGreekNames.put("k", "\u03ba");
		latinGreekNames.put("l", "\u03bb");
		latinGreekNames.put("m", "\u03bc");
		latinGreekNames.put("n", "\u03bd");
		latinGreekNames.put("x", "\u03be");
		latinGreekNames.put("omicron", "\u03bf");
		latinGreekNames.put("p", "\u03c0");
		latinGreekNames.put("r", "\u03c1");
		latinGreekNames.put("s", "\u03c3");
		latinGreekNames.put("t", "\u03c4");
		latinGreekNames.put("y", "\u03c5");
		latinGreekNames.put("f", "\u03c6");
		latinGreekNames.put("c", "\u03c7");
		latinGreekNames.put("psi", "\u03c8");
		latinGreekNames.put("o", "\u03c9");

		latinGreekNames.put("A", "\u0391");
		latinGreekNames.put("B", "\u0392");
		latinGreekNames.put("G", "\u0393");
		latinGreekNames.put("D", "\u0394");
		latinGreekNames.put("E", "\u0395");
		latinGreekNames.put("Z", "\u0396");
		latinGreekNames.put("Eta", "\u0397");
		latinGreekNames.put("Theta", "\u0398");
		latinGreekNames.put("I", "\u0399");
		latinGreekNames.put("K", "\u039a");
		latinGreekNames.put("L", "\u039b");
		latinGreekNames.put("M", "\u039c");
		latinGreekNames.put("N", "\u039d");
		latinGreekNames.put("X", "\u039e");
		latinGreekNames.put("Omicron", "\u039f");
		latinGreekNames.put("P", "\u03a0");
		latinGreekNames.put("R", "\u03a1");
		latinGreekNames.put("S", "\u03a3");
		latinGreekNames.put("T", "\u03a4");
		latinGreekNames.put("Y", "\u03a5");
		latinGreekNames.put("F", "\u03a6");
		latinGreekNames.put("C", "\u03a7");
		latinGreekNames.put("Psi", "\u03a8");
		latinGreekNames.put("O", "\u03a9");
	}

	/**
	 * turn latin letter codes into greek letter codes
	 * so that users may type modifier+g and produce a gamma symbol, modifier+p a pi
	 */
	public static char toGreek(int keyCode) {
		// The key code is cast to a char and looked up as a one-character string; a char without
		// an entry, such as 'q', comes back unchanged.
		char kc = (char)keyCode;
		String kcs = ""+kc;
		String greek = (String)latinGreekNames.get(kcs);
		if (greek == null) return kc;
		return greek.charAt(0);
	}

	public void keyTyped(KeyEvent event)
	{
		// Ctrl+letter yields control chars 1 to 26 (Ctrl+G gives 7). Adding 96 restores the
		// lowercase letter, 7+96 = 103 = 'g' giving gamma, and adding 64 the capital, 7+64 = 71 =
		// 'G' giving capital Gamma.
		if (event.getKeyChar() >= 1 && event.getKeyChar() <= 26) {
			if (hasLowerCaseTrigger(event)) event.setKeyChar(toGreek(event.getKeyChar()+96));
			if (hasUpperCaseTrigger(event)) event.setKeyChar(toGreek(event.getKeyChar()+64));
		} else if (isAltLetter(event)) {
			event.setKeyChar(toGreek(event.getKeyChar()));
		}
	}

	private boolean hasLowerCaseTrigger(KeyEvent event) {
		return !event.isShiftDown() && hasGreekModifier(event);
	}

	/**
	 * True for Ctrl on macOS, or for Alt without Ctrl on other systems.
	 */
	private boolean hasGreekModifier(KeyEvent event) {
		return (Preferences.macOS && event.isControlDown())
				|| (!Preferences.macOS && event.isAltDown() & !event.isControlDown());
	}

	private boolean isAltLetter(KeyEvent event) {
		// With Alt the key char is the plain letter, already in the case Shift selects.
		return !Preferences.macOS && hasGreekModifier(event) && Character.isLetter(event.getKeyChar());
	}

	public void keyPressed(KeyEvent e)
	{
	}

	private boolean hasUpperCaseTrigger(KeyEvent event) {
		return event.isShiftDown() && hasGreekModifier(event);
	}

	public void keyReleased(KeyEvent event)
	{
		// Ctrl+Space is left to other handlers.
		if (isCtrlSpace(event)) return;
		
		Character ch = null;
		boolean altLetter = isAltLetter(event);
		if (altLetter) ch = new Character(toGreek(event.getKeyChar()));
		// The control-char path runs only when the event is not an Alt letter, and Shift picks
		// lower or upper case; ch stays null and nothing is inserted when no trigger matches.
		if (altLetter || (event.getKeyChar() >= 1 && event.getKeyChar() <= 26)) {
			if (!altLetter && hasLowerCaseTrigger(event)) {
				ch = new Character(toGreek(event.getKeyChar()+96));
			}
			if (!altLetter && hasUpperCaseTrigger(event)) {
				ch = new Character(toGreek(event.getKeyChar()+64));
			}
			if (ch != null) {
				// The event source must be a JTextComponent for this cast. The text is split at
				// the caret, the letter inserted and the caret moved past it; a letter without a
				// Greek entry is inserted as itself.
				JTextComponent f = (JTextComponent)event.getComponent();
				int ip = f.getCaretPosition();
				String s = f.getText();
				f.setText(s.substring(0, ip) + ch + s.substring(ip));
				f.setCaretPosition(ip+1);
				event.consume();
			}
		}
	}

	private boolean isCtrlSpace(KeyEvent event)
	{
		return event.isControlDown() && event.getKeyCode() == KeyEvent.VK_SPACE;
	}

}
