package de.telnetec.actions.scripting;

/**
 * A completion entry as the documentation parser and the proposals name it.
 */
public abstract class InputListener extends CompletionItem {

	protected InputListener(String baseUrl, String css) {
		super(baseUrl, css);
	}
}
