package de.telnetec.api;

import de.telnetec.proguard.API;

/**
 * A pair of points, such as the ends of a segment, that a plug-in hands to
 * {@link DrawBuffer#drawSegment(EventHandler)}.
 */
@API
public interface EventHandler {

	CPoint getFirst();

	CPoint getSecond();
}
