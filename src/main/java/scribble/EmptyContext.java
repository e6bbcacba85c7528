/*
 * Parse-tree node for rule 27 with no accessors of its own. It only signals walk entry and exit
 * through a CdyListener's component callbacks.
 */
package scribble;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class EmptyContext extends ParserRuleContext
{	
	public EmptyContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	/**
	 * ANTLR uses this fixed index to map the node to a rule name, for example when printing the
	 * tree with the parser's rule names.
	 */
	@Override 
	public int getRuleIndex() { return 27; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterComponent(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitComponent(this);
	}
}
