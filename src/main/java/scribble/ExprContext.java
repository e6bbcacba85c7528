/*
 * Parse-tree node for rule 13. It gives single tokens of types 28, 29, 35 and 20 and one nested
 * ListContext. Walk events go to a CdyListener's element callbacks.
 */
package scribble;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ExprContext extends ParserRuleContext
{
	/**
	 * vectorRef and exprToken start null and are not set here. getVector reads the child list
	 * instead of vectorRef.
	 */
	public ListContext	vectorRef;
	
	public Token exprToken;
	
	/**
	 * Each accessor yields the first token of that type among this node's direct children, or null
	 * when there is none.
	 */
	public TerminalNode name() 		  { return getToken(28, 0); }
	public TerminalNode colon () 	  { return getToken(29, 0); }	
	public TerminalNode identifier()  { return getToken(35, 0); }
	public TerminalNode number()    { return getToken(20, 0); }	
	public ListContext getVector() { return getRuleContext(ListContext.class, 0); }
	
	public ExprContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 13; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterElement(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitElement(this);
	}
}
