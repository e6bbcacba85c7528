/*
 * Holds TriggerRules and re-evaluates them whenever the observed object notifies. A rule sets its
 * last BoolModel once all earlier ones hold their given values and the notifying model is among
 * them. For example, addPair(a, true, b, false) clears b when a notifies while true.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.BoolModel;

import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class TriggerGroup implements Observer {
	Vector<TriggerRule> triggers = new Vector<TriggerRule>();

	public TriggerGroup(Observable obs) {
		obs.addObserver(this);
	}

	@Override
	public void update(Observable obs, Object sender) {
		// The notifying object must be a BoolModel. Every rule is checked before any rule applies
		// its change.
		Enumeration<TriggerRule> elements = triggers.elements();
		while (elements.hasMoreElements()) {
			TriggerRule rule = elements.nextElement();
			rule.checkTargets((BoolModel) obs);
		}

		elements = triggers.elements();
		while (elements.hasMoreElements()) {
			TriggerRule rule = elements.nextElement();
			rule.applyPending();
		}

	}

	public void addPair(BoolModel t1, boolean v1, BoolModel t2, boolean v2) {
		triggers.add(new TriggerRule(this, t1, v1, t2, v2));
	}

	public void addTriple(BoolModel t1, boolean v1, BoolModel t2, boolean v2,
			BoolModel t3, boolean v3) {
		triggers.add(new TriggerRule(this, t1, v1, t2, v2, t3, v3));
	}

	public void addQuad(BoolModel t1, boolean v1, BoolModel t2, boolean v2,
			BoolModel t3, boolean v3, BoolModel t4, boolean v4) {
		triggers.addElement(new TriggerRule(this, t1, v1, t2, v2, t3, v3, t4,
				v4));
	}

}
