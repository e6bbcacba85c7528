/*
 * Answers whether the key with a numeric code is held down, using the pressed-key table the key
 * tracker keeps for the current construction. A non-number is reported through emit() and gives
 * UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.ports.KeyTracker;

import java.awt.event.KeyEvent;

@CindyScriptFunction(a = "iskeydown", b = 1)
public class IsKeyDownFunction extends FormulaNode {
    public IsKeyDownFunction(CindyScriptCompiler c) {
        super(c);
    }
    
    @Override
    public Expression evaluate() {
        Expression num = args[0].evaluate();
                
        if (num.getType() == Expression.NUMBER) {
            Complex c = (Complex)num;
            
			// The cast truncates the real part, so 65.9 reads key 65; codes outside 0 to 255 give
			// false without touching the table.
			int keyCode = (int)c.real;
            Bool b = new Bool(false);
            if(keyCode <= 255 & keyCode >= 0){
				KeyEvent [] keys = KeyTracker.forConstruction(compiler.getConstruction()).getPressedKeys();
				b.setValue(keys[keyCode] != null);
			}
			return b;
        }
        else {
            emit();
            return ComplexConstants.UNDEFINED;
        }
    }
}
