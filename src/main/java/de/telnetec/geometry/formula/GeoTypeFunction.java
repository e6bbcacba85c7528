/*
 * Implements geotype(x), which returns "POINT" for a pair or a kind-1 triple and "LINE" for a
 * kind-2 triple. Every other value, lists of other shapes included, gives "NONE". A dirty argument
 * gives EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Vec;

@CindyScriptFunction(name = "geotype", arity = 1)
public class GeoTypeFunction extends FormulaFunction {
    public GeoTypeFunction(CindyScriptCompiler c) {
        super(c);
    }

    Vec origin = new Vec(0.0,0.0,0.0);

    @Override
    public de.telnetec.math.Expression evaluate() {
        if (args[0].isDirty()) return de.telnetec.math.ComplexConstants.EMPTY;
        de.telnetec.math.Expression e = evaluateArg(args[0]);
        StringFormula f = new StringFormula(compiler);
        f.text = "NONE";
        if (e.getType()==LIST) {
            ListValue l = (ListValue) e;
            // Reads as isPair() || (kind==1 && isTriple()), since && binds tighter than ||. A pair
            // is a point whatever its kind.
            if (l.isPair()||l.kind==1&&l.isTriple()) f.text = "POINT";
            if (l.kind==2&&l.isTriple()) f.text = "LINE";
            return f;
        }
        return f;
    }
}
