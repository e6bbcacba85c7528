/*
 * Defines one new point, the pole of a line, from a conic and that line. setOutputs fixes the
 * conic-then-line order that updateState's casts rely on, and updateState refills the point's
 * coordinates.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.util.Arrays;

/**
 * The pole of a line with respect to a conic, adj(C) l. Arguments: the conic and the line.
 */
@Load
public class PolarPoint extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGPoint(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        // Either given order is accepted; when the pair does not match, the outputs stay as given.
        PGElement[] ordered = Homogeneous.match(Arrays.asList(outputs), PGConic.class, PGLine.class);
        super.setOutputs(ordered != null ? ordered : outputs);
    }

    @Override
    public void updateState() {
        // The adjugate, unlike an inverse, exists for a singular matrix too. It gives the pole up
        // to a scale factor, which homogeneous coordinates ignore.
        Homogeneous.apply(((PGPoint) inputs[0]).coords,
                Homogeneous.adjugate(Homogeneous.entries(((PGConic) outputs[0]).matrix)), ((PGLine) outputs[1]).coords);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGConic.class, PGLine.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(selection.toArray());
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
