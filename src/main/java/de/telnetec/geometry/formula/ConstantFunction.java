/*
 * Script node that turns one string argument into a fixed number. A case-insensitive match on the
 * one literal checked yields a new Complex of 25. Any other string yields UNDEFINED, and a
 * non-string argument is reported through emit().
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

public class ConstantFunction extends FormulaNode
{
	public ConstantFunction(CindyScriptCompiler scompiler)
	{
		super(scompiler);
	}

	@Override
	public Expression evaluate()
	{
		if (args[0].isDirty())
			return ComplexConstants.UNDEFINED;

		Expression v = args[0].evaluate();
		if (v.getType() == Expression.STRING)
		{
			if(((StringFormula) v).getText().equalsIgnoreCase("Morgan"))
			{
				Complex phi = new Complex();
				Complex constant = new Complex(25.0);
				phi.set(constant);
				return phi;
			}
			else
				return ComplexConstants.UNDEFINED;
		}
		else
		{
			emit();
			return ComplexConstants.UNDEFINED;
		}
	}
}
