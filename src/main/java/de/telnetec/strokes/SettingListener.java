/*
 * Forwards each value change from an inspector tab to the scheduler as an UpdateJob. The job
 * bundles the tab, the item, the value and its flags with the port of the configurator's current
 * mode and the configurator's observer, so the change is applied through the scheduler rather than
 * directly.
 */
package de.telnetec.strokes;

import de.telnetec.Application;
import de.telnetec.inspector.AttributeTab;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.FontTarget;
import de.telnetec.inspector.UpdateJob;

class SettingListener implements FontTarget {
    final AttributeTab target; final Attribute item; final InspectorSMConfigurator configurator;
    SettingListener(InspectorSMConfigurator configurator, AttributeTab target, Attribute item) {
	    this.configurator=configurator;
	    this.target = target; this.item = item;
    }
    @Override
    public void valueChanged(AttributeValue value, boolean modify, Object source) {
		Application.scheduler.execute(UpdateJob.
			create(target, item, value, modify, source, configurator.mode.getPort(), configurator.observer));					    
    }
};
