/*
 * Reuses the createmass evaluation unchanged under a second annotation with b = 2.
 */
package de.telnetec.geometry.formula;

@CindyScriptFunction(a = "createmass", b = 2)
public class CreateMassTwoFunction extends CreateMassFunction {
	public CreateMassTwoFunction(final CindyScriptCompiler _compiler) {
		super(_compiler);
	}

}
