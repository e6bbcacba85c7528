/*
 * Hit filter for MacroMode that accepts only elements matching the current template that have not
 * been picked yet.
 */
package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HitFilter;

class ElementFilter extends HitFilter {
    final PGElement element;
    final MacroMode owner;

    ElementFilter(MacroMode macro, PGElement element) {
        owner = macro;
        this.element = element;
    }

    @Override
    public boolean accept(PGElement element2) {            
        // The template must be an instance of the candidate's class, so a candidate whose class is
        // a supertype of the template's class also passes.
        return element2.getClass().isInstance(element) && !owner.pickedTargets.contains(element2);
    }
}
