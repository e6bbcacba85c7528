package de.telnetec.geometry;

import de.telnetec.algorithms.MTransform;

/**
 * Relations that transformation algorithms register with, so that they are updated with the
 * construction.
 */
public interface UpdateRegistry extends StateContext {

    void register(MTransform transform);

    void unregister(MTransform transform);
}
