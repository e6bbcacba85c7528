package de.telnetec.js;

import de.telnetec.algorithms.Algorithm;

/**
 * The type names that algorithms have in an exported page: the names of their classes.
 */
class AlgorithmTypes {

	static String typeOf(Algorithm algorithm) {
		return algorithm.getClass().getSimpleName();
	}
}
