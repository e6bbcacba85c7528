/*
 * Parse-tree node for a boolean rule. It carries its Bool result in a public field that starts
 * null, and dispatches walker events to enterBoolean/exitBoolean on a CdyListener.
 */
package scribble;

import de.telnetec.math.Bool;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class BooleanContext extends ParserRuleContext {
    public Bool value;

    public BooleanContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 21;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).enterBoolean(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof CdyListener) ((CdyListener) listener).exitBoolean(this);
    }
}
