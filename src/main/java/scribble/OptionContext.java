/*
 * Parse-tree node for rule 5. It offers single tokens of types 35, 32, 33, 29, 20 and 28, its
 * ExprContext children and a Token slot. Walk entry and exit go to a CdyListener's loop callbacks.
 */
package scribble;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class OptionContext extends ParserRuleContext
{
	/**
	 * Each returns the first matching direct child, so a null result means no token of that type
	 * sits directly under this node.
	 */
	public TerminalNode		keyword()	{ return getToken(35, 0);	 }
	public TerminalNode		openParen()	{ return getToken(32, 0);	 }
	public TerminalNode		closeParen(){ return getToken(33, 0); }		
	public TerminalNode		comma()		{ return getToken(29, 0);	     }
	
	/**
	 * Starts null and is not set here. identifier() reads the tree instead.
	 */
	public Token optionToken;
	public TerminalNode identifier() { return getToken(20, 0); }
	
	/**
	 * Returns an empty list when there are no ExprContext children. value(i) is null for an index
	 * past the end.
	 */
	public List<ExprContext>	values()	{ return getRuleContexts(ExprContext.class);	}
	public ExprContext value(int i)			{ return getRuleContext(ExprContext.class, i);	}
	
	public TerminalNode colon() { return getToken(28, 0); }	
	
	public OptionContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 5; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterLoop(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitLoop(this);
	}
}
