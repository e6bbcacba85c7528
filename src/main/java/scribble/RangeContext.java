/*
 * Parse-tree node for rule 26. It exposes its type-21 and type-22 tokens by index, one
 * EmptyContext, single type-36 and type-40 tokens, and start, step and end slots. Walk events go
 * to a CdyListener's number callbacks.
 */
package scribble;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class RangeContext extends ParserRuleContext
{
	/**
	 * numbers() is empty rather than null when no type-21 token is present. number(i) counts only
	 * type-21 tokens.
	 */
	public List<TerminalNode> numbers() 	{ return getTokens(21); 		}
	public TerminalNode number(int i) 		{ return getToken(21, i);	}	
	
	public List<TerminalNode> commas() 		{ return getTokens(22); 		}
	public TerminalNode comma(int i) 		{ return getToken(22, i);	}	
	
	/**
	 * Returns the first EmptyContext child, or null.
	 */
	public EmptyContext getEmpty() 	{ return getRuleContext(EmptyContext.class, 0);	}
	
	public TerminalNode dots()		{ return getToken(36, 0);	}
	public TerminalNode ellipsis()	{ return getToken(40, 0);	}	
	
	/**
	 * The Token fields start null and start begins at 0.0. Nothing in this class sets them.
	 */
	public Token startToken;
	public double start;
	
	/**
	 * Defaults to 1 rather than 0, so it reads as 1 unless something assigns it.
	 */
	public double step = 1;
	
	public Token endToken;

	public RangeContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 26; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterNumber(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitNumber(this);
	}
}
