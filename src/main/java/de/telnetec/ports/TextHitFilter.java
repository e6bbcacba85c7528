package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.TextDockable;

/**
 * Accepts the texts of a construction, for the text tool.
 */
public class TextHitFilter extends HitFilter {

    @Override
    public boolean accept(PGElement element) {
        return element instanceof PGText || element instanceof TextDockable;
    }
}
