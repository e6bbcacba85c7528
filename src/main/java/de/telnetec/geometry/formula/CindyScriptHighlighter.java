/*
 * Colours the script text in an editor pane. onDelayElapsed re-colours everything: it resets the
 * text to plain and colours strings, // comments and identifiers. redraw re-colours only the
 * identifier at the caret, unless the caret sits on a keyword-colour boundary. Both paths send
 * each identifier to highlightToken, which picks a style from the declarations found by
 * scanDeclarations, the compiler's function tables and knownNames. Styling moves the caret, so
 * each path saves the caret and selection first and restores them with selectRange.
 */
package de.telnetec.geometry.formula;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import de.telnetec.api.scripting.BracketHighlighter;
import de.telnetec.math.ComplexConstants;

public class CindyScriptHighlighter extends BracketHighlighter {

	/**
	 * Delimiter for string literals in every scan here; text between two of them is ignored for
	 * brackets, comments and identifiers.
	 */
	public static char QUOTE_CHAR = '"';

	public CindyScriptHighlighter(JTextPane t) {
		super(t);
	}

	/**
	 * Shared by all instances: a name written after a single '.' is coloured blue if it is in this
	 * set and red otherwise.
	 */
	static HashSet<String> knownNames = new HashSet<String>();

	static {
		clearHighlight();
	}

	/**
	 * Fills knownNames with the fixed property names; since it is a set, calling it again leaves
	 * the contents unchanged.
	 */
	public static void clearHighlight() {
		knownNames.add("x");
		knownNames.add("y");
		knownNames.add("z");
		knownNames.add("xy");

		knownNames.add("homog");
		knownNames.add("coord");
		knownNames.add("trace");
		knownNames.add("tracelength");
		knownNames.add("labelled");
		knownNames.add("fillcolor");
		knownNames.add("color");
		knownNames.add("fillcolorhsb");
		knownNames.add("colorhsb");
		knownNames.add("size");
		knownNames.add("alpha");
		knownNames.add("fillalpha");
		knownNames.add("isshowing");
		knownNames.add("visible");
		knownNames.add("val");
		knownNames.add("label");
		knownNames.add("name");
		knownNames.add("caption");
		knownNames.add("pointer");

		knownNames.add("slope");
		knownNames.add("angle");
		knownNames.add("radius");
		knownNames.add("center");
		knownNames.add("b");

		knownNames.add("simulate");
		knownNames.add("vx");
		knownNames.add("vy");
		knownNames.add("v");
		knownNames.add("posx");
		knownNames.add("posy");
		knownNames.add("pos");
		knownNames.add("fx");
		knownNames.add("fy");
		knownNames.add("f");
		knownNames.add("kinetic");
		knownNames.add("ke");
		knownNames.add("potential");
		knownNames.add("pe");
		knownNames.add("l");
		knownNames.add("lrest");
		knownNames.add("ldiff");
		knownNames.add("inverse");
		knownNames.add("matrix");
		knownNames.add("text");

		knownNames.add("mass");
		knownNames.add("charge");
		knownNames.add("friction");
		knownNames.add("radiusboost");
		knownNames.add("strength");
		knownNames.add("amplitude");
		knownNames.add("phase");
		knownNames.add("factor");
		knownNames.add("xdamp");
		knownNames.add("ydamp");
		knownNames.add("gravity");

		knownNames.add("run");
		knownNames.add("speed");
		knownNames.add("pressed");

		knownNames.add("printlabel");
		knownNames.add("imagerot");
		knownNames.add("begin");
		knownNames.add("end");

		knownNames.add("prob0");
		knownNames.add("prob1");
		knownNames.add("prob2");
		knownNames.add("prob3");
		knownNames.add("prob4");
		knownNames.add("prob5");
		knownNames.add("prob6");
		knownNames.add("prob7");
		knownNames.add("prob8");
		knownNames.add("prob9");
		knownNames.add("selected");
		knownNames.add("linewidth");
		knownNames.add("linesize");

		knownNames.add("currenttext");

	}

	/**
	 * Returns true only when every character is in the inherited digits string, so an empty name
	 * also gives true; such names after '.' keep their plain style.
	 */
	private static boolean isSimpleName(String name) {
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (digits.indexOf(ch) == -1)
				return false;
		}
		return true;
	}

	int pendingCount = 0;
	char lastChar = ' ';
	int pendingStart = 0;

	/**
	 * Scans forward from the character after start with depth 1 and returns the index where depth
	 * reaches 0, or -1 if the text ends first. Strings and // comments are skipped. Commas and
	 * "->" at depth 1 are counted into the inherited commaCount and arrowCount, which callers read
	 * right after the call. Example: for "f(a,b)" with start 1 it returns 5 with commaCount 1,
	 * giving arity 1 - 0 + 1 = 2.
	 */
	@Override
	protected int findClosingBracket(final int start, final char openBracket,
			final String cs) {
		useAlarm = true;
		commaCount = 0;
		arrowCount = 0;
		boolean empty = true;
		int pipeDepth = 0;
		boolean inString = false;
		boolean inComment = false;
		int bracketDepth = 1;
		final int N = cs.length();
		for (int i = start + 1; i < N; i++) {
			final char c = cs.charAt(i);

			if (c != ')' && c != newline && c != space && c != tab)
				empty = false;

			if (!inComment && c == QUOTE_CHAR)
				inString = !inString;

			if (!inString && !inComment && c == '/' && i + 1 < N
					&& cs.charAt(i + 1) == '/')
				inComment = true;

			if (!inString && inComment && c == newline)
				inComment = false;

			if (!inComment && !inString)
				if (c != ' ') {
					if (closeBrackets.indexOf(c) != -1)
						bracketDepth -= 1;
					else if (openBrackets.indexOf(c) != -1)
						bracketDepth += 1;

					// '|' has no separate closing character, so the first one opens a level and
					// the next one closes it; in "(|a,b|)" the comma is at depth 2 and not
					// counted.
					if (c == '|') {
						if (pipeDepth == 0) {
							pipeDepth = 1;
							bracketDepth += 1;
						} else {
							pipeDepth = 0;
							bracketDepth -= 1;
						}
					}

					if (bracketDepth == 1 && c == ',')
						commaCount += 1;

					// Each "->" at depth 1 lowers the arity, e.g. "(a,b->c)" gives 1 - 1 + 1 = 1.
					if (bracketDepth == 1 && c == '-' && i + 1 < N
							&& cs.charAt(i + 1) == '>')
						arrowCount += 1;

					if (!inString && bracketDepth == 0) {
						final String pair = "" + openBracket + c;
						if (bracketPairs.contains(pair))
							useAlarm = false;
						// An empty pair such as "f()" drops commaCount to -1, so commaCount -
						// arrowCount + 1 gives arity 0.
						if (empty)
							commaCount--;

						return i;
					}
				}
		}
		return -1;
	}

	/**
	 * Letters, digits, two Greek ranges, apostrophe and space; scanners that skip spaces first
	 * never put a space into a name, but the backward walk in redraw crosses spaces.
	 */
	private boolean isIdentChar(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
				|| (c >= '0' && c <= '9') || (c >= 'ΰ' && c <= 'ω')
				|| (c >= '\u0390' && c <= '\u03a9') || c == '\'' || c == ' ';
	}

	/**
	 * Compares the foreground in the pane's character attributes at the caret with keywordColor; a
	 * missing foreground gives false.
	 */
	private boolean isFirstColorAt(JTextPane aTextPane) {
		Color c = (Color) aTextPane.getCharacterAttributes().getAttribute(
				StyleConstants.Foreground);
		if (c != null && c.equals(keywordColor))
			return true;
		
		return false;
	}

	private boolean isSecondColorAt(JTextPane aTextPane) {
		
		Color c = (Color) aTextPane.getCharacterAttributes().getAttribute(
				StyleConstants.Foreground);
		if (c != null && c.equals(greyColor))
			return true;
		
		return false;
	}

	/**
	 * True when the character at the caret or the one before it is ')', '=' or a newline; the
	 * caret is stepped back to read the earlier character and then put back.
	 */
	private boolean isNearDelimiter(JTextPane aTextPane) {
		int pos = aTextPane.getCaretPosition();
		char cha = ' ';
		char chb = ' ';
		if (pos < aTextPane.getText().length())
			cha = aTextPane.getText().charAt(aTextPane.getCaretPosition());
		if (pos > 0) {
			aTextPane.setCaretPosition(pos - 1);
			chb = aTextPane.getText().charAt(aTextPane.getCaretPosition());
			aTextPane.setCaretPosition(pos);
		}
		if (cha == ')' || cha == '=' || cha == newline)
			return true;

		if (chb == ')' || chb == '=' || chb == newline)
			return true;
		return false;
	}

	/**
	 * Reads the keyword-colour test at the caret and again one place back, then restores the
	 * caret. True when exactly one side has keyword colour and that side's character is not a
	 * quote.
	 */
	private boolean isColorBoundary(JTextPane aTextPane) {
		int pos = aTextPane.getCaretPosition();
		boolean ca = false;
		char cha = ' ';
		boolean cb = false;
		char chb = ' ';
		if (pos < aTextPane.getText().length()) {
			ca = isFirstColorAt(aTextPane);
			cha = aTextPane.getText().charAt(aTextPane.getCaretPosition());
		}
		if (pos > 0) {
			aTextPane.setCaretPosition(pos - 1);
			cb = isFirstColorAt(aTextPane);
			chb = aTextPane.getText().charAt(aTextPane.getCaretPosition());
			aTextPane.setCaretPosition(pos);
		}
		if (ca && !cb) {
			if (cha != QUOTE_CHAR) {
				return true;
			}
		}
		if (cb && !ca) {
			if (chb != QUOTE_CHAR) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps each "name.arity" key to itself for every call in the text that is followed by := or
	 * ::; rebuilt by scanDeclarations.
	 */
	private HashMap<String, String> declaredVars = new HashMap<String, String>();

	public HashMap<String, String> getDeclaredVars() {
		return declaredVars;
	}

	/**
	 * Clears and rebuilds declaredVars. It collects runs of identifier characters outside strings
	 * and comments and passes each finished run, with the non-space character that ended it, to
	 * recordDeclaration.
	 */
	public void scanDeclarations(JTextPane textPane) {
		declaredVars.clear();
		String cs = textPane.getText();
		final int N = cs.length();
		boolean inString = false;
		boolean inComment = false;

		boolean inName = false;
		String name = "";
		char prec = ' ';
		char ppre = ' ';

		for (int i = 0; i < N; i++) {
			char ch = cs.charAt(i);

			if (!inComment && ch == QUOTE_CHAR)
				inString = !inString;

			if (!inString && !inComment && ch == '/' && i + 1 < N
					&& cs.charAt(i + 1) == '/')
				inComment = true;

			if (!inString && inComment && ch == newline)
				inComment = false;

			if (!inComment && !inString)
				if (ch != ' ') {
					if (isIdentChar(ch)) {
						if (!inName) {
							inName = true;
						}
						name += ch;
					} else {
						// something else
						if (inName) {
							inName = false;
							recordDeclaration(cs, name, i, prec, ch);
							name = "";
						}

						prec = ch;
					}
				}
		}

	}

	/**
	 * Acts only on a name followed by '('. It counts the arguments with findClosingBracket, then
	 * reads the next two non-space characters after the closing bracket. Example: "Add(a, b) :=
	 * a+b" records "add.2".
	 */
	private void recordDeclaration(String cs, String name, int i, char prec,
			char ch) {
		name = name.toLowerCase();
		String fkey = "";

		if (ch != '(')
			return;

		int end = findClosingBracket(i, '(', cs);
		fkey = name + "." + (commaCount - arrowCount + 1);
		String op = "";
		for (int k = end + 1; k < cs.length() && op.length() < 2; k++) {
			char c = cs.charAt(k);
			if (c != ' ')
				op += c;
		}
		if (op.equals(":=") || op.equals("::"))
			declaredVars.put(fkey, fkey);
	}

	@Override
	public void redraw() {
		int startSelect = pane.getCaretPosition();
		int startStart = pane.getSelectionStart();
		int startEnd = pane.getSelectionEnd();

		String cs = pane.getText();
		// The "$" sentinel is not an identifier character, so an identifier that runs to the end
		// of the text is still closed and coloured.
		cs += "$";

		final int N = cs.length();

		// At a keyword-colour boundary the whole text is re-coloured; inside keyword- or
		// grey-coloured text nothing is restyled.
		if (isColorBoundary(pane)) {
			onDelayElapsed();
			selectRange(startSelect, startStart, startEnd);
		} else if (isFirstColorAt(pane) || isSecondColorAt(pane)) {
			selectRange(startSelect, startStart, startEnd);
		} else {

			boolean inKeyword = false;
			int startKeyword = 0;
			String name = "";

			int pos = startSelect;
			while (pos > 0) {
				if (isIdentChar(cs.charAt(pos - 1)))
					pos--;
				else
					break;
			}

			// chm1 and chm2 are the two characters before the identifier and act as prec and ppre.
			// Example: in "a.size" with the caret at the end, the identifier starts at 2, chm1 is
			// '.', chm2 is 'a', and "size" is coloured blue.
			char chm1 = ' ';
			char chm2 = ' ';
			char chp1 = ' ';
			if (pos != 0)
				chm1 = cs.charAt(pos - 1);
			if (pos > 1)
				chm2 = cs.charAt(pos - 2);
			if (pos < N - 1)
				chp1 = cs.charAt(pos + 1);
			boolean changed = false;
			for (int i = pos; i < N && !changed; i++) {
				char ch = cs.charAt(i);

				// The first non-space, non-identifier character ends the scan; the collected name
				// is reset to plain and then re-coloured.
				if (ch != ' ')
					if (!isIdentChar(ch)) {
						// something else
						if (inKeyword) {
							inKeyword = false;
							applyStyle(startKeyword, i, plainStyle, false);
							highlightToken(name, startKeyword, i, chm1, chm2,
									ch);
							name = "";
						}
						selectRange(startSelect, startStart, startEnd);
						return;
					} else {
						// in keyword
						if (!inKeyword || i == 0) {
							inKeyword = true;
							startKeyword = i;
						}
						name += ch;

						if (i == N) {
							changed = true;

							inKeyword = false;
							applyStyle(startKeyword, i, plainStyle, false);
							highlightToken(name, startKeyword, i, chm1, chm2,
									chp1);
							name = "";
						}
					}
			}
			selectRange(startSelect, startStart, startEnd);

		}

	}

	@Override
	public void onDelayElapsed() {
		int startSelect = pane.getCaretPosition();
		int startStart = pane.getSelectionStart();
		int startEnd = pane.getSelectionEnd();

		String cs = pane.getText();
		cs += "$";

		final int N = cs.length();
		// Runs before the pass so that highlightToken sees the current := and :: definitions.
		scanDeclarations(pane);

		applyStyle(0, pane.getDocument().getLength(), plainStyle, true);

		// start of the current string, comment or keyword
		int startPos = 0;
		boolean inString = false;
		boolean inComment = false;

		boolean inKeyword = false;
		String name = "";
		char prec = ' ';
		char ppre = ' ';

		for (int i = 0; i < N; i++) {
			char ch = cs.charAt(i);

			// When a string closes, the span from its opening quote through its closing quote gets
			// boldGreenStyle.
			if (!inComment && ch == QUOTE_CHAR) {
				inString = !inString;
				if (inString) {
					startPos = i;
				} else {
					applyStyle(startPos, i + 1, boldGreenStyle, false);
				}
			}

			// An identifier that ends right at "//" is coloured first, because the comment then
			// moves startPos.
			if (!inString && !inComment && ch == '/' && i < N
					&& cs.charAt(i + 1) == '/') {
				if (inKeyword) {
					inKeyword = false;
					highlightToken(name, startPos, i, prec, ppre, ch);
					name = "";
				}
				inComment = true;
				startPos = i;
			}

			if (!inString && inComment && ch == newline) {
				inComment = false;
				applyStyle(startPos, i+1, greyStyle, false);
			}

			if (!inComment && !inString)
				if (ch != ' ') {

					if (isIdentChar(ch)) {
						// in keyword
						if (!inKeyword) {
							startPos = i;
							inKeyword = true;
						}
						name += ch;
					} else {
						// something else
						if (inKeyword) {
							inKeyword = false;
							highlightToken(name, startPos, i, prec, ppre,
									ch);
							name = "";
						}

						// prec and ppre hold the last two non-space, non-identifier characters
						// outside strings and comments.
						ppre = prec;
						prec = ch;
					}
				}
		}
		// A comment at the end of the text has no newline to close it, so it is greyed up to the
		// document length.
		if (inComment) {
			applyStyle(startPos, pane.getDocument().getLength(), greyStyle, false);
		}
		selectRange(startSelect, startStart, startEnd);
	}

	/**
	 * Restores the saved caret and selection; applyStyle moves both.
	 */
	private void selectRange(final int startSelect, final int startStart,
			final int startEnd) {
		pane.setCaretPosition(startSelect);
		pane.setSelectionStart(startStart);
		pane.setSelectionEnd(startEnd);
	}

	/**
	 * A name followed by '(' is a call, keyed by name and arity, or by arity 0 for
	 * wildcardFunctionNames. Its style is the first match of: defined in the text and built in
	 * (teal), defined in the text (purple), built in (blue), a namespace user function (purple
	 * with a body, red without), otherwise red. After a single '.', knownNames are blue, other
	 * names red, and isSimpleName names keep their style.
	 */
	private void highlightToken(final String ncs, final int startKeyword,
			final int endKeyword, final char prec, final char ppre, final char ch) {
		String name = ncs.toLowerCase();
		String fkey = name;

		boolean isFunction = false;
		if (ch == '(') {
			isFunction = true;
			final String text = this.pane.getText();
			// endKeyword is the index of '('; only the counts left in commaCount and arrowCount
			// are used.
			findClosingBracket(endKeyword, '(', text);
			fkey = CindyScriptCompiler.functionKey(name, commaCount
					- arrowCount + 1);
			if (CindyScriptCompiler.wildcardFunctionNames.get(name)
					!= null) {
				fkey = CindyScriptCompiler.functionKey(name, 0);
			}
		}

		if (isFunction) {
			if (declaredVars.get(fkey) != null
					&& CindyScriptCompiler.functionRegistry.get(fkey) != null) {
				applyStyle(startKeyword, endKeyword, boldTealStyle, false);
				return;
			}
			if (declaredVars.get(fkey) != null) {
				applyStyle(startKeyword, endKeyword, boldPurpleStyle, false);
				return;
			}
			if (CindyScriptCompiler.functionRegistry.get(fkey) != null) {
				applyStyle(startKeyword, endKeyword, boldBlueStyle, false);
				return;
			}
			if (!(editor == null) && editor instanceof CindyScriptCompiler) {
				Namespace symbols = ((CindyScriptCompiler) editor).symbols;
				if (symbols != null) {
					UserFunction fun = symbols.getFunction(fkey);
					if (fun != null) {
						if (fun.body != null && fun.body != ComplexConstants.UNDEFINED) {
							applyStyle(startKeyword, endKeyword, boldPurpleStyle, false);
						} else {
							applyStyle(startKeyword, endKeyword, redStyle, false);
						}
						return;
					}
				}
			} else {
				System.out.println("Internal problem in CindyScriptHighlighter");
			}
			applyStyle(startKeyword, endKeyword, redStyle, false);
		}

		// The ppre check keeps a name written after ".." from being treated as a property.
		if (prec == '.' && ppre != '.') {
			if (isSimpleName(name)) {
				return;
			}

			if (knownNames.contains(name)) {
				applyStyle(startKeyword, endKeyword, blueStyle, false);
			} else {
				applyStyle(startKeyword, endKeyword, redPlainStyle, false);
			}
		}
	}

	/**
	 * Places the caret at start and drags it to end, then applies style to that selection; replace
	 * true drops the earlier attributes, false merges with them.
	 */
	private void applyStyle(final int start, final int end, Style style,
			boolean replace) {
		pane.setCaretPosition(start);
		pane.moveCaretPosition(end);
		pane.setCharacterAttributes(style, replace);
	}

	public Map<String, UserFunction> getFunctionTable() {
		CindyScriptCompiler comp = (CindyScriptCompiler) editor;
		Map<String, UserFunction> m = comp.symbols.getFunctions();
		return m;
	}

}
