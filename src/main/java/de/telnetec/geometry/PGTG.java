/*
 * Builds a tree of composed transforms as a bracketed symbol string and replays that string
 * through a stack of matrix frames. rebuild seeds one digit per entry of elements.
 * iterateTransform then keeps rewriting each marked digit through the static expansion tables,
 * turns last-child bracket groups into angle brackets and, with proof on, prunes leaves whose
 * image of a random point repeats another node's. result keeps the final text with m or n after
 * each node. applyMarkedString, applyString and computePoints walk such strings, pushing and
 * popping currentFrame at brackets and composing element matrices at digits. Inspector attributes
 * drive the parameters, and applyToSelection runs one MTransform per selected element.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.algorithms.ExtractTransform;
import de.telnetec.algorithms.MTransform;
import de.telnetec.algorithms.Transform;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.IntegerAttribute;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.IntValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.proguard.Load;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

@Load
public class PGTG extends AbstractDockablePG {
	
	public PGTG(Dispatcher dispatcher) {
		super(dispatcher);
	}
	/**
	 * Static and shared by every instance; getProperties hands out this same Vector, which the
	 * static block below fills once.
	 */
	private static Vector<Attribute> inspectorNodes = new Vector<Attribute>();
	/**
	 * The keys of these five attributes are the strings matched in setProperty and getProperty;
	 * any other key goes to the superclass.
	 */
	public static final Attribute DEPTH_NODE 		= new IntegerAttribute(0,0, 200, "tg.depth", 0, 300, true);
	public static final Attribute MAX_ELEMENTS_NODE 	= new IntegerAttribute(0,0, 201, "tg.maxelements", 0, 300, true);
	public static final Attribute PROOF_NODE 		= new BooleanAttribute(0,0, 202, "tg.proof", true);
	public static final Attribute CONNECT_NODE 		= new BooleanAttribute(0,0, 203, "tg.connect", true);
	public static final Attribute LEAVES_NODE 		= new BooleanAttribute(0,0, 204, "tg.leaves", true);
	static {
		//the inspector data
		inspectorNodes.add(DEPTH_NODE);
		inspectorNodes.add(MAX_ELEMENTS_NODE);
		inspectorNodes.add(PROOF_NODE);
		inspectorNodes.add(CONNECT_NODE);
		inspectorNodes.add(LEAVES_NODE);
	}

	@Override
	public Vector<Attribute> getProperties() {
		return inspectorNodes;
	}

	@Override
	public void setProperty(Attribute key, AttributeValue value) throws AttributeException {
		// Runs before the switch, so keys handled by the superclass also invalidate the algorithm.
		algorithm.invalidate();
		switch (key.getKey()) {

		// Depth, maximum elements, leaves and proof all shape the string built by rebuild, so each
		// change regenerates result at once.
		case "tg.maxelements":
			setMaxElements(value.intValue());
			rebuild();
			break;
		case "tg.depth":
			setDepth(value.intValue());
			rebuild();
			break;
		case "tg.leaves":
			setLeaves(value.booleanValue());
			rebuild();
			break;
		// rebuild never reads connectTheDots; only the MTransform set up in applyToSelection does,
		// so no rebuild follows here.
		case "tg.connect":
			setConnectTheDots(value.booleanValue());
			break;
		case "tg.proof":
			setProof(value.booleanValue());
			rebuild();
			break;

		default:
			super.setProperty(key, value);
			break;
		}

	}

	@Override
	public Object getProperty(Attribute key) throws AttributeException {
		switch (key.getKey()) {
		case "tg.maxelements":
			return getMaxElements();
		case "tg.depth":
			return getDepth();
		case "tg.leaves":
			return getLeaves();
		case "tg.connect":
			System.out.println("getConnectTheDots() = " + getConnectTheDots2());
			return getConnectTheDots2();
		case "tg.proof":
			return getProof();

		default:
			return super.getProperty(key);
		}

	}
	private static final Logger logger = Logger.getLogger(
			"cinderella.PGElement.PGTG");
	
	/**
	 * Digit k in a pattern selects elements[k], and only 0 to 9 are ever composed. Must be
	 * non-null before rebuild, because its length fixes how many child groups each node gets.
	 */
	public TransformAction[] elements;
	public int counter;
	public boolean showLabels = true;
	public boolean useSnapping = true;
	public boolean useGrid = true;
	public boolean useMatrixB = true;
	public boolean useMatrixA = true;
	public boolean connectTheDots = true;
	public boolean leaves = false;
	public boolean proof = true;
	/**
	 * depth caps the expansion rounds in iterateTransform; maxElements stops them once countMarks
	 * exceeds it.
	 */
	public int depth = 100;
	public int maxElements = 300;

	public int getDepth() {
		return depth;
	}

	public void setDepth(int _depth) {
		depth = _depth;
	}

	public int getMaxElements() {
		return maxElements;
	}

	public void setMaxElements(int _maxElements) {
		maxElements = _maxElements;
	}

	
	
	public boolean getConnectTheDots2() {
		return connectTheDots;
	}

	public void setConnectTheDots(boolean _connectTheDots) {
		
		connectTheDots = _connectTheDots;
	}

	public boolean getLeaves() {
		return leaves;
	}

	public void setLeaves(boolean _leaves) {
		leaves = _leaves;
	}

	public boolean getProof() {
		return proof;
	}

	public void setProof(boolean _proof) {
		proof = _proof;
	}

	/**
	 * Saved frames for pushMatrixState and popMatrixState, indexed by frameIndex. Bracket nesting
	 * in a replayed string must fit in the 50 slots. The slots and currentFrame are created only
	 * by initMatrices.
	 */
	TransformAction[] frames = new TransformAction[50];
	TransformAction currentFrame;
	int frameIndex = 0;
	Vector buffer;
	@SuppressWarnings("unchecked")
	Vector<Vec> points = new Vector<Vec>();

	@SuppressWarnings("unchecked")
	Vector<IntValue> pointInfos = new Vector<IntValue>();

	/**
	 * Randomized by computePoints before each traversal; every recorded point is an image of it.
	 */
	Vec origin = new Vec(0, 0, 0);
	static final int CHAR_M = 'm'; // magic char
	static final int CHAR_N = 'n'; // magic char
	static final int CHAR_OPEN = '['; // magic char
	static final int CHAR_CLOSE = ']'; // magic char
	/**
	 * Pattern text with m or n after each node, produced by rebuild or taken as given by load;
	 * countMarkChars reads it.
	 */
	String result;

	public String getResult() {
		return result;
	}

	public void setResult(String _result) {
		result = _result;
	}

	/** Takes a saved tree (a result string) instead of rebuilding it. */
	public void load(String tree) {
		// symbols, marks and markPairs are not touched here, so they keep whatever the last
		// rebuild left.
		setResult(tree);
	}

	/**
	 * Static, so the tables are shared by all instances: initElementSymbols on one instance
	 * rewrites the expansions every other instance uses. Indexed by char code.
	 */
	private static String[] expansions = new String[256];
	private static String[] expansionMarks = new String[256];
	private static String[] plainChars = new String[256];
	
	/**
	 * symbols and marks always have equal length. marks holds one flag per symbol: * for a node
	 * still to expand, + for a node already expanded, - otherwise.
	 */
	String symbols = "";
	String marks = "";
	/**
	 * Flat list read in pairs: the number of the enclosing node (0 at top level), then the 1-based
	 * number of a node, in string order.
	 */
	public ArrayList<Integer> markPairs = new ArrayList<Integer>();
	public int markCount = 0;
	/**
	 * Shared by collectMarkPairs through pushBracket and popBracket; the nesting depth of [ must
	 * stay within 50.
	 */
	int[] bracketStack = new int[50];
	int bracketStackTop = 0;

	// the hard way, backwards

	// For each "]]" or "]>", turns its first "]" and the matching "[" into ">" and "<"
	public String convertBrackets(String symbols) {
		String doubleClose = "]]";
		String closeAngle = "]>";
		String patString = symbols;
		// When one search fails, its index is set to the other's, so Math.min picks whichever was
		// found and yields -1 only if both fail.
		int jump = patString.indexOf(doubleClose);
		int jump2 = patString.indexOf(closeAngle);
		if (jump == -1) {
			jump = jump2;
		}
		if (jump2 == -1) {
			jump2 = jump;
		}
		int nextJump = Math.min(jump, jump2);
		while (nextJump != -1) {
			// Scans back from just before the close, counting ] up and [ down, until the matching
			// [ is passed. Example: in [0[0][1]] the ]] sits at 7, the scan stops on the [ at 5,
			// and the string becomes [0[0]<1>].
			int pos = nextJump - 1;
			int bracketCount = 1;
			while (bracketCount > 0) {
				if (patString.charAt(pos) == CHAR_CLOSE)
					bracketCount++;
				if (patString.charAt(pos) == CHAR_OPEN)
					bracketCount--;
				pos--;
			}
			// Undoes the last decrement, so pos is the index of the matching [.
			pos++;
			patString = patString.substring(0, pos) + "<"
					+ patString.substring(pos + 1, nextJump) + ">"
					+ patString.substring(nextJump + 1, patString.length());
			// Searches again from the start, because writing > where a ] preceded it forms a new
			// ]> pair.
			jump = patString.indexOf(doubleClose);
			jump2 = patString.indexOf(closeAngle);
			if (jump == -1) {
				jump = jump2;
			}
			if (jump2 == -1) {
				jump2 = jump;
			}

			nextJump = Math.min(jump, jump2);
		}
		return patString;
	}

	public void collectMarkPairs() {
		
		markPairs.clear();
		// pass is the number of the latest node in the current scope. [ saves it and ] restores
		// it, so each node pairs with the node whose group encloses it. Example: [0[0]<1>] with
		// -+-*--*-- gives 0,1 then 1,2 then 1,3.
		int ms = 0;
		int pass = 0;
		for (int i = 0; i < symbols.length(); i++) {

			char open = symbols.charAt(i);
			char close = marks.charAt(i);
			if (close == '*' || close == '+') {
				ms++;
				markPairs.add(pass);
				markPairs.add(ms);
				pass = ms;
			}
			// < and > are not tracked; the node inside an angle group simply stays current until
			// the enclosing ] restores the scope.
			if (open == CHAR_OPEN)
				pushBracket(pass);
			if (open == CHAR_CLOSE) {
				pass = popBracket();
			}
		}
	
	}

	private void pushBracket(int i) {
		bracketStack[bracketStackTop] = i;
		bracketStackTop++;

	}

	private int popBracket() {
		bracketStackTop--;
		return bracketStack[bracketStackTop];
	}

	/**
	 * expansion and markedExpansion must have equal length, or symbols and marks fall out of step
	 * in expandSymbols.
	 */
	public void setExpansion(char base, String expansion, String markedExpansion) {
		expansions[(int) base] = expansion;
		expansionMarks[(int) base] = markedExpansion;
	}

	/**
	 * base then expands to itself with a single - flag, so it stops being marked after one more
	 * round.
	 */
	public void resetExpansion(char base) {
		expansions[(int) base] = Character.toString(base);
		expansionMarks[(int) base] = "-";
	}

	/**
	 * Both loops stop at 254, so entry 255 is left as it was; expansionMarks is only set through
	 * setExpansion and resetExpansion.
	 */
	public void initPlainTables() {
		for (int i = 0; i < 255; i++)
			expansions[i] = Character.toString((char) i);
		for (int i = 0; i < 255; i++)
			plainChars[i] = Character.toString((char) i);
	}

	/**
	 * Builds the next generation in one pass. A symbol flagged * or . is replaced by its expansion
	 * and its flag by the matching flag string; other symbols and flags are copied. Example with
	 * two elements: [0] with -*- becomes [0[0][1]] with -+-*--*--.
	 */
	public void expandSymbols() {
		String nsym = "";
		String currentSymbols = symbols;
		String currentMarks = marks;
		String nmk = "";
		for (int i = 0; i < currentSymbols.length(); i++) {
			char symbol = currentMarks.charAt(i);
			if (symbol == '*' || symbol == '.') {
				nsym += expansions[currentSymbols.charAt(i)];

				nmk += expansionMarks[currentSymbols.charAt(i)];
			} else {

				nsym += plainChars[currentSymbols.charAt(i)];

				nmk += plainChars[currentMarks.charAt(i)];
			}
		}

		symbols = nsym;
		marks = nmk;

	}

	/**
	 * Prunes leaves that land where another node lands. A point whose symbol is followed by ] or >
	 * is a leaf. It is dropped when a still non-zero point approximately matches it and either
	 * sits earlier in the string or is not a leaf. Compared with itself, a point is never dropped.
	 */
	public void removeMarkedPairs() {

		int i = 0;
		boolean inside;
		computePoints();
		for (i = 0; i < pointCount; i++) {
			Vec retrieved = points.elementAt(i);
			int retValue = pointInfos.elementAt(i).value;
			inside = false;
			if (isClosingAfter(pointInfos.elementAt(i).value)) {
				for (int k = 0; k < pointCount && !inside; k++) {
					Vec other = points.elementAt(k);
					int otherValue = pointInfos.elementAt(k).value;
					if ((!other.equalsVec(Vec.ZERO))
							&&(retrieved.approxEquals(other))) {
						if ((otherValue < retValue) || !isClosingAfter(otherValue))
							inside = true;
					}

				}
			}
			// A zeroed point marks it for removal and no longer counts as a match for later
			// leaves.
			if (inside) {
				retrieved.setReal(0, 0, 0);
			}
		}
		// Runs from the end, so cutting three characters (the digit and the brackets on either
		// side) keeps earlier indices valid. Example: a leaf at index 6 removes indices 5 to 7
		// from both symbols and marks.
		for (i = pointCount - 1; i >= 0; i--) {
			Vec retrieved = points.elementAt(i);
			if (retrieved.equalsVec(Vec.ZERO)) {
				int retValue = pointInfos.elementAt(i).value;
				symbols = symbols.substring(0, retValue - 1)
						+ symbols.substring(retValue + 2, symbols.length());
				marks = marks.substring(0, retValue - 1)
						+ marks.substring(retValue + 2, marks.length());
			}
		}
	}

	/**
	 * For a digit, true means its group has no children.
	 */
	private boolean isClosingAfter(int i) {
		char next = symbols.charAt(i + 1);
		if (next == CHAR_CLOSE || next == '>')
			return true;
		return false;
	}

	/**
	 * Each digit d expands to d followed by one group per element, as d[0][1]..., with + on d and
	 * * on each new child so the children expand next round. Only the first character of the index
	 * serves as the table key.
	 */
	public void initElementSymbols() {
		initPlainTables();
		String brackets = buildBracketIndices();
		String markz = buildDashes();
		for (int i = 0; i < elements.length; i++) {
			String bi = i + "";
			setExpansion(bi.charAt(0), bi + brackets, "+" + markz);
		}
	}

	/**
	 * Sets a fixed rule for 0 only; its expansion and flags are both eleven characters long.
	 */
	public void initDefaultSymbols() {
		initPlainTables();
		setExpansion('0', "0[10]0[20]0", "*--*-*--*-*");

	}

	/**
	 * Starts from [0] and runs n expansion rounds, with no bracket conversion and no pruning.
	 */
	public void buildPattern(int n) {
		symbols = "[0]";
		marks = "-*-";
		for (int i = 0; i < n; i++) {
			expandSymbols();
		}
	}

	/**
	 * Counts nodes: under the tables from initElementSymbols, every digit carries * or +.
	 */
	public int countMarks() {
		int markz = 0;
		for (int i = 0; i < marks.length(); i++)
			if ((marks.charAt(i) == '*') || (marks.charAt(i) == '+'))
				markz++;
		return markz;
	}

	/**
	 * For three elements this gives [0][1][2], and buildDashes gives the matching -*--*--*-.
	 */
	public String buildBracketIndices() {
		String newSymbols = "";
		for (int i = 0; i < elements.length; i++)
			newSymbols += "[" + i + "]";
		return newSymbols;
	}

	public String buildDashes() {
		String newMarks = "";
		for (TransformAction transformAction : elements) {
			newMarks += "-*-";
		}
		return newMarks;
	}

	/**
	 * Starts from one group per element and prunes once, whatever proof is set to. It then loops
	 * until depth rounds have run or the node count passes maxElements. The pattern saved before
	 * each round is restored afterwards, so the last expansion is always discarded. With depth at
	 * 0 or below, symbols and marks end up empty.
	 */
	public void iterateTransform() {

		String oldMarks = "";
		String oldSymbols = "";
		symbols = buildBracketIndices();
		marks = buildDashes();
		removeMarkedPairs();
		int iterCount = 0;
		boolean done = false;
		while (iterCount < depth && !done) {
			oldMarks = marks;
			oldSymbols = symbols;
			expandSymbols();
			// Converts the last-child groups created by this round; removeMarkedPairs treats >
			// like ] when it looks for leaves.
			symbols = convertBrackets(symbols);
			if (proof)
				removeMarkedPairs();
			done = (countMarks() > maxElements);
			iterCount++;
		}
		symbols = oldSymbols;
		marks = oldMarks;
	}

	// An "m" follows every marked symbol.
	public String buildResultString() {
		int i;
		String res = "";
		markCount = 0;
		// traverse symbol string
		for (i = 0; i < symbols.length(); i++) {
			char currentSymbol = symbols.charAt(i);
			char currentMark = marks.charAt(i);
			// The m after each node is what applyMarkedString and dispatchPointSymbol act on.
			res = res + plainChars[currentSymbol];
			if ((currentMark == '*') || (currentMark == '+')) {
				res = res + "m";
				markCount++;
			}
		}
		// Works from symbols and marks, not res, so node numbers follow the order of the m
		// characters.
		collectMarkPairs();
		return convertBrackets(res);
	}

	public String buildNestedResultString() {
		int i;
		String res = "";
		markCount = 0;
		// traverse symbol string
		for (i = 0; i < symbols.length(); i++) {
			char currentSymbol = symbols.charAt(i);
			// Past the end counts as a close, so a final marked symbol is treated as a leaf.
			char nextSymbol = CHAR_CLOSE;
			if ((i + 1) != symbols.length())
				nextSymbol = symbols.charAt(i + 1);
			char currentMark = marks.charAt(i);
			res = res + plainChars[currentSymbol];
			if ((currentMark == '*') || (currentMark == '+')) {
				// Leaves get m and inner nodes n. Example: [0[0]<1>] with -+-*--*-- becomes
				// [0n[0m]<1m>].
				if ((nextSymbol == CHAR_CLOSE) || (nextSymbol == '>')) {
					res = res + "m";
				} else {
					res = res + "n";
				}
				markCount++;
			}
		}
		collectMarkPairs();
		logger.debug(res);

		return convertBrackets(res);
	}

	/**
	 * Regenerates result from elements and the current depth, maxElements, proof and leaves,
	 * rewriting the static expansion tables on the way.
	 */
	public void rebuild() {
		symbols = "";
		marks = "";
		initElementSymbols();
		iterateTransform();
		if (leaves) result = buildNestedResultString();
		else 
			result = buildResultString();
		
	}

	/**
	 * Recurses once per step: n of 3 gives 0m0m0m, and 0 gives the empty string.
	 */
	public String buildZeroPattern(int n) {
		if (n == 0) {
			return "";
		} else {
			return "0m" + buildZeroPattern(n - 1);
		}

	}

	/**
	 * Builds the full tree with no pruning and no angle brackets. With two elements, n of 1 gives
	 * [0m][1m] and n of 2 gives [0m[0m][1m]][1m[0m][1m]]; length grows with elements.length to the
	 * power n.
	 */
	public String buildNestedPattern(int n) {
		if (n == 0) {
			return "";
		} else {
			String res = buildNestedPattern(n - 1);
			String res2 = "";
			for (int i = 0; i < elements.length; i++) {
				res2 += "[" + i + "m" + res + "]";
			}
			return res2;
		}

	}

	/**
	 * Creates the frame slots and currentFrame for the active mode, with A taking priority over B;
	 * with both off, nothing is created. In B mode the slots start from VALUE_ONE and currentFrame
	 * from ONE, until resetMatrices sets both to ONE.
	 */
	public void initMatrices() {
		if (useMatrixA) {
			int i = 0;
			for (i = 0; i < frames.length; i++) {

				frames[i] = new MatrixPairAction(dispatcher);
				frames[i].getDomainSet().set(ComplexMatrix3.ONE);
				frames[i].getImageSet().set(ComplexMatrix3.ONE);
			}
			currentFrame = new MatrixPairAction(dispatcher);
			currentFrame.getDomainSet().set(
					ComplexMatrix3.ONE);
			currentFrame.getImageSet().set(
					ComplexMatrix3.ONE);
		} else {
			if (useMatrixB) {
				for (int i = 0; i < frames.length; i++) {
					frames[i] = new LeveledMatrixAction(dispatcher);
					frames[i].getTargetSet().set(ComplexMatrix3.VALUE_ONE);
					frames[i].getSourceSet().set(ComplexMatrix3.VALUE_ONE);
					frames[i].setLevel(1);
				}
				currentFrame = new LeveledMatrixAction(dispatcher);
				currentFrame.getTargetSet().set(ComplexMatrix3.ONE);
				currentFrame.getSourceSet().set(ComplexMatrix3.ONE);
				currentFrame.setLevel(1);
			}
		}

	}

	/**
	 * Called before each replay, so every traversal starts from ONE at level 1.
	 */
	private void resetMatrices() {
		if (useMatrixA) {

			for (int i = 0; i < frames.length; i++) {
				frames[i].getDomainSet().set(ComplexMatrix3.ONE);
				frames[i].getImageSet().set(ComplexMatrix3.ONE);
			}
			currentFrame.getDomainSet().set(ComplexMatrix3.ONE);
			currentFrame.getImageSet().set(ComplexMatrix3.ONE);
		} else {
			if (useMatrixB) {
				for (int i = 0; i < frames.length; i++) {
					frames[i].getTargetSet().set(ComplexMatrix3.ONE);
					frames[i].getSourceSet().set(ComplexMatrix3.ONE);
					frames[i].setLevel(1);
				}
				currentFrame.getTargetSet().set(ComplexMatrix3.ONE);
				currentFrame.getSourceSet().set(ComplexMatrix3.ONE);
				currentFrame.setLevel(1);
			}
		}
	}

	/**
	 * Stores currentFrame's sets into the slot at frameIndex and advances the index, along with
	 * its level in B mode. popMatrixState reverses this, so every [ needs its ].
	 */
	private void pushMatrixState() {
		if (useMatrixA) {

			frames[frameIndex].getDomainSet().set(
					currentFrame.getDomainSet());
			frames[frameIndex].getImageSet().set(
					currentFrame.getImageSet());
			frameIndex++;
		} else {
			if (useMatrixB) {
				frames[frameIndex].getTargetSet().set(
						currentFrame.getTargetSet());
				frames[frameIndex].getSourceSet().set(
						currentFrame.getSourceSet());
				frames[frameIndex].setLevel(currentFrame.getLevel());
				frameIndex++;
			}
		}
	}

	private void popMatrixState() {
		if (useMatrixA) {

			frameIndex--;
			currentFrame.getDomainSet().set(
					frames[frameIndex].getDomainSet());
			currentFrame.getImageSet().set(
					frames[frameIndex].getImageSet());
		} else {
			if (useMatrixB) {
				frameIndex--;
				currentFrame.getTargetSet().set(
						frames[frameIndex].getTargetSet());
				currentFrame.getSourceSet().set(
						frames[frameIndex].getSourceSet());
				currentFrame.setLevel(frames[frameIndex].getLevel());
			}
		}
	}

	int unusedCounter = 0;

	/**
	 * Pointing the output slot at ge's current element before compute puts the result there;
	 * pushIndex then moves ge on, so the next mark fills the next element.
	 */
	private void applyMTransform(PGElement source, PGMElement ge) {
		Transform t = ((MTransform) ge.algorithm).getTransform();

		t.setFrame(currentFrame);
		t.setSource(source);
		t.getOutputs()[0] = ge.currentElement();
		t.compute();
		ge.pushIndex();
	}

	/**
	 * Writes into actions itself and advances no index, so every m recomputes the same element.
	 */
	private void applyExtractTransform(PGElement source, PGElement actions) {
		Transform t = ((ExtractTransform) actions.algorithm).getInnerTransform();
		
		t.setFrame(currentFrame);
		t.setSource(source);
		t.getOutputs()[0] = actions;
		t.compute();

	}

	int pointCount = 0;

	/**
	 * Reuses the pooled Vec and IntValue at pointCount when one exists. The point is currentFrame
	 * applied to origin, scaled by normalizeMax; in B mode updateMatrix runs first, as it does
	 * after combineMatrices changes the sets.
	 */
	private void addPoint(int info) {
		Vec pdouble;
		IntValue pinfo;
		if (pointCount >= points.size()) {
			pdouble = new Vec(0, 0, 0);
			pinfo = new IntValue(info);
			points.addElement(pdouble);
			pointInfos.addElement(pinfo);
		} else {
			pdouble = points.elementAt(pointCount);
			pinfo = pointInfos.elementAt(pointCount);
		}
		if (useMatrixA) {
			pdouble.set(currentFrame.transform(origin)).normalizeMax();
		} else {
			if (useMatrixB) {
				((LeveledMatrixAction) currentFrame).updateMatrix();
				pdouble.set(currentFrame.transform(origin)).normalizeMax();
			}
		}
		pinfo.assignValue(info);
		pointCount++;
	}

	/**
	 * Same as applyMTransform, except the current element's flag is cleared before compute.
	 */
	private void applyMTransformNoFlag(PGElement source, PGMElement ge) {
		Transform t = ((MTransform) ge.algorithm).getTransform();		
		t.setFrame(currentFrame);
		t.setSource(source);
		t.getOutputs()[0] = ge.currentElement();
		ge.setCurrentFlag(false);
		t.compute();
		ge.pushIndex();
	}

	/**
	 * Scratch matrices reused by every combineMatrices call.
	 */
	ComplexMatrix3 tmpMatrix1 = new ComplexMatrix3();
	ComplexMatrix3 tmpMatrix2 = new ComplexMatrix3();
	ComplexMatrix3 tmpMatrix3 = new ComplexMatrix3();
	ComplexMatrix3 tmpMatrix4 = new ComplexMatrix3();
	ComplexMatrix3 tmpMatrix5 = new ComplexMatrix3();

	/**
	 * In A mode, the element's domain and image are each multiplied on the right by the frame's
	 * and stored back. In B mode, with p and q as the frame's target and source, a and b as the
	 * element's, and al as its level: target becomes p·a − al·q·b and source becomes p·b + al·q·a.
	 * The levels then multiply: frame level 1 with element level −1 gives −1.
	 */
	private void combineMatrices(int index) {
		if (useMatrixA) {

			tmpMatrix1.set(currentFrame.getDomainSet());
			tmpMatrix3.set(elements[index]
					.getDomainSet());
			tmpMatrix2.set(currentFrame.getImageSet());
			tmpMatrix4.set(elements[index]
					.getImageSet());

			tmpMatrix3.multiplyRight(tmpMatrix1);
			tmpMatrix4.multiplyRight(tmpMatrix2);
			currentFrame.getDomainSet().set(tmpMatrix3);
			currentFrame.getImageSet().set(tmpMatrix4);
		} else {
			if (useMatrixB) {
				tmpMatrix1.set(currentFrame.getTargetSet());
				tmpMatrix3.set(elements[index]
						.getTargetSet());
				tmpMatrix2.set(currentFrame.getSourceSet());
				tmpMatrix4.set(elements[index]
						.getSourceSet());

				ComplexMatrix3 a = tmpMatrix3;
				ComplexMatrix3 b = tmpMatrix4;
				ComplexMatrix3 p = tmpMatrix1;
				ComplexMatrix3 q = tmpMatrix2;

				int pl = currentFrame.getLevel();
				int al = elements[index].getLevel();

				tmpMatrix5.set(p).multiplyRight(a);
				// p and q are copies taken before the target and source are overwritten here.
				// tmpMatrix5 holds p*a and must be consumed before it is reused for p*b.
				currentFrame.getTargetSet().set(q).multiplyRight(b).scale(-al).add(tmpMatrix5);
				tmpMatrix5.set(p).multiplyRight(b);
				currentFrame.getSourceSet().set(q).multiplyRight(a).scale(al).add(tmpMatrix5);
				double norm1 = currentFrame.getTargetSet().norm();
				double norm2 = currentFrame.getSourceSet().norm();

				// Both sets are divided by the same sum, which keeps their ratio; the two norms
				// must not both be zero.
				currentFrame.getTargetSet().scale(1 /(norm1 + norm2));
				currentFrame.getSourceSet().scale(1/ (norm1 + norm2));
				((LeveledMatrixAction) currentFrame).updateMatrix();
				currentFrame.setLevel(al * pl);

			}
		}
	}

	/**
	 * < and > fall to the default branch with k outside 0 to 9, so they do nothing. A last-child
	 * group in angle brackets therefore composes onto the current frame without a push, and the
	 * parent's ] restores the frame.
	 */
	private int dispatchSymbol(char symbol, PGElement source, PGMElement ge) {
		int k = -1;

		switch ((int) symbol) {
		case CHAR_OPEN:
			pushMatrixState();
			k = symbol;
			break;
		case CHAR_CLOSE:
			popMatrixState();
			k = symbol;
			break;
		case CHAR_M:
			applyMTransform(source, ge);
			k = symbol;
			break;
		case CHAR_N:
			applyMTransformNoFlag(source, ge);
			k = symbol;
			break;
		default:
			k = (int) symbol - (int) '0';
			if ((k >= 0) && (k < 10)) {
				combineMatrices(k);
			}
			break;

		}
		return k;
	}

	/**
	 * Has no bracket cases, so [ and ] are ignored and every digit composes onto the one running
	 * frame.
	 */
	private int dispatchExtractSymbol(char symbol, PGElement source, PGElement actions) {
		int k = -1;

		switch ((int) symbol) {
		case CHAR_M:
			applyExtractTransform(source, actions);
			k = symbol;
			break;
		default:
			k = (int) symbol - (int) '0';
			if ((k >= 0) && (k < 10)) {
				combineMatrices(k);
			}
			break;

		}
		return k;
	}

	/**
	 * Records a point after each digit 0 to 9, tagged with that digit's index in the string, and
	 * also at m and n.
	 */
	private int dispatchPointSymbol(char symbol, int info) {
		int k = -1;

		switch ((int) symbol) {
		case CHAR_OPEN:
			pushMatrixState();
			k = symbol;
			break;
		case CHAR_CLOSE:
			popMatrixState();
			k = symbol;
			break;
		case CHAR_M:
			addPoint(info);
			k = symbol;
			break;
		case CHAR_N:
			addPoint(info);
			k = symbol;
			break;
		default:
			k = (int) symbol - (int) '0';
			if ((k >= 0) && (k < 10)) {
				combineMatrices(k);
				addPoint(info);
			}
			break;

		}
		return k;
	}

	public void applyString(PGElement source, PGElement actions, String tpattern) {
		String pattern = tpattern;
		frameIndex = 0;
		// Every call starts from reset frames at stack index 0.
		resetMatrices();
		for (int ps = 0; ps < pattern.length(); ps++) {
			char symbol = pattern.charAt(ps);

			dispatchExtractSymbol(symbol, source, actions);

		}
	}

	public void applyMarkedString(PGElement source, PGMElement ge, String tpattern) {
		String pattern = tpattern;
		frameIndex = 0;

		resetMatrices();
		// Each replay starts filling ge from its first element again.
		ge.resetIndex();
		for (int ps = 0; ps < pattern.length(); ps++) {
			char symbol = pattern.charAt(ps);
			dispatchSymbol(symbol, source, ge);
		}
	}

	/**
	 * Reads the current symbols, not result. The first point, tagged −1, is the random origin
	 * under the reset frame.
	 */
	public void computePoints() {
		String pattern = symbols;
		frameIndex = 0;

		resetMatrices();
		origin.randomizeAll();
		pointCount = 0;

		addPoint(-1);
		for (int ps = 0; ps < pattern.length(); ps++) {
			char symbol = pattern.charAt(ps);
			dispatchPointSymbol(symbol, ps);
		}
	}

	public int countMarkChars() {
		int counter = 0;
		// result must have been set by rebuild or load; each node in it contributes one m or n.
		for (int i = 0; i < result.length(); i++)
			if ((result.charAt(i) == CHAR_M) || (result.charAt(i) == CHAR_N))
				counter++;
		return counter;
	}

	@Override
	public boolean dependsOn(PGElement p) {
		return false;
	}


	/**
	 * @return true
	 */
	@Override
	public boolean canHaveLabel() {
		return true;
	}

	@Override
	public boolean accepts(PGElement e) {
		return false;
	}
	
	/**
	 * For each selected element, builds an MTransform with inputs this and that element plus the
	 * current parameters, skipping elements it cannot apply to. The first output takes a style
	 * made from the source element's style and is inserted. The inserted elements become the new
	 * selection before the repaint entry and refresh.
	 */
	@Override
	public boolean applyToSelection(int width, int style) {

		logger.debug("TG ActionPerformed by " + this);

		ElementCollection toImport = dispatcher.geometry.selection.getElements();
		ElementCollection input = new ElementCollection();
		ElementCollection output = new ElementCollection();
		for (int i = 0; i < toImport.size(); i++) {
			// input is cleared and refilled for each selected element.
			input.clear();
			input.add(this);
			input.add(toImport.get(i));
			MTransform action = new MTransform();
			action.setMarkCount(countMarkChars());
			action.setDepth(depth);
			action.setMaxElements(maxElements);
			action.setProof(proof);
			action.setConnectTheDots(connectTheDots);
			action.setLeaves(leaves);
			if (!action.canApply(input)) continue;
			action.setInputs(input);
			action.setDispatcher(dispatcher);
			action.compute();
			action.setMode(dispatcher.geometry.getMode());
			action.prepareOutputs();
			action.finish();
			PGElement[] res = action.getOutputs();
			StyleAttributes s = new StyleAttributes(toImport.get(i).getStyle());
			res[0].setStyle(s);
			output.add(dispatcher.insertElement(res[0]));
		

		}

		dispatcher.geometry.setSelectedSet(output);
		dispatcher.actionLog.add((Repaint) null);
		Application.scheduler.refresh(dispatcher);
		return true;
	}

	@Override
	public String getTypeName() {
		return "TG";
	}

	@Override
	public ElementPort accept(ElementVisitor gv) {
		return gv.visit(this);
	}
	
}
