/*
 * Parse-tree node for rule 17. It exposes all of its type-20 and type-25 tokens by index, plus
 * start, end and text slots. Walk events are forwarded to a CdyListener's type callbacks.
 */
package scribble;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class NameContext extends ParserRuleContext
{
	/**
	 * The lists are empty, not null, when no such token is present. identifier(i) counts only
	 * type-20 tokens, so i = 1 is the second one.
	 */
	public List<TerminalNode> identifiers() 	{ return getTokens(20); 		}
	public TerminalNode identifier(int i) 		{ return getToken(20, i);	}
	
	public List<TerminalNode> numbers() 	{ return getTokens(25); 		}
	public TerminalNode number(int i) 		{ return getToken(25, i);	}
	
	/**
	 * startToken, endToken and text all start null, and nothing in this class fills them.
	 */
	public Token startToken;
	public Token endToken;
	public String text;
	
	public NameContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 17; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterType(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitType(this);
	}
}
