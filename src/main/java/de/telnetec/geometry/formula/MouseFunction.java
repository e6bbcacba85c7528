package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(a = "mouse")
public class MouseFunction extends FormulaNode {
    public MouseFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }
    
    @Override
    public Expression evaluate() {
        // The view keeps y pointing down; a script sees it pointing up, as in a point's xy.
        Vec m = compiler.getConstruction().mousePosition;
        return new Vec(m.x, m.xImag, -m.y, -m.yImag, m.z, m.zImag).toFormula();
    }
}
