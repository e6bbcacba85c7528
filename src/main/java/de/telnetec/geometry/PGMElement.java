/*
 * Holds generated child elements whose parameters are managed by an MTransform algorithm. Children
 * live in the elements array with a parallel elementSet flag array, both sized by allocate and
 * addressed through the currentIndex cursor. Inspector properties are forwarded to the MTransform
 * followed by refreshAndAdvance, while style changes are pushed down to every child.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.algorithms.MTransform;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.ColorAttribute;
import de.telnetec.inspector.IntegerAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class PGMElement extends TraceableElement {
	/**
	 * Parallel arrays created by allocate; elementCount records their length and bounds the loop
	 * in applyStyle.
	 */
	public PGElement elements[];
	public boolean[] elementSet;
	public int elementCount;

	/**
	 * Cursor for currentElement, setCurrentElement and setCurrentFlag; nothing checks it, so it
	 * must stay below elementCount.
	 */
	public int currentIndex;

	public int maxDepth;

	public PGMElement(Dispatcher dispatcher) {
		super(dispatcher);
	}

	/**
	 * Index of the child a click selects; a negative value makes handleClick do nothing.
	 */
	public int selected = -1;

	public static final Attribute depthProperty = new IntegerAttribute(0, 0, 100, "tg.depth", 0, 300, true);
	public static final Attribute maxElementsProperty =  new IntegerAttribute(0, 0, 101, "tg.maxelements", 0, 300, true);
	public static final Attribute proofProperty = new BooleanAttribute(0, 0, 102, "tg.proof", true);
	public static final Attribute connectProperty = new BooleanAttribute(1, 12, 0, "tg.connect", true);
	public static final Attribute leavesProperty = new BooleanAttribute(1, 12, 1, "tg.leaves", true);
	public static final Attribute twigSizeProperty =  new IntegerAttribute(1, 12, 2, "tg.twigsize", 0, 16, true);
	public static final Attribute twigColorProperty =  new ColorAttribute(1, 12, 3, "tg.twigcolor", true);

	private Vector<Attribute> propertyList;

	private void addTreeProperties(Vector<Attribute> v) {
		// Extra properties depend on the kind: 0 gets point and twig settings, 1 and 5 line size,
		// 2 and 3 line and fill settings.
		if (((MTransform)algorithm).kind==0) {
			v.add(Attribute.pointSizeProperty);
			v.add(twigColorProperty);
			v.add(twigSizeProperty);
			v.add(connectProperty);
			// getProperties adds leavesProperty before calling this, so the check keeps it from
			// appearing twice.
			if (!v.contains(leavesProperty))
				v.add(leavesProperty);
		}
		if (((MTransform)algorithm).kind==1){
			v.add(PGLine.lineSizeProperty);
		}
		if (((MTransform)algorithm).kind==5){
			v.add(PGLine.lineSizeProperty);
		}
		if (((MTransform)algorithm).kind==2 || ((MTransform)algorithm).kind==3){
			v.add(PGLine.lineSizeProperty);
			v.add(Attribute.fillColorProperty);
			v.add(Attribute.alphaProperty);
			v.add(Attribute.fillAlphaProperty);
		}
	}

	@Override
	public Vector<Attribute> getProperties() {
		if (propertyList == null) {
			propertyList =  new Vector<Attribute>();
			PGElement.addBaseProperties(propertyList);
                        propertyList.add(Attribute.visibilityProperty);
                        propertyList.add(Attribute.colorProperty);
			propertyList.add(depthProperty);
			propertyList.add(maxElementsProperty);
			propertyList.add(proofProperty);
			propertyList.add(leavesProperty);
                        addTreeProperties(propertyList);
		}
		return propertyList;
	}

	@Override
	public void setProperty(Attribute a, AttributeValue v)
		throws AttributeException {
		algorithm.markModified();
		switch (a.getName()) {
		case "tg.maxelements":
			int newNElements = v.getInt();
			// Clamped to 0..1500 before it reaches the algorithm: 2000 becomes 1500 and -4 becomes
			// 0.
			if (newNElements<0) newNElements = 0;
			if (newNElements>1500) newNElements = 1500;
			((MTransform)algorithm).setFromIndex(newNElements);
			((MTransform)algorithm).refreshAndAdvance();
			break;
		case "tg.depth":
			int newDepth = v.getInt();
			if (newDepth<0) newDepth = 0;
			if (newDepth > 1500) newDepth = 1500;
			((MTransform)algorithm).setToIndex(newDepth);
			((MTransform)algorithm).refreshAndAdvance();
			break;
		// Each tree flag is set on the algorithm and followed by refreshAndAdvance so the change
		// takes effect.
		case "tg.leaves":
			((MTransform)algorithm).setMirrored(v.getBoolean());
			((MTransform)algorithm).refreshAndAdvance();
			break;
		case "tg.connect":
			((MTransform)algorithm).setParametric(v.getBoolean());
			((MTransform)algorithm).refreshAndAdvance();
			break;
		case "tg.proof":
			((MTransform)algorithm).setAscending(v.getBoolean());
			((MTransform)algorithm).refreshAndAdvance();
			break;
		case "color":
			style.setColor(v.getInt());
			applyStyle(style);
			break;
		case "tg.twigcolor":
			style.setStrokeIndex(v.getInt());
			applyStyle(style);
			break;
		case "visibility":
			style.setVisibility(v.getInt());
			applyStyle(style);
			break;
		case "ptsize":
			style.setPointSize((double) v.getInt());
			applyStyle(style);
			break;
		// The twig size and the line size share the style's line size.
		case "tg.twigsize":
		case "linesize":
			style.setLineSize((float) v.getInt());
			applyStyle(style);
			break;
		default:
			super.setProperty(a, v);
		}
	}

	@Override
	public Object getProperty(Attribute a) throws AttributeException {
		switch (a.getName()) {
		case "tg.maxelements":
			return ((MTransform)algorithm).getFromIndex();
		case "tg.depth":
			return ((MTransform)algorithm).getToIndex();
		case "tg.leaves":
			return ((MTransform)algorithm).getMirrored();
		case "tg.connect":
			return ((MTransform)algorithm).getParametric();
		case "tg.proof":
			return ((MTransform)algorithm).getAscending();
		case "ptsize":
			return style.getPointSize();
		case "tg.twigsize":
		case "linesize":
			return style.getLineSize();
		case "tg.twigcolor":
			return style.getStrokeIndex();
		// Readable here, but setProperty has no case for it, so writes reach the superclass.
		case "colorfill":
			return style.getFillColor();
		default:
			return super.getProperty(a);
		}
	}

	public void resetIndex() {
		currentIndex = 0;
	}

	public void resetDepth() {
		currentIndex = 0;
		maxDepth = 0;
	}

	public void pushIndex() {
		// maxDepth keeps the deepest cursor since resetDepth: index 2 with maxDepth 5 becomes 3
		// and 5.
		currentIndex++;
		maxDepth = Math.max(maxDepth, currentIndex);
	}

	public PGElement currentElement() {
		// Reading also marks the slot as set, even when it holds null.
		elementSet[currentIndex] = true;
		return elements[currentIndex];
	}

	public void setCurrentElement(PGElement e) {
		elementSet[currentIndex] = true;
		elements[currentIndex] = e;
	}

	public void setCurrentFlag(boolean flag) {
		elementSet[currentIndex] = flag;
	}

	/**
	 * Replaces both arrays, dropping any earlier children and flags.
	 */
	public void allocate(int elements) {
		elementCount = elements;
		this.elements = new PGElement[elements];
		elementSet = new boolean[elements];
	}

	/**
	 * Copy of the style given to children at the algorithm's variable indices; for kind 0 its
	 * color is the stroke index.
	 */
	public StyleAttributes renderState = new StyleAttributes();

	boolean wasSelected;

	@Override
	public void applyStyle(StyleAttributes attributes) {

		super.applyStyle(attributes);
		renderState.copyFrom(attributes);
		if (((MTransform)algorithm).kind==0){
			renderState.setColor(attributes.getStrokeIndex());
		}

		for (int i = 0; i < elementCount; i++)  {
			if (elements[i] != null) {
				// Each child first gets the shared style, then variable-index children are
				// overridden with renderState, and every child's selection flag is cleared.
				elements[i].applyStyle(attributes);
				if ((algorithm instanceof MTransform) && ((MTransform)algorithm).isVariableIndex(i))
					elements[i].applyStyle(renderState);
				elements[i].getStyle().setSelected(false);
			}
		}
	}

	public void fillElements(PGElement e, int elements) {
		for (int i = 0; i < elements; i++) {
			try {
				// Each slot gets a fresh instance of e's class via its no-argument constructor; a
				// failure is printed and leaves that slot unchanged.
				this.elements[i] = (PGElement)e.getClass().newInstance();
			} catch (Exception ex) {
				System.err.println("MElement creation error: "+ex);
				Thread.dumpStack();
			}
		}
	}

	@Override
	public void setSelected(boolean select) {
		super.setSelected(select);
		for (PGElement e : elements)
			if (e != null)
				e.setSelected(select);
		wasSelected =isSelected();
	}

	public String resultText = "";

	@Override
	public boolean handleClick(int xpos, int ypos) {
		// Acts only while the element is selected and wasSelected still holds from the last
		// setSelected call.
		if (!isSelected() || !wasSelected)
			return false;
		if (selected < 0)
			return false;
		// Deselects everything, selects the chosen child, records its tree text, then reselects
		// this element and refreshes.
		wasSelected = false;
		setSelected(false);
		dispatcher.geometry.select(elements[selected], true);
		resultText = ((MTransform)algorithm).treeAt(selected);
		dispatcher.geometry.select(this, true);
		Application.scheduler.refresh(dispatcher);
		return true;
	}

    /**
     * Set by setTree and used only when setMTransParams runs, so the tree must be set before the
     * parameters.
     */
    String treeText="";

    @Load
    public void setTree(StringPGPair t){
	setTree(t.text);
    }

    @Load
    public void setTree(String tree){
	treeText = tree;
    }


    @Load
    public void setMTransParams(Complex toIndex, Complex fromIndex, Bool parametric, Bool mirrored, Bool ascending, Complex color){
	MTransform m = (MTransform)algorithm;

	m.setParametric(parametric.getFlag());
	m.setAscending(ascending.getFlag());
	m.setMirrored(mirrored.getFlag());
	m.setToIndex((int)toIndex.real);
	m.setFromIndex((int)fromIndex.real);
	// With tree text, the algorithm loads that tree, rebuilds its elements, recalculates and
	// counts an iteration; without it, only refreshAndAdvance runs.
	if(treeText.isEmpty() == false){
	    m.setTree(treeText);
	    m.group.load(treeText);
	    m.rebuildElements();
	    algorithm.recalculate();
	    m.iterations++;
	} else {
	    m.refreshAndAdvance();
	}

	// The color's truncated real part becomes the stroke index for kind 0 or the fill index for
	// kind 2, then applyStyle spreads it.
	if(m.kind==0)
	    style.setStrokeIndex((int)color.real);
	if(m.kind==2)
	    style.setFillIndex((int)color.real);

	this.applyStyle(style);
    }

	@Override
	public ElementPort accept(ElementVisitor v) {
		return v.visit(this);
	}
}
