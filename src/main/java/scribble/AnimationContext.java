/*
 * Parse-tree node for the animation rule. It exposes its keyword and punctuation tokens and its
 * expression children, carries a name token and an optional SimBody, and forwards walker
 * enter/exit events to a CdyListener.
 */
package scribble;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AnimationContext extends ParserRuleContext {
    public Token name;
    /**
     * Starts as null, and nothing in this class sets it.
     */
    public de.telnetec.animations.SimBody animation = null;

    public TerminalNode getOpenBracket() {
        // Each token getter returns the first child terminal with the given token type, or null
        // when the rule matched none.
        return getToken(32, 0);
    }

    public TerminalNode getComma() {
        return getToken(28, 0);
    }

    public TerminalNode getSemicolon() {
        return getToken(29, 0);
    }

    public TerminalNode getColon() {
        return getToken(35, 0);
    }

    public TerminalNode getCloseBracket() {
        return getToken(33, 0);
    }

    public TerminalNode getKeyword() {
        return getToken(20, 0);
    }

    public List<ExprContext> getElements() {
        // Returns all ExprContext children in source order, or an empty list when there are none.
        return getRuleContexts(ExprContext.class);
    }

    public ExprContext getElement(int i) {
        return getRuleContext(ExprContext.class, i);
    }

    public AnimationContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 4;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).enterAnimation(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).exitAnimation(this);
    }
}
