/*
 * Builds a point that follows a selected conic. setArguments stores the conic as the argument in
 * outputs, and createElements makes the point in inputs and links it back to this algorithm.
 * updateState then writes the geometry's center of the conic's matrix into the point's
 * coordinates.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The center of a circle, (-C02, -C12, C00) from its matrix C.
 */
@Load
public class Center extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGPoint(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        // Needs setArguments and createElements to have run first: outputs[0] must hold a conic
        // and inputs[0] a point, or the casts fail.
        Homogeneous.geometry(owner).center(((PGConic) outputs[0]).matrix, ((PGPoint) inputs[0]).coords);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGConic.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(new PGElement[]{selection.getConic(0)});
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
