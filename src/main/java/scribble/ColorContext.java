/*
 * Parse-tree node for rule 2. It offers its NameContext, its ExprContext children and single
 * tokens of types 28, 29, 32 and 33. Walk entry and exit go to a CdyListener's if callbacks.
 */
package scribble;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ColorContext extends ParserRuleContext
{
	/**
	 * Each single-token accessor returns the first direct child of its type, or null. A second
	 * token of the same type can't be reached through it.
	 */
	public TerminalNode colon() 	{ return getToken(28,      0); }	
	public TerminalNode comma() 	{ return getToken(29, 	   0); }
	public TerminalNode openParen() { return getToken(32,  0); }	
	public TerminalNode closeParen(){ return getToken(33, 0); }	
	public NameContext getName() 	{ return getRuleContext(NameContext.class, 0);   }
	
	/**
	 * Returns the ExprContext children in order. value(i) gives null for an i past the end rather
	 * than throwing.
	 */
	public List<ExprContext> values()	{ return getRuleContexts(ExprContext.class);  }
	public ExprContext value(int i)			{ return getRuleContext(ExprContext.class, i);  }
	
	/**
	 * Starts null and is not assigned here. getName reads the tree rather than this field.
	 */
	public NameContext name;
		
	public ColorContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 2; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterIf(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitIf(this);
	}
}
