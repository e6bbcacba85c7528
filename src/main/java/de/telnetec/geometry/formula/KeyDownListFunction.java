/*
 * Lists the codes of all keys currently held down, as numbers in ascending order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.KeyTracker;

import java.awt.event.KeyEvent;

@CindyScriptFunction(a = "keydownlist")
public class KeyDownListFunction extends FormulaNode {
    public KeyDownListFunction(CindyScriptCompiler c) {
        super(c);
    }
    
    @Override
    public Expression evaluate() {
        ListValue l = new ListValue();
        KeyEvent [] keys = KeyTracker.forConstruction(compiler.getConstruction()).getPressedKeys();
        // Each non-null slot of the tracker's pressed-key table counts as held. The list is empty
        // when no key is held.
        for(int k=0; k<keys.length; k++) {
            if(keys[k] != null) {
				l.add(new Complex(k));
			}
        }
		    
        return l;
    }
}
