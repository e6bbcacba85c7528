/*
 * A tree node whose text is the localized events label; it is the parent of the per-event nodes.
 */
package de.telnetec.api.scripting;

import de.telnetec.controls.Localizer;

class EventsLabel {
    final Assignments assignments;

    EventsLabel(Assignments assignments) {
        this.assignments = assignments;
    }

    @Override
    public String toString()
    {
        return Localizer.getString("scripts.eventslabel");
    }
}
