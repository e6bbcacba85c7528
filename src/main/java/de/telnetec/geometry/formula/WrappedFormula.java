/*
 * Wraps a JobFunction as a script value of type 18. Its display text and running state come from
 * the job, copyTyped makes a new wrapper around the same job, and recompute triggers the job's
 * loop.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

public class WrappedFormula extends FormulaValue {

    private JobFunction source;
    
    public WrappedFormula(JobFunction source) {
        this.source = source;
    }

    @Override
    public String toDisplay() {
        return source.toDisplay();
    }

    @Override
    public Expression copyTyped() {
        return new WrappedFormula(source);
    }

    @Override
    public int getType() {
        return 18;
    }
    
    public void recompute() {
        source.loop.trigger();
    }
    
    public boolean isRunning() {
        return source.isRunning();
    }
}
