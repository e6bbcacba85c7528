/*
 * Runs a formula through the kernel's CindyScript compiler as a kernel task. It keeps the value
 * and its display text for the caller, sets done, runs the kernel's assignments and then requests
 * a repaint.
 */
package de.telnetec.api;

import de.telnetec.Application;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.math.Expression;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

public class ScriptTask extends KernelTask {

	public boolean done;
	public Expression result;
	public String resultText;

	private final String formula;
	private ViewPort listener;

	private Dispatcher kernel;

	private String context;

	public ScriptTask(String f, Dispatcher k, ViewPort listener, String context) {
		this.formula = f;
		this.kernel = k;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void compute() {

		ScriptLanguage engine = kernel.getCompiler(
				"de.telnetec.geometry.formula.CindyScriptCompiler");
		ScriptResult r = engine.compile(formula, context);
		// The active view is set only after compile has returned.
		engine.setActiveView(listener);
		this.result = r.getValue();
		// A null value gives an empty resultText, so resultText is never null once done is set.
		if (result !=null) {
			resultText = result.toDisplayString(kernel.observers);
		} else {
			this.resultText = "";
		}
		// done is set before the assignments run and before the repaint is requested.
		this.done = true;
		kernel.runAssignments(3);
		Application.scheduler.repaint(kernel);
	}
}
