/*
 * Parse-tree node for rule 3. It gives its type-32 and type-33 tokens, its ExprContext children
 * and an ExerciseRow slot. Walk events are routed to a CdyListener's expression callbacks.
 */
package scribble;

import de.telnetec.geometry.ExerciseRow;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PointSetContext extends ParserRuleContext
{
	/**
	 * Starts null, and this class never assigns it.
	 */
	public ExerciseRow pointRef;
	
	public TerminalNode openParen()		{ return getToken(32, 0); }	
	public TerminalNode closeParen()	{ return getToken(33, 0); }	
	
	/**
	 * For example, with three ExprContext children values() has size 3, and value(3) returns null
	 * rather than throwing.
	 */
	public List<ExprContext> values()	{ return getRuleContexts(ExprContext.class);  }
	public ExprContext value(int i)		{ return getRuleContext(ExprContext.class, i); }
		
	public PointSetContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 3; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterExpression(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitExpression(this);
	}
}
