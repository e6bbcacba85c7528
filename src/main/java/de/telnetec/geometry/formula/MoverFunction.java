/*
 * Returns the construction's element currently being moved, wrapped by wrapElement for script use;
 * it takes no arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

@CindyScriptFunction(a = "mover")
public class MoverFunction extends FormulaNode {
    public MoverFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }
    
    @Override
    public Expression evaluate() {
        return wrapElement(
				compiler.getConstruction().movingElement);
    }
}
