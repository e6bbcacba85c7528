/*
 * Turns construction text into calls on a document. The whole input is first cut into tokens. Each
 * statement is then parsed and carried out at once, so an element defined early already exists
 * when a later statement names it. The grammar methods share the token list and the read position,
 * while nameMap and elements link the labels written in the text to the labels and elements
 * actually inserted. Each grammar method enters a context under its parent, matches tokens into it
 * as terminal nodes, and on exit records its first and last token. The dispatcher must be set
 * before parse runs.
 */
package scribble;

import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.TextDockable;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.IntStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;
import org.apache.log4j.Logger;

/**
 * Reads the construction text that the program writes (MessageFormatter.writeProgram) back into a
 * Dispatcher: definitions go through ParserHelper.runAlgorithm, method calls on elements,
 * "program" (the construction), "kernel" (the dispatcher), exercise and behavior blocks and view
 * blocks through ParserHelper.invokeMethod. A hand-written lexer over the InputReader feeds a
 * recursive-descent parser, which builds the Cdy parse-tree contexts as it goes; the tree of the
 * last parse is kept in {@link #program}. A syntax error ends the parse with a
 * RecognitionException that names the line and column.
 */
public class ConstructionReader {
  private static final Logger LOG = Logger.getLogger("de.telnetec.parser.ConstructionReader");

  // Token types, numbered as the Cdy contexts read them.
  static final int IDENT = 20, NUMBER = 21, PLUS = 22, DEFINE = 23, COMMA = 24, DOT = 25,
      LPAREN = 28, RPAREN = 29, LBRACKET = 30, RBRACKET = 31, LBRACE = 32, RBRACE = 33,
      STRING = 34, SEMI = 35, STAR = 36, MINUS = 40;

  /** The version of the program that wrote the text. */
  public String version;
  /** The document the construction is read into. */
  public Dispatcher dispatcher;
  /** The caller's table from labels in the text to labels in the construction, if it has one. */
  public Hashtable localVariableMapper;
  /** Only a new construction takes over the text's views. */
  public boolean newConstruction = true;
  /** Labels in the text to the labels the elements were inserted under. */
  public Hashtable nameMap = new Hashtable();
  /** Inserted labels to the elements read so far. */
  public Hashtable elements = new Hashtable();
  /** Insert copies of the elements read, leaving nameMap as it is. */
  public boolean copyElements = false;
  /** The parse tree of the last parse. */
  public ProgramContext program;

  /**
   * The character stream lexed at the start of a parse; syntax errors carry it as well.
   */
  private final InputReader input;
  /**
   * Every token of the text, ending in a single EOF token, built by lex before any parsing starts.
   */
  private List<Token> tokens;
  /**
   * Index in tokens of the next unread token; only match moves it, one token at a time.
   */
  private int pos;

  public ConstructionReader(InputReader input) {
    this.input = input;
  }

  /** Same as {@link #parse()}. */
  public void read() throws RecognitionException {
    parse();
  }

  /** Reads the whole text and runs each of its statements. */
  public ProgramContext parse() throws RecognitionException {
    // The caller's table becomes nameMap itself rather than a copy, so every use of nameMap during
    // this read goes to that table.
    if (localVariableMapper != null) nameMap = localVariableMapper;
    // The caller's table may name elements of the construction there is.
    elements.putAll(dispatcher.geometry.getLabels());
    // The whole text is tokenized up front so the parser can look any distance ahead, as
    // isThreeNumbers does.
    tokens = lex();
    pos = 0;
    program = new ProgramContext(null, 0);
    // The root is never passed to exit, so its start and stop are set by hand here and after the
    // loop.
    program.start = peek();
    while (peek().getType() != Token.EOF) {
      statement(program);
    }
    // Matching EOF leaves pos on the EOF token, and stop records it.
    program.stop = match(Token.EOF, program);
    return program;
  }

  // ---------------------------------------------------------------- statements

  private void statement(ProgramContext parent) {
    // The first token picks the statement: ";" alone is empty, "(" or "{" starts a definition,
    // ":=" an element-type setting, a string a call on a named element, and a name is told apart
    // by the token after it.
    Token t = peek();
    switch (t.getType()) {
      case SEMI:
        match(SEMI, parent);
        break;
      case LPAREN:
      case LBRACE:
        definition(parent);
        break;
      // A ":=" with a dotted path and no left side passes the path to ParserHelper.setElementType,
      // but only once the closing ";" has been matched.
      case DEFINE: {
        ImportContext ctx = enter(new ImportContext(parent, 0), parent);
        match(DEFINE, ctx);
        ctx.pathToken = match(IDENT, ctx);
        match(SEMI, ctx);
        exit(ctx);
        ParserHelper.setElementType(dispatcher, ctx.pathToken.getText());
        break;
      }
      // The string is a label of the text: lookup maps it through nameMap to an element read or
      // already present, and an unknown label gives a null target.
      case STRING: {
        AssignContext ctx = enter(new AssignContext(parent, 0), parent);
        ValueContext value = enter(new ValueContext(ctx, 0), ctx);
        ctx.value = value;
        value.valueToken = match(STRING, value);
        value.valueText = unquote(value.valueToken.getText());
        exit(value);
        match(DOT, ctx);
        call(ctx, lookup(value.valueText));
        exit(ctx);
        break;
      }
      case IDENT:
        // Only "program" (the geometry) and "kernel" (the dispatcher) are known targets; any other
        // name is logged and its call is still parsed with a null target, so reading goes on.
        if (LA(2) == DOT) {
          ParserRuleContext ctx = "kernel".equals(t.getText())
              ? enter(new ModifierContext(parent, 0), parent) : enter(new LabelContext(parent, 0), parent);
          String target = match(IDENT, ctx).getText();
          match(DOT, ctx);
          Object o = null;
          if ("program".equals(target)) o = dispatcher.geometry;
          else if ("kernel".equals(target)) o = dispatcher;
          else LOG.error(t.getLine() + ": unknown target " + target);
          call(ctx, o);
          exit(ctx);
        } else if (LA(2) == LBRACE) {
          block(parent);
        } else if (LA(2) == IDENT) {
          objectBlock(parent);
        } else {
          // The token at pos + 1 always exists, since a name is never the last token before EOF.
          throw error(tokens.get(pos + 1), "'.' or '{'");
        }
        break;
      default:
        throw error(t, "a statement");
    }
  }

  /** {@code ("A",...):=Name(args);} or {@code {"A",...,[vec]}:=Name(args);} */
  private void definition(ProgramContext parent) {
    InvokeContext ctx = enter(new InvokeContext(parent, 0), parent);
    // The statement's line is taken before any token is consumed and handed to runAlgorithm with
    // the definition.
    int line = peek().getLine();
    // Braces instead of parentheses mark a relation, and the matching closer is then expected.
    boolean relation = peek().getType() == LBRACE;
    int close = relation ? RBRACE : RPAREN;
    match(relation ? LBRACE : LPAREN, ctx);
    ArgsContext names = enter(new ArgsContext(ctx, 0), ctx);
    ctx.identifier = names;
    Vector<String> newNames = new Vector<String>();
    Vec vec = null;
    while (peek().getType() != close) {
      // A bracketed vector among the names is not a name; it is kept in vec, and with several the
      // last one wins.
      if (peek().getType() == LBRACKET) {
        AssignmentContext a = enter(new AssignmentContext(names, 0), names);
        Object v = bracket(a);
        exit(a);
        if (!(v instanceof Vec)) throw error(a.start, "a vector");
        vec = (Vec) v;
      } else {
        ValueContext value = enter(new ValueContext(names, 0), names);
        names.value = value;
        value.valueToken = peek();
        if (peek().getType() == STRING) {
          value.valueText = unquote(match(STRING, value).getText());
        } else if (peek().getType() == IDENT && "null".equals(peek().getText())) {
          match(IDENT, value);
        } else {
          throw error(peek(), "a name");
        }
        exit(value);
        newNames.add(value.valueText);
      }
      if (peek().getType() != close) match(COMMA, names);
    }
    exit(names);
    match(close, ctx);
    match(DEFINE, ctx);
    ctx.type = qualifiedName(ctx);
    match(LPAREN, ctx);
    ctx.list = list(ctx, RPAREN);
    match(RPAREN, ctx);
    match(SEMI, ctx);
    exit(ctx);
    // The algorithm runs only after the whole statement has matched, with the output names, the
    // vector if any, the dotted type name and the argument Vector.
    ParserHelper.runAlgorithm(line, relation, newNames, vec, ctx.type.text,
        (Vector<?>) ctx.list.item.value, this);
  }

  /** {@code keyword { ... }}: an exercise or a behavior block. */
  private void block(ParserRuleContext parent) {
    Token keyword = peek();
    // The first entry inside the braces names the behavior's class; the object is created before
    // its body is read so that each later call goes to it.
    if ("behavior".equals(keyword.getText())) {
      AnimationContext ctx = enter(new AnimationContext(parent, 0), parent);
      match(IDENT, ctx);
      match(LBRACE, ctx);
      ctx.name = match(IDENT, ctx);
      match(LPAREN, ctx);
      match(RPAREN, ctx);
      match(SEMI, ctx);
      Object body = createBehavior(ctx.name);
      // With a null body from a failed creation, the calls are still parsed all the same.
      while (peek().getType() != RBRACE) {
        ExprContext e = enter(new ExprContext(ctx, 0), ctx);
        call(e, body);
        exit(e);
      }
      match(RBRACE, ctx);
      exit(ctx);
    } else {
      ShapeContext ctx = enter(new ShapeContext(parent, 0), parent);
      match(IDENT, ctx);
      Object target = null;
      // Only "exercise" has a target, the geometry model; any other block name is logged and its
      // body parsed against null.
      if ("exercise".equals(keyword.getText())) target = dispatcher.getGeometryModel();
      else LOG.error(keyword.getLine() + ": unknown block " + keyword.getText());
      blockBody(ctx, target);
      exit(ctx);
    }
  }

  /** {@code { call; ... sub { ... } }}, every call made on target. */
  private void blockBody(ParserRuleContext ctx, Object target) {
    match(LBRACE, ctx);
    while (peek().getType() != RBRACE) {
      // A name followed by "{" opens a nested section; its name is matched but not used, and its
      // calls go to the same target.
      if (peek().getType() == IDENT && LA(2) == LBRACE) {
        ArrayContext sub = enter(new ArrayContext(ctx, 0), ctx);
        match(IDENT, sub);
        blockBody(sub, target);
        exit(sub);
      } else {
        ExprContext e = enter(new ExprContext(ctx, 0), ctx);
        call(e, target);
        exit(e);
      }
    }
    match(RBRACE, ctx);
  }

  /** {@code port EuclideanPort() { setPortWidth(600); ... }}: a view of the document. */
  private void objectBlock(ParserRuleContext parent) {
    TextContext ctx = enter(new TextContext(parent, 0), parent);
    Token kind = match(IDENT, ctx);
    ctx.textToken = match(IDENT, ctx);
    match(LPAREN, ctx);
    match(RPAREN, ctx);
    ViewPort port = null;
    // A view is built only for "port" in a new construction, by loading the named class from
    // de.telnetec.ports through its no-argument constructor; otherwise the body is parsed with a
    // null target and the document's views stay as they are.
    if ("port".equals(kind.getText()) && newConstruction) {
      try {
        port = (ViewPort) Class.forName("de.telnetec.ports." + ctx.textToken.getText()).newInstance();
      } catch (Exception e) {
        LOG.error(kind.getLine() + ": cannot create the view " + ctx.textToken.getText(), e);
      }
    }
    // Attaching comes first so the body's setters run on a port that already knows the dispatcher;
    // the port is added to the document only after its settings are applied.
    if (port != null) port.attachTo(dispatcher);
    blockBody(ctx, port);
    exit(ctx);
    if (port != null) dispatcher.addPort(port);
  }

  /** {@code name(args);}, invoked on target (nothing happens for a null target). */
  private void call(ParserRuleContext ctx, Object target) {
    Token name = match(IDENT, ctx);
    match(LPAREN, ctx);
    ListContext args = list(ctx, RPAREN);
    match(RPAREN, ctx);
    match(SEMI, ctx);
    Vector<?> values = (Vector<?>) args.item.value;
    // A text whose new source is a single string pair has its element references renamed first, so
    // a text read under changed labels still names the right elements.
    if (target instanceof TextDockable && "setText".equals(name.getText()) && values.size() == 1
        && values.get(0) instanceof StringPGPair) {
      StringPGPair source = (StringPGPair) values.get(0);
      source.text = rename(source.text);
    }
    ParserHelper.invokeMethod(name.getLine(), target, name.getText(), values);
  }

  /**
   * An element that a text's source names, quoted as the text writes it: "@$", "@#" and so on; or
   * an inline formula, "@{dist(A,B)}", up to its first "}" as TextHelper reads it.
   */
  private static final Pattern REFERENCE = Pattern.compile("@([$#%@])\"([^\"]*)\"|@\\{([^}]*)");

  /** A name in an inline formula, as the script language reads one: letters, digits, "'". */
  private static final Pattern NAME = Pattern.compile("[\\p{L}\\d']+");

  /**
   * A text's source with each element that it names by the label that the element read was
   * inserted under, as its other names are mapped, so that a pasted text names the pasted elements.
   */
  private String rename(String source) {
    // Example: with nameMap mapping A to A1, the source x @$"A" becomes x @$ followed by
    // MessageFormatter.quote("A1"); a label missing from nameMap leaves its reference as it was.
    Matcher m = REFERENCE.matcher(source);
    StringBuffer b = new StringBuffer();
    while (m.find()) {
      if (m.group(3) != null) {
        // The formula group stops before "}", which lies between matches and is copied through
        // unchanged.
        m.appendReplacement(b, Matcher.quoteReplacement("@{" + renameNames(m.group(3))));
        continue;
      }
      // Doubled backslashes in the quoted label are turned back into single ones before the
      // lookup.
      Object label = nameMap.get(m.group(2).replace("\\\\", "\\"));
      // quoteReplacement is needed because the replacement holds "$" (as in "@$") and labels may
      // hold "\", which appendReplacement would otherwise read as group references or escapes.
      m.appendReplacement(b, Matcher.quoteReplacement(
          label == null ? m.group() : "@" + m.group(1) + MessageFormatter.quote(label.toString())));
    }
    m.appendTail(b);
    return b.toString();
  }

  /** A formula with each name of an element read by the label that it was inserted under. */
  private String renameNames(String formula) {
    Matcher m = NAME.matcher(formula);
    StringBuffer b = new StringBuffer();
    while (m.find()) {
      // Every name-like run is looked up, function names too: with A mapped to A1 and no entry for
      // dist or B, dist(A,B) becomes dist(A1,B).
      Object label = nameMap.get(m.group());
      m.appendReplacement(b, Matcher.quoteReplacement(label == null ? m.group() : label.toString()));
    }
    m.appendTail(b);
    return b.toString();
  }

  /**
   * The class is loaded from de.telnetec.animations by the token's text, built with its
   * no-argument constructor and given the dispatcher through setApplication; any failure is logged
   * and yields null.
   */
  private Object createBehavior(Token name) {
    try {
      Object body = Class.forName("de.telnetec.animations." + name.getText()).newInstance();
      body.getClass().getMethod("setApplication", Dispatcher.class).invoke(body, dispatcher);
      return body;
    } catch (Exception e) {
      LOG.error(name.getLine() + ": unknown behavior " + name.getText(), e);
      return null;
    }
  }

  private NameContext qualifiedName(ParserRuleContext parent) {
    NameContext ctx = enter(new NameContext(parent, 0), parent);
    // Dotted names such as a.b.c are joined back into one string, the type name runAlgorithm
    // receives.
    StringBuilder b = new StringBuilder(match(IDENT, ctx).getText());
    while (peek().getType() == DOT) {
      match(DOT, ctx);
      b.append('.').append(match(IDENT, ctx).getText());
    }
    ctx.text = b.toString();
    exit(ctx);
    return ctx;
  }

  // ---------------------------------------------------------------- values

  /**
   * Values up to the closing token, separated by commas. The list's values end up as a Vector in
   * the value of its item field's context.
   */
  private ListContext list(ParserRuleContext parent, int close) {
    ListContext ctx = enter(new ListContext(parent, 0), parent);
    Vector<Object> values = new Vector<Object>();
    while (peek().getType() != close) {
      values.add(assignment(ctx));
      if (peek().getType() != close) match(COMMA, ctx);
    }
    // This holder is not entered into the tree; it only carries the collected Vector to callers,
    // which read item.value.
    AssignmentContext all = new AssignmentContext(ctx, 0);
    all.value = values;
    ctx.item = all;
    exit(ctx);
    return ctx;
  }

  /**
   * One value: a string (an element's name, as a StringPGPair), a number (a Complex), a vector, a
   * matrix, true or false (a Bool), null, or a parenthesized list (a Vector).
   */
  private Object assignment(ParserRuleContext parent) {
    AssignmentContext ctx = enter(new AssignmentContext(parent, 0), parent);
    Token t = peek();
    Object v;
    switch (t.getType()) {
      case STRING: {
        ValueContext value = enter(new ValueContext(ctx, 0), ctx);
        ctx.operand = value;
        value.valueToken = match(STRING, value);
        value.valueText = unquote(value.valueToken.getText());
        exit(value);
        // A string becomes an element's name pair through ParserHelper.resolvePair, which receives
        // both tables to map the label.
        v = ParserHelper.resolvePair(value.valueText, nameMap, elements);
        break;
      }
      case LBRACKET:
        v = bracket(ctx);
        break;
      case LPAREN:
        match(LPAREN, ctx);
        ctx.list = list(ctx, RPAREN);
        match(RPAREN, ctx);
        v = ctx.list.item.value;
        break;
      case IDENT:
        // true, false, NaN, Infinity and i all lex as names; only true, false and null are taken
        // here, and any other name goes to complex, which accepts NaN and Infinity and rejects the
        // rest.
        if ("true".equals(t.getText()) || "false".equals(t.getText())) {
          BooleanContext b = enter(new BooleanContext(ctx, 0), ctx);
          b.value = new Bool("true".equals(match(IDENT, b).getText()));
          exit(b);
          ctx.bool = b;
          v = b.value;
        } else if ("null".equals(t.getText())) {
          match(IDENT, ctx);
          v = null;
        } else {
          v = complex(ctx);
        }
        break;
      default:
        // Numbers and a leading minus sign land here.
        v = complex(ctx);
    }
    ctx.value = v;
    exit(ctx);
    return v;
  }

  /**
   * {@code [c,c,c]} is a Vec, {@code [[c,c,c] [c,c,c] [c,c,c]]} a ComplexMatrix3 (rows may be
   * separated by commas or not), any other bracketed list a Vector of its values.
   */
  private Object bracket(AssignmentContext parent) {
    Token open = peek();
    // "[[" starts a matrix.
    if (LA(2) == LBRACKET) {
      MatrixContext m = enter(new MatrixContext(parent, 0), parent);
      parent.literal = m;
      match(LBRACKET, m);
      List<Complex> entries = new ArrayList<Complex>();
      int rows = 0;
      while (peek().getType() == LBRACKET) {
        match(LBRACKET, m);
        while (peek().getType() != RBRACKET) {
          entries.add(complex(m));
          if (peek().getType() != RBRACKET) match(COMMA, m);
        }
        match(RBRACKET, m);
        rows++;
        if (peek().getType() == COMMA) match(COMMA, m);
      }
      match(RBRACKET, m);
      exit(m);
      // The counts are checked only after all rows are read; the entries then fill the matrix row
      // by row, as in [[1,0,0] [0,1,0] [0,0,1]].
      if (rows != 3 || entries.size() != 9) throw error(open, "a 3x3 matrix");
      return new ComplexMatrix3(entries.get(0), entries.get(1), entries.get(2), entries.get(3),
          entries.get(4), entries.get(5), entries.get(6), entries.get(7), entries.get(8));
    }
    // A vector needs a number right after "[" and exactly three numeric items before the first
    // "]"; anything else, such as ["A","B"], is read as a general list.
    if (isNumberStart(LA(2)) && isThreeNumbers()) {
      VectorContext vc = enter(new VectorContext(parent, 0), parent);
      parent.comparison = vc;
      match(LBRACKET, vc);
      List<Complex> entries = new ArrayList<Complex>();
      while (peek().getType() != RBRACKET) {
        entries.add(complex(vc));
        if (peek().getType() != RBRACKET) match(COMMA, vc);
      }
      match(RBRACKET, vc);
      exit(vc);
      // isThreeNumbers only classifies tokens, so the count is checked again on the parsed
      // entries.
      if (entries.size() != 3) throw error(open, "a vector of three numbers");
      vc.vec = new Vec(entries.get(0), entries.get(1), entries.get(2));
      return vc.vec;
    }
    match(LBRACKET, parent);
    parent.list = list(parent, RBRACKET);
    match(RBRACKET, parent);
    return parent.list.item.value;
  }

  /** {@code re}, {@code re+i*im} or {@code re-i*im}; re and im may be signed, NaN or Infinity. */
  private Complex complex(ParserRuleContext parent) {
    ComplexContext ctx = enter(new ComplexContext(parent, 0), parent);
    ctx.numberToken = peek();
    double re = real(ctx);
    double im = 0;
    // Example: 1.5-i*-2 reads re 1.5, then the minus, i and *, then im -2, which the first minus
    // turns into 2, giving Complex(1.5, 2).
    if ((peek().getType() == PLUS || peek().getType() == MINUS) && LA(2) == IDENT
        && "i".equals(tokens.get(pos + 1).getText())) {
      boolean minus = match(peek().getType(), ctx).getType() == MINUS;
      match(IDENT, ctx);
      match(STAR, ctx);
      im = real(ctx);
      if (minus) im = -im;
    }
    exit(ctx);
    return new Complex(re, im);
  }

  /**
   * An optional leading minus, then a NUMBER, NaN or Infinity; so -Infinity becomes negative
   * infinity.
   */
  private double real(ParserRuleContext ctx) {
    boolean minus = false;
    if (peek().getType() == MINUS) {
      match(MINUS, ctx);
      minus = true;
    }
    Token t = peek();
    double d;
    if (t.getType() == NUMBER) {
      d = Double.parseDouble(match(NUMBER, ctx).getText());
    } else if (t.getType() == IDENT && "NaN".equals(t.getText())) {
      match(IDENT, ctx);
      d = Double.NaN;
    } else if (t.getType() == IDENT && "Infinity".equals(t.getText())) {
      match(IDENT, ctx);
      d = Double.POSITIVE_INFINITY;
    } else {
      throw error(t, "a number");
    }
    return minus ? -d : d;
  }

  /** Whether the bracket at the current token holds exactly three numbers and nothing else. */
  private boolean isThreeNumbers() {
    // Example: after "[" the tokens 1 , -2 , 3+i*4 ] give three non-empty items and true; [1,2]
    // gives false at "]", and [1,,2] or any string or other name gives false at once.
    int items = 0;
    boolean empty = true;
    for (int k = pos + 1; k < tokens.size(); k++) {
      Token t = tokens.get(k);
      int type = t.getType();
      if (type == COMMA || type == RBRACKET) {
        if (empty) return false;
        items++;
        empty = true;
        if (type == RBRACKET) return items == 3;
      } else if (type == NUMBER || type == MINUS || type == PLUS || type == STAR
          || (type == IDENT && ("i".equals(t.getText()) || "NaN".equals(t.getText())
              || "Infinity".equals(t.getText())))) {
        empty = false;
      } else {
        return false;
      }
    }
    // Running out of tokens without a "]" means no vector.
    return false;
  }

  private boolean isNumberStart(int type) {
    if (type == NUMBER || type == MINUS) return true;
    if (type != IDENT) return false;
    // pos + 1 is the token after "[", the same one whose type arrives as LA(2).
    String s = tokens.get(pos + 1).getText();
    return "NaN".equals(s) || "Infinity".equals(s);
  }

  /** The element that a label of the text stands for, or null. */
  private Object lookup(String label) {
    Object name = nameMap.get(label);
    // The label goes through nameMap first, then the mapped label through elements; a gap at
    // either step gives null.
    return name == null ? null : (PGElement) elements.get(name);
  }

  // ---------------------------------------------------------------- parser support

  private Token peek() {
    return tokens.get(pos);
  }

  private int LA(int i) {
    // Lookahead beyond the end is clamped to the final EOF token, so LA never reads past the list.
    int k = Math.min(pos + i - 1, tokens.size() - 1);
    return tokens.get(k).getType();
  }

  private Token match(int type, ParserRuleContext ctx) {
    Token t = peek();
    if (t.getType() != type) throw error(t, describe(type));
    // pos never moves past EOF, so matching EOF again stays put.
    if (t.getType() != Token.EOF) pos++;
    // Every matched token becomes a terminal child of the given context, which is how the tree
    // records the source text.
    TerminalNodeImpl node = new TerminalNodeImpl(t);
    ctx.addChild(node);
    node.setParent(ctx);
    return t;
  }

  private static <C extends ParserRuleContext> C enter(C ctx, ParserRuleContext parent) {
    // A context is linked to its parent before its tokens are matched, so children appear in
    // source order.
    if (parent != null) parent.addChild(ctx);
    return ctx;
  }

  private <C extends ParserRuleContext> void exit(C ctx) {
    // A context that matched nothing keeps start and stop unset; otherwise start is its first
    // child's first token and stop the last token consumed.
    if (ctx.getChildCount() > 0) {
      ctx.start = firstToken(ctx);
      // Math.max keeps the index valid when nothing has been consumed yet.
      ctx.stop = tokens.get(Math.max(0, pos - 1));
    }
  }

  private static Token firstToken(ParserRuleContext ctx) {
    Object c = ctx.getChild(0);
    if (c instanceof TerminalNodeImpl) return ((TerminalNodeImpl) c).getSymbol();
    // A child context already has its start, because exit ran on it before its parent.
    return ((ParserRuleContext) c).start;
  }

  /**
   * Logs and returns the exception; callers throw it, so the parse ends at the first error.
   */
  private RecognitionException error(Token t, String expected) {
    String found = t.getType() == Token.EOF ? "the end of the text" : "'" + t.getText() + "'";
    RecognitionException e = new RecognitionException("line " + t.getLine() + ":"
        + t.getCharPositionInLine() + ": expected " + expected + " but found " + found,
        null, input, null);
    LOG.error(e.getMessage());
    return e;
  }

  private static String describe(int type) {
    switch (type) {
      case IDENT: return "a name";
      case NUMBER: return "a number";
      case STRING: return "a string";
      case DEFINE: return "':='";
      case Token.EOF: return "the end of the text";
      default: return "'" + symbol(type) + "'";
    }
  }

  private static String symbol(int type) {
    switch (type) {
      case PLUS: return "+";
      case COMMA: return ",";
      case DOT: return ".";
      case LPAREN: return "(";
      case RPAREN: return ")";
      case LBRACKET: return "[";
      case RBRACKET: return "]";
      case LBRACE: return "{";
      case RBRACE: return "}";
      case SEMI: return ";";
      case STAR: return "*";
      // Among the types match is called with, only MINUS reaches this default.
      default: return "-";
    }
  }

  private static String unquote(String quoted) {
    StringBuilder b = new StringBuilder(quoted.length());
    // The first and last characters, the quotes, are dropped, and a backslash takes the next
    // character as it is: the text "a\"b" gives a"b; a backslash just before the closing quote is
    // kept.
    for (int i = 1; i < quoted.length() - 1; i++) {
      char c = quoted.charAt(i);
      if (c == '\\' && i + 1 < quoted.length() - 1) c = quoted.charAt(++i);
      b.append(c);
    }
    return b.toString();
  }

  // ---------------------------------------------------------------- lexer

  private List<Token> lex() {
    List<Token> list = new ArrayList<Token>();
    int line = 1, column = 0;
    while (true) {
      int c = input.LA(1);
      if (c == IntStream.EOF) break;
      // Newlines are handled before the whitespace test, which would otherwise swallow them
      // without counting the line.
      if (c == '\n') {
        input.consume();
        line++;
        column = 0;
        continue;
      }
      if (Character.isWhitespace(c)) {
        input.consume();
        column++;
        continue;
      }
      // A // comment runs to the end of the line; the newline is left to the loop so the line
      // count stays right.
      if (c == '/' && input.LA(2) == '/') {
        while (input.LA(1) != '\n' && input.LA(1) != IntStream.EOF) input.consume();
        continue;
      }
      // The token's start index, line and column are those of its first character.
      int start = input.index(), startLine = line, startColumn = column;
      int type;
      if (c == '"') {
        input.consume();
        column++;
        while (input.LA(1) != '"') {
          int d = input.LA(1);
          if (d == IntStream.EOF) throw lexError(startLine, startColumn, "an unterminated string");
          // A backslash consumes itself and the escaped character, so an escaped quote does not
          // end the string.
          if (d == '\\') {
            input.consume();
            column++;
          }
          if (input.LA(1) == '\n') {
            line++;
            // -1 because the consume below adds one, so the next line starts at column 0.
            column = -1;
          }
          input.consume();
          column++;
        }
        input.consume();
        column++;
        type = STRING;
      } else if (Character.isDigit(c) || (c == '.' && Character.isDigit(input.LA(2)))) {
        column += consumeWhile("0123456789");
        if (input.LA(1) == '.') {
          input.consume();
          column++;
          column += consumeWhile("0123456789");
        }
        // The exponent is taken only when digits follow, optionally after a sign; the two consumes
        // take the e and the sign or first digit. In 1e the token is just 1, and e starts a name.
        if ((input.LA(1) == 'e' || input.LA(1) == 'E')
            && (Character.isDigit(input.LA(2)) || ((input.LA(2) == '-' || input.LA(2) == '+') && Character.isDigit(input.LA(3))))) {
          input.consume();
          input.consume();
          column += 2;
          column += consumeWhile("0123456789");
        }
        type = NUMBER;
      } else if (Character.isJavaIdentifierStart(c)) {
        // Java identifier rules apply, so i, NaN, Infinity, true, false and null all come out as
        // IDENT and are told apart by their text in the parser.
        while (Character.isJavaIdentifierPart(input.LA(1)) && input.LA(1) != IntStream.EOF) {
          input.consume();
          column++;
        }
        type = IDENT;
      } else if (c == ':' && input.LA(2) == '=') {
        input.consume();
        input.consume();
        column += 2;
        type = DEFINE;
      } else {
        // Each symbol's index in the string picks the type at the same index: ";" is at index 9
        // and so maps to SEMI.
        int k = "+,.()[]{};*-".indexOf(c);
        // Any other character ends lexing with an error at its line and column.
        if (k < 0) throw lexError(line, column, "'" + (char) c + "'");
        type = new int[] {PLUS, COMMA, DOT, LPAREN, RPAREN, LBRACKET, RBRACKET, LBRACE, RBRACE, SEMI, STAR, MINUS}[k];
        input.consume();
        column++;
      }
      // The token text is the exact slice of the input, quotes and backslashes included; unquote
      // strips them later.
      CommonToken t = new CommonToken(type, input.getText(org.antlr.v4.runtime.misc.Interval.of(start, input.index() - 1)));
      t.setLine(startLine);
      t.setCharPositionInLine(startColumn);
      t.setStartIndex(start);
      t.setStopIndex(input.index() - 1);
      t.setTokenIndex(list.size());
      list.add(t);
    }
    // The EOF token sits at the line and column after the last character.
    CommonToken eof = new CommonToken(Token.EOF, "<EOF>");
    eof.setLine(line);
    eof.setCharPositionInLine(column);
    eof.setTokenIndex(list.size());
    list.add(eof);
    return list;
  }

  private int consumeWhile(String chars) {
    int n = 0;
    while (input.LA(1) != IntStream.EOF && chars.indexOf(input.LA(1)) >= 0) {
      input.consume();
      n++;
    }
    return n;
  }

  private RecognitionException lexError(int line, int column, String what) {
    RecognitionException e = new RecognitionException("line " + line + ":" + column + ": unexpected "
        + what, null, input, null);
    LOG.error(e.getMessage());
    return e;
  }
}
