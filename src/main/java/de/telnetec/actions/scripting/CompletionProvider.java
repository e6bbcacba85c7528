package de.telnetec.actions.scripting;

import java.util.List;

import javax.swing.JPanel;

/**
 * The source of the entries that an {@link Autocomplete} offers.
 */
public abstract class CompletionProvider {

	public abstract void addListener(RefreshListener listener);

	public abstract void removeListener(RefreshListener listener);

	/** A panel shown above the list, or null. */
	public abstract JPanel getPanel();

	public abstract String getName();

	public abstract List<CompletionItem> getItems();

	public abstract String getDescription();

	/** Gathers the entries again. */
	public abstract void refresh();

	/** A panel with the provider's options, or null. */
	public JPanel getOptionsPanel() {
		return null;
	}
}
