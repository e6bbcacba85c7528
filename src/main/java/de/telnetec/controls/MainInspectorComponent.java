package de.telnetec.controls;

import de.telnetec.inspector.Inspectable2;

import javax.swing.JPanel;

/**
 * The panel that the inspector shows for its main attribute and hands the inspected value to.
 */
public abstract class MainInspectorComponent extends JPanel implements Inspectable2 {
}
