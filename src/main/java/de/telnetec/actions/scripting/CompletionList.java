/*
 * Completion source that rebuilds its item list on refresh from three places: documented core
 * functions from CindyDocuParser, scoped functions from the highlighter's function table, and
 * user-declared functions. A scope map decides which scopes are included for core and table
 * functions; the options panel's check boxes switch it through ScopeCheckListener. The list is
 * then sorted by name and argument count, and listeners are notified.
 */
package de.telnetec.actions.scripting;

import de.telnetec.geometry.formula.CindyScriptHighlighter;
import de.telnetec.geometry.formula.Scope;
import de.telnetec.geometry.formula.UserFunction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.controls.Localizer;

import java.awt.FlowLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Completion source listing core, plugin and user functions, filterable by scope.
 */
public class CompletionList extends CompletionSource {

	/**
	 * Created by the field initializer under both constructors, so the documentation is read and
	 * its loader thread started even when the second constructor is used.
	 */
	private CindyDocuParser docuParser = new CindyDocuParser();
	private Dispatcher ports;
	private JPanel panel;
	/**
	 * Every Scope is set to true at construction, so a lookup never yields null for a non-null
	 * scope.
	 */
	Map<Scope, Boolean> scopeVisibility = new HashMap<>();
	private CindyScriptHighlighter formulaDefinitions;

	public CompletionList(Dispatcher dispatcher) {
		ports = dispatcher;
		// The inherited name and description fields carry the documentation base URL and the
		// stylesheet into every proposal built later.
		name = docuParser.getBaseUrl();
		description = docuParser.getCss();
		initScopeVisibility();
		initScopeCheckBoxes();
	}

	/**
	 * This constructor shows every scope and leaves the options panel null.
	 */
	public CompletionList(Dispatcher dispatcher, String baseUrl, List<CompletionItem> elements, String css) {
		super(baseUrl, elements, css);
		ports = dispatcher;
		initScopeVisibility();
	}

	public void setFormulaDefinitions(CindyScriptHighlighter formulaDefinitions) {
		this.formulaDefinitions = formulaDefinitions;
	}

	private void initScopeVisibility() {
		for (Scope type : Scope.values()) {
			scopeVisibility.put(type, true);
		}
	}

	private void initScopeCheckBoxes() {
		panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(new JLabel(Localizer.getString("autocomplete.show")));
		for (Scope type : Scope.values()) {
			String caption = Localizer.getString("autocomplete.scopes." + type.name());
			JCheckBox check = new JCheckBox(caption, true);
			check.addActionListener(new ScopeCheckListener(this, type, check));
			panel.add(check);
		}
	}

	@Override
	public JPanel getOptionsPanel() {
		return panel;
	}

	@Override
	public void refresh() {
		super.refresh();
		items.clear();
		if (scopeVisibility.get(Scope.Core)) {
			items.addAll(docuParser.getEntries());
		}
		System.out.println("elements = " + items);
		addFormulaEntries();
		addUserEntries();
		Collections.sort(items);
		notifyListeners();
	}

	private void addFormulaEntries() {
		if (ports == null) {
			return;
		}
		for (Map.Entry<String, UserFunction> fnEntry : formulaDefinitions.getFunctionTable().entrySet()) {
			// Keys have the form name.argCount, e.g. "foo.2" yields function foo with 2 arguments.
			String[] fnKeys = fnEntry.getKey().split("\\.");
			String pluginName = fnEntry.getValue().getPluginName();
			Scope scope = fnEntry.getValue().getScope();
			if (scopeVisibility.get(scope)) {
				CompletionProposal proposal = new CompletionProposal(name, description);
				proposal.setArgCount(Integer.parseInt(fnKeys[1]));
				proposal.setFunctionName(fnKeys[0]);
				proposal.setPluginName(pluginName);
				proposal.setScope(scope);
				items.add(proposal);
			}
		}
	}

	private void addUserEntries() {
		for (Map.Entry<String, String> pairs : formulaDefinitions.getDeclaredVars().entrySet()) {
			String[] fnKeys = pairs.getKey().split("\\.");
			CompletionProposal proposal = new CompletionProposal(name, description);
			proposal.setArgCount(Integer.parseInt(fnKeys[1]));
			proposal.setFunctionName(fnKeys[0]);
			proposal.setScope(Scope.User);
			// Equality is name plus argument count, so a user declaration matching an entry
			// already added is skipped.
			if (!items.contains(proposal)) {
				items.add(proposal);
			}
		}
	}
}
