/*
 * removeelement(A): removes a construction element in one removeElements call. For an element
 * animated as a Mass, the line and end point of its velocity arrow are removed with it.
 * Non-element values and disabled removal change nothing, and the result is always UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.ArrayList;

/**
 * e.g. removeelement(A); a mass is removed together with its velocity arrow
 */
@CindyScriptFunction(name = "removeelement", argCount = 1)
public class RemoveElementFunction extends FormulaNode {

	public RemoveElementFunction(CindyScriptCompiler compiler) {
		super(compiler);

	}


	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || !compiler.getConstruction().removeEnabled)
			return ComplexConstants.UNDEFINED;
		
			Expression arg0val = args[0].evaluate();
			if(arg0val.getType()==Expression.ELEMENT) {
				ArrayList<PGElement> v=new ArrayList<PGElement>(1);
				v.add((PGElement)arg0val);
				PGElement x= (PGElement)arg0val;
				if(x.getAnimation()instanceof Mass){
					Velocity vel=((Mass)x.getAnimation()).velocityArrow;
					if(vel!=null){
						v.add(vel.line);
						v.add(vel.endPoint);
					}
				}
				// removeEnabled stays false while removeElements runs, so any removeelement
				// evaluated meanwhile returns at the guard.
				compiler.getConstruction().removeEnabled=false;
				compiler.getConstruction().removeElements(v);
				compiler.getConstruction().removeEnabled=true;
			}
		

		return ComplexConstants.UNDEFINED;
	}
}
