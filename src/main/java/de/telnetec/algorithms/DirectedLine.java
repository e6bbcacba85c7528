package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/**
 * A free line that keeps one direction while it is dragged.
 */
public abstract class DirectedLine extends FreeLine {

    /** The point at infinity of the direction kept. */
    protected abstract Vec direction();

    @Override
    protected Vec direction(Vec point) {
        return direction();
    }

    /** Removes the part of the line along its direction, so that it runs in that direction. */
    @Override
    public void updateState() {
        Vec d = direction();
        double s = position.x * d.x + position.y * d.y;
        double si = position.xImag * d.x + position.yImag * d.y;
        position.setComplex(position.x - s * d.x, position.xImag - si * d.x,
                position.y - s * d.y, position.yImag - si * d.y, position.z, position.zImag);
        super.updateState();
    }
}
