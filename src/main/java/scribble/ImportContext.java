/*
 * Parse-tree node for rule 15 with single tokens of types 23, 20 and 35 and a Token slot. Walk
 * events are sent to a CdyListener's condition callbacks.
 */
package scribble;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ImportContext extends ParserRuleContext
{
	/**
	 * Only direct terminal children are searched, so tokens inside nested rule nodes are not found
	 * here.
	 */
	public TerminalNode importKeyword()	{ return getToken(23, 0);	}
	public TerminalNode identifier()	{ return getToken(20, 0);	}	
	public TerminalNode semicolon()		{ return getToken(35, 0); }	
	
	/**
	 * Starts null, and nothing in this class sets it.
	 */
	public Token pathToken;
	
	public ImportContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 15; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterCondition(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitCondition(this);
	}
}
