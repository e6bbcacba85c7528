/*
 * Builds one conic from five selected lines, which setArguments stores as outputs in the order
 * they were picked. createElements puts the new conic in inputs and must run before updateState,
 * which writes the result into that conic's matrix.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The conic that touches five lines: the adjugate of the dual conic through the five lines.
 * Arguments: the five lines.
 */
@Load
public class Conic5L extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        // Line coordinates are passed where throughFive elsewhere takes points, so its result is
        // the dual conic; the adjugate turns that into the point conic stored here.
        Homogeneous.store(((PGConic) inputs[0]).matrix, Homogeneous.adjugate(Homogeneous.throughFive(
                ((PGLine) outputs[0]).coords, ((PGLine) outputs[1]).coords, ((PGLine) outputs[2]).coords,
                ((PGLine) outputs[3]).coords, ((PGLine) outputs[4]).coords)));
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGLine.class, PGLine.class, PGLine.class, PGLine.class, PGLine.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(selection.toArray());
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        // The number of selected elements is the step of the definition, so after 3 lines the
        // message for step 3 is shown.
        return selection.size();
    }
}
