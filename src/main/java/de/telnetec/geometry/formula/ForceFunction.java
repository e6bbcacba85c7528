/*
 * Implements force(pos). A two-entry position is passed, with its real parts, to the
 * construction's force solver, together with mass, charge and radius, and the resulting force
 * comes back as a pair. The y coordinate is negated on the way in and on the way out. Any other
 * argument yields EMPTY. The parameter fields persist on the function object between calls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Point2;

@CindyScriptFunction(name = "force", arity = 1)
public class ForceFunction extends FormulaFunction {
    public ForceFunction(CindyScriptCompiler c) {
        super(c);
    }

    /**
     * All three start at 1 and keep whatever the last readParameters call left.
     */
    double mass = 1;
    double radius = 1;
    int charge = 1;
    Point2 position = new Point2();
    Point2 force = new Point2();

    @Override
    public de.telnetec.math.Expression evaluate() {
        readParameters();
        de.telnetec.math.Expression v = args[0].evaluate();
        if (v.getType()==LIST&&((ListValue) v).isPair()) {
            position.x = ((Complex) (((ListValue)v).get(0))).real;
            // The sign flip on y here is undone on the result below, so the solver works with y
            // negated.
            position.y = -((Complex) (((ListValue)v).get(1))).real;
            compiler.getConstruction().forceSolver.computeForce(mass,charge,radius,position,force);
            return ListValue.fromPair(force.x,-force.y);
        }
        return de.telnetec.math.ComplexConstants.EMPTY;
    }

    /**
     * Reads the mass, charge and radius options. Only numeric values count. Charge is truncated to
     * an int, so 2.7 becomes 2.
     */
    void readParameters() {
        boolean mset = false;
        boolean cset = false;
        boolean rset = false;
        for (int i=0;i<getExtras().size();i++) {
            OptionArgument oa = getExtras().get(i);
            String key = oa.getName22();
            de.telnetec.math.Expression evaluate = oa.args[0].evaluate();
            if ("mass".equals(key)&&evaluate.getType()==NUMBER) {
                mass = ((Complex)evaluate).real;
                mset = true;
            }
            if ("charge".equals(key)&&evaluate.getType()==NUMBER) {
                charge = (int)((Complex)evaluate).real;
                cset = true;
            }
            if ("radius".equals(key)&&evaluate.getType()==NUMBER) {
                radius = ((Complex)evaluate).real;
                rset = true;
            }
        }
        // As soon as any option is given, the options left unset become 0 instead of keeping their
        // value: mass->3 alone gives mass 3, charge 0, radius 0.
        if (mset||cset||rset) {
            if (!cset) charge = 0;
            if (!mset) mass = 0;
            if (!rset) radius = 0;
        }
    }
}
