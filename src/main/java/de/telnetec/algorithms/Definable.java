package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

/**
 * An algorithm that a definition mode builds from the selected elements. The implementing
 * classes answer under one of several names for each of the three questions (does the selection
 * fit, take it as arguments, which step is next); each name passes on to the next of its ring
 * until one is implemented.
 */
public interface Definable extends Algorithm {

    default boolean accepts(ElementCollection selection) { return acceptsCollection(selection); }

    default boolean acceptsCollection(ElementCollection selection) { return acceptSelection(selection); }

    default boolean acceptSelection(ElementCollection selection) { return acceptsInput(selection); }

    default boolean acceptsInput(ElementCollection selection) { return isApplicable(selection); }

    default boolean isApplicable(ElementCollection selection) { return accepts(selection); }

    default void setArguments(ElementCollection selection) { applyCollection(selection); }

    default void applyCollection(ElementCollection selection) { initFromSelection(selection); }

    default void initFromSelection(ElementCollection selection) { initFromInput(selection); }

    default void initFromInput(ElementCollection selection) { buildFromInput(selection); }

    default void buildFromInput(ElementCollection selection) { applyTo(selection); }

    default void applyTo(ElementCollection selection) { setArguments(selection); }

    /** The step of the definition that the selection has reached, which picks the message shown. */
    default int getArgCategory(ElementCollection selection) { return getArity(selection); }

    default int getArity(ElementCollection selection) { return classify(selection); }

    default int classify(ElementCollection selection) { return getNextStep(selection); }

    default int getNextStep(ElementCollection selection) { return getInputCount(selection); }

    default int getInputCount(ElementCollection selection) { return matchType(selection); }

    default int matchType(ElementCollection selection) { return getArgCategory(selection); }

    default boolean isLocusAlgorithm() { return false; }

    // The members below are the names under which other packages call the members above.

    default void loadFrom(ElementCollection selection) { setArguments(selection); }

    default void setElements(ElementCollection selection) { setArguments(selection); }

    default void setInput(ElementCollection selection) { setArguments(selection); }

    default void setInputs(ElementCollection selection) { setArguments(selection); }

    default void setSources(ElementCollection selection) { setArguments(selection); }

    default boolean canApply(ElementCollection selection) { return accepts(selection); }

    default int getDescription(ElementCollection selection) { return getArgCategory(selection); }

    default int getStatus(ElementCollection selection) { return getArgCategory(selection); }

    default PGElement[] createTargets(Dispatcher dispatcher) { return createElements(dispatcher); }

    default void complete() { updateState(); }

    /**
     * Whether the selection must be cleared when a definition mode takes this definition up: what
     * was selected before belongs to other constructions, so the definition starts afresh from
     * the elements picked for it.
     */
    default boolean isDirty() { return true; }
}
