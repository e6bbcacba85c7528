/*
 * Keeps one inspector per dispatcher that shows a scribble mode and its analyzers, and stores
 * their on/off state and settings in the preferences. setMode decides which analyzers and shapes
 * the mode uses, from stored preferences where present and from the mode's default flags
 * otherwise. It also loads stored analyzer settings and inspects the results. onAnalyzersChanged
 * keeps the inspected analyzers in step with later changes. buildHeader writes the current state
 * back under keys made by analyzerKey and settingKey.
 */
package de.telnetec.strokes;

import de.telnetec.controls.Preferences;
import de.telnetec.inspector.AbstractInspector;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeParseException;
import de.telnetec.inspector.AttributeTab;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.ValueBuffer;
import de.telnetec.ports.Dispatcher;

import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class InspectorSMConfigurator
extends AbstractInspector implements AnalyzerListener {
	
    private static final Logger log = Logger.getLogger(InspectorSMConfigurator.class);

    /**
     * Maps each dispatcher to its configurator; filled only by getInstance.
     */
    private static HashMap configurators = new HashMap();
	private static final int[] inspectorTypes= {8,9,10,}; 
	
    ScribbleMode mode;

    private ValueBuffer preferences = new ValueBuffer();
	
	public static final String analyzerPrefix="scribble.analyzer.";
	
	public InspectorSMConfigurator() {
		super(inspectorTypes, "inspector");
	}
	
	@Override
	public void setMode(ScribbleMode mode) {
		// The previous mode and its analyzers are uninspected before switching, so tabs of the old
		// mode do not stay attached.
		if (this.mode!=null) {
			Vector v=this.mode.getAnalyzers();
			for (int i=0;i<v.size();i++)
				uninspect((Analyzer)v.get(i));
			uninspect(this.mode);
		}
		this.mode=mode;
		
		boolean[] show=mode.getAnalyzerFlags();
		Vector active=new Vector();
		
		Analyzer[] available=mode.createAnalyzers();
		
		// Indices of show and available must line up: flag i belongs to analyzer i. A stored
		// preference for an analyzer overrides its default flag, and only when it is stored and
		// true are its settings loaded.
		for (int i=0;i<show.length;i++) {
			Analyzer a=available[i];
			String key=analyzerKey(a);
			if (Preferences.getProperty(key, (String) null)==null) {
				if (show[i]) active.add(a);
			}
			else {
				if (Preferences.getBoolean(key)) {
					active.add(a);
					loadSettings(a);
				}
			}
		}
		
		boolean[] els=mode.getElementFlags();
		int choose=0;
		// Two passes: count the set flags to size the array, then copy the matching shapes in
		// order; flags {true, false, true} keep shapes 0 and 2.
		for (int i=0;i<els.length;i++) if (els[i]) choose++;
		ScribbleShape[] chosen=new ScribbleShape[choose];
		int k=0;
		
		ScribbleShape[] elements=mode.createElements();
		for (int i=0;i<els.length;i++) 
			if (els[i])
				chosen[k++]=elements[i];
		
		mode.setAnalyzers(active);
		mode.setElements(chosen);
		inspect(mode);
		Vector v=mode.getAnalyzers();
		for (int i=0;i<v.size();i++)
			inspect((Analyzer)v.elementAt(i));
		
		refresh();
	}
	
	private void loadSettings(Analyzer a) {
		Vector items=a.getItems();
		for (int i=0;i<items.size();i++) {
			Attribute item=(Attribute)items.elementAt(i);
			String key=settingKey(a,item);
			// Settings without a stored value keep the analyzer's current value; parse or
			// attribute errors are logged and the next item is tried.
			String value=Preferences.getProperty(key, (String) null);
			if (value!=null) {
				preferences.set(value);
				try {
					a.setValue(item, preferences);
				} catch (AttributeParseException e) {
					log.error("setting from prefs "+item+" to "+preferences, e);
				} catch (AttributeException e) {
					log.error("setting from prefs "+item+" to "+preferences, e);
				}
			}
		}
	}

	@Override
	public void onAnalyzersChanged(Vector oldAnalyzers, Vector newAnalyzers) {
		// Only the difference is applied: analyzers present in both lists stay inspected as they
		// are.
		for (int i = 0; i < oldAnalyzers.size(); i++) {
			Analyzer a = (Analyzer) oldAnalyzers.elementAt(i);
			if (!newAnalyzers.contains(a))
				uninspect(a);
		}
		for (int i = 0; i < newAnalyzers.size(); i++) {
			Analyzer a = (Analyzer) newAnalyzers.elementAt(i);
			if (!oldAnalyzers.contains(a))
				inspect(a);
		}
		refresh();
	}
	
	@Override
	public void activate() {
	}
	
	@Override
	public void deactivate() {
	}
	
	
	/**
	 * Liest alle Analyzer rein, schickt sie durch 
	 * alle noetigen Knappsel und speichert das
	 * in den Prefs.
	 *
	 */
	public void buildHeader() {
		// Every analyzer the mode can create gets an on/off key, true when the active list
		// contains it, plus one string key per item holding its current value.
		Analyzer[] as=mode.createAnalyzers();
		Vector v=mode.getAnalyzers();
		for (int i=0;i<as.length;i++) {
			Analyzer a=as[i];
			Preferences.setBoolean(analyzerKey(a), v.contains(a));
			Vector items=a.getItems();
			for (int j=0;j<items.size();j++) {
				Attribute item=(Attribute)items.elementAt(j);
				
				try {
					Preferences.setString(settingKey(a, item), a.getValue(item).toString());
				} catch (AttributeException e) {
					log.error("setting defaults", e);
				}
			}
		}
		
	}
	
	private String analyzerKey(Analyzer a) {
		// Example: mode "pen" and analyzer "Line" give "scribble.analyzer.pen.Line", and an item
		// key "width" then gives "scribble.analyzer.pen.Line.width".
		return analyzerPrefix+ mode.getName() +"."+a.getName();
	}
	private String settingKey(Analyzer a, Attribute item) {
		return analyzerKey(a)+"."+item.getKey();
	}
	
	@Override
	protected void attachListener(Inspectable2 value, AttributeTab target, Attribute item) {
		value.addValueListener(new SettingListener(this, target, item));
	}
	
	public static InspectorSMConfigurator getInstance(Dispatcher dispatcher) {
		// Creates the configurator on the first request for a dispatcher and registers its
		// observer with the geometry only then.
		Object o=configurators.get(dispatcher);
		if (o==null) {
			o=new InspectorSMConfigurator();
			configurators.put(dispatcher, o);
			// Told of each Undo and Redo, as the main inspector is, so every tab shows the value
			// the step gives back.
			dispatcher.geometry.addGeometryListener(((InspectorSMConfigurator)o).observer);
		}
		return (InspectorSMConfigurator)o;
	}
	
	public void showInspector() {
		onShow();
	}
	
}
