/*
 * Parse-tree node for rule 22. It exposes its ValueContext children, its token-type-24 children
 * and one VectorContext by position. Tree-walk entry and exit go to a CdyListener's identifier
 * callbacks.
 */
package scribble;

import de.telnetec.math.Vec;

import java.util.List;
import java.util.Vector;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArgsContext extends ParserRuleContext 
{
	/**
	 * Returns the ValueContext children in source order, or an empty list (not null) when there
	 * are none. value(i) returns null past the end.
	 */
	public List<ValueContext> values()	{ return getRuleContexts(ValueContext.class); }
	public ValueContext value(int i)	{ return getRuleContext(ValueContext.class, i); }
		
	/**
	 * Returns only the terminal children of token type 24. comma(i) indexes within those, not
	 * within all children.
	 */
	public List<TerminalNode> commas() 	{ return getTokens(24);	}
	public TerminalNode comma(int i)	{ return getToken(24, i);	}
	
	/**
	 * Only the first VectorContext child is looked at, and the result is null when there is none.
	 */
	public VectorContext getVector() {  return getRuleContext(VectorContext.class, 0); };
	
	/**
	 * entries starts empty and vector starts null. Nothing in this class fills either one.
	 */
	public Vector entries = new Vector();
	public Vec vector = null;
	
	public ValueContext value;
	public VectorContext vectorContext;
	
	public ArgsContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 22; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterIdentifier(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitIdentifier(this);
	}
}
