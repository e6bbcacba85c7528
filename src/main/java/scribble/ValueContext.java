/*
 * Parse-tree node for rule 20 with one type-34 token and token and text slots. It is forwarded to
 * a CdyListener's operand callbacks during a walk.
 */
package scribble;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ValueContext extends ParserRuleContext
{
	/**
	 * valueToken and valueText start null and are not set in this class. number() reads the tree.
	 */
	public Token valueToken;
	/**
	 * Returns null when the node has no direct child of token type 34.
	 */
	public TerminalNode number() { return getToken(34, 0);	}
	
	public String valueText;
	
	public ValueContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 20; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterOperand(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitOperand(this);
	}
}
