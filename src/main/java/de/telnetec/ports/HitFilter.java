package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Chooses which elements a pick in a view may return.
 */
public class HitFilter implements ElementType {

    /** Accepts every element. */
    public static final HitFilter ANY = new HitFilter();

    /** Accepts the elements that may be selected. */
    public static final HitFilter SELECTABLE = new HitFilter() {
        @Override
        public boolean accept(PGElement element) {
            return element.isSelectable();
        }
    };

    /** A filter that accepts the elements of one class and its subclasses. */
    public static HitFilter of(final Class<?> type) {
        return new HitFilter() {
            @Override
            public boolean accept(PGElement element) {
                return type.isInstance(element);
            }
        };
    }

    @Override
    public boolean accept(PGElement element) {
        return true;
    }
}
