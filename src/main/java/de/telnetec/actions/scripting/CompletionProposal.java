/*
 * One completion entry holding a function name, argument count, scope, optional plugin name,
 * section HTML and a one-line documentation text. It renders itself as HTML through the inherited
 * wrapHtml. It sorts and compares by name and argument count only, so two proposals that differ
 * just in scope or plugin are equal.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Localizer;
import de.telnetec.geometry.formula.Scope;

/**
 * A completion list entry.
 */
public class CompletionProposal extends InputListener {
	private int argCount;
	private String description;
	private String returnType;
	private String functionName;
	private String pluginName;
	private Scope scope;
	private String documentation = "";

	protected CompletionProposal(String baseUrl, String css) {
		super(baseUrl, css);
	}

	public int getArgCount() {
		return argCount;
	}

	public void setArgCount(int argCount) {
		this.argCount = argCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the value stored by setLink, which is held in the returnType field.
	 */
	@Override
	public String getLink() {
		return returnType;
	}

	public void setLink(String returnType) {
		this.returnType = returnType;
	}

	@Override
	public String getDescriptionHtml() {
		// A null or empty description yields an empty string rather than a wrapped empty block.
		if (description == null || description.isEmpty()) {
			return "";
		}
		return wrapHtml("description", description);
	}

	@Override
	public String getCompletionText() {
		// A zero-argument function gets empty parentheses appended, e.g. "pi" becomes "pi()"; any
		// other function inserts the bare name.
		String completion = functionName;
		if (argCount == 0)
			completion += "()";
		return completion;
	}

	@Override
	public String getLabel() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getPluginName() {
		return pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	@Override
	public String toHtml(boolean focused) {
		StringBuilder builder = new StringBuilder();
		String documentation = this.documentation.isEmpty() ? "<i>No documentation found</i>" : this.documentation;
		String method;
		// Plugin entries show their plugin name; other scopes show the localized scope caption.
		if (scope == Scope.Plugin) {
			method = pluginName;
		} else {
			method = Localizer.getString("autocomplete.scopes." + scope.name());
		}
		builder.append("<span class=\"name\">").append(functionName)
			.append("</span> ")
				.append("(<span class=\"args\">").append(argCount)
				.append("</span>) ")
				.append("<span class=\"summary\">").append(documentation).append(" - ").append(method).append("</span>");
		return wrapHtml(focused ? "proposal-selected" : "proposal", builder.toString());
	}

	public Scope getScope() {
		return scope;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public String getDocumentation() {
		return documentation;
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException for non-proposals; ties on name are broken by argument count,
		// so f with 1 argument sorts before f with 2.
		CompletionProposal p2 = (CompletionProposal) o;
		int comp = functionName.compareTo(p2.functionName);
		if (comp == 0) {
			comp = Integer.compare(argCount, p2.argCount);
		}
		return comp;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CompletionProposal that = (CompletionProposal) o;

		if (argCount != that.argCount) return false;
		if (functionName != null ? !functionName.equals(that.functionName) : that.functionName != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, which keeps hashing consistent with it.
		int result = argCount;
		result = 31 * result + (functionName != null ? functionName.hashCode() : 0);
		return result;
	}
}
