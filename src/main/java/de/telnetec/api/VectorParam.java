package de.telnetec.api;

import de.telnetec.proguard.API;

/**
 * A parameter that a drawing command hands on to the renderer together with a vector, such as the
 * {@link SegmentListener} of a line.
 */
@API
public interface VectorParam {
}
