/*
 * Parse-tree node for an invocation rule. It exposes its name, comma, semicolon and bracket tokens
 * and its NameContext, ListContext and ArgsContext children. It keeps matching public fields plus
 * a boolean flag, and dispatches walker events to enterInvoke/exitInvoke.
 */
package scribble;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class InvokeContext extends ParserRuleContext {
    public ArgsContext identifier;
    public NameContext type;
    public ListContext list;
    /**
     * Starts false; nothing in this class changes it.
     */
    public boolean flag = false;

    public TerminalNode getNameToken() {
        return getToken(23, 0);
    }

    public List<TerminalNode> getCommaTokens() {
        // Returns every child terminal of token type 28 in order, or an empty list. The indexed
        // form returns null past the end.
        return getTokens(28);
    }

    public TerminalNode getCommaToken(int i) {
        return getToken(28, i);
    }

    public List<TerminalNode> getSemicolonTokens() {
        return getTokens(29);
    }

    public TerminalNode getSemicolonToken(int i) {
        return getToken(29, i);
    }

    public TerminalNode getSemicolon() {
        // Uses token type 35, which differs from the type 29 that getSemicolonTokens collects.
        return getToken(35, 0);
    }

    public NameContext getTypeContext() {
        return getRuleContext(NameContext.class, 0);
    }

    public ListContext getListContext() {
        return getRuleContext(ListContext.class, 0);
    }

    public TerminalNode getOpenBracket() {
        return getToken(32, 0);
    }

    public TerminalNode getCloseBracket() {
        return getToken(33, 0);
    }

    public ArgsContext getIdentifierContext() {
        return getRuleContext(ArgsContext.class, 0);
    }

    public InvokeContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 16;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).enterInvoke(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).exitInvoke(this);
    }
}
