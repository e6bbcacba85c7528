package de.telnetec.geometry;

import scribble.ParserHelper;

import de.telnetec.animations.Behavior;
import de.telnetec.animations.Scribble;
import de.telnetec.animations.SimBody;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.DynamicAlgorithm;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.ScriptedAlgorithm;
import de.telnetec.api.Element;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.FormulaUtil;
import de.telnetec.geometry.formula.FunctionResolver;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.geometry.formula.StringFormula;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeUtil;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.ListenerList;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ArrowAttributes;
import de.telnetec.ports.Canvas;
import de.telnetec.ports.DefaultStyle;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorTheme;
import de.telnetec.toolkit.ColorUtil;
import de.telnetec.toolkit.XmlWriter;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * The superclass of all geometric elements.
 */
@Application
public abstract class PGElement implements Element, Evaluable, FunctionResolver, Inspectable, Expression {

	static final int TYPE_60 = 60;
	static final int TYPE_61 = 61;

	
	/**
	 * Textual representation of the value of the element, as computed by
	 * <code>PGElement.computeResult(GeometryUtil)</code>.
	 */
	protected String result;

	/**
	 * The style of this element.
	 */
	public StyleAttributes style = StyleAttributes.DEFAULT;

	/**
	 * The print order of this element.
	 */
	int printOrder;

	/**
	 * Specifies if the element is contained within a macro. 
	 */
	private boolean inMacro;

	public boolean marked;

	/**
	 * Flag for the visibility of the element.
	 */
	 private boolean drawable = true;
	public boolean forceVisible;
	public boolean dirty;
	public boolean changed;
	public boolean coordsSuppressed;
	public boolean ready = true;
	public boolean countSensitive = true;
	public boolean never_shown;
	public boolean traceEnabled;
	public int previewState;
	public boolean pending;
	public boolean flagged;

	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_11 = 11;
	public static final int TYPE_12 = 12;
	public static final int TYPE_13 = 13;
	public static final int TYPE_14 = 14;
	public static final int TYPE_15 = 15;
	public static final int TYPE_16 = 16;
	public static final int TYPE_17 = 17;
	public static final int TYPE_18 = 18;
	public static final int TYPE_19 = 19;
	public static final int TYPE_20 = 20;
	public static final int TYPE_21 = 21;
	public static final int TYPE_22 = 22;
	public static final int TYPE_23 = 23;
	public static final int TYPE_24 = 24;
	public static final int TYPE_25 = 25;
	public static final int TYPE_26 = 26;
	public static final int TYPE_27 = 27;
	public static final int TYPE_28 = 28;
	public static final int TYPE_29 = 29;
	public static final int TYPE_30 = 30;
	public static final int TYPE_31 = 31;
	public static final int TYPE_32 = 32;
	public static final int TYPE_33 = 33;
	public static final int TYPE_34 = 34;
	public static final int TYPE_35 = 35;
	public static final int TYPE_36 = 36;
	public static final int TYPE_37 = 37;
	public static final int TYPE_38 = 38;
	public static final int TYPE_39 = 39;
	public static final int TYPE_40 = 40;
	public static final int TYPE_41 = 41;
	public static final int TYPE_42 = 42;
	public static final int TYPE_43 = 43;

	public static final int TYPE_50 = 50;
	public static final int TYPE_51 = 51;
	public static final int TYPE_52 = 52;
	public static final int TYPE_53 = 53;
	public static final int TYPE_54 = 54;
	public static final int TYPE_55 = 55;
	public static final int TYPE_56 = 56;
	public static final int TYPE_57 = 57;
	public static final int TYPE_58 = 58;
	public static final int TYPE_59 = 59;

	
	
	/**
	 * The algorithm that defines this element. 
	 */
	public Algorithm algorithm;

	/**
	 * The name of the element.
	 */
	public String label;
	public Vector tags = new Vector();
	public Vector<PGElement> parents = new Vector<PGElement>();
	public Vector<PGElement> children = new Vector<PGElement>();

	private boolean selected;

	public int index = -1;

	private String printName;
	/**
	 * The variables of this element.
	 */
	HashMap<String, Expression> variables;
	public final static PGElement EMPTY_ELEMENTS[] = new PGElement[0];
	public final static PGElement EMPTY[] = EMPTY_ELEMENTS;

	/** The elements found to be incident with this one (see Construction.applyResults). */
	public final Vector<PGElement> neighbors = new Vector<PGElement>(), incidences = neighbors;

	/** The incident elements under their other names: the points on a curve, the roads of a point. */
	public final Vector<PGElement> attachedPoints = neighbors, points = neighbors, roads = neighbors;

	/** Whether the element is shown in the ports, and whether its coordinates are real and valid. */
	public boolean inPorts, real = true, valid = true;

	/** Whether the element is left out of the ports when it is inserted. */
	public boolean skipPorts;

	/** Set on the step on which a shown element stops being real. */
	public boolean justVanished;

	/** Whether the element is computed from others, so no relation is proved against it. */
	public boolean dependent;

	/** Whether the element is an auxiliary one (built for another, not shown on its own). */
	public boolean auxiliary;

	/** Whether the element's definition is left out of its algorithm's output text. */
	public boolean hiddenFromOutput;

	/** The construction the element is in, or null before it is inserted and after removal. */
	public Construction construction;

	private boolean highlighted;

	private CoordinateSystem coordinateSystem;

	protected int traceLength = 100;
	protected int traceStep = 1;
	protected double traceSize = 1.0;

	public int traceLength() {
		return traceLength;
	}

	public void setTraceLength(int length) {
		this.traceLength = length;
	}

	public int traceStep() {
		// Never below 1, even when a 0 or negative step was stored. writeScript writes the stored
		// value, not this one.
		return Math.max(traceStep, 1);
	}

	public void setTraceStep(int step) {
		this.traceStep = step;
	}

	public double traceSize() {
		return traceSize;
	}

	public void setTraceScale(double size) {
		this.traceSize = size;
	}

	public boolean isTraceEnabled() {
		return traceEnabled;
	}

	public void setTraceEnabled(boolean enabled) {
		this.traceEnabled = enabled;
	}

	public boolean isFlagged() {
		return flagged;
	}

	
	public Dispatcher dispatcher;
	private boolean locked;
	private boolean fixed;
	private boolean checked;

	private LabelRegistry labelRegistry;


	private SimBody sb;


	private Inspectable[] inspectables;


	private boolean reset;
	
	
	/**
	 * Returns the variables of this element.
	 * 
	 * <p> If none are declared, a new map is created. 
	 */
	public HashMap<String, Expression> getVariables() { 
		// Created lazily, so bind, removeVariable, resolve and lookupFunction always see a map.
		if(variables == null) {
			variables = new HashMap<String, Expression>();
		}
		return variables;
	}

	@Override
	public Expression removeVariable(String name) {
		return getVariables().remove(name);
	}

	@Override
	public Expression lookupVariable(String name) {
		return getVariables().get(name);
	}
	
	
	
	@Override
	public Expression bind(String name, Expression value) {
		getVariables().put(name, value);
		return value;
	}

	@Override
	public ListValue resolve(CindyScriptCompiler compiler, ListValue sofar) {
		// Adds each bound variable name to sofar and returns the same list; the order follows the
		// HashMap and is unspecified.
		Iterator<String> vars = getVariables().keySet().iterator();
		while(vars.hasNext()) {
			String key = vars.next();
			sofar.add(new StringFormula(compiler, key));
		}
		return sofar;
	}
	
	
	@Override
	public Expression lookupFunction(String name) {
		// Variables bound on this element shadow the built-in properties. A name that is neither
		// yields UNDEFINED, since getPropertyType returns 0 for unknown names.
		Expression v = getVariables().get(name);
		if (v == null) {
			int type = getPropertyType(name);
			if(type != 0) {
				return getFormulaValue(type);
			} 
			return ComplexConstants.UNDEFINED;
		}
		return v;
	}

	private boolean consumed;

	private ListenerList listeners = new ListenerList();

	
	@Override
	public void addListener(GeometryListener listener) {
		listeners.add(listener);		
	}
	
	@Override
	public void removeListener(GeometryListener listener) {
		listeners.remove(listener);		
	}
	
	protected static Vector<Attribute> defaultAttributes = new Vector<Attribute>();

	/** The attributes every element shows in the inspector (the same list as defaultAttributes). */
	public static final Vector<Attribute> inspectorAttributes = defaultAttributes;

	/** Adds the attributes every element shows in the inspector to the list. */
	public static void addBaseProperties(Vector<Attribute> list) {
		list.addAll(defaultAttributes);
	}
	static {
		defaultAttributes.add(Attribute.NAME);
		defaultAttributes.add(Attribute.PRINT_NAME);
		addAppearanceAttributes(defaultAttributes);
		defaultAttributes.add(Attribute.VISIBILITY);
		defaultAttributes.add(Attribute.DEFINITION);
		defaultAttributes.add(Attribute.PROTECTED);
		
	}

	static void addAppearanceAttributes(Vector<Attribute> v) {
		v.add(Attribute.COLOR);
		v.add(Attribute.COLOR_FILL);
		v.add(Attribute.LINE_SIZE);
		v.add(Attribute.LINK_VISIBILITY);
	}
	
	@Override
	public Vector<Attribute> getProperties() {
		return defaultAttributes;
	}

	@Override
	@Load
	public void setAttribute(StringPGPair key, StringPGPair value) {
		AttributeUtil.setAttribute(this, key, value);
	}
	
	@Override
	public void setStringAttribute(String attribute, String value) {
		AttributeUtil.setAttribute(this, attribute, value);
	}

	/**
	 * Keys follow the inspector attribute names. The "fillcolor.*" and "colorfill" keys address
	 * the stroke channels of the style, and "color" and "color.*" the fill channels, matching
	 * getValue. Unknown keys throw AttributeException.
	 */
	@Override
	@SuppressWarnings({ "boxing", "fallthrough" })
	public void setValue(Attribute attribute, AttributeValue value) throws AttributeException {
		String key = attribute.getKey();
		switch(key) {
		case "exerciseelement":
			exerciseElement  = value.asBoolean();
			break;
		
		case "name":
			setName(value.asString());
			break;

		case "printname":
			setPrintName(value.asString());
			break;

		case "color":
			style.setFillIndex(value.asInt());
			break;

		case "color.red":
			style.setFillRed(value.asDouble());
			break;

		case "color.blue":
			style.setFillBlue(value.asDouble());
			break;

		case "color.green":
			style.setFillGreen(value.asDouble());
			break;

		case "fillcolor.red":
			style.setStrokeRed(value.asDouble());
			break;

		case "fillcolor.green":
			style.setStrokeGreen(value.asDouble());
			break;

		case "fillcolor.blue":
			style.setStrokeBlue(value.asDouble());
			break;

		// While linkvisibility (the highlighted flag) is on, fill and stroke alpha are kept equal.
		// Setting one also sets the other and notifies listeners of the other attribute.
		case "alpha":
			style.setFillAlpha(value.asDouble());
			if(style.isHighlighted()) {
				style.setStrokeAlpha(value.asDouble());
				listeners.notifyChanged(Attribute.VISIBILITY_FILL);
			}
			
			break;

		case "colorfill":
			style.setStrokeIndex(value.asInt());
			break;

		case "fillalpha":
			style.setStrokeAlpha(value.asDouble());
			if(style.isHighlighted()) {
				style.setFillAlpha(value.asDouble());
				listeners.notifyChanged(Attribute.VISIBILITY);
			}
			break;

		case "linkvisibility":
			style.setHighlighted(value.asBoolean());
			break;

		case "linesize":
			style.setThickness((float) value.asInt());
			break;
		
		case "protected":
			protectedElement  = value.asBoolean();
			break;
		
			
		// 999 is the value getValue reports for visibility and visibilityfill. It is skipped here,
		// so writing back a value just read leaves the alpha untouched. Other values are passed on
		// as tenths.
		case "visibility":
			int i = value.asInt();
			if(i != 999) {
				style.setFillAlphaTenths(i);
				if(style.isHighlighted()) {
					style.setStrokeAlphaTenths(value.asInt());
					listeners.notifyChanged(Attribute.VISIBILITY_FILL);
				}
			}
			break;

		case "visibilityfill":
			if(value.asInt() != 999) {
				style.setStrokeAlphaTenths(value.asInt());
				if(style.isHighlighted()) {
					style.setFillAlphaTenths(value.asInt());
					listeners.notifyChanged(Attribute.VISIBILITY);
				}
			}
			break;

		default:
			throw new AttributeException(this, attribute, value);
		}
	}

	@Override
	public Object getValue(Attribute attribute) throws AttributeException {
		String key = attribute.getKey();
		switch(key) {
		case "exerciseelement":
			return exerciseElement;
		
		case "protected":
			return protectedElement;
				
		case "color.red":
			return style.getFillRedRatio();

		case "color.blue":
			return style.getFillBlueRatio();

		case "color.green":
			return style.getFillGreenRatio();

		case "fillcolor.red":
			return style.getStrokeRedRatio();

		case "fillcolor.green":
			return style.getStrokeGreenRatio();

		case "fillcolor.blue":
			return style.getStrokeBlueRatio();

		case "name":
			return getName();

		case "printname":
			return getPrintName();

		case "definition":
			return algorithm.getAlgorithmName() + "(" + algorithm.describe((GeometryFormat) null) + ")";

		case "color":
			return style.getFillIndex();

		case "colorfill":
			return style.getStrokeIndex();

		case "linkvisibility":
			return style.isHighlighted();

		case "isvisible":
			return isVisible();

		case "linesize":
			return style.getThickness();
			
		case "alpha" :
			return style.getFillAlpha();

		case "fillalpha":
			return style.getStrokeAlpha();
			
		// Always 999, never a live value; setValue treats 999 as no change.
		case "visibility":
		case "visibilityfill":
			return 999;
		}
		throw new AttributeException(this, attribute, null);
	}

	@Override
	public Inspectable[] getChildren() {
		// Built once and reused until setBehavior or setArrowAttributes resets it. Entries may be
		// null when no algorithm, behavior or arrow style is set.
		if(inspectables == null) {
			inspectables = new Inspectable[] { algorithm, sb, arrowStyle };
		}
		return inspectables;
	}
	
	public PGElement(Dispatcher p) {
		dispatcher = p;
	}




	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean f1) {
		fixed = f1;
	}

	@Override
	public int getType() {
		return ELEMENT;
	}

	public ArrowAttributes getArrowStyle() {
		return arrowStyle;
	}

	/** The position of the arrow head along the element, in percent. */
	public de.telnetec.math.DoubleValue getParameter() {
		return new de.telnetec.math.DoubleValue(arrowStyle.getFraction());
	}

	/** The fill of the element, whose kind tells how it is filled; points and lines have none. */
	public Complex getFill() {
		return null;
	}

	public boolean visible = true;

	protected Scribble scribble;

	protected ArrowAttributes arrowStyle;
	
	public boolean isInMacro() {
		return inMacro;
	}

	public void setInMacro(boolean inMacro) {
		this.inMacro = inMacro;
	}

	@Load
	public void setInMacro() {
		inMacro = true;
	}

	@Load
	public void setFillColor(Complex c) {
		style.setStrokeIndex((int) c.real);
	}

	@Load
	public void setVisibilityFill(Complex c) {
		style.setStrokeAlphaTenths((int) c.real);
	}


	public void onRefresh() {
		
	}
	
	/**
	 * Sets the style of this element. 
	 */
	public void setStyle(StyleAttributes s) {
		style = s;
	}

	public StyleAttributes getStyle() {
		return style;
	}

	public void applyDefaults(Defaults defaults) {
		setSettings(defaults);
	}

	/**
	 * Returns whether the element is selected.
	 */
	@Override
   public boolean isSelected() {
		return selected;
	}
	
	protected void setSelectedFlag(boolean selected2) {
		// Elements marked never_shown ignore selection changes. An accepted change also clears the
		// algorithm cache.
		if(never_shown) {
			return;
		}
		selected = selected2;
		if(algorithm != null) {
			algorithm.clearCache();
		}
	}
	
	public boolean isIncidentWith(PGElement test) {
		return false;
	}

	public boolean isSameValue(PGElement test) {
		return false;
	}
	
	public boolean isEquivalentTo(PGElement other) {
		return false;
	}
	
	public boolean isEditable() {
		return true;
	}

	public void writeState(StateSink ss) {
	}

	public void readState(StateSink ds) {
	}
	

	public boolean isPointLike() {
		return false;
	}

	public Vec getDockPosition(AbstractDockablePG element) {
		return null;
	}

	public Point2 getDockedPoint(ViewPort vp, int ix, int iy, Vec n) {
		return null;
	}
	
	@Load
	public void setColorFill(Complex c) {
		style.setStrokeIndex((int)c.doubleValue());
	}

	@Load
	public void setAWTColor(Complex c) {
		style.setFillColor(new Color((int)c.doubleValue()));
	}

	@Load
	public void setAWTlpha(Complex c) {
		style.setFillAlpha(c.doubleValue());
	}
	
	@Load
	public void setAWTColorFill(Complex c) {
		style.setStrokeColor(new Color((int)c.doubleValue()));
	}


	
	@Load
	public void setBasis(StringPGPair name) {
		// Pairs that do not refer to a BasisElement are ignored. After a new basis is set, the
		// algorithm state is updated.
		if(name != null && name.element instanceof BasisElement) {
			algorithm.setBasis(((BasisElement) name.element).euclideanBasis);
			algorithm.updateState();
		}
	}
	
	@Load
	public void renderOn() {
		style.outlined = true;	
	}

	@Load
	public void renderLociOn() {
		style.mirrored = true;	
	}
	
	@Load
	public void neverShow()	{
		never_shown = true;
	}

	public void setArrowAttributes(ArrowAttributes aa) {
		arrowStyle = aa;
		inspectables = null;
	}
	
	@Load
	public void setDraftingPoints(Complex c) {
		// Only loci take a drafting point count; other elements ignore the value.
		if(this instanceof PGLocus) {
			((PGLocus) this).setDraftingPoints2((int) c.real);
		}
	}
	
	
	/**
	 * Returns the scribble of this element or <code>null</code>.
	 */
	public Scribble getScribble() {
		return scribble;
	}

	public void setScribble(Scribble sc, Dispatcher d) {
		scribble = sc;
		if(style != null) {
			// This happens only when a style is present. With animation enabled the element goes
			// to a scheduled ScribbleAnimation; otherwise the scribble length is set to 15 at
			// once.
			if(Preferences.getBoolean("scribble.animate", false)) {
				de.telnetec.Application.scheduler.schedule(new ScribbleAnimation(this, d), 1L);
			} else {
				style.setScribbleLength(15.0);
			}
		}
	}

	public boolean isSpecial() {
		return false;
	}
	
	public void writeScript(PrintWriter pw, ParserHelper mArgument) {
		// Appearance lines come first, then the element itself, its scribble, flags, trace
		// settings and user attributes. Each flag is written as a call to the matching @Load
		// method. User attributes with null values are skipped.
		writeAppearance(pw);
		mArgument.writeElement(toString(), this);
		if(scribble != null) {
			scribble.writeTo(pw, this);
		}
		if(isInMacro()) {
			pw.println(this + ".setInMacro();");
		}
		if(coordsSuppressed) {
			pw.println(this + ".suppressCoords();");
		}
		
		if(never_shown) {
			pw.println(this + ".neverShow();");
		}
		if(traceEnabled) {
			pw.println(this + ".traceOn();");
			// Writes the stored step, not the value of traceStep(), so 0 survives a round trip
			// through traceParam.
			pw.println(this + ".traceParam(" + traceLength + "," + traceStep + "," + traceSize + ");");
		}
		
		if(! userAttributes.isEmpty()) {
			for(String k : userAttributes.keySet()) {
				Object val = userAttributes.get(k);
				if(val != null) {
					pw.println(this + ".setUserAttribute(" + MessageFormatter.quote(k) + "," + MessageFormatter.quote(val.toString()) + ");");
				}
			}
		}
		
	}

	public void writeAppearance(PrintWriter pw) {
		// Compared by identity: only the DefaultStyle.DEFAULT instance is skipped, and an equal
		// but separate style is still written.
		if(style == DefaultStyle.DEFAULT) {
			return;
		}
		String name = toString();
		// The style's string form supplies everything between the method name and the semicolon.
		pw.println(name + ".setAppearance" + style + ";");
		// A colour given as RGB (fill index -1) is read back by setAWTColor.
		if(style.getFillColor() != null) {
			pw.println(name + ".setAWTColor(" + (style.getFillColor().getRGB() & 0xFFFFFF) + ");");
		}
		if(style.outlined) {
			pw.println(name + ".renderOn();");
		}
		if(style.mirrored) {
			pw.println(name + ".renderLociOn();");
		}

		if(! style.isFilled()) {
			pw.println(name + ".noPBorder();");
		}
		if(style.isLabelled()) {
			pw.println(name + ".setLBorder();");
		}
	}
	
	@Load
	public void setScribble() {
		scribble = new Scribble();
		scribble.geometric = true;
	}


	@Load
	public void newStroke() {
		if(scribble != null) {
			scribble.newStroke();
		}
	}

	@Load
	public void geometricScribble() {
		if(scribble != null) {
			scribble.geometric = true;
		}
	}


	@Load
	public void addScribblePoint(Complex x, Complex y) {
		Point2 p = new Point2(x.real, y.real);
		if(scribble != null) {
			scribble.addPoint(p);
		}
	}

	@Load
	public void traceParam(Complex c1, Complex c2, Complex c3) {
		setTraceLength((int) c1.real);
		setTraceStep((int) c2.real);
		setTraceScale(c3.real);
	}

	@Load
	public void setAlgData(StringPGPair key, Complex d) {
		algorithm.setData(key.text,d);
	}

		
	@Load
	public String setAppearance(Complex layer, Complex linewidth, Complex fcolor, Complex lcolor, Complex drawing, Complex pointsize, Bool outlined, Bool shown) {
		// Opacity arrives in tenths; 999 is mapped to 10, so it yields 1.0, and 7 yields 0.7f.
		int opacity = (int) pointsize.real;
		if(opacity == 999) {
			opacity = 10;
		}
		setStyle(new StyleAttributes((int) layer.real, (int) linewidth.real, (int) fcolor.real, (int) lcolor.real, (int) drawing.real,  opacity / 10.0F, outlined.getFlag(), shown.getFlag(), 32));
		return style.toString();
	}
	
	@Load
	public void traceOn() {
		traceEnabled = true;
	}

	@Load
	public void suppressCoords()	{
		this.coordsSuppressed = true;
	}
	
	@Load
	public void setPlane(Complex precision) {
		this.style.setPrecision((int) precision.real);
	}
	
	@Load
	public void noPBorder() {
		style.setFilled(false);
	}

	@Load
	public void noLBorder() {
		this.style.setLabelled(false);
	}

	@Load
	public void setPBorder() {
		this.style.setFilled(true);
	}

	@Load
	public void setLBorder() {
		this.style.setLabelled(true);
	}
	
	public boolean isCovered() {
		return false;
	}
	
	public void updateVisibility() {
		// An element is visible only when its algorithm says so and every non-null input is
		// visible. The inputs' current flags are read, not recomputed, so inputs must be updated
		// before the elements built on them.
		this.visible = algorithm.isVisible();
		PGElement[] inputs = algorithm.getInputs();
		for(PGElement e: inputs) {
			if(e != null) {
				visible &= e.visible;
			}
		}
	}
	
	public boolean isVisible() {
		return visible;
	}

	public boolean containsPoint(int x, int y) {
		return false;
	}
	
	public String getName() {
		return label;
	}

	/**
	 * The type name of the element.
	 */
	public String getTypeName() {
		return "E";
	}

	/**
	 * Returns the label of this element, or "_" if it has none.
	 */
	public String getSafeLabel() {
		if(label == null) {
			return "_";
		}
		return label;
	}
	
	public String getDisplayName() {
		// A non-empty print name is shown through its parsed helper; otherwise the raw label is
		// shown. The suffix is appended in both cases. The result is null when no print name is
		// set and the label is null.
		String printnameString = printName != null && printName.length() > 0 ? printNameHelper.format(null) : label;
		return printnameString != null ? printnameString.concat(suffixHelper.format(null)) : printnameString;
	}
	
	protected HashMap<String ,String> userAttributes = new HashMap<String,String>();
	
	public void setName(String s) {
		// A name is applied only when the registry accepts it; otherwise the call does nothing.
		// setLabelRegistry must have run first. If another element already holds the name, the
		// labels are swapped in three steps. The holder first moves to a fresh temporary label, so
		// the name is free. This element then takes the name, and the holder takes this element's
		// old label. Example: A is "P" and B is "Q"; B.setName("P") leaves B as "P" and A as "Q".
		if(labelRegistry.isValidLabel(s)) {
			PGElement clash = labelRegistry.getElement(s);
			if(clash != null) {
				String tempLabel = labelRegistry.generateLabel();
				String oldLabel = label;
				labelRegistry.renameElement(clash, tempLabel);
				labelRegistry.renameElement(this, s);
				labelRegistry.renameElement(clash, oldLabel);
				clash.algorithm.clearCache();
			} else {
				labelRegistry.renameElement(this, s);
			}
			if(algorithm != null) {
				algorithm.clearCache();
			}
		}
	
	}

	public String getPrintName() {
		return printName;
	}
	
	TextHelper printNameHelper;
	
	public void setPrintName(String s) {
		// A fresh helper is parsed on each call with the current dispatcher, so the dispatcher
		// should be set before the print name.
		printName = s;
		printNameHelper = new TextHelper();
		printNameHelper.setPorts(this.dispatcher);
		printNameHelper.parse(printName);
	}
	
	public boolean isAnimated() {
		return false;
	}

	public boolean isScripted()	{
		return  (algorithm instanceof ScriptedAlgorithm && ! style.isFixedScale()) ||
		(algorithm instanceof DynamicAlgorithm && ((DynamicAlgorithm) algorithm).isDynamicActive());
	}

	

	@Override
	public String toString() {
		// An unlabelled element prints as the text null; a labelled one is quoted through
		// MessageFormatter.
		if(label == null) {
			return "null";
		}
		return MessageFormatter.quote(label);
	}


	public String parentNames() {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < parents.size(); i++) {
			// toString wraps the label in quotes. Dropping the first and last character assumes
			// exactly one quote character on each side.
			String s = parents.elementAt(i).toString();
			sb.append(s.substring(1,s.length() - 1));
			if(i != parents.size() -1) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	public String childNames() {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < children.size(); i++) {
			if(i > 0) {
				sb.append(", ");
			}
			String s = children.elementAt(i).toString();
			sb.append(s.substring(1,s.length() - 1));
		}
		return sb.toString();
	}

	/**
	 * Returns a description of the element.
	 */
	public String describe(GeometryFormat format) {
		return positionText(format);
	}

	public String describeDefinition(GeometryFormat format) {
		return getSafeLabel() + ":=" +  algorithm.getAlgorithmName() + "(" + algorithm.describe(format) + ") @ " + positionText(format);
	}

	/**
	 * Returns a description of the position of the element.
	 */
	public String positionText(GeometryFormat format) {
		return format(format);
	}

	/**
	 * The position (coordinates) of the element as text; "_" for elements without one.
	 */
	public String format(GeometryFormat format) {
		return "_";
	}

	public String formatIndex(int index2) {
		return "_";
	}
	
	public boolean isValidPosition() {
		return false;
	}

	public int getPrecision() {
		return style.getPrecision(); 
	}

	public void setPrintOrder(int printOrder) {
		this.printOrder = printOrder;
	}

	public boolean hasTag(String s) {
		// Every entry of tags must be a String, or the cast fails.
		for(int i=0; i < tags.size(); i++) {
			if(((String) tags.elementAt(i)).equals(s)) {
				return true;
			}
		}
		return false;
	}

	public boolean isCoveredBy(PGElement blocking) {
		return false;
	}

	public double getFillAlphaOf(StyleAttributes a)	{
		// An element that is not drawn reports alpha 0, whatever its style holds.
		if(! isDrawn()) {
			return 0;
		}
		return a.getFillAlpha();
	}

	public double getStrokeAlphaOf(StyleAttributes a) {
		if(! isDrawn()) {
			return 0;
		}
		return a.getStrokeAlpha();
	}

	public Color getDisplayColor() {
		// A negative fill index selects the style's own color; otherwise the palette entry is
		// mixed with the alpha.
		if(style.fillIndex < 0) {
			return ColorUtil.withAlpha(style.getFillColor(), getFillAlphaOf(style));
		} else {
			return dispatcher.colorPalette.getMixedColor(style.fillIndex, getFillAlphaOf(style));
		}
	}
	
	public Color getColor(ColorTheme palette) {
		return getColorOf(style, palette);
	}
	
	public Color getColorOf(StyleAttributes a, ColorTheme colorPalette) {
		if (a.colorIndex < 0) {
			return ColorUtil.withAlpha(a.getFillColor(), getStrokeAlphaOf(a));
		}
		return colorPalette.getMixedColor(a.colorIndex, getStrokeAlphaOf(a));
	}
	
	public Color getStrokeColorOf(StyleAttributes a, ColorTheme colorPalette) {
		if(a.strokeIndex >= 0) {
			return colorPalette.getMixedColor(a.strokeIndex, getStrokeAlphaOf(a));
		}
		return ColorUtil.withAlpha(a.getStrokeColor(), getStrokeAlphaOf(a));
	} 

	public Color getFillColorOf(StyleAttributes a, ColorTheme colorPalette) {
		if(a.fillIndex != -1) {
			// Fill alpha never goes below 0.1 here, so an element that is not drawn (alpha 0)
			// still gets a faint fill. An index of -1 selects the style's own color instead of a
			// palette entry.
			return colorPalette.getMixedColor(a.fillIndex, Math.max(getFillAlphaOf(a),0.1));
		}
		return ColorUtil.withAlpha(a.getFillColor(), Math.max(getFillAlphaOf(a), 0.1));
	}

	public final void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	public String defaultToString() {
		return super.toString();
	}

	public int getPropertyType(String name) {
		// Maps a property name to the numeric code used by getFormulaValue and setFormulaValue.
		// Several names share a code: label, name and identifier; labelled and labeled; printlabel
		// and caption. Names not listed go to the behavior, if one is set; 0 means unknown.
		switch(name) {

		case "pointer" : return 8;
		case "label" : return 10;
		case "name" : return 10;
		case "identifier" : return 10;

		case "labelled": return 16;

		case "labeled": return 16;
		case "printlabel": return 17;
		case "caption": return 17;

		case "trace": return 14;
		case "tracelength" : return 15;

		case "fillcolor" : return 37;
		case "fillcolorhsb" : return 41;
		case "color" : return 20;
		case "colorhsb" : return 31;
		case "isshowing": return 32;
		case "visible" : return 24;
		case "alpha" : return 33;
		case "fillalpha" : return 38;

		case "selected": return 19;

		}
		if(getBehavior() != null) {
			return getBehavior().getPropertyType(name);
		}
		return 0;
	}
	
	public Expression getLabelValue() {
		return ComplexConstants.UNDEFINED;
	}

	public Expression getExtraValue() {
		return ComplexConstants.UNDEFINED;
	}


	private ListValue colorToList(Color c) {
		ListValue lv = new ListValue();
		lv.setComponents(c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0);
		return lv;
	}

	private ListValue hsbToList(Color c) {
		ListValue lv = new ListValue();
		float[] hsbvals = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		lv.setComponents(hsbvals[0], hsbvals[1], hsbvals[2]);
		return lv;
	}
	
	protected StringFormula makeStringFormula(String s) {
		CindyScriptCompiler compiler = (CindyScriptCompiler) this.dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		return new StringFormula(compiler, s);
	}
	
	public Expression getFormulaValue(int property) {
		// An unnamed element exposes no properties, so every code yields UNDEFINED. Codes not
		// handled below are delegated to the behavior.
		if(label == null) {
			return ComplexConstants.UNDEFINED;
		}
		
		switch(property) {
		case 17: // caption
			return makeStringFormula(getPrintName() == null ? "" : getPrintName());
		case 10: // name
			return makeStringFormula(label);
		case 14: // trace
			return new Bool(traceEnabled);
		case 15: // tracelength
			return new Complex(traceLength);
		case 8: // pointer
			return this;
		// labelled reads the style's dotted flag, the same flag setFormulaValue writes.
		case 16: // labelled
			return new Bool(style.dotted);
		case 19: // selected
			return new Bool(selected);
		// visible reports the drawable flag through isDrawn. isshowing reports the visible field
		// set by updateVisibility, so the two can differ.
		case 24: // visible
			return new Bool(isDrawn());
		case 32: // isshowing
			return new Bool(visible);

		case 20: // color
			return colorToList(getDisplayColor());
		case 31: // colorhsb
			return hsbToList(getDisplayColor());

		// fillcolor reads the stroke side of the style, the same side setFormulaValue writes.
		case 37: // fillcolor
			return colorToList(getStrokeColorOf(this.style, this.dispatcher.colorPalette));
		case 41: // fillcolorhsb
			return hsbToList(getStrokeColorOf(this.style, this.dispatcher.colorPalette));


		case 33: // alpha
			return new Complex(getStyle().getFillAlpha());
		case 38: // fillalpha
			return new Complex(getStyle().getStrokeAlpha());
		
		}
		if(getBehavior() != null) {
			return getBehavior().getFormulaValue(property);
		}
		return ComplexConstants.UNDEFINED;
	}

	public void setFormulaValue(int property, Expression e, Construction c) {
		// Values of the wrong type are ignored without error, and each accepted change clears the
		// algorithm cache. The casts below take type 1 as a Bool, type 2 as a Complex and type 14
		// as a list. Unhandled codes go to the behavior.
		switch(property) {

		case 14: // trace
			if(e != null && e.getType() == BOOLEAN) {
				this.traceEnabled = ((Bool) e).isTrue();
			}
			break;
		case 15: // tracelength
			if(e != null && e.getType() == NUMBER) {
				this.setTraceLength((int) ((Complex) e).real);
			}
			break;

		case 16: // labelled
			if(e != null && e.getType() == BOOLEAN) {
				boolean value =  ((Bool) e).isTrue();
				style.setDotted(value);

			}
			break;

		case 17: // caption
			// Dirty expressions are skipped. The caption is stored as text, formatted in the
			// dispatcher's display format.
			if(! e.isDirty()) {
				setPrintName(e.toDisplayString(dispatcher.displayFormat));
				algorithm.clearCache();
			}
			break;
			
		case 19: // selected
			if(e != null && e.getType() == BOOLEAN) {
				boolean value = ((Bool) e).isTrue();
				this.dispatcher.geometry.selectElement(this, value);
			}
			break;

			
		case 24: // visible
			if(e != null && e.getType() == BOOLEAN) {
				setDrawable(((Bool) e).isTrue());
				algorithm.clearCache();
			}
			break;

		case 32: // isshowing
			if(e != null && e.getType() == BOOLEAN) {
				visible = ((Bool) e).isTrue();
				algorithm.clearCache();
			}
			break;

		case 20: // color
			if(e != null && e.getType() == LIST) {
				Vec vec = ((ListValue) e).asVec();
				// A list that does not convert to a vector leaves the color unchanged and skips
				// the cache clear.
				if(vec == null) {
					return;
				}
				// List components run from 0 to 1 and are scaled to 0..255, then clamped. Example:
				// (0.5, 1.2, -0.1) gives (127, 255, 0). Only the first three components count.
				int r = (int) (vec.x * 255);
				int g = (int) (vec.y * 255);
				int b = (int) (vec.z * 255);
				int rs = Math.min(Math.max(r, 0), 255);
				int gs = Math.min(Math.max(g, 0), 255);
				int bs = Math.min(Math.max(b, 0), 255);
				Color ca = ColorUtil.fromRgb(rs,gs,bs);
				style.setFillColor(ca);
				algorithm.clearCache();
			}
			if(e != null && e.getType() == NUMBER) {
				Complex r = (Complex) e;
				if(r == null) {
					return;
				}
				// A single number sets a grey, taking all three channels from the real part: 0.5
				// gives (127, 127, 127).
				int rs = (int) (r.real * 255);
				int gs = (int) (r.real* 255);
				int bs = (int) (r.real* 255);
				rs = Math.min(Math.max(rs, 0), 255);
				gs = Math.min(Math.max(gs, 0), 255);
				bs = Math.min(Math.max(bs, 0), 255);


				Color ca = ColorUtil.fromRgb(rs,gs,bs);
				style.setFillColor(ca);
				algorithm.clearCache();
			}

			break;
		case 37: // fillcolor
			if(e != null && e.getType() == LIST) {
				Vec vec = ((ListValue) e).asVec();	
				if(vec == null) {
					return;
				}
				int r = (int) (vec.x * 255);
				int g = (int) (vec.y * 255); 
				int b = (int) (vec.z * 255);
				int rs = Math.min(Math.max(r, 0), 255);
				int gs = Math.min(Math.max(g, 0), 255);
				int bs = Math.min(Math.max(b, 0), 255);
				Color ca = ColorUtil.fromRgb(rs,gs,bs);
				style.setStrokeColor(ca);		
				algorithm.clearCache();
			}

			if(e != null && e.getType() == NUMBER) {
				Complex r = (Complex) e;
				if(r == null) {
					return;
				}
				
				int rs = (int) (r.real * 255);
				int gs = (int) (r.real * 255);
				int bs = (int) (r.real * 255);

				rs = Math.min(Math.max(rs, 0), 255);
				gs = Math.min(Math.max(gs, 0), 255);
				bs = Math.min(Math.max(bs, 0), 255);


				Color ca = ColorUtil.fromRgb(rs,gs,bs);
				style.setStrokeColor(ca);		
				algorithm.clearCache();
			}
			break;
            case 31 : // colorhsb
            case 41 : // fillcolorhsb
                if (e != null && e.getType() == LIST) {
                    Vec vec = ((ListValue) e).asVec();
                    if (vec == null) {
                        return;
                    }

                    float h = (float) vec.x;
                    float s = (float) vec.y;
                    float v = (float) vec.z;

                    // wrap the hue into [0, 1)
                    h -= (float) Math.floor(h);
                    // Subtracting the floor maps 1.25 to 0.25 and -0.25 to 0.75. The clamp still
                    // bounds the hue when float rounding lands on 1.0, as for a tiny negative hue.
                    h = Math.min(Math.max(h, 0f), 1f);
                    s = Math.min(Math.max(s, 0f), 1f);
                    v = Math.min(Math.max(v, 0f), 1f);


                    int rgb = Color.HSBtoRGB(h, s, v);

                    // extract the red, green and blue values
                    int r = (rgb >> 16) & 0xff;
                    int g = (rgb >> 8) & 0xff;
                    int b = (rgb >> 0) & 0xff;

                    Color ca = ColorUtil.fromRgb(r, g, b);

                    // Code 31 sets the fill color and 41 the stroke color. Both take hue,
                    // saturation and brightness in 0..1.
                    if (property == 31) {
                        getStyle().setFillColor(ca);
                        algorithm.clearCache();
                    } else {
                        getStyle().setStrokeColor(ca);
                        algorithm.clearCache();
                    }
                }
                break;

		case 33: // alpha
			if(e != null && e.getType() == NUMBER) {
				double alpha =	((Complex)e).real;
				// Clamped to [0, 1]; 1.5 is stored as 1.0 and -0.2 as 0.0.
				alpha = alpha < 0.0 ? 0.0 : alpha > 1.0 ? 1.0 : alpha;
				style.setFillAlpha(alpha);		
				algorithm.clearCache();
			}
			break;
			
		case 38: // fillalpha
			if(e != null && e.getType() == NUMBER) {
				double alpha =	((Complex)e).real;
				alpha = alpha < 0.0 ? 0.0 : alpha > 1.0 ? 1.0 : alpha;
				style.setStrokeAlpha(alpha);		
				algorithm.clearCache();
			}
		
			break;
		
		default:
			if(getBehavior() != null) {
				getBehavior().setFormulaValue(property, e, c);
			}
		}
	}
	
	public abstract ElementPort accept(ElementVisitor ea);

	@Load
	public void setUserAttribute(String name, String value) {
		userAttributes.put(name,value);
	}

	@Load
	public void setUserAttribute(StringPGPair name, StringPGPair value) {
		userAttributes.put(name.text,value.text);
	}

	
	public String getUserAttribute(String name) {
		return userAttributes.get(name);
	}

	public boolean needsUpdate(int c) {
		// && binds tighter than ||, so countSensitive guards only the count comparison. Layer 2,
		// an outlined element with a scribble, or forceVisible each require an update on their
		// own.
		return 
			algorithm.count() != c && this.countSensitive ||
			style.layer == 2 || 
			(scribble != null && style.outlined) ||
			forceVisible;
	}

	public void attachTo(Dispatcher evaluator) {
		installObservers(evaluator);
	}

	@Override
	public boolean isLocked() {
		return locked;
	}
	
	public void setLocked(boolean locked1) {
		this.locked = locked1;
	}
	
	public ScriptedAlgorithm asScriptedAlgorithm() {
		if(this.algorithm instanceof ScriptedAlgorithm) {
			return (ScriptedAlgorithm) algorithm;
		}
		return null;
	}

	public boolean isChecked() {
		return checked;
	}
	
	public void setChecked(boolean b) {
		this.checked = b;
	}

	public void setLabelRegistry(LabelRegistry registry) {
		labelRegistry = registry;
		// The current label is kept when the new registry maps it to this element or to nothing.
		// If the registry maps it to another element, this element's label is dropped to null.
		if(this.label != null) {
			PGElement test = registry.getElement(label);
			if(test != this) {
				if(test != null) {
					this.label = null;
				}
			}
		}
	}
	
	public boolean computeResult(GeometryUtil geom) {
		// hasResult becomes false whenever the algorithm returns null.
		result = algorithm.compute(this, geom);
		return result != null;
	}

	public String getResult() {
		return result;
	}

	public boolean hasResult() {
		return result != null;
	}
	
	public void clearResult() {
		result = null;
	}
	
	public SimBody getBehavior() {
		return sb;
	}
	
	public void setBehavior(SimBody simBody) {
		// The behavior may not change while the element is selected; the call throws instead.
		// Clearing inspectables makes getChildren rebuild its array with the new behavior.
		if(selected) {
			throw new IllegalAccessError("SetBehavior called with selected element!");
		}
		this.sb = simBody;
		inspectables = null;
	}

	public ArrowAttributes getArrowAttributes() {
		return arrowStyle;
	}

	public Iterator getUserAttributeKeys() {
		return userAttributes.keySet().iterator();
	}

	public Iterator userAttributeKeys() {
		return getUserAttributeKeys();
	}

	public String formatAngle(int property) {
		Expression u = getFormulaValue(property);
		if(u.getType() != NUMBER) {
			return "---";			
		}
		// Converts both parts from radians to degrees, so re = π/2 gives 90°. Non-numeric values
		// print "---".
		double real = ((Complex) u).real * 180/Math.PI;
		double imaginary = ((Complex) u).imag * 180/Math.PI;
		return Complex.formatRectWith(real, imaginary, GeometryFormat.precisionFormats[2]) + "°";
	}



	public void markReset() {
		this.reset = true;
	}
	
	public boolean isReset() {
		return this.reset;
	}

	public boolean hitTest(int x, int y, ViewPort vp) {
		return false;
	}

	public boolean isDragging() {
		return false;
	}
	
	public void setHovered(boolean b) {
		
	}


	public boolean isAnchored() {
		return false;
	}

	public PGElement[] getInputElements() {
		return algorithm.getInputs();
	}

	public boolean isConsumed() {
		return consumed;
	}
	
	public void setConsumed(boolean c) {
		this.consumed = c;
	}
		
	public void reverseAlgorithm() {
		algorithm.reverse();
	}

	public boolean isAlgorithmChanged() {
		return algorithm.isChanged();
	}

	private String suffix;

	private TextHelper suffixHelper = new TextHelper();

	public void setSuffix(String string) {
		// The helper is reused and reparsed, taking the dispatcher current at each call.
		this.suffix = string;
		this.suffixHelper.setPorts(this.dispatcher);
		this.suffixHelper.parse(this.suffix);
	}

	public boolean isHiddenForSelect() {
		return false;
	}

	public Attribute getAttributeKey() {
		return null;
	}

	
	@Override
	public void writeXml(XmlWriter sink, boolean embedded) {
		sink.warn("The element " + getName() + " does not have an argument representation. Could not write XML");
		System.err.println("Problem writing XML for " + getName());
	}
	
	/**
	 * Whether the element is protected.
	 */
	public boolean protectedElement =  false;


	/**
	 * Writes an XML description of the element.
	 */
	public void writeXml(XmlWriter s) {
		String tagName = getXmlName();
		// getXmlName returns null in this class. An element without a tag name only produces a
		// warning, naming it by its object identity through defaultToString.
		if(tagName == null) {
			s.warn("Unknown element " + defaultToString());
		} else {
			s.openElement(tagName, getName());
			writeXmlBody(s);
			s.closeElement(tagName);
		}
	}
	
	public void writeXmlBody(XmlWriter pw) {
		
	}

	/**
	 * Returns the name of the XML-tag of this element. Can be <code>null</code>.
	 */
	public String getXmlName() {
		return null;
	}

	/**
	 * Reports ignored entries and clears the stack.
	 */
	public void reportStack(Stack<Evaluable> notdef) {
		// The stack is cleared in every case, so leftover entries never carry over to the next
		// element.
		if(! notdef.isEmpty()) {
			System.out.println("Problem reading XML for " + getName());
			System.out.println("Found " + notdef.size() + " ignored things");
		}
		notdef.clear();
	}

	
	private boolean exerciseElement;
	
	
	public boolean isExerciseElement() {
		return exerciseElement;
	}

	public void setExerciseElement(boolean exerciseElement) {
		this.exerciseElement = exerciseElement;
	}

	public void adjustThickness() {
		// Maps thickness t to 2t - 1: 1 stays 1 and 3 becomes 5.
		this.style.setThickness((float) (2*style.getThickness() - 1));
	}

	@Override
	public String toDisplayString() {
		return label != null ? label : ComplexConstants.UNDEFINED.toDisplayString();
	}

	@Override
	public String toDisplayString(GeometryFormat format) {
		return toDisplayString();
	}

	@Override
	public boolean isScalar() {
		return false;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public boolean isSameAs(Expression e2) {
		// Elements report type 11 from getType; any other value is compared by value. For two
		// elements the result is true only when this label sorts strictly before the other's, and
		// both labels must be non-null.
		if(e2.getType() != ELEMENT) {
			return FormulaUtil.compareValues(this, e2);
		} 
		String name1 = this.label;
		String name2 = ((PGElement) e2).label;
		return name1.compareTo(name2) < 0;

	}
		
	@Override
	public ListValue toFormula() {
		ListValue v = new ListValue();
		v.add(this);
		return v;
	}
	
	@Override
	public Expression asExpression() {
		return this;
	}
	
	@Override
	public void drawInto(Vec c) {
	}

	@Override
	public boolean isNonZero() {
		return true;
	}


	/**
	 * Returns the display name without enclosing dollar signs; an element without one, such as a
	 * removed element, gives the text null, as toString does.
	 */
	@Override
	public String toLatex() {
		String pureName = String.valueOf(getDisplayName());
		// Strips one pair of enclosing dollar signs: "$x_1$" becomes "x_1", while a lone "$" is
		// left as is.
		if((pureName.length() > 1 && pureName.endsWith("$")) && pureName.startsWith("$")) {
			pureName = pureName.substring(1, pureName.length()-1);
		}
		return pureName;
	}
	
	@Override
	public boolean isVariable() {
		return false;
	}

	@Override
	public double getAngle() {
		return 0.0;
	}

	@Override
	public boolean isUndefined() {
		return false;
	}

	@Override
	public Expression plusExpression(Expression e) {
		return ComplexConstants.UNDEFINED;
	}

	@Override
	public Expression copyTyped() {
		return this;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	
	public void applyExpression(Expression r, Construction c) {
	}
	
    public void applyComplex(Complex e, Construction c) {
    }
    
    public void applyVec(Vec vec, Construction c) {
    }
    
    public void applyVec2(Vec2 vec, Construction c) {
    }
    
    public void applyList(ListValue list, Construction c) {
    }

    public boolean isFixedSize() {
		return false;
	}

	public String formatValue(int property) {
		Expression u = getFormulaValue(property);
		if(u.getType() != NUMBER) {
			return "---";			
		}
		return Complex.formatRectWith(((Complex) u).real, ((Complex) u).imag, GeometryFormat.precisionFormats[2]);
	}

	public boolean isLocalOnly() {
		return false;
	}
	
	/**
	 * Returns the visibility flag of the element.
	 */
	public boolean isDrawable() {
		return drawable;
	}

	/**
	 * Returns whether the element is drawn; used for the alpha values and the "visible" property.
	 */
	public boolean isDrawn() {
		return drawable;
	}

	public void setDrawable(boolean drawable) {
		this.drawable = drawable;
	}

	// The members below are the names under which other code calls what this class does.

	public String getLabel() {
		return label;
	}

	/** The label text to draw with the given label attributes: the label, or "_". */
	public String getLabel(LabelAttributes attributes) {
		return getSafeLabel();
	}

	public void setLabel(String s) {
		setName(s);
	}

	public void setTexLabel(String s) {
		setPrintName(s);
	}

	/** The prefix of generated labels: the type name. */
	public String getLabelPrefix() {
		return getTypeName();
	}

	public StyleAttributes getAppearance() {
		return getStyle();
	}

	public StyleAttributes getStyleAttributes() {
		return getStyle();
	}

	public void setSelected(boolean selected) {
		setSelectedFlag(selected);
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isAuxiliary() {
		return auxiliary;
	}

	/** Hides or shows the element: the views leave it undrawn, and isVisible reads it back. */
	public void setVisible(boolean visible) {
		this.visible = visible;
		setDrawable(visible);
	}

	public boolean getFlagState() {
		return flagged;
	}

	public void setFlagState(boolean flag) {
		flagged = flag;
	}

	/** Marks the element as one to be written with the selection (isFixed answers it). */
	public void setHiddenState(boolean flag) {
		setFixed(flag);
	}

	/** Drops cached values after flags changed. */
	public void refreshState() {
		if (algorithm != null) {
			algorithm.clearCache();
		}
	}

	public void refresh() {
		onRefresh();
	}

	/** Whether the element can be written to a file: it has a label. */
	public boolean isExportable() {
		return label != null;
	}

	public boolean belongsTo(GeometryUtil geometry) {
		return algorithm != null && algorithm.getOwner() == geometry;
	}

	/** The dependency mark: whether the element is marked, or depends on a marked one. */
	public boolean isInitialized() {
		return marked;
	}

	public boolean isRemoved() {
		return construction == null;
	}

	/** Whether the element is drawn without "show all": the views of areas read it as isShown. */
	public boolean isPinned() {
		return isShown();
	}

	/** Whether a drag of a selection moves it along: points and lines (PGFlat) alone. */
	public boolean isMovable() {
		return false;
	}

	/** Whether the animation mode runs this line or conic by itself; no construction sets it. */
	public boolean movable;

	public boolean isSelectable() {
		return !never_shown;
	}

	public boolean isPoint() {
		return isPointLike();
	}

	public boolean isPointType() {
		return isPointLike();
	}

	/** Whether the element's position is not known (its coordinates are invalid). */
	public boolean isUndetermined() {
		return isValidPosition();
	}

	public boolean isEqualTo(PGElement other) {
		return isEquivalentTo(other);
	}

	public boolean isIncidentTo(PGElement other) {
		return isIncidentWith(other);
	}

	public boolean isOnElement(PGElement other) {
		return isIncidentWith(other);
	}

	/** Puts the element into the construction, which then also holds its label. */
	public void setConstruction(Construction c) {
		construction = c;
		setLabelRegistry(c);
	}

	/** Takes the element out of its construction. */
	public void detach() {
		construction = null;
		labelRegistry = null;
	}

	public void attach(Dispatcher d) {
		attachTo(d);
	}

	public void setCoordinateSystem(CoordinateSystem cs) {
		coordinateSystem = cs;
	}

	public CoordinateSystem getCoordinateSystem() {
		return coordinateSystem;
	}

	// The physical behavior (mass, spring, ...) of the element, under its several names.

	public SimBody getSimBody() {
		return getBehavior();
	}

	public SimBody getAnimation() {
		return getBehavior();
	}

	public SimBody getAnimationObject() {
		return getBehavior();
	}

	public SimBody getAnimator() {
		return getBehavior();
	}

	public SimBody getPhysics() {
		return getBehavior();
	}

	public void setAnimation(SimBody body) {
		setBehavior(body);
	}

	public void attachAnimation(SimBody body) {
		setBehavior(body);
	}

	public void attachBehavior(SimBody body) {
		setBehavior(body);
	}

	public void attach(SimBody body) {
		setBehavior(body);
	}

	public String getValueText(GeometryFormat format) {
		return describe(format);
	}

	public String getValueString(GeometryFormat format) {
		return describe(format);
	}

	public String getDescription(GeometryFormat format) {
		return describe(format);
	}

	public String formatted(GeometryFormat format) {
		return describe(format);
	}

	/** The text of the element's label as shown. */
	public String getLabelText() {
		return getDisplayName();
	}

	public double getAlpha(StyleAttributes a) {
		return getFillAlphaOf(a);
	}

	public double getOpacity(StyleAttributes a) {
		return getFillAlphaOf(a);
	}

	/** The opacity with which an IFS plots its points, as the element's colour is drawn. */
	public double computeAlpha(StyleAttributes a) {
		return getFillAlphaOf(a);
	}

	public Color computeColor(StyleAttributes a, ColorTheme palette) {
		return getColorOf(a, palette);
	}

	public StyleAttributes getLineStyle() {
		return getStyle();
	}

	public ArrowAttributes getHeadStyle() {
		return getArrowAttributes();
	}

	public ArrowAttributes getArrow() {
		return getArrowAttributes();
	}

	public PGElement[] getParents() {
		return parents.toArray(new PGElement[parents.size()]);
	}

	public Vector<PGElement> getDependents() {
		return children;
	}

	public boolean isShown() {
		return isDrawable();
	}

	public void setShown(boolean shown) {
		setDrawable(shown);
	}

	/** The start point of a segment or arc; null for elements without ends. */
	public Vec getStart() {
		return null;
	}

	/** The end point of a segment or arc; null for elements without ends. */
	public Vec getEnd() {
		return null;
	}

	/** The two points that the element joins (the arguments of a join), or none. */
	public Endpoints getEndpoints() {
		if (algorithm instanceof Join) {
			PGElement[] ends = algorithm.getInputs();
			return new Endpoints((PGFlat) ends[0], (PGFlat) ends[1]);
		}
		return new Endpoints(null, null);
	}

	// Base forms of the methods that the element classes override.

	/** Whether the element counts as the same element as other (same kind and position). */
	public boolean coincidesWith(PGElement other) {
		return isEquivalentTo(other);
	}

	public boolean sameAs(PGElement other) {
		return coincidesWith(other);
	}

	/** Whether the element has the same value as other. */
	public boolean isSimilarTo(PGElement other) {
		return isSameValue(other);
	}

	public boolean isCompatible(PGElement other) {
		return isSimilarTo(other);
	}

	public boolean dependsOn(PGElement other) {
		return parents.contains(other);
	}

	public boolean accepts(PGElement other) {
		return false;
	}

	public boolean canHaveLabel() {
		return true;
	}

	public boolean isDockable() {
		return false;
	}

	public boolean isTransformable() {
		return false;
	}

	/** Applies the element (a transformation) to the selection; false when it is none. */
	public boolean applyToSelection(int previous, int next) {
		return false;
	}

	/**
	 * Performs the element's click action, if it has one: an animation starts or stops, a basis
	 * is chosen, a group handles the click. False when nothing was done.
	 */
	public boolean tryAction(int x, int y) {
		return toggleRunning(x, y) || toggleAsBasis(x, y) || handleClick(x, y);
	}

	public boolean toggleAsBasis(int dx, int dy) {
		return false;
	}

	public boolean toggleRunning(int x, int y) {
		return false;
	}

	public boolean handleClick(int x, int y) {
		return false;
	}

	public boolean onAction(int modifiers, int count) {
		return false;
	}

	public boolean onDrag(int x, int y, Canvas canvas) {
		return false;
	}

	public boolean isInteractive() {
		return false;
	}

	public boolean isCurve() {
		return false;
	}

	public boolean isInvalid() {
		return false;
	}

	public boolean isDefined() {
		// isValidPosition holds when the coordinates were cleared (Vec state TYPE_ONE); an element
		// whose points are not real (where a line misses a circle) is undefined too
		return checkPointsValid() && !isValidPosition();
	}

	public boolean isValidArrow() {
		return false;
	}

	public boolean isLabelTarget(PGElement label) {
		return false;
	}

	public boolean isSnapTarget(PGElement label) {
		return false;
	}

	public boolean isAppearanceEditable() {
		return true;
	}

	/** Updates the degenerate flags; true when the element is degenerate. */
	public boolean updateDegenerate() {
		return false;
	}

	/** Updates the validity flags; true when the element's points are real. */
	public boolean checkPointsValid() {
		return true;
	}

	public void updateVisibility2() {
	}

	public void setFollowTracer(boolean follow) {
	}

	public void installObservers(Dispatcher dispatcher) {
	}

	public String getShortName() {
		return getTypeName();
	}

	public String getTypeCode() {
		return getTypeName();
	}

	public String getDisplayText(GeometryFormat format) {
		return getDisplayName();
	}

	public int getTextWidth() {
		return 0;
	}

	public Attribute getDefaultProperty() {
		return null;
	}

	public Color getPointColor() {
		return getDisplayColor();
	}

	public Color getColor(StyleAttributes a, ColorTheme palette) {
		return getColorOf(a, palette);
	}

	/** The point on the screen where the element is shown, or null if it is not a point. */
	public Point2 computeScreenPoint(Canvas canvas, int dx, int dy, Vec hint) {
		return null;
	}

	/** The element as a function of vectors; the identity for elements that are none. */
	public Vec evaluate(Vec v) {
		return v;
	}

	public Expression getComplexFormula() {
		return ComplexConstants.UNDEFINED;
	}

	public Expression getVecFormula() {
		return ComplexConstants.UNDEFINED;
	}

	/** Reduces a complex input to a real one; false when there was nothing to reduce. */
	public boolean reduceInput(GeometryUtil geometry) {
		return false;
	}

	/** The definition text set by reduceInput, or null. */
	protected String definition;

	public String getDefinitionText() {
		return definition;
	}

	/** Whether the element's point is free at its position (points set it). */
	public boolean freeFlag;

	/** Sets a property by name: a built-in property by its code, else a variable. */
	public Expression assign(String name, Expression value) {
		int type = getPropertyType(name);
		if (type != 0) {
			setFormulaValue(type, value, construction);
		} else {
			bind(name, value);
		}
		return value;
	}

	/** Redraws the views of the element. */
	public void updateAll() {
		de.telnetec.Application.scheduler.refresh(dispatcher);
	}

	public void applyStyle(StyleAttributes s) {
		setStyle(s);
	}

	public void applyStyle(ArrowAttributes a) {
		setArrowAttributes(a);
	}

	public void applyStyle(Defaults defaults) {
		applyDefaults(defaults);
	}

	/** The style of a new element from the tool defaults; polygons and loci take their own. */
	public void setSettings(Defaults defaults) {
		style = defaults.getLineStyle();
	}

	/** Writes the element's style as XML; elements with more to write override this. */
	public void applyStyle(XmlWriter xml) {
	}

	public void save(PrintWriter out) {
		writeAppearance(out);
	}

	public void saveExtra(PrintWriter out, ParserHelper helper) {
	}

	public void writeBody(PrintWriter out) {
		writeAppearance(out);
	}

	public void writeTo(PrintWriter out, ParserHelper helper) {
		writeScript(out, helper);
	}

	public void saveState(StateSink sink) {
		writeState(sink);
	}

	public void loadState(StateSink sink) {
		readState(sink);
	}

	/** How many steps the faded copies (ghosts) of a moving element are kept: its trace length. */
	public int getGhostLimit() {
		return traceLength();
	}

	/** Whether the element gets a button in the port; buttons (texts) do. */
	public boolean needsPortButton() {
		return false;
	}

	/** Whether the element's label is drawn with a button frame; buttons (texts) are. */
	public boolean hasButtonFrame() {
		return false;
	}

	/** Marks the element as active (ready) or, when it is deleted, as no longer active. */
	public void setActive(boolean active) {
		ready = active;
	}

	/** Puts the element's algorithm into the given geometry. */
	public void setGeometry(GeometryUtil geometry) {
		if (algorithm != null) {
			algorithm.setOwner(geometry);
		}
	}

	/** Gives the element a scribble, as setAnimation. */
	public void animate(Scribble scribble, Dispatcher d) {
		setScribble(scribble, d);
	}

	/**
	 * Adapts an element read from a file of an older version. Elements whose saved form changed
	 * override this; the base has nothing to adapt.
	 */
	public void applyLegacyFix() {
	}

	/** Sets the element's position from a list (a point's coordinates), as applyList. */
	public void setValue(ListValue list, Construction c) {
		applyList(list, c);
	}

	/** The user attribute of the given name, or null. */
	public String getAttribute(String name) {
		return getUserAttribute(name);
	}

	public int getAttributeIndex(String name) {
		return getPropertyType(name);
	}

	public Expression getAttribute(int property) {
		return getFormulaValue(property);
	}

	/** Clears the transient flags (highlight and mark) of the element. */
	public void reset() {
		highlighted = false;
		marked = false;
	}

	/** Moves the element a little to get it off another one; false when it cannot be moved. */
	public boolean nudge(int dx, int dy, Canvas canvas) {
		return false;
	}

	/** The alpha with which the element's points are drawn. */
	public double paletteIndexOf(StyleAttributes a) {
		return getStrokeAlphaOf(a);
	}

	/** The alpha with which the element's area is filled. */
	public double computeMix(StyleAttributes a) {
		return getFillAlphaOf(a);
	}

	/** Set when an equal element already in the construction was used instead of this one. */
	public boolean reused;

	public void markReused() {
		reused = true;
	}

	public void setIndependent(boolean independent) {
		dependent = !independent;
	}

	public void initialize(Dispatcher d) {
		setDispatcher(d);
	}

	public String getDefinition() {
		return getDefinitionText();
	}

	/** A line written before the element's definition when a selection is copied: none. */
	public String getPrefix() {
		return null;
	}

	public Expression getHomogeneous() {
		return getVecFormula();
	}

	public boolean getSelected() {
		return isSelected();
	}

	public SimBody getAttachedObject() {
		return getBehavior();
	}

	public ElementPort createView(ElementVisitor visitor) {
		return accept(visitor);
	}

	public boolean isDraggable() {
		return isMovable();
	}

	/** The offset of a text docked here from its anchor: from a point to (x, y); none elsewhere. */
	public Point2 nearestPosition(ViewPort vp, int x, int y, Vec v) {
		Point2 offset = computeScreenPoint(vp, x, y, v);
		return offset != null ? offset : new Point2();
	}

	public int getIndex() {
		return index;
	}

	/** What the element carries besides its geometry (see PGPoint). */
	protected Behavior behavior;

	public void setBehavior(Behavior b, Dispatcher d) {
		behavior = b;
	}

	/** The value of the element where a script takes an argument (a point gives its coordinates). */
	public Expression getValue() {
		return asExpression();
	}

	/** A bare element name in a script stands for the element itself, not for its value. */
	@Override
	public boolean hasValue() {
		return false;
	}

	/** Gives the element a scribble (the animation of the stroke that drew it). */
	public void setAnimation(Scribble scribble, Dispatcher d) {
		setScribble(scribble, d);
	}

	/** Whether the element's algorithm has produced it. */
	public boolean isConstructed() {
		return algorithm != null && algorithm.isConstructed();
	}

	public SimBody getBody() {
		return getBehavior();
	}

	/** The code of a named property, 0 when the element has none (see getPropertyType). */
	public int slotOf(String name) {
		return getPropertyType(name);
	}

	/** Sets the property with the given code (see setFormulaValue). */
	public void setAttributeValue(int property, Expression value, Construction c) {
		setFormulaValue(property, value, c);
	}

	/** The value of the property with the given code (see getFormulaValue). */
	public Expression valueAt(int property) {
		return getFormulaValue(property);
	}

	/** Sets the text appended to the label. */
	public void setLabelAppendix(String appendix) {
		setSuffix(appendix);
	}

	/** The color of the element as shown, the value of its "color" property. */
	public Color getColor() {
		return getDisplayColor();
	}

	/** The style that modes change to show an element in a state (gravity, velocity). */
	public StyleAttributes getShowState() {
		return getStyle();
	}

	/** Registers the element with the dispatcher that created it. */
	public void register(Dispatcher d) {
		setDispatcher(d);
	}

	/** The element under the names of its drawing, coloring and renderer, which callers restyle and redraw. */
	public final PGElement drawing = this, coloring = this, renderer = this;

	/** Sets the size of the element's points. */
	public void setSize(double size) {
		style.setSize(size);
	}

	/** Sets the style number of the element (its style's setStyle). */
	public void setStyle(int dash) {
		style.setStyle(dash);
	}

	/** Gives the element the colors of the default style of its kind, keeping its other attributes. */
	public void useDefaults() {
		StyleAttributes own = style;
		applyDefaults(dispatcher.toolDefaults);
		StyleAttributes kind = style;
		style = own;
		style.colorIndex = kind.colorIndex;
		style.fillIndex = kind.fillIndex;
		style.strokeIndex = kind.strokeIndex;
	}

	/** Marks the views of the element's dispatcher for redrawing. */
	public void invalidate() {
		for (ViewPort port : dispatcher.portList) {
			port.markForRedraw();
		}
	}

	/** Redraws the views of the element's dispatcher. */
	public void notifyChanged() {
		dispatcher.portList.notifyChanged();
	}

	/** Writes the points that draw the element (a locus) to out; other elements write none. */
	public void draw(int steps, PrintWriter out, Construction c) {
	}

	/** Set on a line that was drawn with a wiggly stroke (also tagged "wiggle"). */
	public boolean wiggle;

	/** The scale mode of the element's image when it is drawn along a line. */
	public int imageScale = 1;

	/** The stroke that drew the element, if its scribble is one. */
	public de.telnetec.animations.Stroke getStroke() {
		return scribble instanceof de.telnetec.animations.Stroke ? (de.telnetec.animations.Stroke) scribble : null;
	}

	public void attachStroke(de.telnetec.animations.Stroke stroke, Dispatcher d) {
		setScribble(stroke, d);
	}

	/** Gives the element the scribble of a recognized stroke, taken relative to its first point. */
	public void setStroke(de.telnetec.strokes.Stroke stroke, Dispatcher d) {
		setScribble(stroke.createAnimation(0, stroke.getPointCount(),
				new Point2(stroke.getFirst().getX(), stroke.getFirst().getY())), d);
	}
}
