/*
 * Parse-tree node for rule 8. It has type-32 and type-33 tokens and children of five kinds:
 * ConstructContext, ParamContext, ArrayContext, PointSetContext and PolygonContext.
 * ConstructContext, PointSetContext and PolygonContext each also have a public field, starting
 * null and not set here, beside the accessors that read the tree. A tree walk reports the node to
 * a CdyListener's block callbacks.
 */
package scribble;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ShapeContext extends ParserRuleContext
{
	public TerminalNode		openParen()	{ return getToken(32, 0); }
	public TerminalNode 	closeParen() { return getToken(33, 0); }

	public ConstructContext	construct;
	/**
	 * Returns only the first ConstructContext child, or null when there is none.
	 */
	public ConstructContext	getConstruction()		{ return getRuleContext(ConstructContext.class, 0);	}
	
	/**
	 * Returns an empty list when there are no ParamContext children. param(i) is null past the
	 * end.
	 */
	public List<ParamContext>	params()			{ return getRuleContexts(ParamContext.class);	}
	public ParamContext param(int i)				{ return getRuleContext(ParamContext.class, i);	}
	
	/**
	 * Returns the ArrayContext children in source order. body(i) counts only those children.
	 */
	public List<ArrayContext> bodies()				{ return getRuleContexts(ArrayContext.class);	}
	public ArrayContext body(int i)					{ return getRuleContext(ArrayContext.class, i);	}
	
	/**
	 * Typed PointSetContext and separate from construct above. pointSetAt(i) reads the tree rather
	 * than this field.
	 */
	public PointSetContext	construction;
	public List<PointSetContext> pointSets()		{ return getRuleContexts(PointSetContext.class); }
	public PointSetContext pointSetAt(int i)		{ return getRuleContext(PointSetContext.class, i); }
	
	/**
	 * Starts null. polygonAt(i) returns the i-th PolygonContext child, or null past the end.
	 */
	public PolygonContext	polygon;
	public List<PolygonContext> polygons()			{ return getRuleContexts(PolygonContext.class); }
	public PolygonContext polygonAt(int i)			{ return getRuleContext(PolygonContext.class, i); }
	
	public ShapeContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 8; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterBlock(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitBlock(this);
	}
}
