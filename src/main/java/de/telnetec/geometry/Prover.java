package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.EqualityAlgorithm;
import de.telnetec.algorithms.FreeAlgorithm;
import de.telnetec.algorithms.ProofResult;
import de.telnetec.math.Vec;

import java.util.IdentityHashMap;
import java.util.Random;
import java.util.Vector;

/**
 * Proves the relations that a new element of a construction seems to have: the equalities and
 * incidences that Construction collected for it at the current position. A relation is proved when
 * it still holds after every free point was moved a little, a few times over, so a coincidence of
 * the current position alone proves nothing. The free points are put back afterwards.
 */
public class Prover {

    /** How many other positions each relation is checked at. */
    private static final int TRIES = 3;

    /** How far a free point is moved at most in each direction. */
    private static final double SHIFT = 0.1;

    private final Construction construction;

    private final Random random = new Random(1);

    public Prover(Construction construction) {
        this.construction = construction;
    }

    /**
     * Keeps in the construction's pending results only the relations that hold at other positions
     * too, each with its proof; returns whether one is left.
     */
    public boolean proveElement(PGElement p) {
        Vector<ProofResult> results = construction.pendingResults;
        if (results.isEmpty()) {
            return false;
        }
        IdentityHashMap<Algorithm, Object> saved = new IdentityHashMap<Algorithm, Object>();
        for (Algorithm a : construction.getAlgorithms()) {
            if (a instanceof FreeAlgorithm && ((FreeAlgorithm) a).snapshot() instanceof Vec) {
                saved.put(a, ((FreeAlgorithm) a).snapshot());
            }
        }
        for (int t = 0; t < TRIES && !results.isEmpty(); t++) {
            place(saved, true);
            for (int k = results.size() - 1; k >= 0; k--) {
                if (!holds(results.get(k))) {
                    results.remove(k);
                }
            }
        }
        place(saved, false);
        construction.refreshAllAlgorithms();
        for (ProofResult r : results) {
            r.proof = new Proof(p);
        }
        return !results.isEmpty();
    }

    /**
     * Puts the free points where they were saved, each moved a little when moved is set, and
     * updates the others in between, in the order of the construction: a point bound to a line
     * then finds its line already in place.
     */
    private void place(IdentityHashMap<Algorithm, Object> saved, boolean moved) {
        for (Algorithm a : construction.getAlgorithms()) {
            Object state = saved.get(a);
            if (state == null) {
                a.updateState();
            } else if (moved) {
                Vec v = new Vec((Vec) state);
                v.x += (2 * random.nextDouble() - 1) * SHIFT * v.z;
                v.y += (2 * random.nextDouble() - 1) * SHIFT * v.z;
                ((FreeAlgorithm) a).restoreFrom(v);
            } else {
                ((FreeAlgorithm) a).restoreFrom(state);
            }
        }
    }

    /** Whether the two elements of r are still equal, or incident for an incidence. */
    private static boolean holds(ProofResult r) {
        PGElement[] e = r.getInputs();
        return r instanceof EqualityAlgorithm ? e[0].isEqualTo(e[1]) : e[0].isIncidentTo(e[1]);
    }
}
