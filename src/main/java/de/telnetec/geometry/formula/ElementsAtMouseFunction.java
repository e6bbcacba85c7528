/*
 * Implements elementsatmouse, which returns a list of the elements whose views the viewport
 * selects at the mouse position. The construction's mouse position is mapped to the pixel p. The
 * option all=true then uses selectElements, and otherwise selectCollected is used; either one
 * fills evs. Without a viewport the function returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.ViewPort;
import java.awt.Point;
import java.util.ArrayList;

@CindyScriptFunction(names = "elementsatmouse")
public class ElementsAtMouseFunction extends FormulaNode {

	public ElementsAtMouseFunction(CindyScriptCompiler cf) {
		super(cf);
	}

	private Point p = new Point();

	ArrayList<ElementView> evs = new ArrayList<ElementView>();

	@Override
	public Expression evaluate() {


		ViewPort screen = compiler.getViewPort();

		if (screen == null)
			return ComplexConstants.UNDEFINED;

		
		boolean p1 = false;
		for (int i = 0; i < this.getExtras().size(); i++) {
			OptionArgument curr = this.getExtras().get(i);

			String id = curr.getName22();
			Expression s1 = curr.evaluateArgument();

			// type 1: boolean
			if ("all".equals(id) && s1.getType() == Expression.BOOLEAN) {
				p1 = s1.isVariable();
			}
		}

		screen.mapVecToPixel(compiler.getConstruction().mousePosition, p);

		// evs is a reused field, so it is cleared here; otherwise elements from the previous call
		// would be returned as well.
		evs.clear();

		if (p1) 
			screen.selectElements(evs, p.x, p.y);
		else
		
			screen.selectCollected(evs, p.x, p.y);
			
		
		ListValue lv = new ListValue();
		for (ElementView ev : evs)
			lv.add(ev.element);
		return lv;
	}
}
