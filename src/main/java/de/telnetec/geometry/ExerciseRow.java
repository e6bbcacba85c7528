package de.telnetec.geometry;

import scribble.Numeric;

import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * A step of an exercise: the positions of the construction's movable elements when the step was
 * taken (see Construction.snapshot), whether it is part of the solution, and the texts shown for
 * it. A new row joins its dispatcher's exercise model.
 */
public class ExerciseRow extends TraceableElement {

    private boolean solution;
    private Vector<Numeric> state = new Vector<Numeric>();
    private String textMessage = "";
    private String revealMessage = "";
    private String successMessage = "";
    private String hint = "";

    public ExerciseRow(Dispatcher dispatcher, boolean solution) {
        super(dispatcher);
        if (solution) {
            dispatcher.getGeometryModel().addSelectedRow(this);
        } else {
            dispatcher.getGeometryModel().addRow(this);
        }
    }

    /** Takes the positions of a snapshot as the state of this step. */
    public void load(Vector<Numeric> snapshot) {
        state = snapshot;
    }

    /** The number of positions the step holds, as shown in the exercise table. */
    public String getElements() {
        return Integer.toString(state.size());
    }

    public boolean getSolution() {
        return solution;
    }

    public void setSolution(boolean solution) {
        this.solution = solution;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public String getRevealMessage() {
        return revealMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getHint() {
        return hint;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public void setRevealMessage(String revealMessage) {
        this.revealMessage = revealMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /** The positions of the step, as load took them. */
    public Vector<Numeric> getState() {
        return state;
    }
}
