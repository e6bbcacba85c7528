/*
 * Parse-tree node for rule 1. It offers single tokens of types 32, 28, 29, 33 and 20, its
 * ExprContext children and a Token slot. Walk entry and exit are routed to a CdyListener's
 * statement callbacks.
 */
package scribble;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TextContext extends ParserRuleContext
{
	/**
	 * Each returns the first direct child of that type, or null, so a second token of the same
	 * type isn't reachable here.
	 */
	public TerminalNode openParen()  { return getToken(32, 0); }		
	public TerminalNode colon()		 { return getToken(28, 0);    }	
	public TerminalNode comma()		 { return getToken(29, 		 0); }
	public TerminalNode closeParen() { return getToken(33,	     0); }	
	
	/**
	 * Returns the ExprContext children in source order. value(i) with i at or past the count
	 * returns null.
	 */
	public List<ExprContext>	values()	{ return getRuleContexts(ExprContext.class);  }
	public ExprContext value(int i)			{ return getRuleContext(ExprContext.class, i);  }

	/**
	 * Starts null, and nothing in this class sets it.
	 */
	public Token textToken;
	public TerminalNode identifier() { return getToken(20, 0); }
	
	public TextContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 1; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterStatement(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitStatement(this);
	}
}
