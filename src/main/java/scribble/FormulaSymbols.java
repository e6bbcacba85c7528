/*
 * Builds three fixed lookup tables that map names to what should stand in for them. environments
 * maps an environment name to a handler class. commands maps a command name to a pair: the handler
 * class, plus an argument object whose type depends on that class. unicodeSymbols maps a name
 * straight to the text to output. All three are filled once by the static block when the class is
 * first initialized, and afterwards are shared, mutable, static state. A key put twice into one
 * table keeps only its last value, so the order of the puts below decides several symbols.
 */
package scribble;

import java.util.Hashtable;

import de.telnetec.toolkit.Pair;

/**
 * Holds only static tables; there is no instance state and no method, so every use goes through
 * the three fields directly.
 */
public class FormulaSymbols {
	/**
	 * Public, so any code can read or change these entries. Hashtable synchronizes each single
	 * call and rejects null keys and values, so every value stored here is a non-null string.
	 */
	public static Hashtable<String, String> unicodeSymbols = new Hashtable<String, String>();
	/**
	 * Package-private. The second element of each pair is a Double for HorizontalSpace, and a
	 * String for LimitOperator, LargeOperator, Accent, VectorAccent and DelimiterSize. For
	 * SizedDelimiter it is a ready SizedDelimiter, and null for the rest. Because Class is raw and
	 * the second element is Object, nothing checks at compile time that the argument matches its
	 * class, so a new entry must follow the same pairing by hand.
	 */
	static Hashtable<String, Pair<Class,Object>> commands = new Hashtable<String, Pair<Class,Object>>();
	/**
	 * Every pair stored here carries a null second element, so only the class carries meaning.
	 * Hashtable accepts this because the pair itself, not its content, is the stored value.
	 */
	static Hashtable<String, Pair<Class,Object>> environments = new Hashtable<String, Pair<Class,Object>>();
	
	/**
	 * Private and empty, so the class cannot be instantiated from outside and the tables are
	 * reached only statically.
	 */
	private FormulaSymbols(){}
	
	static {
		// Runs once during class initialization, before any other code can read the tables, so no
		// lookup ever sees a half-filled table. The six environment names map to six different
		// classes and take no argument.
		environments.put("array", new Pair<Class,Object>(ArrayEnvironment.class, null));
		environments.put("matrix", new Pair<Class,Object>(MatrixEnvironment.class, null));
		environments.put("pmatrix", new Pair<Class,Object>(ParenMatrixEnvironment.class, null));
		environments.put("Bmatrix", new Pair<Class,Object>(BraceMatrixEnvironment.class, null));
		environments.put("bmatrix", new Pair<Class,Object>(BracketMatrixEnvironment.class, null));
		environments.put("vmatrix", new Pair<Class,Object>(BarMatrixEnvironment.class, null));
		
		// The double literals are autoboxed to Double, which is the argument type HorizontalSpace
		// entries carry; qquad holds 2.0, exactly twice the 1.0 of quad.
		commands.put("qquad", new Pair<Class,Object>(HorizontalSpace.class, 2.));
		commands.put("quad", new Pair<Class,Object>(HorizontalSpace.class, 1.));
		// The trailing dots force floating-point division: 5./18. is about 0.2778, whereas integer
		// 5/18 would give 0 and make this entry add no space.
		commands.put(";", new Pair<Class,Object>(HorizontalSpace.class, 5./18.));
		// 1./6. is about 0.1667, smaller than the 0.2778 stored for ";".
		commands.put(",", new Pair<Class,Object>(HorizontalSpace.class, 1./6.));
		// The exact negative of the ";" amount, about -0.2778, and the only negative value in this
		// group.
		commands.put("!", new Pair<Class,Object>(HorizontalSpace.class, -5./18.));
		
		// For every LimitOperator entry the argument string equals the key, so the name itself is
		// the text carried with the class.
		commands.put("lim", new Pair<Class,Object>(LimitOperator.class, "lim"));
		commands.put("max", new Pair<Class,Object>(LimitOperator.class, "max"));
		commands.put("min", new Pair<Class,Object>(LimitOperator.class, "min"));
		commands.put("gcd", new Pair<Class,Object>(LimitOperator.class, "gcd"));
		commands.put("inf", new Pair<Class,Object>(LimitOperator.class, "inf"));
		commands.put("sup", new Pair<Class,Object>(LimitOperator.class, "sup"));
		commands.put("Pr", new Pair<Class,Object>(LimitOperator.class, "Pr"));

		// Each LargeOperator entry carries one output string. The same names also appear in
		// unicodeSymbols, and for some of them the two tables hold different strings.
		commands.put("sum", new Pair<Class,Object>(LargeOperator.class, "\u2211"));
		commands.put("prod", new Pair<Class,Object>(LargeOperator.class, "\u220F"));
		commands.put("coprod", new Pair<Class,Object>(LargeOperator.class, "\u2210"));
		commands.put("bigcup", new Pair<Class,Object>(LargeOperator.class, "\u222A"));
		commands.put("bigcap", new Pair<Class,Object>(LargeOperator.class, "\u2229"));
		commands.put("bigwedge", new Pair<Class,Object>(LargeOperator.class, "\u2227"));
		commands.put("bigvee", new Pair<Class,Object>(LargeOperator.class, "\u2228"));
		commands.put("bigsqcap", new Pair<Class,Object>(LargeOperator.class, "\u2293"));
		commands.put("bigsqcup", new Pair<Class,Object>(LargeOperator.class, "\u2294"));
		commands.put("bigoplus", new Pair<Class,Object>(LargeOperator.class, "\u2295"));
		commands.put("bigotimes", new Pair<Class,Object>(LargeOperator.class, "\u2297"));
		commands.put("bigodot", new Pair<Class,Object>(LargeOperator.class, "\u2299"));
		commands.put("biguplus", new Pair<Class,Object>(LargeOperator.class, "\u228E"));
		commands.put("int", new Pair<Class,Object>(LargeOperator.class, "\u222B"));
		// Repeats the previous put with an equal pair; Hashtable replaces the value, so the table
		// still holds a single "int" entry.
		commands.put("int", new Pair<Class,Object>(LargeOperator.class, "\u222B"));
		commands.put("iint", new Pair<Class,Object>(LargeOperator.class, "\u222C"));
		commands.put("iiint", new Pair<Class,Object>(LargeOperator.class, "\u222D"));
		commands.put("oint", new Pair<Class,Object>(LargeOperator.class, "\u222E"));
		
		// Each key is a run of one to four "@" followed by a delimiter character. The run length
		// always selects the same two numbers: 1 gives (1.2, 0.063), 2 gives (1.5, 0.1), 3 gives
		// (1.9, 0.14) and 4 gives (2.4, 0.18). Both numbers grow with the run. Each SizedDelimiter
		// is built once here, so every lookup of a key returns that same object.
		commands.put("@(", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("(",1.2, 0.063)));
		commands.put("@@(", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("(",1.5, 0.1)));
		commands.put("@@@(", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("(",1.9, 0.14)));
		commands.put("@@@@(", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("(",2.4, 0.18)));
		// The closing parenthesis repeats the four number pairs of the opening one; changing a
		// level means editing it for all seven characters, 28 entries in all.
		commands.put("@)", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter(")",1.2, 0.063)));
		commands.put("@@)", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter(")",1.5, 0.1)));
		commands.put("@@@)", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter(")",1.9, 0.14)));
		commands.put("@@@@)", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter(")",2.4, 0.18)));
		commands.put("@[", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("[",1.2, 0.063)));
		commands.put("@@[", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("[",1.5, 0.1)));
		commands.put("@@@[", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("[",1.9, 0.14)));
		commands.put("@@@@[", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("[",2.4, 0.18)));
		commands.put("@]", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("]",1.2, 0.063)));
		commands.put("@@]", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("]",1.5, 0.1)));
		commands.put("@@@]", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("]",1.9, 0.14)));
		commands.put("@@@@]", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("]",2.4, 0.18)));
		// The brace keys use the literal brace characters, which are also keys of unicodeSymbols
		// mapped to themselves further down.
		commands.put("@{", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("{",1.2, 0.063)));
		commands.put("@@{", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("{",1.5, 0.1)));
		commands.put("@@@{", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("{",1.9, 0.14)));
		commands.put("@@@@{", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("{",2.4, 0.18)));
		commands.put("@}", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("}",1.2, 0.063)));
		commands.put("@@}", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("}",1.5, 0.1)));
		commands.put("@@@}", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("}",1.9, 0.14)));
		commands.put("@@@@}", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("}",2.4, 0.18)));
		commands.put("@|", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("|",1.2, 0.063)));
		commands.put("@@|", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("|",1.5, 0.1)));
		commands.put("@@@|", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("|",1.9, 0.14)));
		commands.put("@@@@|", new Pair<Class,Object>(SizedDelimiter.class, new SizedDelimiter("|",2.4, 0.18)));

		// The four DelimiterSize strings are "@" runs of length one to four, the same runs that
		// begin the SizedDelimiter keys above. For example, "Big" carries "@@", and "@@(" is the
		// key whose object was built with 1.5 and 0.1.
		commands.put("big", new Pair<Class,Object>(DelimiterSize.class, "@"));
		commands.put("Big", new Pair<Class,Object>(DelimiterSize.class, "@@"));
		commands.put("bigg", new Pair<Class,Object>(DelimiterSize.class, "@@@"));
		commands.put("Bigg", new Pair<Class,Object>(DelimiterSize.class, "@@@@"));
		
		// Uses the DelimiterSize class but carries "!" instead of an "@" run; the unicodeSymbols
		// keys "!in" and "!ni" begin with this same character.
		commands.put("not", new Pair<Class,Object>(DelimiterSize.class, "!"));
		
		// Entries from here carry a null argument except the accent ones, so the class alone
		// identifies the handler.
		commands.put("unicode", new Pair<Class,Object>(UnicodeCommand.class, null));
		commands.put("unicodex", new Pair<Class,Object>(UnicodeHexCommand.class, null));
		// "mbox" and "text" map to the same class with the same null argument, so the two names
		// behave alike.
		commands.put("mbox", new Pair<Class,Object>(TextBox.class, null));
		commands.put("text", new Pair<Class,Object>(TextBox.class, null));
		commands.put("sqrt", new Pair<Class,Object>(SqrtCommand.class, null));
		commands.put("color", new Pair<Class,Object>(ColorCommand.class, null));
		// "vec" uses VectorAccent while "tilde" and "hat" use Accent; each carries its own mark
		// string as the argument.
		commands.put("vec", new Pair<Class,Object>(VectorAccent.class, "\u2192"));
		commands.put("tilde", new Pair<Class,Object>(Accent.class, "\u02DC"));
		commands.put("hat", new Pair<Class,Object>(Accent.class, "\u02C6"));
		
		commands.put("overline", new Pair<Class,Object>(OverlineCommand.class, null));
		commands.put("underline", new Pair<Class,Object>(UnderlineCommand.class, null));
		commands.put("overleftarrow", new Pair<Class,Object>(OverLeftArrowCommand.class, null));
		commands.put("overrightarrow", new Pair<Class,Object>(OverRightArrowCommand.class, null));
		
		// These four names map to four distinct classes, none with an argument.
		commands.put("frac", new Pair<Class,Object>(FracCommand.class, null));
		commands.put("binom", new Pair<Class,Object>(BinomCommand.class, null));
		commands.put("over", new Pair<Class,Object>(OverCommand.class, null));
		commands.put("choose", new Pair<Class,Object>(ChooseCommand.class, null));

		// From here each value is the text itself. Keys are case-sensitive, so "alpha" and "Alpha"
		// are separate entries.
		unicodeSymbols.put("alpha","\u03B1");
		unicodeSymbols.put("beta","\u03B2");
		unicodeSymbols.put("gamma","\u03B3");
		unicodeSymbols.put("delta","\u03B4");
		unicodeSymbols.put("epsilon","\u220A");
		unicodeSymbols.put("varepsilon","\u03B5");
		unicodeSymbols.put("zeta","\u03B6");
		unicodeSymbols.put("eta","\u03B7");
		unicodeSymbols.put("theta","\u03B8");
		unicodeSymbols.put("vartheta","\u03D1");
		unicodeSymbols.put("iota","\u03B9");
		unicodeSymbols.put("kappa","\u03BA");
		unicodeSymbols.put("lambda","\u03BB");
		// "lamda" holds the same string as "lambda"; "my", "ny" and "ypsilon" below repeat the
		// values of "mu", "nu" and "upsilon" the same way.
		unicodeSymbols.put("lamda","\u03BB");
		unicodeSymbols.put("mu","\u03BC");
		unicodeSymbols.put("my","\u03BC");
		unicodeSymbols.put("nu","\u03BD");
		unicodeSymbols.put("ny","\u03BD");
		unicodeSymbols.put("xi","\u03BE");
		unicodeSymbols.put("omicron","\u03BF");
		unicodeSymbols.put("pi","\u03C0");
		unicodeSymbols.put("varpi","\u03D6");
		unicodeSymbols.put("rho","\u03C1");
		unicodeSymbols.put("varrho","\u03F1");
		unicodeSymbols.put("sigma","\u03C3");
		unicodeSymbols.put("varsigma","\u03C2");
		unicodeSymbols.put("tau","\u03C4");
		unicodeSymbols.put("upsilon","\u03C5");
		unicodeSymbols.put("ypsilon","\u03C5");
		unicodeSymbols.put("phi","\u03C6");
		unicodeSymbols.put("chi","\u03C7");
		unicodeSymbols.put("psi","\u03C8");
		unicodeSymbols.put("omega","\u03C9");

		// The capital Greek names mirror the lowercase ones, including the same four spelling
		// aliases.
		unicodeSymbols.put("Alpha","\u0391");
		unicodeSymbols.put("Beta","\u0392");
		unicodeSymbols.put("Gamma","\u0393");
		unicodeSymbols.put("Delta","\u0394");
		unicodeSymbols.put("Epsilon","\u0395");
		unicodeSymbols.put("Zeta","\u0396");
		unicodeSymbols.put("Eta","\u0397");
		unicodeSymbols.put("Theta","\u0398");
		unicodeSymbols.put("Iota","\u0399");
		unicodeSymbols.put("Kappa","\u039A");
		unicodeSymbols.put("Lambda","\u039B");
		unicodeSymbols.put("Lamda","\u039B");
		unicodeSymbols.put("Mu","\u039C");
		unicodeSymbols.put("My","\u039C");
		unicodeSymbols.put("Nu","\u039D");
		unicodeSymbols.put("Ny","\u039D");
		unicodeSymbols.put("Xi","\u039E");
		unicodeSymbols.put("Omicron","\u039F");
		unicodeSymbols.put("Pi","\u03A0");
		unicodeSymbols.put("Rho","\u03A1");
		unicodeSymbols.put("Sigma","\u03A3");
		unicodeSymbols.put("Tau","\u03A4");
		unicodeSymbols.put("Upsilon","\u03A5");
		unicodeSymbols.put("Ypsilon","\u03A5");
		unicodeSymbols.put("Phi","\u03A6");
		unicodeSymbols.put("Chi","\u03A7");
		unicodeSymbols.put("Psi","\u03A8");
		unicodeSymbols.put("Omega","\u03A9");

		// The relation names "leq" and "geq" here are reused as values for "leqslant" and
		// plain-comparison aliases further down.
		unicodeSymbols.put("leq","\u2264");
		unicodeSymbols.put("ll","\u226A");
		unicodeSymbols.put("prec","\u227A");
		unicodeSymbols.put("preceq","\u227C");
		unicodeSymbols.put("subset","\u2282");
		unicodeSymbols.put("subseteq","\u2286");
		unicodeSymbols.put("sqsubset","\u228F");
		unicodeSymbols.put("sqsubseteq","\u2291");
		unicodeSymbols.put("in","\u2208");
		unicodeSymbols.put("vdash","\u22A2");
		unicodeSymbols.put("mid","\u2223");
		unicodeSymbols.put("smile","\u2323");
		unicodeSymbols.put("geq","\u2265");
		unicodeSymbols.put("gg","\u226B");
		unicodeSymbols.put("succ","\u227B");
		unicodeSymbols.put("succeq","\u227D");
		unicodeSymbols.put("supset","\u2283");
		unicodeSymbols.put("supseteq","\u2287");
		unicodeSymbols.put("sqsupset","\u2290");
		unicodeSymbols.put("sqsupseteq","\u2292");
		unicodeSymbols.put("ni","\u220B");
		unicodeSymbols.put("dashv","\u22A3");
		unicodeSymbols.put("parallel","\u2225");
		unicodeSymbols.put("frown","\u2322");
		unicodeSymbols.put("notin","\u2209");
		unicodeSymbols.put("equiv","\u2261");
		unicodeSymbols.put("doteq","\u2250");
		unicodeSymbols.put("sim","\u223C");
		unicodeSymbols.put("simeq","\u2243");
		unicodeSymbols.put("approx","\u2248");
		unicodeSymbols.put("cong","\u2245");
		// "Join" and "bowtie" hold the same string.
		unicodeSymbols.put("Join","\u22C8");
		unicodeSymbols.put("bowtie","\u22C8");
		unicodeSymbols.put("propto","\u221D");
		unicodeSymbols.put("models","\u22A8");
		unicodeSymbols.put("perp","\u22A5");
		unicodeSymbols.put("asymp","\u224D");
		unicodeSymbols.put("neq","\u2260");
		unicodeSymbols.put("pm","\u00B1");
		// Overwritten by the later put for "times", so lookups return that value and not this one.
		unicodeSymbols.put("times","\u00D7");
		unicodeSymbols.put("cup","\u222A");
		unicodeSymbols.put("sqcup","\u2294");
		unicodeSymbols.put("vee","\u2228");
		unicodeSymbols.put("oplus","\u2295");
		unicodeSymbols.put("odot","\u2299");
		unicodeSymbols.put("otimes","\u2297");
		unicodeSymbols.put("bigtriangleup","\u25B3");
		unicodeSymbols.put("lhd","\u22B2");
		unicodeSymbols.put("unlhd","\u22B4");

		unicodeSymbols.put("mp","\u2213");
		unicodeSymbols.put("div","\u00F7");
		unicodeSymbols.put("setminus","\u2216");
		unicodeSymbols.put("cap","\u2229");
		unicodeSymbols.put("sqcap","\u2293");
		unicodeSymbols.put("wedge","\u2227");
		unicodeSymbols.put("ominus","\u2296");
		unicodeSymbols.put("oslash","\u2298");

		unicodeSymbols.put("bigcirc","\u25CB");
		unicodeSymbols.put("bigtriangledown","\u25BD");
		unicodeSymbols.put("rhd","\u22B3");
		unicodeSymbols.put("unrhd","\u22B5");
		unicodeSymbols.put("triangleleft","\u25C1");
		unicodeSymbols.put("triangleright","\u25B7");

		// Replaced by the later "star" put; the string here is never returned.
		unicodeSymbols.put("star","\u22C6");
		unicodeSymbols.put("ast","\u2217");
		unicodeSymbols.put("circ","\u2218");
		// Replaced by the later "bullet" put.
		unicodeSymbols.put("bullet","\u2219");
		unicodeSymbols.put("diamond","\u22C4");
		unicodeSymbols.put("uplus","\u228E");
		unicodeSymbols.put("dagger","\u2020");
		unicodeSymbols.put("ddagger","\u2021");
		unicodeSymbols.put("wr","\u2240");

		// These four names also have commands entries. For "sum", "prod" and "int" both tables
		// hold the same string, while "coprod" matches as well.
		unicodeSymbols.put("sum","\u2211");
		unicodeSymbols.put("prod","\u220F");
		unicodeSymbols.put("coprod","\u2210");
		unicodeSymbols.put("int","\u222B");

		// Unlike the commands entries, "bigcup", "bigcap", "bigvee" and "bigwedge" hold different
		// strings here, so which table a caller checks decides the output. "bigsqcup", "bigoplus",
		// "bigotimes", "bigodot" and "biguplus" match in both.
		unicodeSymbols.put("bigcup","\u22C3");
		unicodeSymbols.put("bigcap","\u22C2");
		unicodeSymbols.put("bigsqcup","\u2294");
		unicodeSymbols.put("oint","\u222E");
		unicodeSymbols.put("bigvee","\u22C1");
		unicodeSymbols.put("bigwedge","\u22C0");
		unicodeSymbols.put("bigoplus","\u2295");
		unicodeSymbols.put("bigotimes","\u2297");
		unicodeSymbols.put("bigodot","\u2299");
		unicodeSymbols.put("biguplus","\u228E");

		unicodeSymbols.put("leftarrow","\u2190");
		unicodeSymbols.put("rightarrow","\u2192");
		// "to" holds the same string as "rightarrow".
		unicodeSymbols.put("to","\u2192");
		unicodeSymbols.put("leftrightarrow","\u2194");
		unicodeSymbols.put("Leftarrow","\u21D0");
		unicodeSymbols.put("Rightarrow","\u21D2");
		unicodeSymbols.put("Leftrightarrow","\u21D4");
		unicodeSymbols.put("mapsto","\u21A6");
		unicodeSymbols.put("hookleftarrow","\u21A9");
		unicodeSymbols.put("leftharpoonup","\u21BC");
		unicodeSymbols.put("leftharpoondown","\u21BD");
		unicodeSymbols.put("hookrightarrow","\u21AA");
		unicodeSymbols.put("rightharpoonup","\u21C0");
		unicodeSymbols.put("rightharpoondown","\u21C1");
		// Each long arrow holds exactly the string of its short form above, for example
		// "longleftarrow" equals "leftarrow", so the two render alike.
		unicodeSymbols.put("longleftarrow","\u2190");
		unicodeSymbols.put("longrightarrow","\u2192");
		unicodeSymbols.put("longleftrightarrow","\u2194");
		unicodeSymbols.put("Longleftarrow","\u21D0");
		unicodeSymbols.put("Longrightarrow","\u21D2");
		unicodeSymbols.put("Longleftrightarrow","\u21D4");
		unicodeSymbols.put("longmapsto","\u21A6");

		unicodeSymbols.put("uparrow","\u2191");
		unicodeSymbols.put("downarrow","\u2193");
		unicodeSymbols.put("updownarrow","\u2195");
		unicodeSymbols.put("Uparrow","\u21D1");
		unicodeSymbols.put("Downarrow","\u21D3");
		unicodeSymbols.put("Updownarrow","\u21D5");
		unicodeSymbols.put("nearrow","\u2197");
		unicodeSymbols.put("searrow","\u2198");
		unicodeSymbols.put("swarrow","\u2199");
		unicodeSymbols.put("nwarrow","\u2196");
		unicodeSymbols.put("leadsto","\u219D");

		unicodeSymbols.put("dots","\u2026");
		unicodeSymbols.put("cdots","\u22EF");
		unicodeSymbols.put("vdots","\u22EE");
		unicodeSymbols.put("ddots","\u22F1");

		unicodeSymbols.put("hbar","\u210F");
		unicodeSymbols.put("ell","\u2113");
		unicodeSymbols.put("Re","\u211C");
		unicodeSymbols.put("Im","\u2111");
		// Replaced by the later "aleph" put, so this string is never returned.
		unicodeSymbols.put("aleph","\u05D0");
		unicodeSymbols.put("wp","\u2118");
		unicodeSymbols.put("forall","\u2200");
		unicodeSymbols.put("exists","\u2203");
		unicodeSymbols.put("mho","\u2127");
		unicodeSymbols.put("partial","\u2202");
		unicodeSymbols.put("prime","\u2032");
		unicodeSymbols.put("emptyset","\u2205");   //same as "varnothing" unicode 2205
		unicodeSymbols.put("infty","\u221E");
		unicodeSymbols.put("nabla","\u2207");
		unicodeSymbols.put("triangle","\u25B3");
		unicodeSymbols.put("Box","\u25A1");
		unicodeSymbols.put("Diamond","\u25C7");

		unicodeSymbols.put("bot","\u22A5");
		unicodeSymbols.put("top","\u22A4");
		unicodeSymbols.put("angle","\u2220");
		unicodeSymbols.put("surd","\u221A");
		unicodeSymbols.put("diamondsuit","\u2662");
		unicodeSymbols.put("heartsuit","\u2661");
		unicodeSymbols.put("clubsuit","\u2663");
		unicodeSymbols.put("spadesuit","\u2660");

		unicodeSymbols.put("neg","\u00AC");
		unicodeSymbols.put("flat","\u266D");
		unicodeSymbols.put("natural","\u266E");
		unicodeSymbols.put("sharp","\u266F");

		unicodeSymbols.put("digamma","\u03DC");
		unicodeSymbols.put("varkappa","\u03F0");
		unicodeSymbols.put("beth","\u05D1");
		unicodeSymbols.put("daleth","\u05D3");
		unicodeSymbols.put("gimel","\u05D2");

		unicodeSymbols.put("lessdot","\u22D6");
		// "leqslant" holds the same string as "leq".
		unicodeSymbols.put("leqslant","\u2264");
		unicodeSymbols.put("leqq","\u2266");
		unicodeSymbols.put("lll","\u22D8");
		unicodeSymbols.put("lesssim","\u2272");
		unicodeSymbols.put("lessgtr","\u2276");
		unicodeSymbols.put("lesseqgtr","\u22DA");
		// "preccurlyeq" repeats the value of "preceq"; "succcurlyeq" below repeats that of
		// "succeq".
		unicodeSymbols.put("preccurlyeq","\u227C");
		unicodeSymbols.put("curlyeqprec","\u22DE");
		unicodeSymbols.put("precsim","\u227E");

		unicodeSymbols.put("Subset","\u22D0");
		unicodeSymbols.put("therefore","\u2234");
		unicodeSymbols.put("smallsmile","\u2323");

		unicodeSymbols.put("vartriangleleft","\u22B2");
		unicodeSymbols.put("trianglelefteq","\u22B4");

		unicodeSymbols.put("gtrdot","\u22D7");
		unicodeSymbols.put("geqq","\u2267");
		unicodeSymbols.put("ggg","\u22D9");
		unicodeSymbols.put("gtrsim","\u2273");
		unicodeSymbols.put("gtrless","\u2277");
		unicodeSymbols.put("gtreqless","\u22DB");
		unicodeSymbols.put("succcurlyeq","\u227D");
		unicodeSymbols.put("curlyeqsucc","\u22DF");
		unicodeSymbols.put("succsim","\u227F");

		unicodeSymbols.put("Supset","\u22D1");
		unicodeSymbols.put("because","\u2235");
		// "shortparallel" and "smallfrown" repeat the values of "parallel" and "frown".
		unicodeSymbols.put("shortparallel","\u2225");
		unicodeSymbols.put("smallfrown","\u2322");

		unicodeSymbols.put("vartriangleright","\u22B3");
		unicodeSymbols.put("trianglerighteq","\u22B5");

		unicodeSymbols.put("doteqdot","\u2251");
		unicodeSymbols.put("risingdotseq","\u2253");
		unicodeSymbols.put("fallingdotseq","\u2252");
		unicodeSymbols.put("eqcirc","\u2256");
		unicodeSymbols.put("circeq","\u2257");
		unicodeSymbols.put("triangleq","\u225C");
		unicodeSymbols.put("bumpeq","\u224F");
		unicodeSymbols.put("Bumpeq","\u224E");
		// "thicksim" and "thickapprox" repeat the values of "sim" and "approx".
		unicodeSymbols.put("thicksim","\u223C");
		unicodeSymbols.put("thickapprox","\u2248");
		unicodeSymbols.put("approxeq","\u224A");
		unicodeSymbols.put("backsim","\u223D");
		unicodeSymbols.put("vDash","\u22A8");
		unicodeSymbols.put("Vdash","\u22A9");
		unicodeSymbols.put("Vvdash","\u22AA");
		unicodeSymbols.put("backepsilon","\u220D");

		unicodeSymbols.put("varpropto","\u221D");
		unicodeSymbols.put("between","\u226C");
		unicodeSymbols.put("pitchfork","\u22D4");
		unicodeSymbols.put("blacktriangleleft","\u25C0");
		unicodeSymbols.put("blacktriangleright","\u25B6");

		unicodeSymbols.put("dashleftarrow","\u21E0");
		unicodeSymbols.put("leftleftarrows","\u21C7");
		unicodeSymbols.put("leftrightarrows","\u21C6");
		unicodeSymbols.put("Lleftarrow","\u21DA");
		unicodeSymbols.put("twoheadleftarrow","\u219E");
		unicodeSymbols.put("leftarrowtail","\u21A2");
		unicodeSymbols.put("leftrightharpoons","\u21CB");
		unicodeSymbols.put("Lsh","\u21B0");
		unicodeSymbols.put("looparrowleft","\u21AB");
		unicodeSymbols.put("curvearrowleft","\u21B6");
		unicodeSymbols.put("circlearrowleft","\u21BA");

		unicodeSymbols.put("dashrightarrow","\u21E2");
		unicodeSymbols.put("rightrightarrows","\u21C9");
		unicodeSymbols.put("rightleftarrows","\u21C4");
		unicodeSymbols.put("Rrightarrow","\u21DB");
		unicodeSymbols.put("twoheadrightarrow","\u21A0");
		unicodeSymbols.put("rightarrowtail","\u21A3");
		unicodeSymbols.put("rightleftharpoons","\u21CC");
		unicodeSymbols.put("Rsh","\u21B1");
		unicodeSymbols.put("looparrowright","\u21AC");
		unicodeSymbols.put("curvearrowright","\u21B7");
		unicodeSymbols.put("circlearrowright","\u21BB");

		unicodeSymbols.put("multimap","\u22B8");
		unicodeSymbols.put("upuparrows","\u21C8");
		unicodeSymbols.put("downdownarrows","\u21CA");
		unicodeSymbols.put("upharpoonleft","\u21BF");
		unicodeSymbols.put("upharpoonright","\u21BE");
		unicodeSymbols.put("downharpoonleft","\u21C3");
		unicodeSymbols.put("downharpoonright","\u21C2");
		unicodeSymbols.put("rightsquigarrow","\u21DD");
		unicodeSymbols.put("leftrightsquigarrow","\u21AD");

		unicodeSymbols.put("dotplus","\u2214");
		unicodeSymbols.put("ltimes","\u22C9");
		unicodeSymbols.put("Cup","\u22D3");
		unicodeSymbols.put("veebar","\u22BB");
		unicodeSymbols.put("boxplus","\u229E");
		unicodeSymbols.put("boxtimes","\u22A0");
		unicodeSymbols.put("leftthreetimes","\u22CB");
		unicodeSymbols.put("curlyvee","\u22CE");
		// Replaced by the later "centerdot" put. Before that replacement it equalled the value
		// later given to "cdot", so after it the two names differ.
		unicodeSymbols.put("centerdot","\u22C5");
		unicodeSymbols.put("rtimes","\u22CA");
		unicodeSymbols.put("Cap","\u22D2");
		unicodeSymbols.put("barwedge","\u22BC");
		unicodeSymbols.put("boxminus","\u229F");
		unicodeSymbols.put("boxdot","\u22A1");
		unicodeSymbols.put("rightthreetimes","\u22CC");
		unicodeSymbols.put("curlywedge","\u22CF");
		unicodeSymbols.put("intercal","\u22BA");
		unicodeSymbols.put("divideontimes","\u22C7");

		// Same string as "setminus"; "backslash" below holds it too.
		unicodeSymbols.put("smallsetminus","\u2216");
		unicodeSymbols.put("circleddash","\u229D");
		unicodeSymbols.put("circledcirc","\u229A");
		unicodeSymbols.put("circledast","\u229B");
		// "hslash" holds the same string as "hbar".
		unicodeSymbols.put("hslash","\u210F");
		unicodeSymbols.put("square","\u25A1");
		unicodeSymbols.put("blacksquare","\u25A0");
		unicodeSymbols.put("circledS","\u24C8");
		// "vartriangle" holds the same string as "triangle" and "bigtriangleup".
		unicodeSymbols.put("vartriangle","\u25B3");
		unicodeSymbols.put("blacktriangle","\u25B2");
		unicodeSymbols.put("complement","\u2201");
		unicodeSymbols.put("triangledown","\u25BD");
		unicodeSymbols.put("blacktriangledown","\u25BC");
		unicodeSymbols.put("lozenge","\u25CA");
		unicodeSymbols.put("blacklozenge","\u25C6");
		unicodeSymbols.put("bigstar","\u2605");

		unicodeSymbols.put("measuredangle","\u2221");
		unicodeSymbols.put("sphericalangle","\u2222");
		unicodeSymbols.put("backprime","\u2035");
		unicodeSymbols.put("nexists","\u2204");

		unicodeSymbols.put("Finv","\u2132");
		unicodeSymbols.put("varnothing","\u2205");

		unicodeSymbols.put("eth","\u00F0");

		// The value is a literal ASCII bar, not an escape.
		unicodeSymbols.put("vert","|");
		unicodeSymbols.put("Vert","\u2016");

		// Single capital letters are exact, case-sensitive keys, so "C" or "R" never match a
		// lowercase "c" or "r".
		unicodeSymbols.put("C","\u2102");
		unicodeSymbols.put("vareps","\u2107");
		unicodeSymbols.put("H","\u210D");
		unicodeSymbols.put("N","\u2115");
		unicodeSymbols.put("P","\u2119");
		unicodeSymbols.put("Q","\u211A");
		unicodeSymbols.put("R","\u211D");
		unicodeSymbols.put("Z","\u2124");

		// This second put for "star" replaces the earlier value. The same holds for "bullet",
		// "centerdot" and "aleph" just below, because each was put once before.
		unicodeSymbols.put("star","\u2605");
		unicodeSymbols.put("bullet","\u2022");
		unicodeSymbols.put("centerdot","\u00b7");
		unicodeSymbols.put("aleph","\u2135");

		unicodeSymbols.put("Nwarrow","\u21D6");
		unicodeSymbols.put("Nearrow","\u21D7");
		unicodeSymbols.put("Searrow","\u21D8");
		unicodeSymbols.put("Swarrow","\u21D9");

		// Keys starting with "!"; "!in" holds the same string as "notin".
		unicodeSymbols.put("!in","\u2209");
		unicodeSymbols.put("!ni","\u220C");
		unicodeSymbols.put("backslash","\u2216");
		unicodeSymbols.put("slash","\u2215");
		// Replaces the earlier "times" value, so this is the one lookups return.
		unicodeSymbols.put("times","\u2573");
		// Holds the string first stored for "centerdot", which was later replaced, so "cdot" and
		// "centerdot" now give different output.
		unicodeSymbols.put("cdot","\u22C5");
		// "implies" holds the same string as "Rightarrow" and "Longrightarrow".
		unicodeSymbols.put("implies","\u21D2");

		// Same string as "dots".
		unicodeSymbols.put("ldots","\u2026");

		// Each function name maps to itself. The entry makes the name resolvable in this table
		// while its output text stays exactly the name.
		unicodeSymbols.put("sin","sin");
		unicodeSymbols.put("cos","cos");
		unicodeSymbols.put("tan","tan");
		unicodeSymbols.put("cot","cot");
		unicodeSymbols.put("sec","sec");
		unicodeSymbols.put("csc","csc");
		unicodeSymbols.put("arcsin","arcsin");
		unicodeSymbols.put("arccos","arccos");
		unicodeSymbols.put("arctan","arctan");
		unicodeSymbols.put("arccot","arccot");
		unicodeSymbols.put("arcsec","arcsec");
		unicodeSymbols.put("arccsc","arccsc");
		unicodeSymbols.put("sinh","sinh");
		unicodeSymbols.put("cosh","cosh");
		unicodeSymbols.put("tanh","tanh");
		unicodeSymbols.put("coth","coth");

		// Same self-mapping as the trigonometric names above.
		unicodeSymbols.put("arg","arg");
		unicodeSymbols.put("deg","deg");
		unicodeSymbols.put("det","det");
		unicodeSymbols.put("dim","dim");
		unicodeSymbols.put("exp","exp");
		unicodeSymbols.put("lg","lg");
		unicodeSymbols.put("ln","ln");
		unicodeSymbols.put("log","log");
		unicodeSymbols.put("ker","ker");
		unicodeSymbols.put("hom","hom");

		// The braces map to themselves, so a lookup of either brace yields the character
		// unchanged.
		unicodeSymbols.put("{","{");
		unicodeSymbols.put("}","}");
		// "langle" and "rangle" form an opening and closing pair of different strings.
		unicodeSymbols.put("langle","\u3008");
		unicodeSymbols.put("rangle","\u3009");
	}
}
