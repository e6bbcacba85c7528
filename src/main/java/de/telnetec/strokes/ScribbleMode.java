/*
 * Abstract drawing mode that records freehand strokes and lets a set of analyzers rate them, while
 * also letting selected elements be dragged. Subclasses provide the analyzers and shapes that can
 * be used, along with default flags; the configurator picks the active ones through setAnalyzers
 * and setElements. A press goes to the first tool that accepts it, so dragging a selected element
 * wins over scribbling. Points recorded by the scribble tool re-rank the analyzers, and the best
 * one drives the hinter. reset must run first, as it builds the inspector items and schedules the
 * initializer that sets listener.
 */
package de.telnetec.strokes;

import scribble.SelectStroke;

import de.telnetec.Application;
import de.telnetec.controls.MessageDialog;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.ButtonElement2;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.hinter.BestAnalyzerHinter;
import de.telnetec.toolkit.GuiUtil;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class ScribbleMode extends Mode implements Inspectable {
	
    private static final Logger log = Logger.getLogger(ScribbleMode.class);

	ScribbleLayer layer;
	private ScribbleShape[] elements;
	private Vector<Analyzer> analyzers=new Vector<Analyzer>(); 
	private AnalyzerOverlay[] overlays;
	BestAnalyzerHinter hinter=new BestAnalyzerHinter(this);
	/**
	 * Set by ModeInitializer; setAnalyzers calls it without a null check, so it must be set before
	 * analyzers change.
	 */
	protected AnalyzerListener listener;

	private PGElement selectedElement;
	protected ViewPort view;
	private MouseHandler activeTool;
	private DragSelector selectTool = new DragSelector();			
	/**
	 * Order matters: selectTool is asked first and ScribbleTool accepts every press, so
	 * mousePressed always finds a tool.
	 */
	private MouseHandler[] tools = new MouseHandler[] {selectTool, new ScribbleTool(this)};

	private Analyzer bestAnalyzer;

	private String modeName;
	private boolean debug;
	
	private Vector<Attribute> inspectorItems;
	
	private Analyzer[] analyzerList;
	
	public static final Attribute SHOW_INSPECTOR = 
		new ButtonElement2(
				0, 
				4, 
				0, 
				"show.scribble.inspector", 
				"inspector.show.scribble.inspector.buttontext", null);
	public static final Attribute SAVE_OPTIONS = 
		new ButtonElement2(
				8, 
				51, 
				0, 
				"scribble.options.save", 
				"inspector.scribble.saveconfig.buttontext",null);

	/**
	 * Built once; the toggle for analyzer i has index i and the analyzer's name as key, which
	 * findAnalyzer matches against.
	 */
	protected void initItems() {
		if (inspectorItems!=null) return;
		inspectorItems = new Vector<Attribute>();
		inspectorItems.add(SHOW_INSPECTOR);
		inspectorItems.add(SAVE_OPTIONS);
		
		analyzerList=createAnalyzers();
		
		for (int i = 0; i < analyzerList.length; i++) {
			Analyzer a = analyzerList[i];
			BooleanAttribute item = new BooleanAttribute(8, 50, i, a.getName());
			inspectorItems.add(item);
		}
		
	}
	@Override
	public Vector<Attribute> getItems() {
		return inspectorItems;
	}
	@Override
	public void setValue(Attribute item, AttributeValue value) throws AttributeException {
		switch (item.getKey()) {
			case "show.scribble.inspector":
				InspectorSMConfigurator.getInstance(port).showInspector();
				return;
			case "scribble.options.save":
				InspectorSMConfigurator.getInstance(port).buildHeader();
				MessageDialog.showLocalizedMessage("scribble.config.save.title", "scribble.config.save.message",1);
				return;
			default: 
				Analyzer a = findAnalyzer(item);
				if (a == null) throw new AttributeException(this, item, value);
				// Turning on an analyzer that is already active, or off one that is not, changes
				// nothing; otherwise the list is copied, changed and handed to setAnalyzers.
				if (value.booleanValue()) {
					if (!analyzers.contains(a)) {
						Vector all = new Vector();
						all.addAll(analyzers);
						all.add(a);
						setAnalyzers(all);
					
					}
				}
				else {
					if (analyzers.contains(a)) {
						Vector all = new Vector();
						all.addAll(analyzers);
						all.remove(a);
						setAnalyzers(all);
					}
				}
			return;
		}
	}
	private Analyzer findAnalyzer(Attribute item) {
		Analyzer a = null;
		for (Analyzer an:analyzerList) {
			if (an.getName() == item.getKey()) {
				a = an;
				break;
			}
		}
		return a;
	}
	@Override
	public Object getValue(Attribute item) throws AttributeException {
		switch (item.getKey()) {
			case "show.scribble.inspector":
				return true;
			case "scribble.options.save":
				return true;
			default: Analyzer analyzer = findAnalyzer(item);
			if (analyzer == null) throw new AttributeException(this, item, null);
			
			return analyzers.contains(analyzer);
			
		}
	}
	@Override
	public Inspectable[] getInspectables() {
		return analyzers.toArray(new Inspectable[analyzers.size()]);
	}
	
	public Analyzer getBestAnalyzer() {
		return bestAnalyzer;
	}
	
	public void updateBestAnalyzer() {
		// Only scores above zero count, and the first analyzer with the highest score wins ties;
		// scores 0, 3, 3 pick the second, and all zeros leave no best analyzer.
		int bestValue=0;
		Analyzer best=null;
		Iterator i=analyzers.iterator();
		while (i.hasNext()) {
			Analyzer a=(Analyzer)i.next();
			int value=a.evaluate();
			if (log.isDebugEnabled()) log.debug(a.getShortName() + ": " + value);
			if (value>bestValue) {
				best=a;
				bestValue=value;
			}
		}
		bestAnalyzer=best;
	}
	
	
	void addToView(ViewPort view) {
		// Earlier painters are removed first, then each shape is bound to the current layer and
		// added, with the hinter added last.
		removeFromView(view);
		for (int i=0;i<elements.length;i++) {
			ScribbleShape shape=elements[i];
			shape.setLayer(layer);
			view.addPainter(shape);
		}
		view.addPainter(hinter);
	}
	
	protected void removeFromView(ViewPort view) {
		ScribbleShape[] es=createElements();
		for (int i=0;i<es.length;i++) 
			view.removePainter(es[i]);
		view.removePainter(hinter);
	}
	

	public void setElements(ScribbleShape[] shapes) {
		this.elements=shapes;
		if (view!=null) {
			addToView(view);
			view.invalidate();
			view.repaint();
		}
	}

	public void setAnalyzers(Vector<Analyzer> analyzers) {
		// The listener gets the old and new lists as two separate vectors, once the new one is in
		// place, so that the Stroke Settings window it refreshes shows the new list (also on Undo).
		Vector<Analyzer> old = this.analyzers;
		this.analyzers = analyzers;
		listener.onAnalyzersChanged(old, analyzers);
		// The select tool's settings are cleared and set again only if an active analyzer has the
		// short name "SelectA"; without one, DragSelector never treats a release as a tap. Each
		// analyzer is also restarted on the current layer.
		selectTool.setSettings(null);
		Iterator i=analyzers.iterator();
		while (i.hasNext()) {
			Analyzer a=(Analyzer)i.next();
			a.beginStroke(this.layer);
			if (a.getShortName().equals("SelectA"))
				selectTool.setSettings((SelectStroke)a);
		}
		// view is cleared here and set again only on mouse release in debug mode, so setElements
		// repaints only after that.
		view=null;
		this.overlays=collectOverlays(analyzers);
	}
	
	public static AnalyzerOverlay[] collectOverlays(Vector<Analyzer> analyzers) {
		// Overlays shared by several analyzers are kept once, in first-seen order.
		Vector v=new Vector();
		Iterator i=analyzers.iterator();
		while (i.hasNext()) 
			for (AnalyzerOverlay o:((Analyzer)i.next()).getStrokes()) {
				if (!v.contains(o)) v.addElement(o);
			}
		AnalyzerOverlay[] result=new AnalyzerOverlay[v.size()];
		for (int i2=0;i2<v.size();i2++) 
			result[i2]=(AnalyzerOverlay)v.elementAt(i2);
		return result;
	}

	public Vector getAnalyzers() {
		return analyzers;
	}

	AnalyzerOverlay[] getOverlays() {
		return overlays;
	}

	ScribbleLayer getLayer() {
		return layer;
	}
	
	void startScribble(ViewPort view) {
		// Each stroke gets a fresh layer: the old one is disposed, the analyzers restart on the
		// new one, and the overlays are rebound to it.
		if (layer!=null) layer.dispose();
		layer = new ScribbleLayer(view);
		Iterator i=analyzers.iterator();
		while (i.hasNext()) 
			((Analyzer)i.next()).beginStroke(this.layer);
		addToView(view);
		for (AnalyzerOverlay a:overlays)
			a.setLayer(layer);
	}

	
	abstract Analyzer[] createAnalyzers();

    abstract boolean[] getAnalyzerFlags();
    abstract ScribbleShape[] createElements();
    abstract boolean[] getElementFlags();
	
	public void finishScribble() {
		hinter.showHint(port);
	}

	Dispatcher getPort() {
		return port;
	}
	

	@Override
	public void setPort(Dispatcher port) {
		super.setPort(port);
		// Passes the port to a freshly created analyzer set, not to the active list.
		Analyzer[] as=createAnalyzers();
		for (int i=0;i<as.length;i++)
			as[i].setPort(port);
	}

	@Override
	public void mousePressed(MouseEvent e, Vec wcsPoint,
			ViewPort vp) {
		activeTool=null;
		for (int i=0;i<tools.length;i++)
			if (tools[i].accepts(e, wcsPoint, vp)) {
				activeTool=tools[i];
				break;
			}	
		activeTool.start(e, wcsPoint, vp, port);
	}
	
	@Override
	public void mouseReleased(MouseEvent e, Vec wcsPoint,
			ViewPort vp) {
		activeTool.release(e, wcsPoint, vp);
		// In debug mode the shapes stay visible. Otherwise they are removed at once and the hint
		// is left to DelayedRepaint, which gets this stroke's layer so it can tell whether a newer
		// stroke has begun.
		if (debug) {
			this.view=vp;
		}
		else {
			for (ScribbleShape shape:elements) 
				vp.removePainter(shape);
			ScribbleLayer currentLayer=layer;
			new Thread(new DelayedRepaint(this, currentLayer, vp)).start();
		
		}
	}

	@Override
	public void mouseDragged(MouseEvent e, Vec wcsPoint,
			ViewPort vp) {
		activeTool.drag(e, wcsPoint, vp);
	}

	@Override
	public void mouseMoved(MouseEvent e, Vec wcsPoint,
			ViewPort vp) {
	}

	/*
	 * toggles the selection of the element under the mouse
	 */
	@Override
	public void mouseClicked(MouseEvent e, Vec v, ViewPort vp) {
		ElementView ev=vp.getElementNear(e.getX(), e.getY());

		// A previously selected element is deselected when the click lands elsewhere or on
		// nothing. Then the clicked element, if any, has its selection flipped, so clicking the
		// selected element again deselects it.
		if (selectedElement!=null&&
				(ev==null||
						selectedElement!=ev.element)			
				) {
			selectedElement.setSelected(false);
			Application.scheduler.update(port);
		}
	
		if (ev != null)
			selectedElement = ev.element;
		else
			selectedElement = null;
		if (selectedElement!=null) {
			selectedElement.setSelected(!selectedElement.isSelected());
			Application.scheduler.update(port);
		}
		
	}


	@Override
	public void reset() {
		super.reset();
		initItems();
		// Debug mode is chosen by the parameter regardless of case, e.g. "Debug"; the listener is
		// attached later through ModeInitializer.
		debug = modeName.toLowerCase().equals("debug");
		GuiUtil.invokeLater(new ModeInitializer(this));
	}
	
	@Override
	public void finish() {
		super.finish();
		if (view != null)
		 	removeFromView(view);
		if (listener != null)
		 	listener.deactivate();
	}
	
	@Override
	public Class getParameterType() {
		return String.class;
	}
	
	@Override
	public void setParameter(Object o) {
		modeName=(String)o;
	}
	
	@Override
	public String getShortName() {
		// Example: parameter "pen" gives the class name followed by "(pen)", and no parameter
		// gives "()".
		return this.getClass().getName()+"("+(modeName!=null?modeName:"")+")";
	}

	
	
}
