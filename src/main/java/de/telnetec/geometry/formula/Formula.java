/*
 * Base node of the script expression tree, holding a node's source text, its ordered child
 * arguments and optional extra arguments, together with the compiler that built it. Evaluation
 * runs evaluate, then calculate, which yields UNDEFINED unless a subclass overrides it; the
 * evaluateArg helpers and their aliases evaluate a child and turn a geometry element result into
 * its value. initCode sets the source text and the error prefix only while the code is still
 * empty, and reportError then prefixes every message with that location. The remaining methods
 * print or describe the tree recursively for debugging and provide neutral defaults for Expression
 * and ScriptResult.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CodeSegment;
import de.telnetec.toolkit.SourceText;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class Formula implements ScriptResult, Expression 
{

    /**
     * Used only by initCode, for its debug message.
     */
    private static final Logger log = Logger.getLogger("de.telnetec.geometry.formula.Formula");
    
    
  
    /**
     * Starts as the shared empty text; initCode or drawTo replace it, and toString and getCode
     * return it.
     */
    protected SourceText code;
    
    /**
     * Used for error and abort messages and returned as the script language.
     */
    protected CindyScriptCompiler compiler;

    /**
     * The compiler under the names that the drawing and plotting functions use.
     */
    protected CindyScriptCompiler evaluator, scriptConsole, context;
    
	/**
	 * All four compiler fields point to the same object, and code and args start as shared empty
	 * instances, so toString and the argument loops work before the node is filled in.
	 */
	public Formula(CindyScriptCompiler compilerContext) 
	{
		
        compiler = compilerContext;
        evaluator = scriptConsole = context = compilerContext;
        code = emptyCode;
        args = emptyArgs;
        
	}
	
    
    /**
     * Child nodes in argument order; setNodes replaces the array and replaceVars overwrites its
     * slots in place.
     */
    protected Formula[] args;
    /**
     * Stays null until getExtras or a setter assigns it.
     */
    private ArrayList<OptionArgument> extras;
    
    /**
     * Dereferences geometry elements to their values.
     */
    
    public static Expression resolveElement(Expression ex) {
        if (ex.getType() == Expression.ELEMENT) {
            return ((PGElement) ex).getValue();
        }
        else {
            return ex;
        }
    }

    /**
     * An element as a script value: the element itself, or UNDEFINED for none.
     */
    protected static Expression wrapElement(PGElement element) {
        return element == null ? ComplexConstants.UNDEFINED : element;
    }
    
	
    /**
     * Returns the undefined value if ex is null, else ex.
     */

	public static Expression nonNull(Expression ex) {
        if (ex == null) {
            return ComplexConstants.UNDEFINED;
        }
        else {
            return ex;
        }
    }

    
    @Override
    public String toDisplayString(GeometryFormat form) {
        return this.toDisplay();
    }
    
    @Override
    public void drawInto(Vec into) {
        // nothing to draw
    }
    


	private String errorPrefix = "";
    
	
    
    public void reportError(String message) {
        // errorPrefix is empty until initCode has run, so messages from earlier calls carry no
        // location.
        compiler.getPreferences().printError(errorPrefix + message);
	}
    
    public void warnTypeMismatch(String actual, String expected) {
        String actualRep = actual;
        // Anything over 40 characters is cut to 40: a 50-character text keeps its first 37
        // characters plus "...".
        if (actualRep.length() > 40) {
            actualRep = actual.substring(0, 37) + "...";
        } 
        reportError("Potential type mismatch in \"" + expected + "\" --> " + actualRep);
    }
    
    public String simpleName() {
        // Keeps only the part after the last dot. For example, "class
        // de.telnetec.geometry.formula.Formula" gives "Formula".
        String t = getClass().toString();
        // If there is no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole
        // string is kept.
        t = t.substring(t.lastIndexOf('.') + 1);
        
        return t;
    }
    
    public final void setNodes(List<Formula> args) { 
        // The list's contents go into a new array, so changing the list later does not change
        // args.
        this.args = args.toArray(new Formula[args.size()]);
    }

    public void setArguments(List<Formula> args) {
        setNodes(args);
    }

    public void setCode(CodeSegment newCode) {
        // Passed straight to drawTo, which takes a SourceText, so a CodeSegment is a kind of
        // SourceText.
        drawTo(newCode);
    }
    

    
    @Override
    public Expression asExpression() {
        return this;
    }
    
    

    /**
     * @return an empty list by default
     */
    
    @Override
    public ListValue  toFormula() {
        return new ListValue();
    }


	@Override
	public boolean isSameAs(Expression other) {
        return false;
    }


	@Override
	public boolean isScalar() {
		return false;
	}

	@Override
	public String toLatex() {
		return "";
	}

    @Override
    public boolean isVariable() {
        return  false;
    }
    
    @Override
    public double getAngle() {
        return Double.NaN;
    }

	@Override
	public boolean isValid() {
		
		return false;
	}

	@Override
	public boolean isNonZero() {
		return false;
	}

	@Override
	public int getType() {

		// Subclasses report their own type code here; hasError compares it with 12.
		return 10;
	}

	public void drawTo(SourceText newCode) {
        code = newCode;
		
	}

	public void initCode(SourceText all, RzRange range) {
		// Only the first call with non-empty content has an effect; once code holds text, later
		// calls are ignored.
		if (code.isEmpty()) {
            // The node's text is the part of the whole source between the ids of the range's start
            // and end.
            drawTo(all.substring(range.from.id, range.to.id));
            errorPrefix = "at [" + range + "] (" + code + "): ";
			if (log.isDebugEnabled()) {
				
                // The greedy pattern removes everything up to and including the last dot, so
                // "de.telnetec.geometry.formula.Formula" becomes "Formula".
                String shortname = getClass().getName().replaceFirst("^.*\\.", "");
				log.debug("Set "
						+ "code" + " of " + shortname + " to '"  + code + "'");
			}
		}

    }
    
    public String getCode() {
        return this.code.toString();
    }
    
    @Override
    public String toString() {
        return this.code.toString();
    }
    
    public String defaultToString() {
        return super.toString();
    }

    /**
     * Evaluates this node; nodes override this or calculate.
     */
    public Expression evaluate() {
        return calculate();
    }

    public Expression calculate() 
    {
        return ComplexConstants.UNDEFINED;
    }

    @Override
    public boolean hasError() 
    {
        // For the base type code 10 this is false.
        return getType() == 12;
    }

    /**
     * @see ScriptResult#getScriptingEngine()
     */
    @Override
    public ScriptLanguage getLanguage() 
    {
        return this.compiler;
    }
    
    // evaluates an argument, dereferencing geometry elements
    public Expression evaluateArg(Formula arg) {
        // A null result is logged to standard output with the node's identity string and becomes
        // UNDEFINED, so callers never receive null from here.
        Expression res = arg.evaluate();
        if (res == null) {
            System.out.println("arg = " + arg.defaultToString());
            return ComplexConstants.UNDEFINED;
            
        }
        if (res.getType() == Expression.ELEMENT) {
            res = ((PGElement) res).getValue();   
        }
        return res;
    }
    
    public Expression evaluateArgument(Formula arg) {
        return evaluateArg(arg);
    }

    public Expression evaluateParameter(Formula arg) {
        return evaluateArg(arg);
    }

    public Expression evaluateChild(Formula arg) {
        return evaluateArg(arg);
    }

    public Expression resolveArg(Formula arg) {
        return evaluateArg(arg);
    }

    private static final Formula[] emptyArgs = new Formula[0];
    
    // describes this node and its arguments recursively
    
    protected String describeArgs() {
        // Starts from the Object identity string, then appends "arg" plus the index and each
        // child's own description, recursively and without separators.
        StringBuilder t= new StringBuilder(super.toString());
        for (int i = 0; i < args.length; i++) {
            Formula f = args[i];
            t.append("arg").append(i);
            t.append(f.describeArgs());
        }
        return t.toString();
    }
    
    
    public Expression evaluateListArg(Formula arg) {
        return incremented(arg);
    }

    // evaluates an argument to homogeneous coordinates where possible
    public Expression incremented(Formula arg) {

        // A geometry element gives its homogeneous coordinates, not its value as in evaluateArg.
        Expression ev = arg.evaluate();
        if (ev.getType() == Expression.ELEMENT) {
            return ((PGElement)ev).getHomogeneous();
        }

        // A planar vector gets a 1 appended, so [x, y] becomes [x, y, 1], and keeps the metadata
        // of the evaluated list.
        if (ev.getType() == Expression.LIST && ((ListValue)ev).isPlanarVector()) {
            ListValue lv = (ListValue)ev.copyTyped();
            lv.add(new Complex(1.0));
            lv.metadata = ((ListValue)ev).metadata;
            return lv;
        }
        // A vector already in homogeneous form is returned unchanged; any other value gives
        // UNDEFINED.
        if (ev.getType() == Expression.LIST && ((ListValue)ev).isHomogeneousVector()) {
            return ev;
        }
        return ComplexConstants.UNDEFINED;
    }

    private static final SourceText emptyCode = new SourceText("");

    public String toDisplay() {
        return "";
    }

    public void printChild(Formula child, PrintStream o, int indent) {
        // A missing child is shown as "----" at the same indent, so the tree shape stays visible.
        if (child == null){
            for (int j=0; j < indent; j++) {
                o.print(" ");
            }
            o.println("----");

        }
        else {
            child.printTree(o, indent);
        }
    }
    
    public void printArgs(PrintStream out, int indent) {
        
        for(Formula f : args) {
            printChild(f, out, indent);
        }
    }
    
    
    
    /**
     * Prints the tree for debugging.
     */

    public void printTree(PrintStream o, int indent) {
        
        for (int j=0; j < indent; j++) {
            o.print(" ");
        }
        o.println(simpleName());
        
        // Children are printed two spaces deeper than their parent.
        printArgs(o, indent + 2);
    }
    
    public String argsText() {

        StringBuilder t = new StringBuilder();

        t.append("(");
        // Two children describing themselves as a and b give "(a,b)"; no children give "()".
        for (int i=0; i < args.length; i++) {
            if (i != 0) {
                t.append(",");
            }
            t.append(args[i].describe());
        }
        t.append(")");
        return t.toString();
        
    }

    
    public String describe() {
        // A node whose class is Plus with children a and b gives "Plus(a,b)".
        return simpleName().concat(argsText());
    }
    
    
    public Expression copy() {
        // Returns the same node rather than a new one, and copyTyped inherits this.
        return this;
    }  

    @Override
    public Expression copyTyped() {
        return copy();
    }
        
    public boolean checkAborted() {
        // Without a compiler there is no abort flag to check.
        if (compiler == null) return false;
        // The flag is only read here, so while it stays set every call prints the message again
        // and returns true.
        if (compiler.getPreferences().userAborted) {
            compiler.getPreferences().printMessage("Calculation Aborted");
            return true;
        }
        return false;
    }

    /**
     * The base node adds nothing and returns the list it was given; collectVariables and
     * gatherVariables go through here.
     */
    public ArrayList<ClockedNode> identityNodes(ArrayList<ClockedNode> nodes) {
        return nodes;
    }
    
    /**
     * The free variables of this formula, as identityNodes finds them.
     */
    public ArrayList<ClockedNode> collectVariables(ArrayList<ClockedNode> nodes) {
        return identityNodes(nodes);
    }

    public ArrayList<ClockedNode> gatherVariables(ArrayList<ClockedNode> nodes) {
        return identityNodes(nodes);
    }

    public ArrayList<ClockedNode> collectNodes(ArrayList<ClockedNode> nodes) {
        // Each call gets a fresh intermediate list; the base collectNodesInto adds no nodes.
        collectNodesInto(nodes, new ArrayList<Formula>());
        return nodes;
    }
    public ArrayList<ClockedNode> collectNodesInto(ArrayList<ClockedNode> nodes, ArrayList<Formula> intermediate)
    {
        return nodes;
    }
 
    /**
     * Gets the extras, creating the list on first use.
     */
    
    public ArrayList<OptionArgument> getExtras() {
        if (extras == null) {
            // Capacity 2 is only the initial size; the list grows as needed.
            extras = new ArrayList<OptionArgument>(2);
        }
        return extras;
    }   
    
    public void setTargets(ArrayList<OptionArgument> t) {
        // Stores the given list itself; null is allowed, and getExtras then creates a new empty
        // list.
        extras = t;
    }

    public void setOptions(ArrayList<OptionArgument> t) {
        setTargets(t);
    }

    public void setExtras(ArrayList<OptionArgument> t) {
        setTargets(t);
    }

    public ArrayList<OptionArgument> getOptions() {
        return getExtras();
    }

    public ArrayList<OptionArgument> getModifiers() {
        return getExtras();
    }

    public ArrayList<OptionArgument> extras() {
        return getExtras();
    }

    
    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isUndefined() {
        return false;
    }
    
    public boolean isBlock() {
        return false;
    }

    /**
     * Replaces variables in the arguments and extras of this formula.
     */
    
    public Formula replaceVars(ExpressionCopier ae) {
        for (int i = 0; i < args.length; i++) {
            // Each child is replaced by whatever its own replaceVars returns, so a subclass may
            // return a different node.
            args[i] = args[i].replaceVars(ae);
        }
        if (extras != null) {
            for (OptionArgument ma : extras) {
                // Extras are updated in place; their return values are not used.
                ma.replaceVars(ae);
            }
        }
        return this;
    }

    
    /**
     * The base node contributes no names.
     */
    public void collectNames(Collection<String> names) {
       
    }
    
    @Override
    public Expression plusExpression(Expression other) {
        // Addition is undefined unless a subclass defines it.
        return ComplexConstants.UNDEFINED;
    }
}
