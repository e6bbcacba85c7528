package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

@CindyScriptFunction(a = "mouse")
public class MouseFunction extends FormulaNode {
    public MouseFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }
    
    @Override
    public Expression evaluate() {
        return compiler.getConstruction().mousePosition.toFormula();
    }
}
