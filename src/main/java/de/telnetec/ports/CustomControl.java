/*
 * Container that holds the function controls for a dispatcher. Its constructor takes its colors
 * from preferences. attachControls loads the functions for the geometry model's items and makes
 * the first Mode among them the active mode. It then hands the building of the widgets, with the
 * parent, to a task run on the dispatch thread.
 */
package de.telnetec.ports;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Preferences;
import de.telnetec.modes.Mode;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import org.apache.log4j.Logger;

@Application
public class CustomControl extends Container implements ControlHost {

    private static final Logger logger = Logger.getLogger(CustomControl.class.getName());

    Dispatcher dispatcher;

    CindyFunction functions[];

    /** The window of the document, whose view is placed over the controls. */
    de.telnetec.controls.ApplicationWindow application;

    public CustomControl() {
        // Without preference entries the colors fall back to black text on a gray background.
        setForeground(Preferences.getColor("cinderella.controls.foreground", Color.black));
        setBackground(Preferences.getColor("cinderella.controls.background", Color.gray));
    }

    /**
     *
     * @param dispatcher
     *            the port that owns us. We will establish the connection
     *            between dispatcher <-> modes here
     */
    @Override
    public void attachControls(Object properties, Dispatcher dispatcher,
            Container parent) {
        setLayout(new FlowLayout());
        this.dispatcher = dispatcher;
        this.application = de.telnetec.Application.getCurrentWindow();
        // This local array, not the field of the same name, is what reaches the attach task.
        CindyFunction[] functions = this.dispatcher.modeLoader.loadFunctions(this.dispatcher
                .getGeometryModel().getItems());
        Mode firstmode = null;
        // Only the first Mode in load order is kept; if there is none, the active mode stays as it
        // was.
        for (CindyFunction f : functions) {
            if (firstmode == null && f instanceof Mode) {
                firstmode = (Mode) f;
            }
        }
        if (firstmode != null) {
            this.dispatcher.primaryMode.setActiveMode(firstmode);
        }
        GuiUtil.invokeOnDispatch(new ControlAttachTask(this, functions, parent));
    }
}
