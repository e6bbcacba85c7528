/*
 * Shows the handles for the targets that a Definable creates while a definition is in progress.
 * The constructor first hands the geometry and element collection to the Definable and then asks
 * it for targets. Each target gets the defaults and color 22 and is wrapped in a handle from the
 * view. fill paints those handles, and finishDefinition passes completion back to the Definable.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Definable;
import de.telnetec.controls.Defaults;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class DefinableSelector implements BasisPaintable {
    private Definable definable;
    private PGElement[] targets;
    private ArrayList<ElementPort> handles = new ArrayList<ElementPort>();
    private ViewPort view;

    public DefinableSelector(Definable definable, GeometryUtil geometry, ElementCollection elements, Defaults defaults, ViewPort view, Dispatcher dispatcher) {
        this.definable = definable;
        this.view = view;
        // Geometry and elements are set before createTargets, so the Definable already holds them
        // when it builds the targets.
        definable.setGeometry(geometry);
        definable.setElements(elements);
        
        targets = definable.createTargets(dispatcher);
        for (PGElement target : targets) {
            target.applyDefaults(defaults);
            target.getAppearance().setColor(22);
            ElementPort handle = view.getView(target);
            // Each handle is tied to its target through its element field and kept in the list
            // that fill walks.
            handle.element = target;
            handles.add(handle);
        }
    }

    /**
     * Only takes this painter off the view; the targets and handles are left as they are.
     */
    public void dispose() {
        view.removePainter(this);
    }

    public void finishDefinition() {
        definable.complete();
    }

    @Override
    public void draw(Graphics2D g, ViewPort hitPort) {
    }
    /**
     * draw paints nothing; the handles are rendered and copied from their main buffer only when
     * the view is interactive.
     */
    @Override
    public void fill(Graphics2D g, ViewPort hitPort) {
        if (hitPort.isInteractive()) {
            for (ElementPort handle : handles) {
                handle.render();
                handle.drawMainBuffer(g);
            }
        }
    }

    public PGElement[] getTargets() {
        return targets;
    }
}
