package de.telnetec.ports;

/**
 * Creates the views of a hyperbolic port. The views are those of the Euclidean port; the disk
 * model's renderer bends their lines into the disk.
 */
public class HyperbolicElementVisitor extends DefaultInteraction {

	public HyperbolicElementVisitor(HyperbolicPort port) {
		super(port);
	}
}
