/*
 * On a locale change, drops the cached labels and queues a rebuild of the inspector.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.controls.LocaleListener;

import java.util.Locale;

import scribble.Task;

/**
 * Rebuilds the inspector in the new language when the locale changes.
 */
class LocaleRefreshListener implements LocaleListener {

    final AbstractInspector inspector;

    LocaleRefreshListener(AbstractInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void onLocaleChanged(Locale locale) {
        // The cache is cleared before the rebuild is queued, so the rebuild cannot reuse labels in
        // the old language.
        AbstractInspector.labelCache.clear();
        Application.scheduler.add((Task) new ShowInspectorJob(inspector));
    }
}
