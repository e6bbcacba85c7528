/*
 * Parse-tree node for a bracketed array rule. It gives access to its bracket tokens and element
 * expressions and routes walker events to the enterArray/exitArray callbacks of a CdyListener.
 */
package scribble;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArrayContext extends ParserRuleContext {
    public TerminalNode getOpenBracket() {
        return getToken(32, 0);
    }

    public TerminalNode getCloseBracket() {
        return getToken(33, 0);
    }

    public List<ExprContext> getElements() {
        return getRuleContexts(ExprContext.class);
    }

    public ExprContext getElement(int i) {
        // Returns the i-th ExprContext child, or null when there are fewer than i+1 elements.
        return getRuleContext(ExprContext.class, i);
    }

    public ArrayContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 11;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        // Listeners that are not CdyListener instances get no callback here.
        if (listener instanceof CdyListener) ((CdyListener) listener).enterArray(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).exitArray(this);
    }
}
