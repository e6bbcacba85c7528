/*
 * Parse-tree node for rule 24. It exposes its type-30, type-24 and type-31 tokens and its
 * ComplexContext children, with three named ComplexContext slots and a Vec slot. Walk events go to
 * a CdyListener's comparison callbacks.
 */
package scribble;

import de.telnetec.math.Vec;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class VectorContext extends ParserRuleContext
{
	/**
	 * Starts null, and nothing in this class computes it.
	 */
	public Vec vec;
	public TerminalNode 	openBracket()		{ 	return getToken(30,	0);	}
	/**
	 * Returns an empty list, not null, when no type-24 token appears.
	 */
	public List<TerminalNode> commas() 			{ 	return getTokens(24);			}
	public TerminalNode		comma(int i)		{ 	return getToken(24, i);			}
	
	/**
	 * first, second and third start null and are not filled here. vector(i) and vectors() read the
	 * children from the tree.
	 */
	public ComplexContext	first;
	public ComplexContext	second;
	public ComplexContext	third;
	
	/**
	 * The index counts only ComplexContext children, so vector(2) is the third one. Returns null
	 * past the end.
	 */
	public ComplexContext	vector(int i)		{ return getRuleContext(ComplexContext.class, i); }
	public TerminalNode		closeBracket()		{ return getToken(31,0);		}
	
	public List<ComplexContext>	vectors()		{ return getRuleContexts(ComplexContext.class);	}
	public VectorContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 24; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterComparison(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitComparison(this);
	}
}
