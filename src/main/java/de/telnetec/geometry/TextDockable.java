/*
 * Dockable text element that is drawn as plain text or as a push or toggle button, and can run a
 * compiled script on a canvas. getProperty and setProperty map inspector attributes onto style
 * flags, the button fields or the TextAlgorithm's text. Scripts reach the position, text and
 * pressed state through the getPropertyType ids 1, 34 and 42, which getFormulaValue and
 * setFormulaValue handle. The string given to setLabelText lives in the algorithm, while the text
 * field is what is displayed, measured and read back by formulas.
 */
package de.telnetec.geometry;

import scribble.ParserHelper;

import de.telnetec.Application;
import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.TextAlgorithm;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.FontCache;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.IntAttribute;
import de.telnetec.inspector.ScriptAttribute;
import de.telnetec.inspector.TextAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Canvas;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.PortDragTool;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

public class TextDockable extends AbstractDockablePG
{
  /**
   * Displayed string, read by getDisplayText, getTextWidth and formula id 34; setLabelText writes
   * the algorithm's text, not this field.
   */
  public String text = "_"; //$NON-NLS-1$
  private String script = ""; //$NON-NLS-1$
  /**
   * Result of compiling script; setScript replaces it and execute runs it.
   */
  private ScriptResult compiledScript;
  private Vector<Attribute> properties;
  public static final Attribute borderProperty = new BooleanAttribute(
      1, 15, 2, "textborder", true); //$NON-NLS-1$
  public static final Attribute minWidthProperty = new IntAttribute(
      1, 15, 201, "text.minwidth", 0, 300, true); //$NON-NLS-1$
  public static final Attribute buttonProperty = new BooleanAttribute(
      0, 5, 301, "textbutton", true); //$NON-NLS-1$
  public static final Attribute scriptProperty = new ScriptAttribute(
      0, 5, 303, "button.script", true); //$NON-NLS-1$
  public static final Attribute toggleProperty = new BooleanAttribute(
      0, 5, 302, "texttoggle", true); //$NON-NLS-1$
  public static final Attribute textProperty = new TextAttribute(
      0, 0, 4, "text.text"); //$NON-NLS-1$
  private ScriptLanguage scriptCompiler;

  public TextDockable(Dispatcher construction)
  {
    super(construction);
    setIndex(0);
  }

  @Override
public Vector<Attribute> getProperties()
  {
    // Appends the text's attributes to the list the superclass returns, only on the first call;
    // later calls return the same vector.
    if (properties == null) {
      properties = super.getProperties();
      properties.add(Attribute.colorProperty);
      properties.add(Attribute.alphaProperty);
      properties.add(Attribute.labelProperty);
      properties.add(Attribute.nameProperty);
      properties.add(borderProperty);
      properties.add(minWidthProperty);
      properties.add(buttonProperty);
      properties.add(scriptProperty);
      properties.add(toggleProperty);
      properties.add(textProperty);
      properties.add(TraceableElement.textSizeProperty);
      properties.add(TraceableElement.textBoldProperty);
      properties.add(TraceableElement.textItalicsProperty);
    }
    return properties;
  }

  public boolean isPressed()
  {
    return pressed;
  }

  public void setPressed(boolean pressed)
  {
    this.pressed = pressed;
  }

  public boolean isButton()
  {
    return button;
  }

  public void setButton(boolean button)
  {
    this.button = button;
  }

  public boolean isToggle()
  {
    return toggle;
  }

  public void setToggle(boolean toggle)
  {
    this.toggle = toggle;
  }

  public int getMinWidth()
  {
    return minWidth;
  }

  public void setMinWidth(int minimumWidth)
  {
    minWidth = minimumWidth;
  }

  @Override
public void setProperty(Attribute a, AttributeValue value)
      throws AttributeException
  {
    // Min width is kept only in the minWidth field, and the border flag is stored as the style's
    // shadowed flag.
    switch (a.getName()) {
    case "text.minwidth": //$NON-NLS-1$
      setMinWidth(value.getInt());
      break;
    case "textsize": //$NON-NLS-1$
    case "textbold": //$NON-NLS-1$
    case "textitalics": //$NON-NLS-1$
    case "text.fontfamily": //$NON-NLS-1$
      // Font attributes refresh the algorithm and then let the superclass store the value.
      algorithm.refresh();
      super.setProperty(a, value);
      break;
    case "textborder": //$NON-NLS-1$
      style.setShadowed(value.getBoolean());
      break;
    case "textbutton": //$NON-NLS-1$
      setButton(value.getBoolean());
      algorithm.refresh();
      break;
    case "texttoggle": //$NON-NLS-1$
      setToggle(value.getBoolean());
      algorithm.refresh();
      break;
    case "button.script": //$NON-NLS-1$
      setScript(value.getString());
      break;
    case "text.text": //$NON-NLS-1$
      // Sets the algorithm's text, which getProperty reads back for text.text.
      setLabelText(value.getString());
      break;
    default:
      super.setProperty(a, value);
    }
  }

  /**
   * Compiles at once with the dispatcher's script compiler, passing the label; execute later hands
   * the canvas to this same compiler.
   */
  public void setScript(String script)
  {
    this.script = script;
    scriptCompiler = dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"); //$NON-NLS-1$
    compiledScript = scriptCompiler.compile(script, label);
  }

  public String getScript()
  {
    return script;
  }

  @Override
public Object getProperty(Attribute a) throws AttributeException
  {

    // Reads come from the same places writes go to; text.text is read from the algorithm, not from
    // the text field.
    switch (a.getName()) {
    case "text.minwidth": //$NON-NLS-1$
      return Integer.valueOf(getMinWidth());
    case "textsize": //$NON-NLS-1$
      return style.getFontSize();
    case "textborder": //$NON-NLS-1$
      return Boolean.valueOf(style.isShadowed());
    case "textbutton": //$NON-NLS-1$
      return Boolean.valueOf(isButton());
    case "texttoggle": //$NON-NLS-1$
      return Boolean.valueOf(isToggle());
    case "button.script": //$NON-NLS-1$
      return script;
    case "text.text": //$NON-NLS-1$
      return ((TextAlgorithm) algorithm).getText();
    default:
      return super.getProperty(a);
    }

  }

  /**
   * Texts are never a label target or a snap target for other elements.
   */
  @Override
  public boolean isLabelTarget(PGElement el)
  {
    return false;
  }

  public boolean isText()
  {
    return true;
  }

  @Override
  public boolean isSnapTarget(PGElement forLabel)
  {
    return false;
  }

  @Override
  public void writeScript(PrintWriter p, ParserHelper painter)
  {
    super.writeScript(p, painter);
    // Writes the algorithm's text, quoted, as the argument of setText; a setType line follows only
    // for a Calculation algorithm.
    p.println(this + ".setText(" //$NON-NLS-1$
        + MessageFormatter.quote(((TextAlgorithm) algorithm).getText()) + ");"); //$NON-NLS-1$

    if (algorithm instanceof Calculation) {
      p.println(this + ".setType(" + ((Calculation) algorithm).getType() + ");"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    writeExtraScript(p);
  }

  /** Whether the text is anchored to its host. */
  public boolean anchored;

  /** How the lines of the text are aligned: 0 left, 1 centered, 2 right. */
  private int alignment;

  public int getAlignment()
  {
    return alignment;
  }

  public void setAlignment(int alignment)
  {
    this.alignment = alignment;
  }

  @Override
  public boolean hasButtonFrame()
  {
    return isButton();
  }

  public LabelElement getLabelElement()
  {
    return findLabelChild();
  }

  /** Gives the text the dispatcher whose views show it. */
  public void setPort(Dispatcher d)
  {
    setDispatcher(d);
  }

  /** Whether a press on the text is its own, as on a button; other texts are dragged. */
  public boolean canMoveLabel()
  {
    return isButton();
  }

  /**
   * Writes the script lines for what a kind of text adds to a plain one; a plain text adds none.
   */
  protected void writeExtraScript(PrintWriter p)
  {
  }

  /**
   * Only the real part is used, cast to int, so 2.7 becomes type 2.
   */
  @Load
  public void setType(Complex type)
  {
    ((TextAlgorithm) algorithm).setType((int) type.real);
    algorithm.refresh();
  }

  /**
   * Takes a width and ignores it.
   */
  @Load
  public void setWidth(Complex dummy)
  {

  }

  public void setLabelText(String s)
  {
    ((TextAlgorithm) algorithm).setText(s);
    algorithm.refresh();
  }

  /**
   * Only the pair's text is used; its element is ignored.
   */
  @Load
  public void setText(StringPGPair t)
  {
    setLabelText(t.text);
  }

  @Override
public String getDisplayText(GeometryFormat g)
  {
    return text;
  }

  @Override
  public void applyStyle(Defaults d)
  {
    // Replaces the style with the one getTextStyle returns.
    style = d.getTextStyle();
  }

  /** The defaults the document gives a new element: a text's are the text style. */
  @Override
  public void applyDefaults(Defaults d)
  {
    applyStyle(d);
  }

  @Override
  public String getTypeName()
  {
    return "Text"; //$NON-NLS-1$
  }

  public LabelElement findLabelChild()
  {

    // Returns the first LabelElement among the algorithm's elements, or null when there is none.
    PGElement[] children = algorithm.getElements();
    for (PGElement child : children) {
      if (child instanceof LabelElement) {
        return (LabelElement) child;
      }
    }
    return null;
  }

  @Override
  public int getTextWidth()
  {
    // Measures the text field with FontCache's shared metrics; this element's font size is not
    // passed to it.
    return FontCache.textMetrics.stringWidth(text);
  }

  @Override
  public ElementPort accept(ElementVisitor v)
  {
    return v.visit(this);
  }

  @Override
  public int getPropertyType(String name)
  {
    // val and text both map to id 34, pressed to 42 and xy to 1, which are the ids getFormulaValue
    // and setFormulaValue switch on; other names go to the superclass.
    if (name.equals("val")) { //$NON-NLS-1$
      return 34;
    } else if (name.equals("text")) { //$NON-NLS-1$
      return 34;
    } else if (name.equals("pressed")) { //$NON-NLS-1$
      return 42;
    } else if (name.equals("xy")) { //$NON-NLS-1$
      return 1;
    }
    return super.getPropertyType(name);
  }

  @Override
  public Expression getFormulaValue(int id)
  {
    switch (id) {
    // Gives the position as the list [x/z, -y/z] of the offset from getTransformedOffset. For
    // example, with no transform, position (4, 6, 2) gives [2, -3]. With a transform, y has
    // already been negated, so the list holds y/z of the transformed vector.
    case 1: {
      ListValue v = new ListValue();
      workVector.set(getTransformedOffset());
      workComplex.setRect(workVector.x, workVector.xImag);
      workComplex.divideByRect(workVector.z, workVector.zImag);
      // A copy is added because workComplex is reused for the second entry.
      v.add(new Complex(workComplex));
      workComplex.setRect(-workVector.y, -workVector.yImag);
      workComplex.divideByRect(workVector.z, workVector.zImag);
      v.add(new Complex(workComplex));
      return v;
    }
    case 34:
      return makeStringFormula(text);
    case 42:
      // Reports pressed only for a button; a pressed flag on a plain text gives false.
      return new Bool(isButton() && isPressed());
    default:
      return super.getFormulaValue(id);
    }
  }

  protected Vec getTransformedOffset()
  {
    // workVector is shared scratch space, so the returned vector is overwritten by the next call
    // here or in getFormulaValue and setFormulaValue.
    workVector.set(position);
    if (algorithm.getTransform() != null) {
      algorithm.getTransform().transform(workVector);
      workVector.y *= -1;
      workVector.yImag *= -1;
    }

    return workVector;
  }
  
  protected void applyTransform(Vec vector)
  {
    // Without a transform the vector is left as given; with one it is normalized and mapped back
    // through the inverse.
    if (algorithm.getTransform() != null) {
      vector.normalize();
      algorithm.getTransform().inverseTransform(vector);
    }
  }  

  @Override
  public void setFormulaValue(int id, Expression value, Construction context)
  {
    switch (id) {
    case 1: {
      // A list is tried first as a 2-vector and then as a 3-vector. The first that converts is
      // normalized, mapped back through the transform and set as the floating position. A
      // non-list, or a list that converts to neither, leaves the position unchanged.
      if ((value != null)
          && (value.getType() == LIST)) {
        Vec2 vec2 = ((ListValue) value).toVec2();
        if (vec2 != null) {
          workVector.set(vec2);
          workVector.normalize();
          applyTransform(workVector);
          setFloating(workVector);
          break;
        }
        Vec vec = ((ListValue) value).toVec();
        if (vec != null) {
          workVector.set(vec);
          workVector.normalize();
          applyTransform(workVector);
          setFloating(workVector);
          break;
        }
      }
      break;
    }
    case 34:
      // An undefined value leaves the text unchanged; otherwise the value is formatted with the
      // dispatcher's display format.
      if (!value.isUndefined()) {
      setLabelText(value.toText(dispatcher.displayFormat));
      }
      break;
    case 42:
      // Only a boolean value sets pressed; any other type is ignored.
      if (value.getType() == BOOLEAN) {
        setPressed(((Bool) value).value);
      }
      break;
    default:
      super.setFormulaValue(id, value, context);
    }
  }
  
  /**
   * Docks the text to the named element, at the given offset from it in pixels, as the tools dock
   * a measure's text. A name that the construction does not hold leaves the text where it is.
   */
  @Load
  public void setDock(StringPGPair host, Complex x, Complex y)
  {
    // Docking uses state 1 and the PortDragTool strategy, and only the real parts of x and y are
    // used.
    if (host.element != null) {
      setDockState(1);
      setDockingStrategy(PortDragTool.getInstance());
      setHost(host.element);
      dockOffset.setXY(x.real, y.real);
    }
  }

  @Load
  public void setLabelFor(StringPGPair t)
  {
    // Makes the named element the dispatcher's label target, then deletes this text from the
    // construction.
    dispatcher.setLabelTarget(t.element);
    dispatcher.deleteElement(this);
  }


  /**
   * The superclass always gets size one, whatever size the caller passes.
   */
  @Override
  public String setAppearance(Complex size, Complex posx, Complex posy,
      Complex angle, Complex color, Complex content, Bool selected, Bool templates)
  {
    // fake size
    return super.setAppearance(Complex.ONE, posx, posy, angle, color, content,
        selected, templates);
  }

  @Override
  public boolean isAppearanceEditable()
  {
    return true;
  }

  public void execute(Canvas cv)
  {
    // Runs only for a non-empty script: it is recompiled, given the canvas and run, then
    // assignments are rerun and the views refreshed so the script's changes show.
    if (script != null && script != null && !script.isEmpty()) {
      setScript(script);
      scriptCompiler.setCanvas(cv);
      compiledScript.run();
      dispatcher.runAssignments(3);
      Application.scheduler.refresh(dispatcher);
    }
  }
  
  /**
   * Name kept apart from label; in this class only setLabelName and getLabelName touch it.
   */
  protected String labelName;
  private Vec workVector = new Vec(0.0, 0.0, 0.0);
  private Complex workComplex = new Complex();

  public void setLabelName(String label)
  {
    labelName = label;
  }

  /**
   * @return the text
   */
  public String getText()
  {
    return text;
  }

  /**
   * @return the label
   */
  public String getLabelName()
  {
    return labelName;
  }

  /**
   * Button state behind the accessors above; pressed counts for formulas only while button is set.
   */
  int minWidth;
  boolean button;
  boolean toggle;
  boolean pressed;
  
}
