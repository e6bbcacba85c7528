/*
 * Turns CindyScript source text into a tree of Formula nodes, and also serves that tree at run
 * time with plug-ins, drawing buffers, variable bookkeeping and UDP listeners. Parsing starts in
 * parse, which strips comments and whitespace outside string literals and hands the rest to
 * parseTokens. parseTokens finds the loosest-binding operator outside brackets, or a single
 * bracket group, and passes the pieces to parseOperator, parseDefinition, parseModifier, parseDot,
 * parseBracket, parseFunctionCall or parseUnparsed, most of which call parseTokens again on
 * sub-segments. Errors travel upward as ErrorResult objects whose positions each level shifts by
 * its sub-segment's offset, and computeSpans finally maps them back onto the original text. The
 * operator and function tables are static and filled from annotated classes, while each instance
 * owns a Namespace of variables and user functions that plug-in methods also join.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.Reflect;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.UdpListener;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.BracketHighlighter;
import de.telnetec.api.scripting.ErrorResult;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.geometry.Construction;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CodeSegment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;

public class CindyScriptCompiler extends ScriptLanguage {

    /**
     * specifies the version of the language.
     */
    public static final String LEGACY_VERSION = "legacy";
    public static final String VERSION_3 = "3.0";

    public static final String CURRENT_VERSION = VERSION_3;

    /**
     * list of all supported versions
     */
    public static final String SUPPORTED_VERSIONS[] = {
            LEGACY_VERSION,
            CURRENT_VERSION
    };

    /**
     * The package handed to Reflect.getAnnotatedClasses when operator and function classes are
     * collected, so only annotated classes found there are registered.
     */
    public final static String PACKAGE_NAME = CindyScriptCompiler.class.getPackage().getName();
    /**
     * Also the logger name and the value returned by getName and getImplementationName.
     */
    public final static String CLASS_NAME = "de.telnetec.geometry.formula.CindyScriptCompiler";
    private static final Logger log =
            Logger.getLogger(CLASS_NAME);
    /**
     * Built-in functions keyed by functionKey, that is the lowercased name, a dot and the argument
     * count; each value creates a fresh node for one call site.
     */
    static HashMap<String, FunctionFactory> functionRegistry = new HashMap<>();
    /**
     * Names whose calls take any number of arguments; createFunction looks them up under count 0,
     * so "local(a,b,c)" resolves to the key "local.0".
     */
    static HashMap<String, String> wildcardFunctionNames = new HashMap<>();
    /**
     * Precedence per operator text. parseTokens splits a segment at the operator with the largest
     * number, so a larger number means the operator binds more loosely.
     */
    private final static HashMap<String, Integer> operatorPrecedence;
    /**
     * Operator text to the class createOperator instantiates; the special operators "." , "<>" and
     * "->" have a precedence but no entry here.
     */
    private final static HashMap<String, Class> operatorClasses;

    static {
        // Static initialisers run in text order, so both tables must exist here before
        // registerOperators fills them; functionRegistry and wildcardFunctionNames are already
        // created by their own declarations above.
        operatorPrecedence = new HashMap<>();
        operatorClasses = new HashMap<>();

        registerOperators();
        registerFunctions();
    }

    /**
     * The bar appears in both the opening and closing set; every scanner below keeps a bars flag
     * so that a bar opens when none is open and closes the one that is.
     */
    private final static String openBrackets = "([{|";
    private final static String closeBrackets = ")]}|";
    /**
     * Checked against the top bracket of the stack plus the closing character; that pair always
     * starts with an opening and ends with a closing bracket, so only "()", "[]", "{}" and "||"
     * are found in this text.
     */
    private final static String bracketPairs = "()[]{}||";
    private final static String digits = "0123456789";

    private final static char DECIMAL_POINT = '.';
    private final static char QUOTE_CHAR = '"';
    private final static char NEWLINE_CHAR = '\n';
    private final static char TAB_CHAR = '\t';
    private final static char SPACE_CHAR = ' ';
    private final static char CARRIAGE_RETURN_CHAR = '\r';

    /**
     * Static, so every compiler instance shares it; checkVariableArguments and parseDefinition
     * write it and parseDefinition puts it into its ErrorResult.
     */
    private static String lastError;
    /**
     * Symbol table for variables and functions.
     */
    public Namespace symbols;
    /**
     * Reference counts of variable names; addVariable and removeVariable keep a name present only
     * while its count is above zero.
     */
    Hashtable<String, Integer> variableCounts = new Hashtable<>();
    /**
     * Run-time stack used by pushTerm, popTerm and popVariables: a function entry sits below the
     * VariableRef entries pushed for it.
     */
    Stack<Formula> termStack = new Stack<>();
    DrawBuffer drawBuffer = null;
    /**
     * Index passed to the construction when no explicit draw buffer is set; reset puts it back to
     * this initial value.
     */
    private int drawBufferIndex = Integer.MIN_VALUE;
    // loaded plugin scripts, keyed by their file
    private final HashMap<File, ListValue> pluginFiles = new HashMap<>(5);
    private final ArrayList<CindyScriptPlugin> registeredPlugins = new ArrayList<>(5);
    // class loaders of the plug-in jars in use
    private final ArrayList<URLClassLoader> pluginLoaders = new ArrayList<>(5);
    // listeners for UDP messages
    private final HashMap<Integer, UdpListener> udpListeners = new HashMap<>(5);
    /**
     * Holds whatever setMathContext last stored, starting as the UNDEFINED constant.
     */
    private Expression mathContext = ComplexConstants.UNDEFINED;

    /**
     * Constructs a new compiler.
     */
    public CindyScriptCompiler() {
        super();
        // The namespace keeps a reference to this compiler, and parseLiteral, createUserFunction
        // and registerPluginMethod all read and write it.
        symbols = new Namespace(this);
    }

    /**
     * Accepts "#" and "#1" to "#9" outright; otherwise every character must be an ASCII letter or
     * digit, a Greek letter from the two listed ranges, any other Unicode letter, or an
     * apostrophe, so "x'" and "a2" pass while "a_b" fails.
     */
    private static boolean isValidName(String s) {
        if ("#".equals(s)) {
            return true;
        }
        if (s.length() == 2) {
            char c1 = s.charAt(1);
            char c0 = s.charAt(0);
            if (c0 == '#' && c1 >= '1' && c1 <= '9') {
                return true;
            }
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 'a' || c > 'z') {
                if (c < 'A' || c > 'Z') {
                    if (c < '0' || c > '9') {
                        if (c >= '\u03b0' && c <= '\u03c9') {
                            continue;
                        }
                        if (c >= '\u0390' && c <= '\u03a9') {
                            continue;
                        }
                        if (!Character.isLetter(c)) {
                            if (c == '\'') {
                                continue;
                            }
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Counts bracket depth outside string literals and reports true on the first comma at depth 0
     * or as soon as a closing bracket drops the depth to -1; for example "a,b" is true and
     * "f(a,b)" is false because its comma sits at depth 1.
     */
    private static boolean hasTopLevelComma(CodeSegment segment) {
        int len = segment.length();
        int count = 0;
        int start = 0;
        boolean instring = false;
        boolean bars = false;
        for (int k = start; k < len; k++) {
            char ch = segment.charAt(k);
            if (ch == '"') {
                instring = !instring;
            }
            if (!instring) {
                if (openBrackets.indexOf(ch) != -1 && !(ch == '|' && bars)) {
                    count++;
                    if (ch == '|') {
                        bars = true;
                    }
                } else if (closeBrackets.indexOf(ch) != -1 && !(ch == '|' && !bars)) {
                    count--;
                    if (ch == '|') {
                        bars = false;
                    }
                }

                if ((ch == ',' && count == 0) || count == -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds only for a FunctionBase whose every argument is a VariableRef and no two arguments are
     * the same object; on failure it leaves the reason in lastError, which parseDefinition then
     * reports.
     */
    private static boolean checkVariableArguments(Formula t) {
        if (!(t instanceof FunctionBase)) return false;
        FunctionBase f = (FunctionBase) t;
        int i;
        for (i = 0; i < f.args.length; i++) {
            if (!(f.args[i] instanceof VariableRef)) {
                if (log.isDebugEnabled()) {
                    log.debug("ERROR: not a variable");
                }
                lastError = "ERROR: not a variable";
                return false;
            }
        }
        for (i = 0; i < f.args.length - 1; i++) {
            Formula var = f.args[i];
            for (int j = i + 1; j < f.args.length; j++) {
                // Compared by reference, so two arguments count as the same variable only when
                // they are one VariableRef instance.
                if (var == f.args[j]) {
                    lastError = "ERROR: variable used twice";
                    if (log.isDebugEnabled()) {
                        log.debug("ERROR: variable used twice");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when every character is one of the ten ASCII digits, which also holds for an empty
     * string.
     */
    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            int j = digits.indexOf(ch);
            if (j == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Allows at most one decimal point with digits on both sides, where either side may be empty:
     * "12", "3.5", "3." and ".5" pass, "1.2.3" fails because the first and last point differ.
     */
    private static boolean isNumber(String s) {
        int i = s.indexOf(DECIMAL_POINT);
        if (i != s.lastIndexOf(DECIMAL_POINT)) {
            return false;
        }
        if (i == -1) {
            return isDigits(s);
        }
        return isDigits(s.substring(0, i)) &&
                isDigits(s.substring(i + 1));
    }

    /**
     * Lowercases only the name and appends the count, so ("Sin", 1) gives "sin.1" and the lookup
     * ignores the case of the name.
     */
    public static String functionKey(String name, int count) {
        return name.toLowerCase().concat(".") + count;
    }

    /**
     * Runs both registration steps again; the static initializer has already run them once, and
     * repeated put calls replace the entries under the same keys.
     */
    public static void main(String args[]) {
        registerOperators();
        registerFunctions();
    }

    /**
     * Builds an infix operator node from the registered class, whose public constructor must take
     * this compiler; if no class is registered or construction fails, the UNDEFINED constant comes
     * back instead of a node.
     */
    private Formula createOperator(String op, Formula t1, Formula t2) {
        Operator t = null;
        Class cl = operatorClasses.get(op);
        if (cl != null) {
            try {
                Constructor c = cl.getConstructor(CindyScriptCompiler.class);
                t = (Operator) c.newInstance(this);
            } catch (Exception ex) {
                log.error("failed to initialize operator: " + op);
            }
        }
        if (t != null) {
            ArrayList<Formula> args = new ArrayList<>();
            args.add(t1);
            args.add(t2);
            t.setArguments(args);
            t.setName(op);
            t.setInfix(true);
            return (Formula) t;
        } else
            return ComplexConstants.UNDEFINED;
    }

    /**
     * Parses a script in the CindyScript language and returns the parsed formula.
     */
    @Override
    public ScriptResult compile(String code, String name) {
        return parse(code, name);
    }

    public ScriptResult parse(String code, String version) {
        // Every version is parsed here: the token-table parser of version 3.0 is not part of
        // this build, and the language it reads is the one this parser reads.

        // Strip comments and whitespace to simplify the compiler.

        boolean instring = false;
        // Tracks whether the scan is inside a line comment; inside one, quotes do not toggle the
        // string state.
        boolean incomment = false;
        int invert = 0;

        int len = code.length();
        StringBuilder sb = new StringBuilder(len);

        // Skip line comments and whitespace.
        for (int k = 0; k < len; k++) {
            char ch = code.charAt(k);
            // A quote toggles string mode only outside a comment, so a quote inside a comment does
            // not start a string.
            if (!incomment && ch == QUOTE_CHAR) {
                instring = !instring;
            }
            // "//" opens a comment only outside a string, so "a//b" inside quotes survives as
            // text.
            if (!instring && !incomment && ch == '/' && (k < len - 1)) {
                if (code.charAt(k + 1) == '/') {
                    incomment = true;
                }
            }
            // A line feed or carriage return ends the comment; the character itself is then
            // handled as whitespace below and dropped.
            if (!instring && incomment && (ch == NEWLINE_CHAR | ch == CARRIAGE_RETURN_CHAR)) {
                incomment = false;
            }
            if (!instring && !incomment) {
                // Outside strings all spaces, tabs and line breaks are removed, while inside a
                // string every character, whitespace included, is kept; for example, a = "b c"; //
                // n becomes a="b c"; before tokenising.
                if (ch != ' ' & ch != '\n' & ch != '\t' & ch != '\r') {
                    sb.append(ch);
                }
            } else {
                if (!incomment) {
                    sb.append(ch);
                }
            }
        }
        String scode = sb.toString();

        // Token positions in any error refer to the stripped text, not to the original.
        Formula erg = parseTokens(new CodeSegment(scode), false);

        // Set the script code to the original text, including comments and whitespace.
        erg.setCode(new CodeSegment(code));
        // Errors are computed on the stripped code.
        // We must now compute correct position values.
        if (erg.getType() == 12) {
            // A type code of 12 marks an ErrorResult, as the cast shows; its token positions are
            // translated into positions and a line of the original text.
            computeSpans(code, (ErrorResult) erg);
        }
        return erg;
    }

    @Override
    public String getName() {
        return getImplementationName();
    }

    public String getImplementationName() {
        return CLASS_NAME;
    }

    /**
     * Each annotated class gives a key built from three annotation elements and a precedence
     * summed from three others, and the key maps to the class that createOperator instantiates; a
     * class without the annotation is logged and skipped.
     */
    private static void registerOperators() {
        Iterable<Class<?>> operators = Reflect.getAnnotatedClasses(PACKAGE_NAME, CindyScriptOperator.class);
        for (Class<?> c : operators) {
            CindyScriptOperator sc = c.getAnnotation(CindyScriptOperator.class);
            if (sc == null) {
                log.error("Class " + c.getName() + " lacks annotation of type " + CindyScriptOperator.class.getName() + "!");
                continue;
            }
            // Each operator sets one of the symbol and one of the precedence elements.
            String symbol = sc.symbol() + sc.name() + sc.a();
            operatorPrecedence.put(symbol, sc.precedence() + sc.priority() + sc.b());
            operatorClasses.put(symbol, c);
        }

        // add the special operators that have no operator class
        operatorPrecedence.put(".", 25);
        operatorPrecedence.put("<>", 300);
        operatorPrecedence.put("->", 400);
    }

    /**
     * The wildcard names go in first, then every annotated function class is registered once per
     * script name under the same argument count.
     */
    private static void registerFunctions() {
        wildcardFunctionNames.put("local", "*");
        wildcardFunctionNames.put("flocal", "*");
        wildcardFunctionNames.put("regional", "*");
        wildcardFunctionNames.put("release", "*");
        wildcardFunctionNames.put("mtlocal", "*");

        // create the Function Registry
        Iterable<Class<?>> functions = Reflect.getAnnotatedClasses(PACKAGE_NAME, CindyScriptFunction.class);
        for (Class<?> c : functions) {
            CindyScriptFunction fun = c.getAnnotation(CindyScriptFunction.class);
            // Every alias maps to the same class, so names "f" and "g" with count 2 yield the keys
            // "f.2" and "g.2".
            for (String name : functionNames(fun)) {
                registerFunction(name, argumentCount(fun), c);
            }
        }
    }

    /**
     * The script names of a function: each function sets one of the name elements.
     */
    public static String[] functionNames(CindyScriptFunction fun) {
        ArrayList<String> names = new ArrayList<>();
        for (String[] part : new String[][]{fun.names(), fun.name(), fun.a()}) {
            names.addAll(java.util.Arrays.asList(part));
        }
        return names.toArray(new String[0]);
    }

    /**
     * The argument count of a function: each function sets at most one of the count elements.
     */
    public static int argumentCount(CindyScriptFunction fun) {
        return fun.argumentCount() + fun.arity() + fun.args() + fun.argCount() + fun.b();
    }

    /**
     * A later registration with the same name and count replaces the earlier one in the map.
     */
    private static void registerFunction(String name, int length, Class c) {
        String key = functionKey(name, length);
        functionRegistry.put(key, new Projection(c));
    }

    /**
     * Computes the span of the error text.
     */
    private static void computeSpans(String code, ErrorResult result) {
        int start = result.getStartToken();
        int end = result.getEndToken();
        int ast = 0;
        int aend = 0;
        int token = 0;
        int line = 1;
        boolean instring = false;
        boolean incomment = false;
        int len = code.length();
        for (int k = 0; k < len; k++) {
            char ch = code.charAt(k);
            if (ch == '\n') {
                line++;
            }
            if (!incomment && ch == '"') {
                instring = !instring;
            }
            if (!instring && !incomment && ch == '/' && (k < len - 1)) {
                if (code.charAt(k + 1) == '/') {
                    incomment = true;
                }
            }
            if (!instring && incomment && (ch == NEWLINE_CHAR | ch == CARRIAGE_RETURN_CHAR)) {
                incomment = false;
            }
            if (!instring && !incomment) {
                if (ch != ' ' && ch != '\n' && ch != '\t' && ch != '\r') {
                    token += 1;
                }
            } else {
                if (!incomment) {
                    token += 1;
                }
            }
            // While the counter stays at start across skipped whitespace or comments, these
            // updates repeat, so the position ends on the next kept character; for " ab" with
            // start 1 the loop leaves the start at 2, the index of "b".
            if (token == start) {
                ast = k + 1;
                result.setLine(line);
            }
            if (token == end) {
                aend = k + 1;
            }
        }
        result.setStart(ast);
        result.setEnd(aend);
    }

    /**
     * Walks left from just before i with the depth starting at -1, so the first opening bracket
     * not closed between it and i brings the depth to 0 and its index is returned; in "f((a)" from
     * the end it returns 1, and if none is found it returns i itself.
     */
    private static int findOpenBracket(int i, CodeSegment segment) {
        boolean bars = false;
        int brackets = -1;
        boolean instring = false;
        for (int j = i - 1; j >= 0; j--) {
            char c = segment.charAt(j);
            if (c == '"') {
                instring = !instring;
            }
            if (!instring) {
                // in open?
                int p = openBrackets.indexOf(c);
                if (p != -1 && !(c == '|' && bars)) {
                    brackets++;
                    if (c == '|') {
                        bars = true;
                    }
                } else {
                    // check if closed
                    p = closeBrackets.indexOf(c);
                    if (p != -1 && !(c == '|' && !bars)) {
                        brackets--;
                        if (c == '|') {
                            bars = false;
                        }
                    }
                }
                if (brackets == 0) {
                    return j;
                }
            }
        }
        return i;
    }

    /**
     * Scans the segment once, keeping a stack of open brackets and, outside all brackets and
     * strings, the operator with the largest precedence number; that operator splits the segment,
     * otherwise a single bracket group closing at the end is treated as grouping or a call, and
     * anything else must be a literal.
     */
    private Formula parseTokens(CodeSegment segment, boolean inScriptMode) {
        String brackets = "";
        int lowprecop = -1;
        int lowprecopprio = -1;
        String lowestPrecedenceOperator = "";
        int brackets2 = 0;
        int brackets1 = 0;
        int brackets3 = 0;

        char lastOpenBracket = ' ';
        char lastCloseBracket = ' ';

        // keep track of the first/last bracket
        int firstOpenBracket = 0;
        int lastOpenBracketIndex = 0;
        int lastCloseBracketIndex = 0;

        // An empty segment yields the UNDEFINED constant rather than an error.
        if (segment.isEmpty()) {
            return ComplexConstants.UNDEFINED;
        }

        // check for inline abs(...|
        boolean bars = false;
        // check for string
        boolean instring = false;

        int len = segment.length();
        for (int k = 0; k < len; k++) {
            char ch = ' ';
            char ch1 = ' ';
            char ch2 = ' ';

            ch = segment.charAt(k);
            // lookahead by one position
            if (k + 1 < len) {
                ch1 = segment.charAt(k + 1);
            }

            // lookahead by two position
            if (k + 2 < len) {
                ch2 = segment.charAt(k + 2);
            }

            // Brackets and operators inside a string literal are ignored until the closing quote.
            if (ch == '"') {
                instring = !instring;
            }

            if (!instring) {
                // in open?
                int p = openBrackets.indexOf(ch);
                if (p != -1 && !(ch == '|' && bars)) {
                    if (ch == '|') {
                        bars = true;
                    }
                    // The string brackets is the stack of open bracket characters, brackets1 its
                    // depth and brackets2 the number of groups opened at depth 0.
                    brackets += ch;
                    brackets1++;
                    if (brackets1 == 1) {
                        brackets2++;
                        if (brackets2 == 1) {
                            firstOpenBracket = k;
                        }
                        if (brackets2 == 2) {
                            lastOpenBracketIndex = k;
                        }
                    }
                    // Despite its name, this keeps the first opening bracket character seen in the
                    // segment, which later decides between grouping and a call.
                    if (lastOpenBracket == ' ') {
                        lastOpenBracket = ch;
                    }
                } else {
                    // check if closed
                    p = closeBrackets.indexOf(ch);
                    if (p != -1 && !(ch == '|' && !bars)) {
                        if (ch == '|') {
                            bars = false;
                        }
                        // A closing bracket at depth 0 has nothing to match, so the error points
                        // at that character.
                        if (brackets1 == 0) {
                            return new ErrorResult(k, k, "ERROR: close  without open", this);
                        }
                        // The top of the stack and the closing character must form one of the four
                        // pairs; "(]" fails and the error spans from the nearest unclosed opener
                        // to here.
                        String c1 = "" + brackets.charAt(brackets.length() - 1) + ch;
                        if (bracketPairs.contains(c1)) {
                            brackets1--;
                            brackets = brackets.substring(0, brackets.length() - 1);
                            if (brackets2 == 1) {
                                lastCloseBracketIndex = k;
                            }
                            if (brackets2 == 2) {
                                lastCloseBracketIndex = k;
                            }
                            lastCloseBracket = ch;
                        } else {
                            int c = findOpenBracket(k, segment);
                            return new ErrorResult(c, k, "ERROR: unmatched brackets " + c1, this);
                        }
                    }
                }
                // Operators count only at depth 0; because the bracket has already been pushed or
                // popped, an opening bracket is never tested and a closing bracket that empties
                // the stack is.
                if (brackets.length() == 0) {
                    // Look for operators
                    String op = null;
                    int size = 0;
                    String opc = "" + ch + ch1 + ch2;

                    // Longest match first, three, two, then one character, so ":=" is taken as one
                    // operator; the lookahead characters default to a space when the segment ends.
                    if (operatorPrecedence.containsKey(opc)) {
                        op = opc;
                        size = 2;
                    } else {
                        opc = "" + ch + ch1;
                        if (operatorPrecedence.containsKey(opc)) {
                            op = opc;
                            size = 1;
                        } else {
                            opc = "" + ch;
                            if (operatorPrecedence.containsKey(opc)) {
                                op = opc;
                                size = 0;
                            }
                        }
                    }
                    if (op != null) {
                        int prio = operatorPrecedence.get(op);
                        // Using >= lets a later operator of equal precedence win, so "a.b.c"
                        // splits at its last dot into operand "a.b" and attribute "c".
                        if (prio >= lowprecopprio) {
                            lowprecopprio = prio;
                            lowprecop = k;
                            lowestPrecedenceOperator = op;
                        }
                        // Skips the remaining characters of a two- or three-character operator so
                        // they are not tested again as operators of their own.
                        k += size;
                    }
                }
            }
        }
        // Leftover depth means an opener was never closed; the scan back from the end names the
        // unclosed opener nearest to it.
        if (brackets1 != 0) {
            int open = findOpenBracket(segment.length(), segment);
            return new ErrorResult(open, open, "ERROR: open without close", this);
        }

        // check with first/last open/close brackets
        int safe = segment.indexOf(lastOpenBracket);
        // Last index of the last closing bracket character; it must be the final character for the
        // segment to be a single group, as in "f(x)" where it is 3 and the length is 4.
        int safe2 = segment.lastIndexOf(lastCloseBracket);

        // A top-level operator always wins over brackets, so "f(x)+1" is split at "+" only if "+"
        // is registered, and the three special operators go to their own parsers.
        if (brackets1 == 0 && lowprecopprio > -1) {
            switch (lowestPrecedenceOperator) {
                case "->":
                    return parseModifier(segment, lowprecop, lowestPrecedenceOperator);
                case ":=":
                    return parseDefinition(segment, lowprecop, lowestPrecedenceOperator);
                case ".":
                    return parseDot(segment, lowprecop, lowestPrecedenceOperator);
                default:
                    return parseOperator(segment, lowprecop, lowestPrecedenceOperator);
            }
        } else if (brackets1 == 0 && brackets2 == 1 && safe2 == segment.length() - 1) {
            // With the first opening bracket at index 0 the whole segment is a bracket group such
            // as "(a)"; otherwise the text before it names a function, as in "f(x)".
            if (safe == 0) {
                return parseBracket(segment, this);
            } else {
                return parseFunctionCall(segment, safe, inScriptMode);
            }
        } else {
            // Covers segments with no top-level operator and no single trailing group, such as
            // "x", "2" or "f(x)(y)".
            return parseUnparsed(segment);
        }
    }

    private Formula parseFunctionCall(CodeSegment segment, int i, boolean inScriptMode) {
        // all and pos hold each argument's text and its start within the segment, so an argument's
        // error can be shifted into segment coordinates.
        ArrayList<String> all = new ArrayList<>();
        ArrayList<Integer> pos = new ArrayList<>();
        ArrayList<Formula> fargs = new ArrayList<>();
        ArrayList<OptionArgument> oargs = new ArrayList<>();

        // Split highest level Kommata

        CodeSegment function = segment.substring(0, i);
        if (log.isDebugEnabled()) {
            log.debug("Funktion: " + function + ":  " + segment.substring(i + 1, segment.length() - 1));
        }
        String s;
        boolean instring = false;
        int len = segment.length();
        int count = 0;
        // Scanning starts just after the opening bracket, with depth 0 meaning the argument level.
        int start = i + 1;
        boolean bars = false;
        for (int k = start; k < len; k++) {
            char ch;
            ch = segment.charAt(k);
            if (ch == '"') {
                instring = !instring;
            }
            if (!instring) {
                // in open?
                int p = openBrackets.indexOf(ch);
                if (p != -1 && !(ch == '|' && bars)) {
                    count++;
                    if (ch == '|') {
                        bars = true;
                    }
                } else {
                    // check if closed
                    p = closeBrackets.indexOf(ch);
                    if (p != -1 && !(ch == '|' && !bars)) {
                        count--;
                        if (ch == '|') {
                            bars = false;
                        }
                    }
                }

                // A comma at depth 0 ends one argument and the depth reaching -1 means the call's
                // closing bracket, which ends the last one; for "f(a,b->c)" the pieces are "a" at
                // 2 and "b->c" at 4.
                if ((ch == ',' && count == 0) || count == -1) {
                    s = segment.substring(start, k).toString();
                    all.add(s);
                    pos.add(start);
                    // An empty first piece cut off by the closing bracket means "f()" with no
                    // arguments, so the lists are emptied instead of holding one empty argument.
                    if (all.size() == 1 && count == -1 && all.get(0).isEmpty()) {
                        all.clear();
                        pos.clear();
                    }
                    start = k + 1;
                }
            }
        }

        for (int j = 0; j < all.size(); j++) {
            s = all.get(j);
            // Each argument is parsed as a fresh segment, so its error positions start at 0 and
            // are moved by the argument's start.
            Formula t = parseTokens(new CodeSegment(s), false);
            if (t.getType() == 12) {
                return ((ErrorResult) t).offset(pos.get(j));
            }
            // Arguments written with "->" become options and do not count toward the arity, so
            // "f(a,b->c)" looks up "f.1".
            if (t instanceof OptionArgument) {
                oargs.add((OptionArgument) t);
            } else {
                fargs.add(t);
            }
        }
        Formula t = (Formula) createFunction(function, fargs, oargs, inScriptMode);
        // createFunction returns null when no user function can be made and no built-in matches
        // the name and count.
        if (t == null) {
            return new ErrorResult(0, 0, " malformed expression ", this);
        }
        return t;
    }

    /**
     * Chooses by the opening character: a bar gives a norm over the parsed list, empty "()" or
     * "[]" an empty list, "{}" an empty object, square brackets a list, round brackets a list only
     * with a top-level comma, and otherwise plain grouping; inner errors move by 1 for the opening
     * bracket.
     */
    private Formula parseBracket(CodeSegment segment, CindyScriptCompiler compiler) {
        if (log.isDebugEnabled()) {
            log.debug("Klammer: " + segment.substring(1, segment.length() - 1));
        }
        if (segment.charAt(0) == '|') {
            Formula t = parseList(segment.substring(1, segment.length() - 1), compiler);
            if (t.getType() == 12) {
                return ((ErrorResult) t).offset(1);
            }
            NormFunction t1 = new NormFunction(compiler);
            ArrayList<Formula> l = new ArrayList<>();
            l.add(t);
            t1.setCode(segment);
            t1.setArguments(l);
            return t1;
        } else if (segment.contentEquals("()") || segment.contentEquals("[]")) {
            return new ListFunction(compiler);
        } else if (segment.contentEquals("{}")) {
            return new JsonObjectValue(compiler);
        } else if (segment.charAt(0) == '[') {
            Formula t = parseList(segment.substring(1, segment.length() - 1), compiler);
            if (t.getType() == 12) {
                return ((ErrorResult) t).offset(1);
            }
            return t;
        } else if (segment.charAt(0) == '(' && hasTopLevelComma(segment.substring(1, segment.length() - 1))) {
            // "(1,2)" becomes a list while "(1)" falls through to plain grouping and yields just
            // the inner formula.
            Formula t = parseList(segment.substring(1, segment.length() - 1), compiler);
            if (t.getType() == 12) {
                return ((ErrorResult) t).offset(1);
            }
            return t;
        } else {
            Formula t = parseTokens(segment.substring(1, segment.length() - 1), false);
            if (t.getType() == 12) {
                return ((ErrorResult) t).offset(1);
            }
            return t;
        }
    }

    /**
     * Splits at top-level commas and parses each element, turning an empty element into UNDEFINED,
     * so "[1,,2]" yields three elements with the middle one undefined; each element's error is
     * shifted by its start.
     */
    private Formula parseList(CodeSegment segment, CindyScriptCompiler compiler) {
        int pos;
        CodeSegment copy = new CodeSegment(segment);
        Vector<CodeSegment> a = new Vector<>();
        Vector<Integer> p = new Vector<>();
        Vector<Formula> l = new Vector<>();
        if (log.isDebugEnabled()) {
            log.debug("List: " + copy);
        }
        // The appended comma lets the last element end by the same comma rule as the others.
        CodeSegment terminated = copy.append(',');
        boolean instring = false;
        int len = terminated.length();
        int count = 0;
        int start = 0;
        pos = start;
        boolean bars = false;
        for (int k = start; k < len; k++) {
            char ch;
            ch = terminated.charAt(k);
            if (ch == '"') {
                instring = !instring;
            }
            if (!instring) {
                // in open?
                int pp = openBrackets.indexOf(ch);
                if (pp != -1 && !(ch == '|' && bars)) {
                    count++;
                    if (ch == '|') {
                        bars = true;
                    }
                } else {
                    // check if closed
                    pp = closeBrackets.indexOf(ch);
                    if (pp != -1 && !(ch == '|' && !bars)) {
                        count--;
                        if (ch == '|') {
                            bars = false;
                        }
                    }
                }

                // As in parseFunctionCall, a comma at depth 0 or the depth reaching -1 closes the
                // current element.
                if ((ch == ',' && count == 0) || count == -1) {
                    CodeSegment s1 = terminated.substring(pos, k);
                    if (s1 != null && !s1.isEmpty()) {
                        a.addElement(s1);
                        p.addElement(pos);
                    } else {
                        // empty segment
                        a.addElement(new CodeSegment(""));
                        p.addElement(pos);
                    }
                    pos = k + 1;
                }
            }
        }
        for (int j = 0; j < a.size(); j++) {
            CodeSegment s1 = a.elementAt(j);
            if (s1 != null && s1.isEmpty()) {
                l.addElement(ComplexConstants.UNDEFINED);
                continue;
            }
            Formula t = parseTokens(s1, false);
            if (t.getType() == 12) {
                return ((ErrorResult) t).offset(p.get(j).intValue());
            }
            l.addElement(t);
        }
        ListFunction t = new ListFunction(compiler);
        t.setArguments(l);
        t.setCode(segment);
        return t;
    }

    /**
     * Splits at the chosen operator and parses both sides; a left-side error already uses segment
     * positions, while a right-side error is shifted past the operator, so for "x<>y" it moves by
     * 3.
     */
    private Formula parseOperator(CodeSegment segment, int lowprecop, String lowestPrecedenceOperator) {
        if (log.isDebugEnabled()) {
            log.debug("Operator: " + lowestPrecedenceOperator + ":" + segment.substring(0, lowprecop) + " : " + segment.substring(lowprecop + lowestPrecedenceOperator.length()));
        }
        Formula a1 = parseTokens(segment.substring(0, lowprecop), false);
        Formula a2 = parseTokens(segment.substring(lowprecop + lowestPrecedenceOperator.length()), false);
        if (a1.getType() == 12)
            return a1;
        if (a2.getType() == 12) {
            return (((ErrorResult) a2).offset(lowprecop + lowestPrecedenceOperator.length()));
        }
        Formula op = createOperator(lowestPrecedenceOperator, a1, a2);
        op.setCode(segment);
        return op;
    }

    /**
     * The left side is kept as raw text to serve as the option key, so "size->3" makes an option
     * named "size" whose single argument is the parsed 3.
     */
    private Formula parseModifier(CodeSegment segment, int lowprecop, String lowestPrecedenceOperator) {
        if (log.isDebugEnabled()) {
            log.debug("Modifier: " + lowestPrecedenceOperator + ":" + segment.substring(0, lowprecop) + " : " + segment.substring(lowprecop + lowestPrecedenceOperator.length()));
        }
        CodeSegment a1 = segment.substring(0, lowprecop);
        Formula a2 = parseTokens(segment.substring(lowprecop + lowestPrecedenceOperator.length()), false);
        if (a2.getType() == 12) {
            return (((ErrorResult) a2).offset(lowprecop + lowestPrecedenceOperator.length()));
        }
        Formula op = createModifier(lowestPrecedenceOperator, a1.toString(), a2);
        op.setCode(segment);
        return op;
    }

    /**
     * Because "." is a registered operator, decimal numbers arrive here too; the whole segment is
     * first tried as a number, and the code relies on isDirty to tell a parsed number from the
     * UNDEFINED fallback.
     */
    private Formula parseDot(CodeSegment segment, int lowprecop, String lowestPrecedenceOperator) {
        if (log.isDebugEnabled()) {
            log.debug("Dot: " + lowestPrecedenceOperator + ":" + segment.substring(0, lowprecop) + " : " + segment.substring(lowprecop + lowestPrecedenceOperator.length()));
        }
        Formula nov = parseNumberOrVariable(segment);
        if (!nov.isDirty()) return nov;

        // Only the left side is parsed; the text after the dot becomes the attribute name as
        // written, so "p.x" reads attribute "x" of p.
        CodeSegment a1 = segment.substring(0, lowprecop);
        CodeSegment a2 = segment.substring(lowprecop + lowestPrecedenceOperator.length());

        Formula operand = parseTokens(a1, false);
        if (operand.getType() == 12) {
            return operand;
        }
        String identifier = a2.getText();

        AttributeFunction op = new AttributeFunction(this);
        ArrayList<Formula> al = new ArrayList<>();
        al.add(operand);
        op.setArguments(al);
        op.setAttribute(identifier);
        op.setCode(segment);
        return op;
    }

    /**
     * The left side is parsed in script mode so that a call such as "f(x)" becomes a user function
     * even if a built-in of that name and count exists; the definition proceeds only for a plain
     * variable, an AssignOperator2 or a call whose arguments are distinct variables.
     */
    private Formula parseDefinition(CodeSegment segment, int lowprecop, String lowestPrecedenceOperator) {
        if (log.isDebugEnabled()) {
            log.debug("Definition: " + lowestPrecedenceOperator + ":" + segment.substring(0, lowprecop) + " : " + segment.substring(lowprecop + lowestPrecedenceOperator.length()));
        }
        Formula a1 = parseTokens(segment.substring(0, lowprecop), true);
        if (a1.getType() == 12) {
            return a1;
        }
        // Set before the check: if the left side is not a FunctionBase this message stands, while
        // checkVariableArguments replaces it with its own reason when it rejects the arguments.
        lastError = "ERROR: not definable --> " + segment.substring(0, lowprecop);

        if (!(a1.getClass() == VariableRef.class
                || a1 instanceof AssignOperator2
                || CindyScriptCompiler.checkVariableArguments(a1) == true)) {
            // The error covers the whole left side, from 0 to the character before the operator.
            return new ErrorResult(0, lowprecop - 1, lastError, this);
        }

        if (log.isDebugEnabled()) {
            log.debug(">>> Defining " + a1.code);
        }
        Formula a2 = parseTokens(segment.substring(lowprecop + lowestPrecedenceOperator.length()), false);
        if (a2.getType() == 12) {
            return (((ErrorResult) a2).offset(lowprecop + lowestPrecedenceOperator.length()));
        }
        Formula op = createOperator(lowestPrecedenceOperator, a1, a2);
        op.setCode(segment);
        return op;
    }

    /**
     * Yields a NumberLiteral for text that isNumber accepts, such as "1.5", and UNDEFINED
     * otherwise, which is what parseDot tests for.
     */
    private Formula parseNumberOrVariable(CodeSegment segment) {
        if (CindyScriptCompiler.isNumber(segment.toString())) {
            NumberLiteral nl;
            if (log.isDebugEnabled()) {
                log.debug("Number: " + segment);
            }
            nl = new NumberLiteral(this);
            nl.setValue(segment.toString());
            nl.setCode(segment);
            return nl;
        }
        return ComplexConstants.UNDEFINED;
    }

    private Formula parseLiteral(CodeSegment segment) {
        // A quoted segment of at least two characters becomes a string whose value lacks the
        // surrounding quotes.
        if (segment.length() > 1 && segment.charAt(0) == '"' && segment.charAt(segment.length() - 1) == '"') {
            if (log.isDebugEnabled()) {
                log.debug("String: " + segment);
            }
            StringFormula sf = new StringFormula(this);
            sf.setValue(segment.substring(1, segment.length() - 1).toString());
            return sf;
        }

        String s = segment.toString();

        if (CindyScriptCompiler.isNumber(s)) {
            NumberLiteral t;
            if (log.isDebugEnabled()) {
                log.debug("Number: " + s);
            }
            t = new NumberLiteral(this);
            t.setValue(s);
            return t;
        }
        // A valid name is resolved through the namespace, which supplies the VariableRef for that
        // name.
        if (CindyScriptCompiler.isValidName(s)) {
            if (log.isDebugEnabled()) {
                log.debug("Create Variable: " + s);
            }
            VariableRef t = symbols.getVariable(s);
            t.setCode(segment);
            return t;
        }
        return ComplexConstants.UNDEFINED;
    }

    private Formula parseUnparsed(CodeSegment segment) {
        // Anything parseLiteral cannot turn into a string, number or variable becomes an error
        // spanning the whole segment.
        Formula t = parseLiteral(segment);
        t.setCode(segment);
        if (t.isDirty()) {
            if (log.isDebugEnabled()) {
                log.debug("Irgendwas: " + segment);
            }
            return new ErrorResult(0, segment.length() - 1, "ERROR: not parsable", this);
        }
        return t;
    }

    /**
     * Wraps the parsed value as an option whose key is the left-hand text and whose name is the
     * operator, "->".
     */
    private Formula createModifier(String m, String name, Formula op) {
        OptionArgument t1 = new OptionArgument(this);
        ArrayList<Formula> l = new ArrayList<>();
        l.add(op);
        t1.setArguments(l);
        t1.setKey(name);
        t1.setName(m);
        return t1;
    }

    private UserFunction createUserFunction(String key, ArrayList<Formula> args, String name) {
        // Only a valid name gets a user function; it is stored in the namespace at once with the
        // call's argument count and no parameters, and null is returned for an invalid name.
        if (CindyScriptCompiler.isValidName(name)) {
            if (log.isDebugEnabled()) {
                log.debug("Create Function: " + key);
            }
            UserFunction t = new UserFunction(this);
            t.argCount = args.size();
            t.setParameters(new ArrayList<Formula>());
            symbols.putFunction(key, t);
            return t;
        }
        return null;
    }

    /**
     * Resolution order: look for a user function under the key; if none exists and either no
     * built-in matches or script mode is on, create one, giving it the built-in as body when one
     * exists; a user function is always called through a FunctionBase, and only otherwise is the
     * built-in instantiated directly.
     */
    private Operator createFunction(CodeSegment m, ArrayList<Formula> args, ArrayList<OptionArgument> oargs, boolean inScriptMode) {
        FunctionFactory ff;
        String name = m.getText();
        // The key uses the argument count, so "f(a,b)" and "f(a)" refer to different functions.
        String key = CindyScriptCompiler.functionKey(name, args.size());
        // special rule to allow all local( ... ) with any number of arguments
        if (wildcardFunctionNames.get(name) != null) {
            // The wildcard test uses the name exactly as written, while the key itself is
            // lowercased by functionKey.
            key = CindyScriptCompiler.functionKey(name, 0);
        }
        // look up symbols
        UserFunction t = symbols.getFunction(key);
        Formula td = ComplexConstants.UNDEFINED;

        // we have no method implementation
        if ((functionRegistry.get(key) == null || inScriptMode)
                // no such variable name yet, so create a UserFunction instance and add it to symbols
                && t == null) {
            // In script mode this runs even when a built-in exists, so a definition's left side
            // always yields a user function.
            t = createUserFunction(key, args, name);

            // if UserFunction has no definition, but function exists then create an APIProjection
            if (functionRegistry.get(key) != null && t != null) {
                // set the correct wildcardFunctionName
                if (wildcardFunctionNames.get(name) != null) {
                    name = CindyScriptCompiler.functionKey(name, 0);
                } else {
                    name = CindyScriptCompiler.functionKey(name, args.size());
                }
                // The built-in supplies the body, so a later call reaches the registered
                // implementation through the user function; a failure here is logged and the body
                // stays UNDEFINED.
                try {
                    td = (FormulaNode) functionRegistry.get(name).create(this);
                } catch (Exception ex) {
                    log.error("could not find function " + name, ex);
                }
                t.setBody(td);
                t.setCode(m);
            }
        }

        // if t is not null, then ownfunction exists
        if (t != null) {
            // A user function found or created above is never bypassed for a built-in of the same
            // key.
            if (log.isDebugEnabled()) {
                log.debug("found ownFunction " + key + " >>> using it with" + args);
            }
            FunctionBase ft = new FunctionBase(this);
            ft.setFunction(t);
            ft.setArguments(args);
            ft.setOptions(oargs);
            ft.setCode(m);
            t.setCode(m);
            return ft;
        } else {
            // else this is an APIProjection
            Operator actualFunction = null;

            // special rule to allow for all local(...) with any number of arguments
            if (wildcardFunctionNames.get(name) != null) {
                key = CindyScriptCompiler.functionKey(name, 0);
            } else {
                key = CindyScriptCompiler.functionKey(name, args.size());
            }

            try {
                // No factory for the key means the name is unknown at this argument count; null
                // reaches parseFunctionCall, which reports a malformed expression.
                ff = functionRegistry.get(key);
                if (ff == null) return null;
                actualFunction = (FormulaNode) ff.create(this);
            } catch (Exception ex) {
                log.error("could not find function " + key, ex);
            }

            // A failed creation is only logged, and null is returned to the caller in that case
            // too.
            if (actualFunction != null) {
                actualFunction.setArguments(args);
                actualFunction.setOptions(oargs);
                actualFunction.setName(m.toString());
                actualFunction.setCode(m);
            }
            return actualFunction;
        }
    }

    /**
     * Stops all UDP listeners.
     */
    public void dispose() {
        // Closes every open UDP port this compiler holds.
        stopAllUdpListeners();
    }

    /**
     * Returns the programming language's name.
     */
    @Override
    public String getLanguageName() {
        return "CindyScript";
    }

    @Override
    public void reset() {
        // Variables and user functions go first, so plug-in methods are registered again by the
        // initEngine call at the end.
        this.symbols.clear();
        this.symbols.reset();

        drawBufferIndex = Integer.MIN_VALUE;
        // unregister the plugins of all loaded plugin files, so they are
        // initialized anew when executed the next time
        Iterator me = this.pluginFiles.entrySet().iterator();
        // Each stored list may hold descriptor lists whose first element wraps a plug-in; every
        // such plug-in is unregistered before the map is cleared.
        for (; me.hasNext(); ) {
            Map.Entry m = (Map.Entry) me.next();
            ListValue lv = (ListValue) m.getValue();
            for (Expression xpres : lv) {
                if (xpres instanceof ListValue) {
                    ListValue li = (ListValue) xpres;
                    CindyScriptPlugin pl = (CindyScriptPlugin) ((ConnectionValue) li.get(0)).getValue();
                    pl.unregister();
                }
            }
        }
        this.pluginFiles.clear();
        // The class loaders are closed only after their plug-ins are unregistered; a failed close
        // is logged and the rest still close.
        for (URLClassLoader loader : this.pluginLoaders) {
            try {
                loader.close();
            } catch (IOException e) {
                log.error("cannot close a plug-in class loader", e);
            }
        }
        this.pluginLoaders.clear();

        // the same for CindyScriptPlugin
        this.registeredPlugins.clear();
        // Reloads the plug-in jars now that the plug-in map is empty, so registerPlugin accepts
        // every plug-in again.
        initEngine();
    }

    /**
     * The compiler starts with its construction, and loads the plug-ins then.
     */
    @Override
    public void setConstruction(Dispatcher construction) {
        // The construction is stored first, because registerPlugin hands each loaded plug-in the
        // current construction.
        super.setConstruction(construction);
        initEngine();
    }

    /**
     * get the preferences currently used by the compiler / engine
     */
    public Assignments getPreferences() {
        return super.construction.getAssignments();
    }

    /**
     * Interface for the compiler to access the currently active construction.
     */
    public Construction getGeometry() {
        return super.construction.geometry;
    }

    /**
     * Sets the drawing buffer.
     */
    public void setDrawBuffer(DrawBuffer drawbuffer) {
        this.drawBuffer = drawbuffer;
    }

    /**
     * Clears the drawing buffer.
     */
    public void clearDrawBuffer() {
        drawBuffer = null;
    }

    /**
     * Returns the drawing buffer.
     */
    public DrawBuffer getDrawBuffer() {
        // An explicitly set buffer wins; otherwise the construction supplies the buffer for the
        // current draw-buffer index.
        if (drawBuffer != null)
            return drawBuffer;
        return super.construction.getDrawBuffer(this.drawBufferIndex);
    }

    @Override
    public Dispatcher getConstruction() {
        return super.construction;
    }

    @Override
    public BracketHighlighter createEditor(JTextPane editor) {
        return createEditorSupport(editor);
    }

    /**
     * Loads the script plug-ins of the plug-in folder: each subclass of CindyScriptPlugin in a jar
     * there is registered, with its public methods as script functions. Functions and operators
     * are registered once, when the class loads.
     */
    @Override
    public void initEngine() {
        // listFiles returns null when the plug-in folder is missing or cannot be read, which the
        // loop below turns into no jars.
        File[] jars = Application.getPluginDirectory().listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try (JarFile entries = new JarFile(jar)) {
                // The parent loader is this class's own, so plug-in classes see the same
                // CindyScriptPlugin type the cast below expects.
                URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
                pluginLoaders.add(loader);
                boolean used = false;
                for (JarEntry entry : Collections.list(entries.entries())) {
                    String name = entry.getName();
                    if (!name.endsWith(".class")) continue;
                    // The entry name minus the six characters of ".class", with slashes as dots,
                    // gives the binary class name, so "a/b/P.class" loads "a.b.P".
                    Class<?> c = loader.loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
                    // Only concrete subclasses of CindyScriptPlugin are instantiated, each through
                    // its public no-argument constructor.
                    if (!CindyScriptPlugin.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) continue;
                    CindyScriptPlugin plugin = (CindyScriptPlugin) c.getDeclaredConstructor().newInstance();
                    // A plugin file's list holds a list that starts with the plugin.
                    ListValue description = new ListValue();
                    // Builds the nested list that registerPlugin and reset expect: an outer list
                    // whose first element is a list starting with the wrapped plug-in.
                    description.add(new ConnectionValue(plugin));
                    ListValue asPlugin = new ListValue();
                    asPlugin.add(description);
                    // The key is the jar path joined with the entry name, so a class already
                    // registered under that key is skipped along with its methods.
                    if (!registerPlugin(asPlugin, new File(jar, name))) continue;
                    used = true;
                    // getMethods includes inherited public methods, so only those
                    // CindyScriptPlugin does not itself have become script functions.
                    for (Method m : c.getMethods()) {
                        if (!isPluginBaseMethod(m)) {
                            registerPluginMethod(m.getName(), plugin, m);
                        }
                    }
                }
                // A jar without any plug-in has its loader removed and closed at once.
                if (!used) {
                    pluginLoaders.remove(loader);
                    loader.close();
                }
            } catch (Exception | LinkageError e) {
                // An exception or linkage error stops the rest of this jar, and its loader stays
                // in pluginLoaders until reset closes it.
                log.error("cannot load the plug-ins of " + jar, e);
            }
        }
    }

    /**
     * Whether the method is one of CindyScriptPlugin's own (or Object's), not a script function.
     */
    private static boolean isPluginBaseMethod(Method m) {
        try {
            // getMethod searches public methods including those inherited from Object, so an
            // override of any plug-in or Object method counts as a base method.
            CindyScriptPlugin.class.getMethod(m.getName(), m.getParameterTypes());
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public BracketHighlighter createEditorSupport(JTextPane editor) {
        CindyScriptHighlighter ce = new CindyScriptHighlighter(editor);
        ce.setEditor(this);
        return ce;
    }

    public DrawBuffer getGraphics() {
        return getDrawBuffer();
    }

    public DrawBuffer getRenderer() {
        return getDrawBuffer();
    }

    public void restoreDrawBuffer() {
        clearDrawBuffer();
    }

    public Dispatcher getDispatcher() {
        return getConstruction();
    }

    public Dispatcher getSketch() {
        return getConstruction();
    }

    public ViewPort getView() {
        return getActiveView();
    }

    public ViewPort getViewPort() {
        return getActiveView();
    }

    public int getDrawBufferIndex() {
        return this.drawBufferIndex;
    }

    public void setDrawBufferIndex(int index) {
        this.drawBufferIndex = index;
    }

    /**
     * register a method as plugin method into the plugins variable pool (== symbols)
     */
    public void registerPluginMethod(String canonicalName, CindyScriptPlugin plugin, java.lang.reflect.Method mthd) {
        // generate the canonical name string
        String key = functionKey(canonicalName, mthd.getParameterTypes().length);
        // look up symbols
        UserFunction t = this.symbols.getFunction(key);
        // Reuses a user function already stored under the same name and parameter count, so two
        // overloads with equal counts share one key and the last one registered wins; getMethods
        // returns methods in no particular order.
        if (t == null)
            t = new UserFunction(this);
        t.argCount = mthd.getParameterTypes().length;
        ArrayList<Formula> al = new ArrayList<>();
        // One placeholder parameter per Java parameter, each with its own variable stack, gives
        // the user function the right arity.
        for (int i = 0; i < mthd.getParameterTypes().length; i++)
            al.add(new VariableRef(this, new VariableStack("<java>")));
        t.setParameters(al);
        t.setName(key);
        t.setPluginName(plugin.getName());
        t.setScope(Scope.Plugin);
        PluginMethodFunction pm = new PluginMethodFunction(this,
                mthd, plugin);
        // The same node serves as implementation and body, so calling the function runs the Java
        // method on this plug-in instance.
        t.setImplementation(pm);
        t.setBody(pm);
        this.symbols.putFunction(key, t);
    }

    /**
     * Registers a compiled plugin script for the given file.
     * Returns false if the file was already registered.
     */
    public boolean registerPlugin(ListValue asPlugin, File scriptFile) {
        // The file key is checked first, so a second registration of the same file leaves the
        // first plug-in in place and reports false.
        if (this.pluginFiles.containsKey(scriptFile)) {
            return false;
        }
        this.pluginFiles.put(scriptFile, asPlugin);
        // The list is stored even when its first element is not a plug-in description; only a
        // nested list there is treated as one.
        Expression potentialPlugin = asPlugin.get(0);
        // a ListValue as first element describes a plugin
        if (potentialPlugin instanceof ListValue) {
            ListValue xplugin = (ListValue) potentialPlugin;
            // The descriptor's first element must be a ConnectionValue wrapping the plug-in; the
            // plug-in is registered, given the current construction and then listed.
            CindyScriptPlugin pl = (CindyScriptPlugin) ((ConnectionValue) xplugin.get(0)).getValue();
            pl.register();
            pl.setDispatcher(this.getConstruction());
            this.registeredPlugins.add(pl);
        }
        return true;
    }

    /**
     * Returns the field itself, so callers see later registrations and the clear done by reset.
     */
    public ArrayList<CindyScriptPlugin> getRegisteredPlugins() {
        return this.registeredPlugins;
    }

    public ArrayList<CindyScriptPlugin> getPlugins() {
        return getRegisteredPlugins();
    }

    public boolean isPluginLoaded(File scriptFile) {
        return this.pluginFiles.containsKey(scriptFile);
    }

    public Expression getLoadedPlugin(File scriptFile) {
        return this.pluginFiles.get(scriptFile);
    }

    void addVariable(String var) {
        // The first addition of a name stores 1 and each further one adds 1, so adding "x" twice
        // leaves 2.
        if (this.variableCounts.get(var) == null) {
            Integer val = 1;
            this.variableCounts.put(var, val);
        } else {
            Integer val = this.variableCounts.get(var).intValue() + 1;
            this.variableCounts.put(var, val);
        }
    }

    void addVariables(Collection<String> variableList) {
        for (String variable : variableList) {
            this.addVariable(variable);
        }
    }

    void removeVariable(String var) {
        // A name that is not present is ignored; a count reaching zero removes the name, so
        // removing "x" twice after adding it twice leaves no entry.
        if (this.variableCounts.get(var) != null) {
            Integer val = this.variableCounts.get(var);
            if (val.intValue() - 1 == 0) {
                this.variableCounts.remove(var);
            } else {
                Integer val2 = val.intValue() - 1;
                this.variableCounts.put(var, val2);
            }
        }
    }

    void removeVariables(Collection<String> variableList) {
        for (String variable : variableList) {
            this.removeVariable(variable);
        }
    }

    void registerCode(String var) {
        addVariable(var);
    }

    void pushVariables(Collection<String> variableList) {
        addVariables(variableList);
    }

    void popVariables(Collection<String> variableList) {
        removeVariables(variableList);
    }

    public void pushTerm(Formula f) {
        // Entries are pushed in call order, a function before the VariableRef entries that belong
        // to it, which popVariables relies on.
        termStack.add(f);
    }

    public Formula popTerm() {
        return termStack.pop();
    }

    public void popVariables() {
        // Pops and restores VariableRef entries from the top until a non-variable entry appears,
        // then pops that one too; the stack must hold such an entry below the variables, since
        // lastElement on an empty stack throws.
        Formula f = termStack.lastElement();
        while (f instanceof VariableRef) {
            VariableRef v = (VariableRef) f;
            v.restore();
            popTerm();
            f = termStack.lastElement();
        }
        // this should be the function itself
        popTerm();
    }

    public void setFlag(int type, boolean value) {
        this.construction.setFlag(type, value);
    }

    public URL getCodeBase() {
        return super.construction.getCodeBase();
    }

    /**
     * Stops all UDP listeners.
     */
    public void stopAllUdpListeners() {
        log.debug("stopAllUDPListeners");
        // stopUdpListener stops listeners and removes them from the map, so this loop runs over
        // a copy of the key set.
        for (Integer port : new ArrayList<>(this.udpListeners.keySet())) {
            // stopUdpListener removes entries from the map, which is why the loop runs over a
            // copied key list.
            this.stopUdpListener(port.intValue());
        }
    }

    public void stopUdpListener(int port) {
        System.err.println("stop UDP listening on " + port);

        // Removing first means a port without a listener is simply a no-op.
        UdpListener l = this.udpListeners.remove(port);

        if (l != null) {
            l.stop();
        }
    }

    public void startUdpListener(int port) {
        // first stop an existing server running on this port
        this.stopUdpListener(port);
        System.err.println("start UDP listening on " + port);

        // Any listener on the port was already stopped and removed, so the new one replaces it in
        // the map.
        UdpListener l = new UdpListener(port);
        this.udpListeners.put(port, l);
    }

    /**
     * Tries to get a UDP message from the given port. Starts a listener on
     * the port if none is running.
     */
    public String getUdpMessage(int port) {
        UdpListener l = this.udpListeners.get(port);
        // A missing listener is started on demand and fetched again before receiving from it.
        if (l == null) {
            System.err.println("udpListener for port " + port + " not running, restarting it");
            this.startUdpListener(port);
            l = this.udpListeners.get(port);
        }
        if (l != null) {
            return l.receive();
        } else {
            System.err.println("I still cannot get a UDPListener, why?");
        }
        return null;
    }

    /**
     * returns the scripts short name.
     */
    @Override
    public String getFileExtension() {
        // The file extension is the short name "cs".
        return getShortName();
    }

    public String getShortName() {
        return "cs";
    }

    /**
     * Replaces the stored context object; getMathContext returns it as stored.
     */
    public void setMathContext(Expression a) {
        mathContext = a;
    }

    public Expression getMathContext() {
        return this.mathContext;
    }
}
