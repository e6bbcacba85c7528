package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The point where two lines meet: the cross product of their coordinates.
 */
@Load
public class Meet extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGPoint(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        ((PGPoint) inputs[0]).coords.setCross(((PGLine) outputs[0]).coords, ((PGLine) outputs[1]).coords);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGLine.class, PGLine.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        // the first two lines of the selection, which may hold other elements beside them
        setOutputs(new PGElement[]{selection.getLine(0), selection.getLine(1)});
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
