/*
 * Parse-tree node for rule 14 that holds one token-25 child, one ExprContext and one ValueContext.
 * Walk events are routed to a CdyListener's item callbacks.
 */
package scribble;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignContext extends ParserRuleContext
{
	/**
	 * Counts only children of token type 25, so index 0 is the first such token. Returns null if
	 * there is none.
	 */
	public TerminalNode equals() { return getToken(25, 0);	}
	
	public ExprContext expr()	{ return getRuleContext(ExprContext.class, 0); }
	
	/**
	 * Starts null and is not set in this class. getValue reads the tree instead of this field.
	 */
	public ValueContext value;
	public ValueContext getValue()	{ return getRuleContext(ValueContext.class, 0); }
		
	public AssignContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 14; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterItem(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitItem(this);
	}
}
