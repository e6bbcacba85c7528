package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.Vector;

@CindyScriptFunction(name = "replace", arity = 2)
// The list $list$ has to be of the form 
// [ [$doThis, withThis$] ... ]. For each pair in that list the corresponding doThis is 
// searched and replaced with $withThis$. In each step the earliest occurrence of any 
// $doThis_i$ is replaced and the search continues after the inserted text.
public class ReplacePairsFunction extends FormulaFunction {
	public ReplacePairsFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Set by findEarliestMatch; -1 means nothing was found.
	 */
	private int matchIndex;
	private int matchPair;

	@Override
	public Expression evaluate() {
		final Expression arg0 = args[0].evaluate();
		final Expression arg1 = args[1].evaluate();

		final Vector<String> searchs = new Vector<String>();
		final Vector<String> replaces = new Vector<String>();

		if ((arg0.getType() != Expression.STRING) || (arg1.getType() != Expression.LIST)) {
			emit();
			return ComplexConstants.EMPTY;
		}
		String str1 = ((StringFormula) arg0).text;
		final ListValue pairList = (ListValue) arg1;

		// Entries that are not lists of two strings are skipped silently; valid pairs keep their
		// order.
		for (int i = 0; i < pairList.size(); ++i) {
			final Expression element = pairList.get(i);
			if (element.getType() == Expression.LIST) {
				final ListValue pair = (ListValue) element;
				if ((pair.size() == 2) && (pair.get(0).getType() == Expression.STRING) && (pair.get(1).getType() == Expression.STRING)) {
					searchs.addElement(((StringFormula) pair.get(0)).text);
					replaces.addElement(((StringFormula) pair.get(1)).text);

				}
			}

		}

		int searchPos = 0;
		String earliestSearch = findEarliestMatch(str1, searchs, searchPos);

		// matchIndex and matchPair are set by findEarliestMatch as a side effect and read after
		// each call.
		while (matchIndex != -1) {
			str1 = str1.substring(0, matchIndex) + replaces.elementAt(matchPair) + str1.substring(matchIndex + earliestSearch.length());
			// Searching after the inserted text keeps replacements from being matched again; e.g.
			// "ab" with [["a", "b"], ["b", "c"]] gives "bc", not "cc".
			searchPos = matchIndex + replaces.elementAt(matchPair).length(); // start from end of replace
			earliestSearch = findEarliestMatch(str1, searchs, searchPos);
		}

		final StringFormula result = new StringFormula(compiler);
		result.text = str1;
		return result;
	}

	/**
	 * Finds the earliest match of any search string at or after searchPos, records its position
	 * and pair index and returns that search string; with no match both fields are -1.
	 */
	private String findEarliestMatch(final String str1, final Vector<String> searchs, final int searchPos) {
		// Search for earliest occurrence of any of the search strings
		String earliestSearch = "";
		matchIndex = -1;
		matchPair = -1;
		for (int i = 0; i < searchs.size(); i++) {
			final String currentMatchString = searchs.elementAt(i);
			final int currentMatchPosition = str1.indexOf(currentMatchString, searchPos);
			if ((currentMatchPosition == -1) || currentMatchString.isEmpty()) { // no match, or empty search string
				continue;
			}
			if (matchIndex == -1) { //first Match
				earliestSearch = currentMatchString;
				matchIndex = currentMatchPosition;
				matchPair = i;
				continue;
			}

			// Strict < keeps the earlier pair on a tie; e.g. pairs "a" then "ab" on "abc" pick
			// "a".
			if (currentMatchPosition < matchIndex) {
				earliestSearch = currentMatchString;
				matchIndex = currentMatchPosition;
				matchPair = i;
			}
		}
		return earliestSearch;
	}
}
