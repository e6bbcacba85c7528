/*
 * Shows a completion popup for a JEditorPane. Helper listeners follow the editor's focus, keys and
 * mouse. The list is rebuilt from a CompletionProvider each time the provider calls refresh, and
 * the selected item's remaining text is inserted at the caret. A second window shows HTML hints
 * and is placed above or below the popup. attach must run before insertSelection, positionPopup,
 * caretLocation or detach, since they all use the editor field.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Autocomplete implements RefreshListener {
  static final Logger LOG = Logger.getLogger("de.telnetec.actions.scripting.Autocomplete");

  /**
   * Caps the visible list height. Longer lists scroll inside the popup.
   */
  private static final int MAX_VISIBLE_ROWS = 7;

  private CompletionRenderer renderer;

  CompletionProvider source;

  JEditorPane hintPane = new JEditorPane();

  JWindow hintWindow = new JWindow();

  JEditorPane editor;

  /**
   * The text typed so far. refreshList keeps only the items whose names start with it, and
   * insertSelection strips it from the completion text.
   */
  String prefix = "";

  JList list = new JList();

  JWindow popup = new JWindow();

  private AutocompleteFocusListener focusListener = new AutocompleteFocusListener(this);

  private AutocompleteKeyListener keyListener = new AutocompleteKeyListener(this);

  private AutocompleteMouseListener mouseListener = new AutocompleteMouseListener(this);

  List<String> items = new DelimiterList(this);

  public Autocomplete(CompletionRenderer renderer, CompletionProvider source) {
    this.renderer = renderer;
    this.source = source;
    source.addListener(this);
    initHintWindow();
    initPopup();
  }

  /**
   * Attaching to a second editor first removes the listeners from the previous one, so the popup
   * reacts to a single editor at a time. The renderer font is derived from the editor's font at 11
   * points.
   */
  public void attach(JEditorPane editor) {
    if (this.editor != null) {
      detach();
    }
    this.editor = editor;
    renderer.setFont(editor.getFont().deriveFont(11f));
    editor.addFocusListener(focusListener);
    editor.addKeyListener(keyListener);
    editor.addMouseListener(mouseListener);
  }

  /**
   * Needs a prior attach, because it dereferences editor. It only removes the listeners and keeps
   * the editor reference.
   */
  public void detach() {
    editor.removeFocusListener(focusListener);
    editor.removeKeyListener(keyListener);
    editor.removeMouseListener(mouseListener);
  }

  private void initHintWindow() {
    hintWindow.setLayout(new BorderLayout());
    hintWindow.setSize(new Dimension(700, 400));
    hintWindow.add(createButtonPanel(), BorderLayout.NORTH);
    hintWindow.add(createHintPane(), BorderLayout.CENTER);
  }

  private JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton openInBrowser = new JButton("Open in Browser");
    openInBrowser.addActionListener(new OpenBrowserListener(this));
    buttonPanel.add(openInBrowser);
    return buttonPanel;
  }

  private JScrollPane createHintPane() {
    hintPane.setContentType("text/html");
    hintPane.setEditable(false);
    JScrollPane scrollPane = new JScrollPane(hintPane);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setPreferredSize(new Dimension(700, 300));
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    return scrollPane;
  }

  private void initPopup() {
    popup.setLayout(new BorderLayout());
    popup.setSize(new Dimension(700, 400));
    // A provider may return null to mean no search panel. In that case the list alone fills the
    // popup.
    JPanel searchField = source.getPanel();
    if (searchField != null) {
      popup.add(searchField, BorderLayout.NORTH);
    }
    popup.add(createListPane(), BorderLayout.CENTER);
    popup.addComponentListener(new PopupMoveListener(this));
  }

  private JScrollPane createListPane() {
    list.setCellRenderer(renderer);
    list.addListSelectionListener(new ListSelectionHandler(this));
    list.addMouseListener(new ListClickListener(this));
    JScrollPane listPane = new JScrollPane(list);
    listPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    listPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    return listPane;
  }

  /**
   * Inserts only the part of the completion that follows the prefix. Example: prefix "dra" and
   * completion "draw(x)" insert "w(x)" at the caret, and the popup then closes.
   */
  final void insertSelection() {
    if (list.isSelectionEmpty()) {
      return;
    }
    // The "no functions" and "no suggestions" placeholders are plain strings, not CompletionItems,
    // so selecting one inserts nothing.
    if (list.getSelectedValue() instanceof CompletionItem) {
      CompletionItem i = (CompletionItem) list.getSelectedValue();
      int pos = editor.getCaretPosition();
      try {
        // replaceFirst treats the prefix as a regular expression and removes its first match.
        String completion = i.getCompletionText().replaceFirst(prefix, "");
        editor.getDocument().insertString(pos, completion, null);
        popup.setVisible(false);
      } catch (BadLocationException ex) {
        LOG.log(Level.FATAL, null, ex);
      }
    }
  }

  /**
   * The hint window is tested at the popup's top y. If it would run past the screen bottom, it
   * goes above the popup with a 20 px gap; otherwise 20 px below the popup. Example: screen 1080,
   * popup y 900, hint height 400: 1300 > 1080, so the hint goes to 900 - 400 - 20 = 480.
   */
  final void positionHintWindow() {
    int x = popup.getX();
    int y = popup.getY();
    double maxScreenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
    int hintYPos;
    if (y + hintWindow.getHeight() > maxScreenHeight) {
      hintYPos = y - hintWindow.getHeight() - 20;
    } else {
      hintYPos = y + popup.getHeight() + 20;
    }
    hintWindow.setLocation(x, hintYPos);
  }

  /**
   * Places the popup 20 px below the caret top, moving it up by its own height first if it would
   * pass the screen bottom. Example: caret y 1000, popup height 400, screen 1080: y becomes 600 +
   * 20 = 620.
   */
  final void positionPopup() {
    Point location = caretLocation();
    double maxScreenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
    if (location.y + popup.getHeight() > maxScreenHeight) {
      location.y -= popup.getHeight();
    }
    location.y += 20;
    popup.setLocation(location);
  }

  /**
   * Converts the caret rectangle from editor coordinates to screen coordinates, because the popup
   * is a separate window.
   */
  private Point caretLocation() {
    Rectangle caret = null;
    try {
      caret = editor.modelToView(editor.getCaretPosition());
    } catch (BadLocationException ex) {
      LOG.log(Level.FATAL, null, ex);
    }
    Point location = new Point(caret.x, caret.y);
    SwingUtilities.convertPointToScreen(location, editor);
    return location;
  }

  /**
   * Returns null when nothing is selected or when the selection is a placeholder string.
   */
  final CompletionItem selectedItem() {
    Object selectedValue = list.getSelectedValue();
    if (selectedValue != null && selectedValue instanceof CompletionItem) {
      return (CompletionItem) selectedValue;
    }
    return null;
  }

  /**
   * Builds a fresh model on each call, so items removed from the provider disappear from the list.
   */
  final void refreshList() {
    DefaultListModel model = new DefaultListModel();
    List<CompletionItem> items = source.getItems();
    // An empty provider shows "no functions". A non-empty provider where no item matches the
    // prefix shows "no suggestions".
    if (items.isEmpty()) {
      model.addElement(Localizer.get("autocomplete.noFunctions"));
    } else {
      for (CompletionItem item : items) {
        String w = item.getName();
        // An empty prefix keeps every item.
        if (!prefix.isEmpty() && !w.startsWith(prefix)) {
          continue;
        }
        model.addElement(item);
      }
      if (model.isEmpty()) {
        model.addElement(Localizer.get("autocomplete.noSuggestions"));
      }
    }
    // Example: 12 entries show 7 rows and scroll; 3 entries show 3 rows.
    if (model.getSize() > MAX_VISIBLE_ROWS) {
      list.setVisibleRowCount(MAX_VISIBLE_ROWS);
    } else {
      list.setVisibleRowCount(model.getSize());
    }
    // The hint is hidden because it may describe an item that is no longer listed.
    hintWindow.setVisible(false);
    list.setModel(model);
    // pack resizes the popup to the new visible row count.
    popup.pack();
  }

  @Override
  public void refresh() {
    refreshList();
  }
}
