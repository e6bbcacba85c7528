/*
 * Holds a JSON-style object as a map from string keys to expressions; fillFromPairs marks it as a
 * literal, and a non-literal object evaluates to itself. The same map backs function lookup,
 * binding, the key listing in resolve, list conversion and text output. Every iteration therefore
 * follows HashMap order, not insertion order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JsonObjectValue represents JSON objects.
 *
 * When filled from a literal, evaluating it returns a new object whose entries
 * are the evaluated entries of the literal.
 */
public class JsonObjectValue extends Formula implements FunctionResolver, de.telnetec.math.Expression {

	private final HashMap<String, de.telnetec.math.Expression> entries = new HashMap<String, de.telnetec.math.Expression>();
	/**
	 * Set only by fillFromPairs; objects built by evaluate() keep false, so evaluating them again
	 * returns them unchanged.
	 */
	private boolean literal = false;

	public JsonObjectValue(CindyScriptCompiler c) {
		super(c);
	}

	@Override
	public ListValue toFormula() {
		ListValue l = new ListValue();
		for (String s : entries.keySet()) {
			l.add(entries.get(s));
		}
		return l;
	}

	public Set<String> keySet() {
		return entries.keySet();
	}

	@Override
	public de.telnetec.math.Expression lookupFunction(String name) {
		de.telnetec.math.Expression result = entries.get(name);
		if (result == null) {
			return ComplexConstants.UNDEFINED;
		}
		return result;
	}

	@Override
	public de.telnetec.math.Expression lookupVariable(String name) {
		return entries.remove(name);
	}

	@Override
	public de.telnetec.math.Expression bind(String variable, de.telnetec.math.Expression value) {
		return entries.put(variable, value);
	}

	@Override
	public ListValue resolve(CindyScriptCompiler compiler, ListValue r) {
		for (String n : entries.keySet()) {
			r.add(new StringFormula(compiler, n));
		}
		return r;
	}

	/**
	 * Re-entry count for toText on this one instance. An object holding itself prints at depths 1
	 * and 2 and shows {…} at depth 3, while distinct nested objects keep their own counts.
	 */
	int depth = 0;

	@Override
	public String toText() {
		depth++;
		if (depth > 2) {
			depth--;
			return "{…}";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Produces {"k1":v1, "k2":v2}, using each value's own toText, with a comma and space only
		// between entries.
		for (Iterator<Map.Entry<String, de.telnetec.math.Expression>> it = entries.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, de.telnetec.math.Expression> e = it.next();
			sb.append("\"");
			sb.append(e.getKey()).append("\":").append(e.getValue().toText());
			if (it.hasNext())
				sb.append(", ");
		}
		sb.append("}");
		depth--;
		return sb.toString();
	}

	@Override
	public de.telnetec.math.Expression copyTyped() {
		return evaluate();
	}

	@Override
	public int getTypeId() {
		return 15;
	};

	@Override
	public de.telnetec.math.Expression evaluate() {
		if (literal) {
			JsonObjectValue jov = new JsonObjectValue(compiler);
			for (String k : entries.keySet()) {
				de.telnetec.math.Expression value = entries.get(k);
				// Values that are not Formula objects are left out of the new object; for example,
				// a literal {"a": 1+2} evaluates to a new object mapping a to 3.
				if (value instanceof Formula) {
					jov.bind(k, ((Formula) value).evaluate());
				}
			}
			return jov;
		} else {
			return this;
		}
	}

	@Override
	public Formula replaceVars(ExpressionCopier c) {
		for (String k : entries.keySet()) {
			de.telnetec.math.Expression value = entries.get(k);
			if (value instanceof Formula) {
				entries.put(k, ((Formula) value).replaceVars(c));
			}
		}
		return this;
	}

	public void fillFromPairs(List<Formula> children) {
		for (Formula child : children) {
			if (child instanceof ListFunction) {
				addPair((ListFunction) child);
			}
		}
		// Set even when no child was a pair; entries already present are kept, and children that
		// are not ListFunction are skipped silently.
		literal = true;
	}

	private void addPair(ListFunction child) {
		// The key must be a StringFormula and is read from text. The value is stored unevaluated,
		// and a repeated key keeps the last one.
		if (child.args[0] instanceof StringFormula) {
			bind(((StringFormula) child.args[0]).text, child.args[1]);
		} else {
			// The offending pair is dropped and filling continues with the next child.
			reportError("Cannot interpret " + child.args[0].describe() + " as JSON key. Did you forget quotes? ");
		}
	}
}
