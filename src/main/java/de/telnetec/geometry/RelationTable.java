package de.telnetec.geometry;

import de.telnetec.algorithms.MTransform;
import de.telnetec.math.AlgorithmRef;

import java.util.ArrayList;

/**
 * The relations of a construction: the transformation algorithms registered with it, bound to the
 * construction's algorithm reference.
 */
public class RelationTable implements UpdateRegistry {

    private final ArrayList<MTransform> transforms = new ArrayList<MTransform>();
    private AlgorithmRef solver;

    public void bind(AlgorithmRef ref) {
        solver = ref;
    }

    @Override
    public void register(MTransform transform) {
        if (!transforms.contains(transform)) {
            transforms.add(transform);
        }
    }

    @Override
    public void unregister(MTransform transform) {
        transforms.remove(transform);
    }
}
