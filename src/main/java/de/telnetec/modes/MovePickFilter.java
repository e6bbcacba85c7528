package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HitFilter;

/**
 * Chooses what a click of the move mode selects: the elements that may be selected and are not
 * hidden from selection.
 */
class MovePickFilter extends HitFilter {
    final Move owner;

    MovePickFilter(Move owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(PGElement element) {
        return element.isSelectable() && !element.isHiddenForSelect();
    }
}
