/*
 * An element drawn from a script function. Every assignment first goes to the superclass, and the
 * "draw" property also stores the value when it is a UserFunction and then redraws. describe gives
 * that function's name, or an empty string before one is set.
 */
package de.telnetec.geometry;

import de.telnetec.geometry.formula.UserFunction;
import de.telnetec.math.Expression;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.ElementPort;

public class FormulaElement extends TraceableElement  {

    public UserFunction formula;
    
    public FormulaElement(Dispatcher c) {
        super(c);
    }
    
    @Override
    public ElementPort accept(ElementVisitor visitor) { return visitor.visitFormulaElement(this); }

    @Override
    public Expression assign(String propertyName, Expression value) {
        super.assign(propertyName, value);
        if (propertyName.equals("draw")) {
            if (value instanceof UserFunction) {
                formula = (UserFunction)value;
            }
            // Runs for any value assigned to draw; a value that is not a UserFunction leaves the
            // earlier formula in place.
            updateAll();
        }
        return value;
    }

    @Override
    public String describe(GeometryFormat format) {
        if (formula != null)
            return formula.getFunctionName();
        else
            return "";
    }
}
