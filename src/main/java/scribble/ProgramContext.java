/*
 * Parse-tree node for rule 0. It returns its child nodes grouped by context class, together with
 * its EOF and type-35 tokens. Each list accessor filters the same child list by class, so the
 * order between different kinds of children is not kept in any one list. Source order across kinds
 * is only available from the full child list. A tree walk reports the node to a CdyListener's
 * program callbacks.
 */
package scribble;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ProgramContext extends ParserRuleContext
{
	/**
	 * Token.EOF is ANTLR's end-of-input type. The result is non-null only when that token is a
	 * direct child.
	 */
	public TerminalNode eof() { return getToken(Token.EOF, 0); }
	
	public List<LabelContext>		labels()	{ return getRuleContexts(LabelContext.class);		}
	public LabelContext label(int i)			{ return getRuleContext(LabelContext.class, i);		}
		
	public List<ModifierContext>		modifiers()	{ return getRuleContexts(ModifierContext.class);	}
	public ModifierContext modifier(int i)			{ return getRuleContext(ModifierContext.class, i);	}
		
	public List<AssignContext>	assigns()	{ return getRuleContexts(AssignContext.class);	}
	public AssignContext assign(int i)		{ return getRuleContext(AssignContext.class, i);	}
		
	public List<ImportContext>	imports()					{ return getRuleContexts(ImportContext.class);	}
	public ImportContext importDecl(int i)					{ return getRuleContext(ImportContext.class, i);	}
		
	/**
	 * Filters by InvokeContext. Each accessor here is defined by the class it passes, not by its
	 * name.
	 */
	public List<InvokeContext>	shapes()	{ return getRuleContexts(InvokeContext.class);	}
	public InvokeContext shape(int i)		{ return getRuleContext(InvokeContext.class, i);	}
		
	/**
	 * Filters by ShapeContext.
	 */
	public List<ShapeContext>	texts()		{ return getRuleContexts(ShapeContext.class);	}
	public ShapeContext text(int i)			{ return getRuleContext(ShapeContext.class, i);	}
		
	/**
	 * Filters by TextContext.
	 */
	public List<TextContext>	constructs()	{ return getRuleContexts(TextContext.class);	}
	public TextContext construct(int i)			{ return getRuleContext(TextContext.class, i);	}	
	
	public List<ColorContext>	colors()	{ return getRuleContexts(ColorContext.class);	}
	public ColorContext color(int i)		{ return getRuleContext(ColorContext.class, i);	}
	
	/**
	 * Filters by AnimationContext.
	 */
	public List<AnimationContext>	options()	{ return getRuleContexts(AnimationContext.class);	}
	public AnimationContext option(int i)		{ return getRuleContext(AnimationContext.class, i);	}
	
	/**
	 * Filters by OptionContext children, not tokens. The token-type-35 terminals come from
	 * semicolonTokens() below.
	 */
	public List<OptionContext>	semicolons()		{ return getRuleContexts(OptionContext.class);	}
	public OptionContext semicolon(int i)			{ return getRuleContext(OptionContext.class, i);	}	
	/**
	 * Returns an empty list when no type-35 terminal is a direct child. semicolonToken(i) counts
	 * only those terminals.
	 */
	public List<TerminalNode> semicolonTokens() 	{ return getTokens(35); }
	public TerminalNode semicolonToken(int i) 		{ return getToken(35, i); }
		
	public ProgramContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}
	@Override 
	public int getRuleIndex() { return 0; }
	@Override
	public void enterRule(ParseTreeListener listener) 
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).enterProgram(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener)
	{
		if ( listener instanceof CdyListener )
			((CdyListener)listener).exitProgram(this);
	}
}
