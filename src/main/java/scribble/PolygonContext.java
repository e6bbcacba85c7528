/*
 * Parse-tree node for rule 12. It holds a type-32 token, ExprContext children, a type-33 token and
 * an ExerciseRow slot. It is reported to a CdyListener's call callbacks during a walk.
 */
package scribble;

import de.telnetec.geometry.ExerciseRow;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PolygonContext extends ParserRuleContext
{
	public TerminalNode 			openParen()		{ return getToken(32, 0); 		    }	
	/**
	 * Returns each ExprContext child in source order. point(i) returns null once i reaches the
	 * child count.
	 */
	public List<ExprContext>		points()		{ return getRuleContexts(ExprContext.class);		}
	public ExprContext				point(int i)	{ return getRuleContext(ExprContext.class, i);		}
	public TerminalNode				closeParen()	{ return getToken(33,   0);		    }
	
	/**
	 * Starts null, and nothing in this class sets it.
	 */
	public ExerciseRow exRow;
	
	public PolygonContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 12; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterCall(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitCall(this);
	}
}
