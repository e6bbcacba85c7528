/*
 * Parse-tree node for one assignment. It can contain a complex, vector, matrix, value, list or
 * boolean subrule, and offers getters that find each among its children. It mirrors those children
 * in public fields and adds an untyped value slot.
 */
package scribble;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignmentContext extends ParserRuleContext {
    /**
     * Untyped slot for a computed result; nothing in this class reads or writes it.
     */
    public Object value;
    public ComplexContext complex;
    public VectorContext comparison;
    public MatrixContext literal;
    public ValueContext operand;
    public ListContext list;
    public BooleanContext bool;

    public ComplexContext getComplex() {
        // Each rule getter returns the first child of that context type, or null when the match
        // did not include one. Testing for null shows which subrule is present.
        return getRuleContext(ComplexContext.class, 0);
    }

    public VectorContext getComparison() {
        return getRuleContext(VectorContext.class, 0);
    }

    public MatrixContext getLiteral() {
        return getRuleContext(MatrixContext.class, 0);
    }

    public ValueContext getOperand() {
        return getRuleContext(ValueContext.class, 0);
    }

    public TerminalNode getComma() {
        return getToken(28, 0);
    }

    public ListContext getList() {
        return getRuleContext(ListContext.class, 0);
    }

    public TerminalNode getSemicolon() {
        return getToken(29, 0);
    }
    public BooleanContext getBool() { return getRuleContext(BooleanContext.class,0); }

    public AssignmentContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 19;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).enterAssignment(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).exitAssignment(this);
    }
}
