/*
 * Implements getmode(). The current sub mode of the construction's mode controller is returned as
 * a string, and each step is printed to standard output.
 */
package de.telnetec.geometry.formula;

@CindyScriptFunction(name = "getmode")
public class GetModeFunction extends FormulaFunction {
    public GetModeFunction(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    public de.telnetec.math.Expression evaluate() {
        // Returned when the very first controller call throws.
        String mode = "Move";
        System.out.println("getmode()...");

try{
    mode = compiler.getConstruction().getModeController().getMode();
    System.out.println("getmode() 1:" + mode);
    // The sub mode overwrites the mode just read, so the main mode is returned only when
    // getSubMode throws.
    mode = compiler.getConstruction().getModeController().getSubMode();
    System.out.println("getmode() 2:" + mode);
} catch (Exception e){
    System.out.println("getmode error:" + e);

}
        System.out.println("getmode():" + mode);
        try{
        StringFormula f = new StringFormula(compiler);
        f.setText(mode);

            return f;
        } catch(Exception e){
            System.out.println("getmode error setting the formula value:" + mode);
            return de.telnetec.math.ComplexConstants.EMPTY;
        }
    }
}
