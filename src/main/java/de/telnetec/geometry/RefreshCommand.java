package de.telnetec.geometry;

import scribble.Command;

/**
 * A queued job that recomputes the construction's algorithms after a change of its labels or
 * elements, so that dependent texts and views show the new state.
 */
public class RefreshCommand extends Command {

    private final Construction construction;

    public RefreshCommand(Construction construction) {
        this.construction = construction;
    }

    @Override
    public void execute() {
        construction.refreshConstructionAlgorithms();
    }
}
