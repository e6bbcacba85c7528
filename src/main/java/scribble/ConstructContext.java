/*
 * Parse-tree node for rule 10. It exposes its type-32 and type-33 tokens, its ExprContext children
 * and an ExerciseModel slot. Walk events are reported to a CdyListener's value callbacks.
 */
package scribble;

import de.telnetec.geometry.ExerciseModel;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ConstructContext extends ParserRuleContext
{
	public TerminalNode openParen()  { return getToken(32, 0); }	
	public TerminalNode	closeParen() { return getToken(33, 0); }
	
	/**
	 * Returns an empty list, not null, when no ExprContext child exists. value(i) is null past the
	 * end.
	 */
	public List<ExprContext>	getValues()	{ return getRuleContexts(ExprContext.class);  }
	public ExprContext value(int i)			{ return getRuleContext(ExprContext.class, i);  }

	/**
	 * Starts null, and this class never sets it.
	 */
	public ExerciseModel lineRef;
	
	public ConstructContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 10; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		// A listener that isn't a CdyListener gets no callback at all for this node.
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterValue(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitValue(this);
	}
}
