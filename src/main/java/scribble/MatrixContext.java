/*
 * Parse-tree node for rule 25. It lists its type-30, type-24 and type-31 tokens and its
 * ComplexContext children by index, and has nine cell fields and a ComplexMatrix3 slot. Walk
 * events go to a CdyListener's literal callbacks.
 */
package scribble;

import de.telnetec.math.ComplexMatrix3;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class MatrixContext extends ParserRuleContext
{
	/**
	 * Starts null, and nothing in this class builds it from the entries.
	 */
	public ComplexMatrix3 matrix;
	public List<TerminalNode> openBrackets() { return getTokens(30); }
	public TerminalNode openBracket(int i) { return getToken(30, i); }
	public List<TerminalNode> commas()		 { return getTokens(24); }
	public TerminalNode comma(int i)	 { return getToken(24, i); }
	public List<TerminalNode> closeBrackets() { return getTokens(31); }
	public TerminalNode closeBracket(int i)	 { return getToken(31, i); }
	
	/**
	 * Returns the ComplexContext children in source order, or an empty list when there are none.
	 * entry(i) is null past the end.
	 */
	public List<ComplexContext> entries() { return getRuleContexts(ComplexContext.class); }
	public ComplexContext entry(int i) { return getRuleContext(ComplexContext.class, i); }
	
	/**
	 * Nine public fields, all starting null and not filled by this class. entries() reads the tree
	 * instead.
	 */
	public ComplexContext e00, e01, e02, e10, e11, e12, e20, e21, e22;
	
	public MatrixContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 25; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterLiteral(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitLiteral(this);
	}
}
