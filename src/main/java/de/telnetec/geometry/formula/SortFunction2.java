/*
 * Implements the four-argument sort. It binds args[1] to each element and args[2] to that
 * element's 1-based index, then evaluates the key expression args[3] for each element. The
 * elements are then sorted by those keys. Keys are stored in the inherited sortKeys map, from
 * which FormulaUtil.comparatorFor builds the comparator.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import java.util.ArrayList;
import java.util.Collections;

@CindyScriptFunction(a = "sort", b = 4)
public class SortFunction2 extends SortByKeyWithIndexFunction {

	public SortFunction2(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	 @Override
	 public Expression evaluate() {
		 if (args[0].isDirty() || args[1].isDirty() || args[2].isDirty() || args[3].isDirty()) {
			 return ComplexConstants.EMPTY;
		 }

		 Formula variableA = args[1];
		 Formula variableB = args[2];
		 ListValue list = args[0].evaluate().toFormula();

		 if (list.getType() == Expression.LIST) {
			 ListValue value = new ListValue();
			 int index = 1;

			 ((VariableRef)variableA).enter();
			 ((VariableRef)variableB).enter();

			 // sortKeys is inherited state that outlives one call, so it is cleared before being
			 // filled.
			 sortKeys.clear();

			 for (Expression entry : list) {
				 ((VariableRef)variableB).assign(index);
				 ((VariableRef)variableA).assign(entry);
				 Expression compare = args[3].evaluate().copyTyped();
				 // Dirty entries are dropped from the result, but index still advances, so later
				 // entries see their original positions.
				 if (!entry.isDirty()) {
					 sortKeys.put(entry, compare);
					 value.add(entry);
				 }
				 index++;
			 }
			 
			 ((VariableRef)variableA).leave();
			 ((VariableRef)variableB).leave();
			 
		     // Sorting runs after both variables are left, so the comparator uses only the stored
		     // keys.
		     Collections.sort(value, FormulaUtil.comparatorFor(sortKeys));

			 return value;
		 }

		 emit();
		 return ComplexConstants.EMPTY;
	 }

	 @Override
	 public ArrayList<ClockedNode> collectNodesInto(ArrayList<ClockedNode> vars, ArrayList<Formula> rhs) {
		 // args[2], the index variable, is removed from the nodes the parent collects.
		 super.collectNodesInto(vars, rhs);

		 if(args[2] instanceof VariableRef) {
		     vars.remove(args[2]);
		  }
		 return vars;
	}

	 @Override
	 public ArrayList<ClockedNode> identityNodes(ArrayList<ClockedNode> vars) {
		 super.identityNodes(vars);

		 if(args[2] instanceof VariableRef) {
		     vars.remove(args[2]);
		  }
		 return vars;
	}

}
