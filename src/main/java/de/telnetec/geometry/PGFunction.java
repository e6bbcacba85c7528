/*
 * Evaluates a user formula as a one-variable function and applies it to selected elements.
 * evaluate reads the formula from the TrFunction algorithm on each call, binds a chosen variable
 * to a conjugated copy of the point, and writes into one shared result vector. setText compiles
 * text into that algorithm, and writeScript emits a matching setText call.
 */
package de.telnetec.geometry;

import scribble.ParserHelper;

import de.telnetec.Application;
import de.telnetec.algorithms.ApplyFunction;
import de.telnetec.algorithms.TrFunction;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.geometry.formula.VariableRef;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * A geometry element defined by a function formula, which is held by a
 * TrFunction algorithm.
 */
public class PGFunction extends GeometryElement {

	private static final Logger log = Logger.getLogger(PGFunction.class);

	public Vec originVec = new Vec(0, 0, 0);

	/**
	 * Holds the input point, with its imaginary parts negated, during evaluate.
	 */
	public Vec scratchVec = new Vec(0, 0, 0);

	// used for evaluation
	public Vec2 scratchVec2D = new Vec2();

	/**
	 * The same vector is returned on each call, so callers must copy it before evaluating again.
	 */
	Vec result = new Vec(0, 0, 0);

	Complex lastValue = new Complex();

	Complex cachedValue = new Complex();

	/**
	 * Reloaded at the start of evaluate; findPlotVariable reads it.
	 */
	Formula formula;

	public PGFunction(de.telnetec.ports.Dispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public Vec evaluate(Vec point) {
		scratchVec.set(point);
		scratchVec.negateImaginary();
		formula = ((TrFunction) algorithm).getFormula();
		// With no formula, the previous result is returned unchanged.
		if (formula == null)
			return this.result;
		VariableRef plotVar = findPlotVariable();
		scratchVec2D.setFromVec(scratchVec);
		plotVar.enter();
		// Tries three forms in turn: a 2D formula, then the vector as an expression, then a
		// complex of the two real parts. It moves on only while the result is dirty.
		plotVar.assign(scratchVec2D.toFormula());
		if (formula != null) {
			Expression result = formula.evaluate();
			if (result.isDirty()) {
				plotVar.assign(scratchVec.toExpression());
				result = formula.evaluate();
				if (result.isDirty()) {
					plotVar.assign(new Complex(scratchVec2D.firstReal,
							scratchVec2D.secondReal));
					result = formula.evaluate();
				}
			}
			plotVar.leave();
			// If every form failed, the input point itself is returned.
			if (result.isDirty())
				return point;
			// A number gives the vector (real, imag, 1). A list uses its primary form, else its
			// secondary form. Any other type returns the previous result.
			if (result.getType() == NUMBER)
				this.result.setReal(((Complex) result).real,
						((Complex) result).imag, 1.0);
			else if ((result.getType() == LIST)
					&& ((ListValue) result).hasPrimaryForm())
				this.result.setFromFormula(((ListValue) result).getPrimaryForm());
			else if ((result.getType() == LIST)
					&& ((ListValue) result).hasSecondaryForm())
				this.result.setFromFormula(((ListValue) result).getSecondaryForm());
			else
				return this.result;
			// Undoes the negation applied to the input.
			this.result.negateImaginary();
		}
		return this.result;
	}

	@Override
	public boolean isDefined() {
		return true;
	}

	@Override
	public void writeState(StateSink out) {
		super.writeState(out);
		out.saveComplex(lastValue);
	}

	@Override
	public void readState(StateSink in) {
		super.readState(in);
		in.restoreComplex(lastValue);
	}

	@Override
	public boolean isEquivalentTo(PGElement element) {
		return false;
	}

	/**
	 * Picks the variable to bind in this order: one named #, else the only one, else the first
	 * with no value, else the first named x, y, z, t or v, else the compiler's default. With a
	 * bound and t unbound, t wins as unbound; with both bound, t still wins by its name.
	 */
	protected VariableRef findPlotVariable() {
		ArrayList<VariableRef> plotVars = new ArrayList<VariableRef>();
		formula.identityNodes((ArrayList) plotVars);
		System.out.println("plotVars = " + plotVars);
		for (VariableRef var : plotVars) {
			if (var.getName().equals("#")) {
				return var;
			}
		}
		if (plotVars.size() == 1) {
			return plotVars.get(0);
		}
		for (VariableRef var : plotVars) {
			if (var.getValue() == null) {
				return var;
			}
		}
		for (VariableRef var : plotVars) {
			if (var.getName().equals("x")) {
				return var;
			}
		}
		for (VariableRef var : plotVars) {
			if (var.getName().equals("y")) {
				return var;
			}
		}
		for (VariableRef var : plotVars) {
			if (var.getName().equals("z")) {
				return var;
			}
		}
		for (VariableRef var : plotVars) {
			if (var.getName().equals("t")) {
				return var;
			}
		}
		for (VariableRef var : plotVars) {
			if (var.getName().equals("v")) {
				return var;
			}
		}
		ScriptLanguage language = dispatcher
				.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		return ((CindyScriptCompiler) language).symbols.defaultVariable;
	}

	/**
	 * Applies this function to each selected element through a fresh ApplyFunction, then selects
	 * whatever insertElement returned for each one. Always returns true.
	 */
	@Override
	public boolean onAction(int mod, int count) {
		log.debug("ActionPerformed by " + this);
		ElementCollection selection = dispatcher.geometry.elements.getSelected();
		ElementCollection arguments = new ElementCollection();
		ElementCollection results = new ElementCollection();
		for (int i = 0; i < selection.size(); i++) {
			arguments.clear();
			arguments.add(this);
			arguments.add(selection.get(i));
			ApplyFunction applyFunction = new ApplyFunction();
			if (applyFunction.accepts(arguments)) {
				applyFunction.setArguments(arguments);
				applyFunction.setPorts(dispatcher);
				applyFunction.createOutputs();
				applyFunction.recompute();
				applyFunction.finishInit();
				PGElement[] outputs= applyFunction.getOutputs();
				PGElement newElement = dispatcher.insertElement(outputs[0]);
				results.add(newElement);
				// The selected element's appearance is copied only when insertElement returned the
				// new output itself rather than another element.
				if (newElement == outputs[0])
				    newElement.setStyle(new StyleAttributes(
						selection.get(i).getAppearance()));
			}
		}
		dispatcher.geometry.setSelectedSet(results);
		dispatcher.actionLog.setCurrent((LogEntry) null);
		Application.scheduler.refresh(dispatcher);
		return true;
	}

	@Override
	public String getTypeCode() {
		return "F";
	}

	@Override
	public ElementPort accept(ElementVisitor v) {
		return v.visitFunction(this);
	}

	@Override
	public boolean isInteractive() {
		return true;
	}
	@Override
	public void writeScript(PrintWriter pw, ParserHelper helper) {
		super.writeScript(pw, helper);
		// Written as a setText call so that the @Load setText rebuilds the formula.
		pw.println(this + ".setText(" + 
				de.telnetec.controls.MessageFormatter.quote(((TrFunction)algorithm).getText()) + ");");
	}

    public boolean isPlottable() {
		return true;
	}

    @Load
	public void setText(String text) {
    	Formula formula = (Formula) dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")
    			.compile(text, "PGFunction");
    	((TrFunction)algorithm).setFormula(formula);
    	((TrFunction)algorithm).setText(text);
	}
    @Load
	public void setText(StringPGPair p) {
		setText(p.text);
	}

}
