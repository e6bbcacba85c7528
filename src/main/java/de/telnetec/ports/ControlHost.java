package de.telnetec.ports;

import java.awt.Container;

/**
 * A component that shows controls of a document (its tools) inside a container.
 */
public interface ControlHost {

    /**
     * Connects the controls described by properties to the document and adds them to parent.
     */
    void attachControls(Object properties, Dispatcher dispatcher, Container parent);
}
