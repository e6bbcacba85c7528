package de.telnetec.inspector;

import de.telnetec.controls.Localizer;

import scribble.Action;

/**
 * Brings the inspector's rows and values up to date on the job queue; when it is to be shown,
 * also shows its window and follows locale changes from then on.
 */
class ShowInspectorJob extends Action {

    final AbstractInspector inspector;
    final boolean show;

    ShowInspectorJob(AbstractInspector inspector) {
        this(inspector, true);
    }

    ShowInspectorJob(AbstractInspector inspector, boolean show) {
        this.inspector = inspector;
        this.show = show;
    }

    @Override
    public void perform() {
        if (show) {
            Localizer.removeListener(inspector.localeRefresh);
            Localizer.addListener(inspector.localeRefresh);
            inspector.rebuild();
            inspector.container.setVisible(true);
        }
        inspector.refresh();
    }
}
