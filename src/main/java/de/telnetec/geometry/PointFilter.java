package de.telnetec.geometry;

import de.telnetec.ports.HitFilter;

/**
 * A pick filter that accepts points only.
 */
public class PointFilter extends HitFilter {

    @Override
    public boolean accept(PGElement element) {
        return element instanceof PGPoint;
    }
}
