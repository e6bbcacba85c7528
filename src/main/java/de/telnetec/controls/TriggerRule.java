package de.telnetec.controls;

import de.telnetec.toolkit.BoolModel;

/*
 * big tuple of bits that triggers a change in a switch upon occurrence.
 * Makes sure all involved values are evaluated before changing the result - otherwise
 * "old" values could come in.
 */
class TriggerRule {
	BoolModel[] targets;
	boolean[] values;
	boolean pending;
	final TriggerGroup owner;

	TriggerRule(TriggerGroup owner, BoolModel t1, boolean v1, BoolModel t2,
			boolean v2) {
		this.owner = owner;
		pending = false;
		targets = new BoolModel[] { t1, t2 };
		values = new boolean[] { v1, v2 };
	}

	TriggerRule(TriggerGroup owner, BoolModel t1, boolean v1, BoolModel t2,
			boolean v2, BoolModel t3, boolean v3) {
		this.owner = owner;
		pending = false;
		targets = new BoolModel[] { t1, t2, t3 };
		values = new boolean[] { v1, v2, v3 };
	}

	TriggerRule(TriggerGroup owner, BoolModel t1, boolean v1, BoolModel t2,
			boolean v2, BoolModel t3, boolean v3, BoolModel t4, boolean v4) {
		this.owner = owner;
		pending = false;
		targets = new BoolModel[] { t1, t2, t3, t4 };
		values = new boolean[] { v1, v2, v3, v4 };
	}

	/**
	 * All targets but the last are conditions; the last is the one set. The rule arms only when
	 * every condition holds and m is one of the conditions. E.g. pair (a,true,b,false) sets b
	 * false when a turns true, but a change of b alone never fires it.
	 */
	void checkTargets(BoolModel m) {
		boolean all = true;
		boolean me = false;
		pending = false;
		for (int i = 0; i < targets.length - 1; i++) {
			all &= targets[i].value == values[i];
			me |= m == targets[i];
		}
		if (all && me)
			pending = true;
	}

	/**
	 * Clears pending after use, so each check causes at most one write.
	 */
	void applyPending() {
		if (pending)
			targets[targets.length - 1].setValue(values[values.length - 1]);
		pending = false;
	}
}
