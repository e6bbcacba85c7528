package de.telnetec.geometry;

/**
 * What an algorithm hands its inputs' states to besides the state sink (see
 * Algorithm.applyToInputs): the relations of the construction (a RelationTable).
 */
public interface StateContext {
}
