/*
 * Fills the isodd result for nearly real numbers by testing whether (x - 1) / 2 is a whole number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;

@CindyScriptFunction(a = "isodd", b = 1)
public class IsOddFunction extends AbstractBoolFunction {
    public IsOddFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    void fill(Bool b, de.telnetec.math.Expression res) {
        if (res.getType() == NUMBER) {
            Complex c = (Complex) res;
            // Example: 3 gives 1 and counts as odd, 4 gives 1.5 and does not, -1 gives -1 and
            // counts as odd, and 3.5 gives 1.25 and fails.
            b.value = 
                c.isNearlyReal() 
                && (Math.floor((c.real-1)/2) == ((c.real-1)/2));
        }
        else
            b.value = false;        
    }
}
