/*
 * Parse-tree node for rule 9. It has single tokens of types 35, 32, 33, 29, 20 and 28, its
 * ExprContext children and a Token slot. A tree walk reports it to a CdyListener's return
 * callbacks.
 */
package scribble;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParamContext extends ParserRuleContext
{
	/**
	 * Null from any of these means no token of that type is a direct child. Only the first token
	 * of each type is reachable.
	 */
	public TerminalNode		keyword()	{ return getToken(35, 0);	 }
	public TerminalNode		openParen()	{ return getToken(32, 0);	 }
	public TerminalNode		closeParen(){ return getToken(33, 0); }		
	public TerminalNode		comma()		{ return getToken(29, 0);	     }
	
	/**
	 * Starts null, and nothing in this class sets it. identifier() reads the tree instead.
	 */
	public Token nameToken;
	public TerminalNode identifier() { return getToken(20, 0); }
	
	/**
	 * Returns the ExprContext children in source order, or an empty list when there are none.
	 * value(i) past the end returns null.
	 */
	public List<ExprContext>	values()	{ return getRuleContexts(ExprContext.class);	}
	public ExprContext value(int i)			{ return getRuleContext(ExprContext.class, i);	}
	
	public TerminalNode colon() { return getToken(28, 0); }	
	
	public ParamContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 9; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterReturn(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitReturn(this);
	}
}
