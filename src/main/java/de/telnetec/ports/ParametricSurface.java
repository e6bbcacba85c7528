package de.telnetec.ports;

import de.telnetec.math.Vec;

/**
 * A map of the plane that images and grids are drawn through: evaluate gives the world point of
 * the parameter point (u, v, w). The implementations name it transform or map.
 */
public interface ParametricSurface {

    default Vec evaluate(double u, double v, double w) {
        return transform(u, v, w);
    }

    default Vec transform(Vec v) {
        return transform(v.x, v.y, v.z);
    }

    default Vec transform(double u, double v, double w) {
        return mapCoordinates(u, v, w);
    }

    default Vec map(Vec v) {
        return mapCoordinates(v.x, v.y, v.z);
    }

    default Vec mapCoordinates(double u, double v, double w) {
        return map(new Vec(u, v, w));
    }
}
