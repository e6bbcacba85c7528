/*
 * Setter contract a parser uses to fill in an operator node: its name or text, infix flag,
 * arguments, options, targets and code segment, plus output to source text.
 */
package de.telnetec.geometry.formula;

import de.telnetec.toolkit.CodeSegment;
import de.telnetec.toolkit.SourceText;

import java.util.ArrayList;
import java.util.List;

public interface Operator {

	void setTargets(ArrayList<OptionArgument> options);
	void setNodes(List<Formula> nodes);
	
	void setText(String text);
	
	boolean isCompound();
	
	void setCompound(boolean compound);
	
	void drawTo(SourceText output);

	void setArguments(List<Formula> nodes);

	void setOptions(ArrayList<OptionArgument> options);

	void setName(String text);

	void setInfix(boolean compound);

	void setCode(CodeSegment code);

}
