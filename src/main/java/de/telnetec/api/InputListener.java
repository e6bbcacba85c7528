package de.telnetec.api;

import de.telnetec.proguard.API;

/**
 * The element that a label, mark or handle drawn by {@link DrawBuffer} belongs to.
 */
@API
public interface InputListener {
}
