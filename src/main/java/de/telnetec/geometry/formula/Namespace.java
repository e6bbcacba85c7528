/*
 * Keeps the script's variables as named VariableStacks and its user functions by name, with
 * built-in constants seeded by defineBuiltins. Callers reach variables through VariableRef objects
 * that share the stack stored in the map, so a ref stays tied to the stack it was created on.
 * resetVariables empties the stacks but keeps functions, while reset discards everything. A
 * pending-assignment list lets callers capture values with evaluatePending and write them back
 * with applyPending.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.toolkit.Pair;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class Namespace {
	private static final Logger logger = Logger.getLogger("de.telnetec.geometry.formula.Namespace");
	/**
	 * Stacks are created on first use by getVariable or setVariable, and they leave the map only
	 * in reset().
	 */
	private Map<String,VariableStack> variables = new HashMap<>();
	// variables that have been assigned at least once.
	private Set<String> assignedNames = new HashSet<>();
	
	private Map<String,UserFunction> functions = new HashMap<>();
	private CindyScriptCompiler compiler;
	/**
	 * Refs to "#", "#1" and "#2", replaced with new refs on every defineBuiltins call.
	 */
	public VariableRef hashVariable;
	public VariableRef hashVariable1;
	public VariableRef hashVariable2;
	/**
	 * "#" under the names the loop and plot functions use, and the plot variables "x" and "y".
	 */
	public VariableRef hash, defaultVariable, loopVariable, currentNode;
	/**
	 * x and xVariable are one shared ref, as are y and yVariable; each defineBuiltins call
	 * replaces them.
	 */
	public VariableRef x, xVariable, y, yVariable;

	/**
	 * compiler must be assigned before defineBuiltins, which reads its code base and hands it to
	 * each StringFormula.
	 */
	public Namespace(CindyScriptCompiler compiler) {
		this.compiler = compiler;
		defineBuiltins();
		} 

	public Map<String,VariableStack> getVariables() {
		return variables;
	}
	
	
	public Map<String, UserFunction> getFunctions() {
		return functions;
	}

	/**
	 * Because the map is cleared, refs handed out earlier keep their old stacks, which are no
	 * longer the ones getVariable returns.
	 */
	public void reset() {
		functions.clear();
		variables.clear();
		assignedNames.clear();
		defineBuiltins();
		}

	public UserFunction getFunction(String name) {
		return functions.get(name);
	}
	
	public UserFunction removeFunction(String name) {
		return functions.remove(name);
	}
	
	public void putFunction(String name,UserFunction f) {
		logger.info("adding function "+name);
		functions.put(name, f);		
	}

	/**
	 * lookup, lookupUserFunction, define and remove are aliases for the function-map methods
	 * above.
	 */
	public UserFunction lookup(String key) {
		return getFunction(key);
	}

	public UserFunction lookupUserFunction(String key) {
		return getFunction(key);
	}

	public void define(String key, UserFunction f) {
		putFunction(key, f);
	}

	public UserFunction remove(String key) {
		return removeFunction(key);
	}

	/**
	 * Goes to the variable table, not the function map, so an unknown name gets a new empty stack.
	 */
	public VariableRef lookupFunction(String name) {
		return getVariable(name);
	}

	public <T extends de.telnetec.math.Expression> T lookup(String name, Class<T> type, T fallback) {
		return getVariableAs(name, type, fallback);
	}

	public <T extends de.telnetec.math.Expression> T getVariable(String name, Class<T> type, T fallback) {
		return getVariableAs(name, type, fallback);
	}

	public <T extends de.telnetec.math.Expression> T get(String name, Class<T> type, T fallback) {
		return getVariableAs(name, type, fallback);
	}

	public boolean contains(String name) {
		return isAssigned(name);
	}

	public void clear() {
		resetVariables();
	}

	public void clearAll() {
		resetVariables();
	}

	/**
	 * Unlike getVariable, an unknown name creates nothing here and yields UNDEFINED.
	 */
	public de.telnetec.math.Expression getValue(String name) {
		VariableStack v = variables.get(name);
		if (v==null) {
			return ComplexConstants.UNDEFINED;		
			}
		return v.topOr(ComplexConstants.UNDEFINED);
		}
	

	/**
	 * Each call returns a new VariableRef, but all refs for one name share one stack.
	 */
	public VariableRef getVariable(String name) {
		VariableStack s = variables.get(name);
		if (s==null) {
			s = new VariableStack(name);
			variables.put(name,s);
			}
		return new VariableRef(compiler,s);
	}
	
	/**
	 * Example: "simulationspeed" holds a Complex, so asking for Complex.class returns it. A value
	 * of another type is reported through the ref and logged, and fallback is returned. On a match
	 * the ref is evaluated a second time for the result.
	 */
	public <T extends de.telnetec.math.Expression> T getVariableAs(String name,Class<T> type,T fallback) {
		VariableRef w = getVariable(name);
		de.telnetec.math.Expression value = w.evaluate();
		if (!type.isInstance(value)) {
			String msg = "Setting "+name+" is of type "+ value.getClass().getName()+" but expected "+type.getName();
			w.reportError(msg);
			logger.error(msg);
			return fallback;
			}
		else {
		return type.cast(w.evaluate());
		}
	}
	
	/**
	 * True only for names passed to setVariable since the last reset(); a stack created by
	 * getVariable alone does not count.
	 */
	public boolean isAssigned(String name) {
		return assignedNames.contains(name);
	}
	
	/**
	 * replaceTop overwrites the current top rather than pushing. Within this class, only
	 * defineBuiltins calls it.
	 */
	private void setVariable(String name,de.telnetec.math.Expression value) {
		VariableStack v = variables.get(name);
		if (v==null) {
			v = new VariableStack(name);
			variables.put(name,v);
			}
		
		v.replaceTop(value);
		assignedNames.add(name);
	} 

	/**
	 * Stacks are emptied but stay in the map, so existing refs stay bound; functions and
	 * assignedNames are kept.
	 */
	public void resetVariables() {
		for(VariableStack v : variables.values()) {
			v.clear();
		}
		defineBuiltins();
	} 
	/**
	 * loaddirectory becomes the path of the directory holding the compiler's code base, found by
	 * resolving "." against it. Any exception falls back to a StringFormula built without text.
	 */
	private void defineBuiltins() {
		setVariable("pi", Complex.PI);
		setVariable("\u03c0", Complex.PI);
		setVariable("i", new Complex(0,1));
		setVariable("true", new Bool(true));
		setVariable("false", new Bool(false));
		setVariable("nil", new ListValue());
		setVariable("simulationspeed", new Complex(0));
		setVariable("timestamp", new Complex(0));
		try {
			URL codebase= new URL(compiler.getCodeBase(),".");
			setVariable("loaddirectory", new StringFormula(compiler,codebase.getPath()));
		} catch (Exception e) {
			setVariable("loaddirectory", new StringFormula(compiler));
		}
		setVariable("plugindirectory", new StringFormula(compiler,Application.getPluginDirectory().getAbsolutePath()));
		setVariable("tab", new StringFormula(compiler,"\t"));
		setVariable("newline", new StringFormula(compiler,"\n"));
		hashVariable = getVariable("#"); 
		hashVariable1 = getVariable("#1"); 
		hashVariable2 = getVariable("#2"); 
		hash = defaultVariable = loopVariable = currentNode = hashVariable;
		x = xVariable = getVariable("x");
		y = yVariable = getVariable("y");
	}
	public void printVariables() {
		for(Map.Entry<String,VariableStack> e : variables.entrySet()) {
			System.err.println(e.getKey()+":"+e.getValue().current());
		}
	}
	
	/**
	 * Null until setPending or setItems stores a list, which is held by reference.
	 */
	private ArrayList<Pair<VariableRef,de.telnetec.math.Expression>> pendingAssignments;
	/** 
	 * Evaluates pending assignments and captures the values.
	 * 
	 * @return null, or a list of pairs containing pending assignments with their captured values.
	 */
	public ArrayList<Pair<VariableRef,de.telnetec.math.Expression>> evaluatePending() {
		// Each value is read before leave() is called on its ref. The returned list is the stored
		// list itself, now carrying the captured values.
		if (pendingAssignments!=null) {
			for(Pair<VariableRef,de.telnetec.math.Expression>p : pendingAssignments) {
				p.b = p.a.evaluate();
				p.a.leave();
				}
			}
		return pendingAssignments;
	}
	public void setPending(ArrayList<Pair<VariableRef,de.telnetec.math.Expression>> l) {
		pendingAssignments = l;
	}
	/**
	 * Captures the pending assignments with their current values.
	 */
	public ArrayList<Pair<VariableRef,de.telnetec.math.Expression>> getItems() {
		// Also calls leave() on each ref; setItems later calls enter() on them again through
		// applyPending.
		return evaluatePending();
	}

	/**
	 * Makes l the pending assignments and sets their captured values.
	 */
	public void setItems(ArrayList<Pair<VariableRef,de.telnetec.math.Expression>> l) {
		setPending(l);
		applyPending();
	}

	/** 
	 * Set the values for pending assignments. 
	 */
	
	public void applyPending() {
		// Mirrors evaluatePending: each ref is entered before its captured value is assigned. A
		// null list does nothing.
		if (pendingAssignments!=null) {
			for(Pair<VariableRef,de.telnetec.math.Expression>p : pendingAssignments) {
				p.a.enter();
				p.a.assign(p.b);
				}
			}
	}
	
	
}
