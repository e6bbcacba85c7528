/*
 * Parse-tree node for a complex-number rule. It holds a Complex result, a scale factor, and the
 * number token and RangeContext, and forwards walker events to a CdyListener.
 */
package scribble;

import de.telnetec.math.Complex;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ComplexContext extends ParserRuleContext {
    /**
     * Defaults are a fresh Complex and a factor of 1, so code reading them before anything assigns
     * sees those values rather than null or zero.
     */
    public Complex value = new Complex();
    public double factor = 1;
    public Token numberToken;
    public RangeContext number;

    public TerminalNode getLeftParen() {
        return getToken(21, 0);
    }

    public TerminalNode getRightParen() {
        return getToken(22, 0);
    }

    public TerminalNode getUnitToken() {
        return getToken(40, 0);
    }

    public RangeContext getNumber() {
        return getRuleContext(RangeContext.class, 0);
    }

    public ComplexContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 23;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).enterComplex(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).exitComplex(this);
    }
}
