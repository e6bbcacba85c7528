/*
 * A single Inspector exists, created by show and shown in its own dialog with twelve tabs.
 * ConstructionListener tasks keep its construction, port and controlGroup fields pointing at the
 * active window's objects. Selection events add and remove the selected elements. Edits in its
 * widgets become UpdateJobs only while a construction is held. onHide releases everything it
 * inspected and the selection listener before hiding.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.api.SelectionListener;
import de.telnetec.controls.PortFrame;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.GuiUtil;

import java.awt.Dialog;
import java.util.Collection;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

import scribble.Task;

/**
 * The main attribute editor which shows the attributes of the objects in the
 * selection. This class is a singleton.
 */
public class Inspector extends AbstractInspector implements SelectionListener {

    static final Logger logger = Logger
            .getLogger("de.telnetec.inspector.Inspector");

    static Inspector instance;

    Dispatcher construction;
    ViewPort port;
    PortFrame controlGroup;
    final Application application;
    final ConstructionListener listener = new ConstructionListener(this);

    protected Inspector(final Application application) {
        // Tab ids in header order, which is not numeric order. Twelve ids fill two header rows of
        // six.
        super(new int[] { 0, 1, 2, 3, 6, 13, 11, 12, 14, 4, 20, 15 }, "inspector");
        this.application = application;
    }

    /**
     * Replaces the base binding, so every widget edit goes through an InspectorValueListener.
     */
    @Override
    protected void buildBinding(Inspectable2 binding, AttributeTab tab,
            Attribute attribute) {
        binding.addValueListener(new InspectorValueListener(this, tab, attribute));
    }

    /**
     * Creates the instance lazily; both branches end in onShow.
     */
    public static void show() {
        if (instance == null) {
            instance = new Inspector(Application.getInstance());
            instance.onShow();
        } else {
            instance.onShow();
        }
    }

    /**
     * False before the first show as well as while hidden.
     */
    public static boolean isShowing() {
        return instance != null && instance.container.isShowing();
    }

    @Override
    protected void onShow() {
        // InspectorShowTask is scheduled before the base class schedules its ShowInspectorJob.
        Application.scheduler.add((Task) new InspectorShowTask(this));
        super.onShow();
    }

    public static void hide() {
        if (instance != null) {
            instance.onHide();
        }
    }

    @Override
    protected void onHide() {
        // uninspect ignores null, so any of these may already be unset.
        this.uninspect(construction);
        this.uninspect(port);
        this.uninspect(application);
        if (construction != null) {
            construction.geometry.removeSelectionListener(this);
        } else {
            logger.warn("Current Dispatcher is null in Inspector");
        }
        this.application.removePortListener(listener);
        construction = null;
        port = null;
        super.onHide();
    }

    /**
     * Newly selected elements are inspected before deselected ones are uninspected. refresh then
     * rebuilds only if the shown tab's attributes changed.
     */
    @Override
    public void selectionChanged(Collection<PGElement> selection, Collection<PGElement> added,
            Collection<PGElement> removed) {
        if (logger.isDebugEnabled()) {
            logger.debug("selection = " + selection + "; added = " + added
                    + "; removed = " + removed);
        }
        for (PGElement pgElement : added) {
            inspect(pgElement);
        }
        for (PGElement pgElement : removed) {
            uninspect(pgElement);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("selectionevent handled: added:" + added
                    + "; removed = " + removed);
            for (int i = 0; i < tabs.length; i++) {
                AttributeTab tab = tabs[i];
                logger.debug("Tab " + i + ":");
                tab.logGroups();
            }
        }

        refresh();
    }

    @Override
    public void selectionUpdated(Collection<PGElement> selection, Collection<PGElement> added,
            Collection<PGElement> removed) {
        selectionChanged(selection, added, removed);
    }

    public static void showLater(final Application application, final int mode) {
        GuiUtil.invokeOnDispatch(new XmlWriter(application, mode));
    }

    /**
     * Requires show to have created the instance, and its container must be a JDialog.
     */
    public static Dialog getDialog() {
        return (JDialog) instance.container;
    }

    /**
     * Acts only while the inspector is showing, and only for the construction it holds.
     */
    public static void onConstructionDisposed(final Dispatcher construction) {
        if (isShowing()) {
            instance.clearIfCurrent(construction);
        }
    }

    /**
     * Only refreshes the widget values; the construction stays inspected.
     */
    public void clearIfCurrent(final Dispatcher construction) {
        if (this.construction == construction) {
            updateValues();
        }
    }

    /** Lays the shown inspector out anew, e.g. after its tabs changed. */
    public static void buildHeader() {
        Application.scheduler.add((Task) new ShowInspectorJob(instance));
    }

    public static Inspector getInstance() {
        return instance;
    }
}
