/*
 * Provides a fixed list of completion items with a name and a description. It keeps refresh
 * listeners that subclasses can notify. Its own refresh does nothing, and it offers no search
 * panel, so Autocomplete shows only the list.
 */
package de.telnetec.actions.scripting;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class CompletionSource extends CompletionProvider {
  protected String name;

  protected List<CompletionItem> items = new ArrayList<>();

  private List<RefreshListener> listeners = new ArrayList<>();

  protected String description;

  public CompletionSource() {}

  public CompletionSource(String name, List<CompletionItem> items, String description) {
    this.name = name;
    // The caller's list is stored as is, so changes the caller makes later are seen through
    // getItems.
    this.items = items;
    this.description = description;
  }

  @Override
  public void addListener(RefreshListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(RefreshListener listener) {
    listeners.remove(listener);
  }

  @Override
  public JPanel getPanel() {
    return null;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public List<CompletionItem> getItems() {
    return items;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public void refresh() {

  }

  /**
   * Listeners are called in registration order on the caller's thread. A listener added twice is
   * called twice.
   */
  protected void notifyListeners() {
    for (RefreshListener listener : listeners) {
      listener.refresh();
    }
  }
}
