/*
 * Parse-tree node for a list rule. Its AssignmentContext children are the items, separated by
 * terminals of token type 24. It also carries an items Vector and an item field for other code to
 * fill.
 */
package scribble;

import java.util.List;
import java.util.Vector;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ListContext extends ParserRuleContext {
    /**
     * Raw Vector that starts empty. getItems reads the parse tree instead and does not consult it.
     */
    public Vector items = new Vector();
    public AssignmentContext item;

    public List<AssignmentContext> getItems() {
        return getRuleContexts(AssignmentContext.class);
    }

    public AssignmentContext getItem(int i) {
        return getRuleContext(AssignmentContext.class, i);
    }

    public List<TerminalNode> getSeparators() {
        return getTokens(24);
    }

    public TerminalNode getSeparator(int i) {
        return getToken(24, i);
    }

    public ListContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 18;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).enterList(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).exitList(this);
    }
}
