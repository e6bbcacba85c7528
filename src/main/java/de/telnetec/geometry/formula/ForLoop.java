/*
 * Runs a script loop body one step per scheduler tick. prepare resets the bounds from the count in
 * the first argument, enters the loop variable and applies the start, step, stop and millis
 * options. Each tick then assigns counter*step+start to the loop variable, evaluates the body and
 * asks the scheduler to update the construction. delay spaces ticks by millis; once the count is
 * used up or the owner reports an abort, it leaves the loop variable and returns -1. bindArgs has
 * to run before canStart and prepare, since both read firstArg and controller.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import scribble.Action;

class ForLoop extends Action {
    /**
     * Ticks done so far. tick, delay and isRunning compare it with iterations, and abort ends the
     * loop by setting it to iterations.
     */
    private double counter = 0;
    protected Expression firstArg;
    protected Formula loopBody;
    private Formula controller;
    private Complex value = new Complex();
    /**
     * iterations is the real part of the count, so a fractional count such as 2.5 runs while
     * counter is below it, giving values for counter 0, 1 and 2.
     */
    private double start, stop, step, iterations;
    private boolean hasStart, hasStop, hasStep;

    private long millis = 10;

    final JobFunction owner;

    ForLoop( JobFunction owner ) {
        this.owner = owner;
        start = 1;
    }

    public void tick() {
        if (counter >= iterations) {
            return;
        }
        // With start 1 and step 1 the loop variable takes 1, 2, 3 on the first three ticks; the
        // imaginary part is always 0.
        value.setRect(counter*step+start, 0);
        ((VariableRef)controller).assign(value);
        loopBody.evaluate();
        counter++;
        Application.scheduler.update(owner.compiler.getConstruction());
    }

    public void onFinish() {}

    public void abort() {
        Thread.dumpStack();
        counter = iterations;
    }

    public long delay() {
        // Leaving the loop variable here pairs with the enter in prepare.
        if (counter >= iterations || owner.checkAborted() ) {
            ( (VariableRef)controller ).leave();
            return -1;
        }

        return millis;
    }

    public boolean isRunning() {
        return counter < iterations;
    }

    boolean canStart() {
        // Both checks guard prepare, which casts firstArg to Complex and controller to
        // VariableRef.
        return firstArg.getType() == Expression.NUMBER && controller.getType() == 8;
    }

    void bindArgs() {
        // The count is evaluated once here, while the body is kept as a formula and evaluated
        // again on every tick.
        firstArg = owner.args[ 0 ].evaluate();
        loopBody = owner.args[ 1 ];
        controller = owner.compiler.symbols.loopVariable ;
    }

    private void readParams() {
        // An option counts only when its value is a number; unknown names are ignored, and for a
        // repeated name the later one wins.
        for ( int i = 0; i < owner.getExtras().size(); i++ ) {
            OptionArgument extra = owner.getExtras().get( i );

            String name = extra.getName22();
            Expression x = extra.args[ 0 ].evaluate();

            if ("start".equals(name) && x.getType() == Expression.NUMBER) {
                this.start = ((Complex)x).real;
                hasStart = true;
            }
            if ("step".equals(name) && x.getType() == Expression.NUMBER) {
                this.step = ((Complex)x).real;
                hasStep = true;
            }
            if ("stop".equals(name) && x.getType() == Expression.NUMBER) {
                this.stop = ((Complex)x).real;
                hasStop = true;
            }
            if ("millis".equals(name) && x.getType() == Expression.NUMBER) {
                this.millis = (long)((Complex)x).real;
            }
        }
        // derive the bounds that were not given from the ones that were
        if (hasStart & ( ! hasStop) & ( ! hasStep)) {
            // Example with start 3, step 1 and count 5: ticks give 3 to 7 and stop becomes 8, one
            // step past the last value.
            stop = start+step*iterations;
        }
        if (( ! hasStart) & hasStop & ( ! hasStep)) {
            // Example with stop 10, step 1 and count 5: start becomes 6, ticks give 6 to 10, and
            // stop moves to 11 so the given stop passes the check in prepare.
            start = stop+step*(-(iterations-1));
            stop += step;
        }
        if (( ! hasStart) & ( ! hasStop) & hasStep) {
            stop = start+step*iterations;
        }
        if (hasStart & hasStop & ( ! hasStep)) {
            // Example with start 0, stop 1 and count 5: step becomes 0.25, ticks give 0 to 1, and
            // stop moves to 1.25.
            step = (stop-start)/(iterations-1);
            stop += step;
        }
        if (hasStart & ( ! hasStop) & hasStep) {
            stop = start+step*iterations;
        }
        if (( ! hasStart) & hasStop & hasStep) {
            start = stop+step*(-(iterations-1));
            stop += step;
        }
        if (hasStart & hasStop & hasStep) {
            stop += step;
        }
    }

    /**
     * The defaults are reset on every run, so options from an earlier run do not carry over. Start
     * is reset here too.
     */
    public boolean prepare() {
        start = 1;
        step = 1;
        stop = ((Complex)firstArg).real+1;
        iterations = ((Complex)firstArg).real;
        hasStart = false;
        hasStop = false;
        hasStep = false;
        
        ( (VariableRef)controller ).enter();
        
        // Options are read after the defaults, so only the options that are given override them.
        readParams();
        // The number of ticks comes from iterations alone; stop only feeds this check, which is
        // true when step moves from start toward stop.
        return (start < stop & step > 0) || (start > stop & step < 0);
    }

}
