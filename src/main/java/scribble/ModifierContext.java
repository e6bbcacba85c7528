/*
 * Parse-tree node for rule 7 holding a token-25 child and one ExprContext. Walk events are
 * reported to a CdyListener's for callbacks.
 */
package scribble;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ModifierContext extends ParserRuleContext
{
	/**
	 * Returns the first direct child of token type 25, or null when the node has none.
	 */
	public TerminalNode dashToken()	{ return getToken(25, 0);	}
	
	public ExprContext expr()		{ return getRuleContext(ExprContext.class, 0); }
		
	public ModifierContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 7; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		// A listener that is not a CdyListener is skipped silently for this node.
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterFor(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitFor(this);
	}
}
