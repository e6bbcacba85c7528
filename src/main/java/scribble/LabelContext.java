/*
 * Parse-tree node for rule 6, made of one token-25 child and one ExprContext. It is reported to a
 * CdyListener's while callbacks during a walk.
 */
package scribble;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LabelContext extends ParserRuleContext
{
	public TerminalNode labelToken() 	{ return getToken(25, 0); }
		
	/**
	 * Returns the first ExprContext child, or null. Further ExprContext children can't be reached
	 * through this accessor.
	 */
	public ExprContext expr()		{ return getRuleContext(ExprContext.class, 0); }
		
	public LabelContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 6; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		// ParseTreeWalker calls enterRule before visiting any child and exitRule after all of
		// them.
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterWhile(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitWhile(this);
	}
}
