/*
 * Function openurl(address) asks the browser launcher to open a string address, in a named frame
 * when the frame option is given. Its only result is undefined, whatever happens.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.BrowserLauncher;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.net.MalformedURLException;
import java.net.URL;

@CindyScriptFunction(names = { "openurl" }, argCount = 1)
public class OpenUrl extends FormulaNode {
    
    public OpenUrl(CindyScriptCompiler compiler) {
        super(compiler);
    }

    private String frameName;
    
    public Expression evaluate() {
        Expression openURL = evaluateArg( args[0] );
        if (openURL.getType()==Expression.STRING ) {
            // Options are read only when the argument is a string.
            readOptions();
            
            URL url = null;
            try {
                url = new URL(openURL.toText());
                if (frameName == null) {
                    BrowserLauncher.openBrowser(url, compiler.getConstruction());
                }
                else {
                    BrowserLauncher.openBrowserWithName(url, frameName,
                            compiler.getConstruction());
                }
            } catch (MalformedURLException e) {
                // A malformed address is only printed as a stack trace; no script error is
                // reported.
                e.printStackTrace();
            }
        }
        
        
        return ComplexConstants.UNDEFINED;
    }
    
    void readOptions() {
        // Resetting the frame name first means a frame given in an earlier call is not reused.
        frameName = null;
        for (int i = 0; i<getExtras().size(); i++) {
            OptionArgument extra = getExtras().get(i);

            String name = extra.getName22();
            Expression x = evaluateArg(extra.args[ 0 ]);

            if (name.equals("frame") && x.getType()==Expression.STRING) {
                frameName = ((StringFormula)x).text;
            }
        }
    }
}
