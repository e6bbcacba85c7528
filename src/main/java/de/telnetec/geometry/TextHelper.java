/*
 * Splits a text into two parallel outputs, formatted values and raw parts, and reports the
 * geometry elements the text depends on. parse fills both lists and then copies them into
 * valueArray and partArray. format joins the values for display, and plainText joins the parts
 * back into source-like text. Directives start with @: @$ inserts a label, @# an element, @%
 * coordinates, @@ an algorithm value, @{...} a compiled formula, @. a literal @, and @name a Greek
 * letter. setPorts must come before parsing any element or formula directive, and each parse
 * replaces all results of the previous one.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.ValueRef;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.proguard.Load;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses a text string with references to geometry elements, inline formulas
 * and Greek letter names into a list of values and a list of parts.
 * 
 * This class is not thread safe.
 */
@Load
public class TextHelper {

	/**
	 * Array access to values.
	 */
	public Object[] valueArray = EMPTY;

	/**
	 * Array access to parts.
	 */
	public Object[] partArray = EMPTY;

	/**
	 * These match the array lengths after parse; both are 0, with the arrays EMPTY, before the
	 * first parse.
	 */
	int valueCount, partCount;

	/**
	 * Base capacity for the string builders used when joining values or parts.
	 */
	int bufferSize = 10;

	/**
	 * Built fresh by each parse and then copied into the arrays.
	 */
	Vector<Object> valueList, partList;

	/**
	 * Used as a set, with each element mapped to itself, so duplicates collapse; parse returns its
	 * keys in Hashtable order.
	 */
	Hashtable<PGElement, PGElement> elementSet;

	private static final Object[] EMPTY = new Object[0];

	/**
	 * Returns each delimiter as a token of its own, so A=@#P gives A, =, @, #, P.
	 */
	StringTokenizer tokenizer;

	de.telnetec.ports.Dispatcher ports;

	/**
	 * The format used when no other format is given.
	 */
	GeometryFormat frame;

	/**
	 * Also makes the dispatcher's observers the default format.
	 */
	public void setPorts(de.telnetec.ports.Dispatcher ports) {
		this.ports = ports;
		setFrame(ports.observers);
	}

	/**
	 * Sets the format used when no other format is given.
	 */
	public void setFrame(GeometryFormat frame) {
		this.frame = frame;
	}

	/**
	 * 
	 * @param frame
	 *            the format to use, or null for the default format
	 * @return the values formatted into one string
	 */
	public String format(GeometryFormat frame) {
		GeometryFormat f = this.frame;
		if (frame != null)
			f = frame;
		StringBuilder sb = new StringBuilder(bufferSize + 10);
		for (int i = 0; i < valueCount; ++i)
			sb.append(((ValueRef) valueArray[i]).toString(f));
		return sb.toString();
	}

	/**
	 * @return the parts joined into one string
	 */
	public String plainText() {
		StringBuilder sb = new StringBuilder(bufferSize + 10);
		for (int i = 0; i < partCount; ++i)
			sb.append(partArray[i]);
		return sb.toString();
	}

	/**
	 * Parses a string into values and parts and returns the geometry elements
	 * it depends on.
	 */
	public PGElement[] parse(String text) {
		return parse(text, null);
	}

	/**
	 * Parses a string into values and parts and returns the geometry elements
	 * it depends on. The given element, if not null, is always part of the
	 * result.
	 */
	public PGElement[] parse(String text, PGElement ignore) {
		// Null counts as empty text: no values and no parts, and only ignore, if given, comes
		// back.
		if (text == null)
			text = "";
		hasScript = false;
		afterSymbol = false;
		elementSet = new Hashtable<PGElement, PGElement>();
		if (ignore != null)
			elementSet.put(ignore, ignore);
		tokenizer = new StringTokenizer(text, " \"@%#$+-*/^.,!;:=|{}", true);
		valueList = new Vector<Object>();
		partList = new Vector<Object>();
		StringBuilder textBuf = new StringBuilder(10);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if ("@".equals(token)) {
				// Pending text is flushed first, as one value and one part, so both lists keep the
				// order of the text.
				if (textBuf.length() > 0) {
					addTextValue(textBuf.toString());
					partList.addElement(textBuf.toString());
					textBuf = new StringBuilder(10);
				}
				// Cleared before readDirective, which sets it again after a Greek letter; the
				// continue below keeps that setting for the next token.
				afterSymbol = false;
				readDirective();
				continue;
			} else if (afterSymbol && token.equals(" ")) {
				addTextValue("");
				partList.addElement(" ");
			} else
				textBuf.append(token);
			afterSymbol = false;
		}
		if (textBuf.length() > 0) {
			addTextValue(textBuf.toString());
			partList.addElement(textBuf.toString());
		}
		PGElement[] referencedElements = new PGElement[elementSet.size()];
		Enumeration<PGElement> e = elementSet.keys();
		for (int i = 0; e.hasMoreElements(); ++i)
			referencedElements[i] = e.nextElement();
		// copy into arrays
		valueCount = valueList.size();
		valueArray = new Object[valueCount];
		for (int i = 0; i < valueCount; ++i)
			valueArray[i] = valueList.elementAt(i);
		partCount = partList.size();
		partArray = new Object[partCount];
		for (int i = 0; i < partCount; ++i)
			partArray[i] = partList.elementAt(i);
		return referencedElements;
	}

	/**
	 * Reads the element name following a directive, optionally in quotes, and
	 * looks up the geometry element with that name.
	 */
	private PGElement readElementRef(String directive) {
		// Callers check hasMoreTokens before calling. A name opened by a quote runs to the next
		// quote, or to the end of the text if none follows, so a quoted name may contain spaces or
		// delimiters. Each double backslash in it then becomes one.
		String name = tokenizer.nextToken();
		if (name.equals("\"")) {
			// read until next "
			StringBuilder sb = new StringBuilder(10);
			String t = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "\"";
			while (!t.equals("\"")) {
				sb.append(t);
				t = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "\"";
			}
			name = sb.toString().replace("\\\\", "\\");
		}
		PGElement element = ports.geometry.getElement(name);
		// An unknown name leaves a marked value such as @#?Q? and a part that quotes the name. The
		// null return tells the caller to add nothing more.
		if (element == null) {
			addTextValue(directive + "?" + name + "?");
			partList.addElement(directive + "\"" + name + "\"");
		}
		return element;
	}

	private boolean hasScript;

	/**
	 * True when the last parse compiled at least one inline formula.
	 */
	public boolean hasScript() {
		return hasScript;
	}

	/**
	 * Gathers tokens up to the first } or the end of the text; braces are not counted for nesting,
	 * so an inner } ends the formula.
	 */
	private ScriptResult readInlineFormula(String directive) {
		StringBuilder sb = new StringBuilder(10);
		String t = tokenizer.nextToken();
		while (!t.equals("}")) {
			sb.append(t);
			t = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "}";
		}
		String text = sb.toString();
		ScriptResult formula = ports
				.getCompiler(
						"de.telnetec.geometry.formula.CindyScriptCompiler")
				.compile(text, "Inline Text");
		// When compiling yields null, the text stays visible as a marked value and the part keeps
		// the source.
		if (formula == null) {
			addTextValue(directive + "?{" + text + "}?");
			partList.addElement(directive + text + "}");
		}
		return formula;
	}

	boolean afterSymbol;

	private void readDirective() {
		String directive;
		String symbol;
		// A lone @ at the end becomes the value @? and the part @.
		if (!tokenizer.hasMoreTokens()) {
			addTextValue("@?");
			partList.addElement("@");
			return;
		}
		String token = tokenizer.nextToken();
		if (token.equals(".")) {
			addTextValue("@");
			partList.addElement("@.");
			return;
		} else if (token.equals("$")) {
			directive = "@$";
			if (!tokenizer.hasMoreTokens()) {
				addTextValue("@$??");
				partList.addElement("@$");
				return;
			}
			PGElement element = readElementRef(directive);
			if (element != null) {
				addTextValue(element.label);
				partList.addElement("@$");
				partList.addElement(element);
			}
			return;
		} else if (token.equals("#")) {
			directive = "@#";
			if (!tokenizer.hasMoreTokens()) {
				addTextValue("@#??");
				partList.addElement("@#");
				return;
			}
			PGElement element = readElementRef(directive);
			if (element != null) {
				addElementValue(element);
				partList.addElement("@#");
				partList.addElement(element);
				elementSet.put(element, element);
			}
			return;
		} else if (token.equals("%")) {
			directive = "@%";
			if (!tokenizer.hasMoreTokens()) {
				addTextValue("@%??");
				partList.addElement("@%");
				return;
			}
			PGElement element = readElementRef(directive);
			if (element != null) {
				addCoordinateValue(element);
				partList.addElement("@%");
				partList.addElement(element);
				elementSet.put(element, element);
			}
			return;
		} else if (token.equals("@")) {
			directive = "@@";
			if (!tokenizer.hasMoreTokens()) {
				addTextValue("@@??");
				partList.addElement("@@");
				return;
			}
			PGElement element = readElementRef(directive);
			if (element != null) {
				addAlgorithmValue(element.algorithm);
				partList.addElement("@@");
				partList.addElement(element);
				if (element.algorithm instanceof Algorithm2)
					elementSet.put(element, element);
			}
			return;
		} else if (token.equals("{")) {
			directive = "@{";
			if (!tokenizer.hasMoreTokens()) {
				addTextValue("@{??");
				partList.addElement("@{");
				return;
			}
			ScriptResult formula = readInlineFormula(directive);
			if (formula != null) {
				addFormulaValue(
						formula,
						ports.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"));
				partList.addElement("@{");
				partList.addElement(formula);
				partList.addElement("}");
				hasScript = true;
			}
			return;
		} else if ((symbol = greekLetters.get(token)) != null) {
			addTextValue(symbol);
			partList.addElement("@" + token);
			afterSymbol = true;
			return;
		}
		// Any other token is kept literally, as @ plus the token, in both lists.
		addTextValue("@" + token);
		partList.addElement("@" + token);
	}

	private void addCoordinateValue(PGElement element) {
		valueList.addElement(ValueRef.forCoordinates(element));
	}

	private void addFormulaValue(ScriptResult formula, ScriptLanguage language) {
		valueList.addElement(ValueRef.forFormula(formula, language));
	}

	private void addAlgorithmValue(Algorithm algorithm) {
		valueList.addElement(ValueRef.forAlgorithm(algorithm));
	}

	private void addElementValue(PGElement element) {
		valueList.addElement(ValueRef.forElement(element));
	}

	private void addTextValue(String text) {
		valueList.addElement(ValueRef.forText(text));
	}

	/**
	 * Maps Greek letter names, with some alternate spellings, to Unicode letters; the case of the
	 * name picks lower or upper case.
	 */
	static Hashtable<String, String> greekLetters = new Hashtable<String, String>();
	static {
		greekLetters.put("alpha", "\u03b1");
		greekLetters.put("beta", "\u03b2");
		greekLetters.put("gamma", "\u03b3");
		greekLetters.put("delta", "\u03b4");
		greekLetters.put("epsilon", "\u03b5");
		greekLetters.put("zeta", "\u03b6");
		greekLetters.put("eta", "\u03b7");
		greekLetters.put("theta", "\u03b8");
		greekLetters.put("iota", "\u03b9");
		greekLetters.put("kappa", "\u03ba");
		greekLetters.put("lambda", "\u03bb");
		greekLetters.put("lamda", "\u03bb");
		greekLetters.put("mu", "\u03bc");
		greekLetters.put("my", "\u03bc");
		greekLetters.put("nu", "\u03bd");
		greekLetters.put("ny", "\u03bd");
		greekLetters.put("xi", "\u03be");
		greekLetters.put("omicron", "\u03bf");
		greekLetters.put("pi", "\u03c0");
		greekLetters.put("rho", "\u03c1");
		greekLetters.put("sigma", "\u03c3");
		greekLetters.put("tau", "\u03c4");
		greekLetters.put("upsilon", "\u03c5");
		greekLetters.put("ypsilon", "\u03c5");
		greekLetters.put("phi", "\u03c6");
		greekLetters.put("chi", "\u03c7");
		greekLetters.put("psi", "\u03c8");
		greekLetters.put("omega", "\u03c9");
		greekLetters.put("Alpha", "\u0391");
		greekLetters.put("Beta", "\u0392");
		greekLetters.put("Gamma", "\u0393");
		greekLetters.put("Delta", "\u0394");
		greekLetters.put("Epsilon", "\u0395");
		greekLetters.put("Zeta", "\u0396");
		greekLetters.put("Eta", "\u0397");
		greekLetters.put("Theta", "\u0398");
		greekLetters.put("Oota", "\u0399");
		greekLetters.put("Iota", "\u0399");
		greekLetters.put("Kappa", "\u039a");
		greekLetters.put("Lambda", "\u039b");
		greekLetters.put("Lamda", "\u039b");
		greekLetters.put("Mu", "\u039c");
		greekLetters.put("My", "\u039c");
		greekLetters.put("Nu", "\u039d");
		greekLetters.put("Ny", "\u039d");
		greekLetters.put("Xi", "\u039e");
		greekLetters.put("Omicron", "\u039f");
		greekLetters.put("Pi", "\u03a0");
		greekLetters.put("Rho", "\u03a1");
		greekLetters.put("Sigma", "\u03a3");
		greekLetters.put("Tau", "\u03a4");
		greekLetters.put("Upsilon", "\u03a5");
		greekLetters.put("Ypsilon", "\u03a5");
		greekLetters.put("Phi", "\u03a6");
		greekLetters.put("Chi", "\u03a7");
		greekLetters.put("Psi", "\u03a8");
		greekLetters.put("Omega", "\u03a9");
	}
}
