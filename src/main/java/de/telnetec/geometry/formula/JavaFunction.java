/*
 * Creates a Java object from a class name given as the script argument and returns it wrapped in a
 * ConnectionValue.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "java", b = 1)
public class JavaFunction extends FormulaNode {
    public JavaFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    public Expression evaluate() {
        if(args[0].isDirty())
            compiler.getPreferences().record("___");
        // The resolved argument's text is taken as a fully qualified class name. A dirty result
        // leaves the name null, and the call then yields UNDEFINED.
        de.telnetec.math.Expression r0 = resolveArg(args[0]);
        
        String s = null;
        if(!r0.isDirty())
            s = r0.toText();

        Object o = null;
        if(s != null) {
            try {
                // The class needs an accessible no-argument constructor. Only the three caught
                // exceptions map to UNDEFINED; anything else thrown while loading or constructing
                // propagates to the caller.
                o = Class.forName(s).newInstance();
            } catch (InstantiationException e) {
                return ComplexConstants.UNDEFINED;
            } catch (IllegalAccessException e) {
                return ComplexConstants.UNDEFINED;
            } catch (ClassNotFoundException e) {
                return ComplexConstants.UNDEFINED;
            }
            
            return new ConnectionValue(o);
        }
        else 
            return ComplexConstants.UNDEFINED;
    }
}
