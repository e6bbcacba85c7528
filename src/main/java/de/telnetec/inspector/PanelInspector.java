package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

import java.awt.Container;

/**
 * An inspector laid out inside a given panel, for the objects of one construction.
 */
public class PanelInspector extends AbstractInspector {

    Dispatcher construction;

    public PanelInspector(int[] tabIds, Container container, Dispatcher construction) {
        super(tabIds, container);
        this.construction = construction;
    }

    @Override
    protected void buildBinding(Inspectable2 binding, AttributeTab tab, Attribute attribute) {
        binding.addValueListener(new BoundValueListener(this, tab, attribute));
    }
}
