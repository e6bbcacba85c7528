/*
 * Builds the script editing panel: a monospaced JTextPane in a scroll pane with a LineNumberRuler
 * as row header, plus a toolbar with the name field, tab-size, font-size and engine combos and
 * play, interrupt, back and help buttons. Other classes attach listeners through the add methods,
 * which forward to the pane or buttons, and hear of name changes through StringListeners and
 * engine index changes through IntChangeListeners. As a SelectionListener it swaps the shown
 * script when the selection changes, first saving the old caret into the old script. Text and
 * highlight changes assert the Swing event dispatch thread.
 */
package de.telnetec.actions.scripting;

import scribble.ComboBoxField;
import scribble.InputField;
import scribble.TextAreaWrapper;

import de.telnetec.api.scripting.BracketHighlighter;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.GuiUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.apache.log4j.Logger;

public class ScriptEditor implements SelectionListener {
    private static final Logger logger = Logger.getLogger(ScriptEditor.class.getName());
    private final LineNumberRuler lineNumberRuler;
    private final Component toolbar;

    private final JScrollPane scrollPane;
    JTextPane textPane;

    /**
     * Read directly by NameFieldFocusListener, which notifies them with the trimmed name in the
     * order they were added.
     */
    final LinkedList<StringListener> stringListeners = new LinkedList<>();
    /**
     * Each receives the engine combo's index on a SELECTED event; that index is the language's
     * position in the list given to createToolbar.
     */
    private final LinkedList<IntChangeListener> intListeners = new LinkedList<>();
    private ComboBoxField engineCombo;
    private ComboBoxField tabSizeCombo;
    private AbstractButton playButton;
    private AbstractButton interruptButton;
    private AbstractButton backButton;
    private Script script;

    InputField nameField;

    /**
     * The pane and ruler must exist before createToolbar runs, because initTabSizeCombo applies
     * tab stops to the pane at once and the zoom listener uses both.
     */
    public ScriptEditor(Dispatcher dispatcher) {
        textPane = new JTextPane();
        Font monoFont = Preferences.getFont("cinderella.mono.font");
        textPane.setFont(monoFont);

        GreekKeyListener greekKeyListener = new GreekKeyListener();
        textPane.addKeyListener(greekKeyListener);

        scrollPane = new JScrollPane(this.textPane);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // As the scroll pane's row header, the ruler scrolls vertically together with the text.
        lineNumberRuler = new LineNumberRuler(this.textPane);
        scrollPane.setRowHeaderView(lineNumberRuler);
        textPane.requestFocusInWindow();

        toolbar = createToolbar(dispatcher.getCompilers());
    }

    public void addStringListener(StringListener e) {
        stringListeners.add(e);
    }

    public void addIntListener(IntChangeListener intListener) {
        intListeners.add(intListener);
    }

    public Component getScrollPane() {
        return scrollPane;
    }

    public Component getEditorComponent() {
        return getScrollPane();
    }

    public Component getToolbar() {
        return toolbar;
    }

    public void addInterruptListener(ActionListener listener) {
        interruptButton.addActionListener(listener);
    }

    void addPlayListener(ActionListener e) {
        playButton.addActionListener(e);
    }

    void addBackToCindyListener(ActionListener e) {
        System.out.println("adding backtoCindy al = " + e);
        backButton.addActionListener(e);
    }

    /**
     * Creates all toolbar controls and assigns the button, name field and combo fields that the
     * add methods rely on; the engine combo gets one label per language, in list order.
     */
    private Component createToolbar(ArrayList<ScriptLanguage> langs) {
        playButton = ComponentFactory.createButton(Localizer.getLabel("playScript"), Localizer.getTooltip("playScript"));
        interruptButton = ComponentFactory.createButton(Localizer.getLabel("interruptScript"), Localizer.getTooltip("interruptScript"));

        JButton help = ComponentFactory.createHelpButton("scripteditor");

        this.nameField = ComponentFactory.createInputField(10);
        this.nameField.addFocusListener(new NameFieldFocusListener(this));

        ComboBoxField zoom = ComponentFactory.createComboBox();
        // The preferred size joins the fixed sizes, the list is sorted and adjacent duplicates are
        // skipped; a preference of 14 gives 8, 10, 12, 14, 14, ... and 14 is listed once. A
        // non-numeric preference makes Integer.valueOf throw.
        List<Integer> zoomLevels = Arrays.asList(8, 10, 12, 14, 16, 18, 20, 24, 32, Integer.valueOf(Preferences.getProperty("cinderella.mono.font.size", "8")));
        Collections.sort(zoomLevels);
        String prev = null;
        for (Integer i : zoomLevels) {
            String z = String.valueOf(i);
            if (!z.equals(prev)) {
                zoom.appendItem(z);
            }
            prev = z;
        }
        // Preselected before the item listener is added, so this does not trigger a font change.
        zoom.selectText(Preferences.getProperty("cinderella.mono.font.size"));
        // Stores the chosen size, clears the font cache so getFont builds the font at that size,
        // then reapplies tab stops, whose widths depend on the font's space width, and resizes the
        // ruler. tabSizeCombo is read only when an event fires, after initTabSizeCombo has created
        // it.
        zoom.addItemListener(e -> {
            System.out.println("e = " + e);
            System.out.println("e.size = " + e.getItem());
            Preferences.setString("cinderella.mono.font.size", (String) e.getItem());
            Preferences.clearFontCache();
            Font font = Preferences.getFont("cinderella.mono.font");
            textPane.setFont(font);
            applyTabSize(Integer.parseInt((String) tabSizeCombo.getSelectedItem()));
            lineNumberRuler.updateSize();
        });

        backButton = ComponentFactory.createButton(Localizer.getLabel("switchtocindy"), Localizer.getTooltip("InspectorGroup13"));

        this.engineCombo = ComponentFactory.createComboBox();
        for (ScriptLanguage lang : langs) {
            this.engineCombo.appendItem(lang.getLabel());
        }
        // Only SELECTED events are forwarded, since a selection change also fires a DESELECTED
        // event for the previous item.
        this.engineCombo.addItemListener(e -> {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            int index = engineCombo.getSelectedIndex();
            for (IntChangeListener l : intListeners) {
                l.intChanged(index);
            }
        });

        initTabSizeCombo();

        JPanel toolbar = new JPanel(new EasyLayout(0));
        toolbar.add("C+", nameField);
        toolbar.add("c", new JLabel(Localizer.getString("tabSize")));
        toolbar.add("c", this.tabSizeCombo);
        toolbar.add("c", zoom);
        toolbar.add("c+", this.engineCombo);
        toolbar.add("c", backButton);
        toolbar.add("c", interruptButton);
        toolbar.add("c", playButton);
        toolbar.add("c+n", help);
        return toolbar;
    }

    /**
     * Offers tab widths in spaces and applies the first entry, 2, right away so the document has
     * tab stops from the start.
     */
    private void initTabSizeCombo() {
        tabSizeCombo = ComponentFactory.createComboBox();
        String[] ss = {"2", "3", "4", "8"};
        for (String s : ss) {
            this.tabSizeCombo.appendItem(s);
        }

        this.tabSizeCombo.addItemListener(e -> {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            String label = (String) this.tabSizeCombo.getSelectedItem();
            int sz = Integer.parseInt(label);
            applyTabSize(sz);
        });
        applyTabSize(Integer.parseInt(ss[0]));
    }

    /**
     * Places 50 tab stops at multiples of tabSize space widths in the pane's current font; a
     * tabSize of 4 with a 7-pixel space gives stops at 28, 56, ... up to 1400 pixels. It must run
     * again after a font change, as the zoom listener does.
     */
    private void applyTabSize(int tabSize) {
        Font font = this.textPane.getFont();
        int charWidth = Toolkit.getDefaultToolkit().getFontMetrics(font).stringWidth(" ");
        int tabWidth = tabSize * charWidth;
        int tabCount = 50;
        TabStop[] tabs = new TabStop[tabCount];
        for (int j = 0; j < tabs.length; j++) {
            int tab = j + 1;
            tabs[j] = new TabStop(tab * tabWidth);
        }
        TabSet tabSet = new TabSet(tabs);
        AttributeSet attributeSet = StyleContext.getDefaultStyleContext().addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.TabSet, tabSet);
        StyledDocument doc = this.textPane.getStyledDocument();
        // With replace set to false the tab set is merged into the existing paragraph attributes
        // instead of replacing them.
        doc.setParagraphAttributes(0, doc.getLength(), attributeSet, false);
    }

    public void addFocusListener(FocusListener focusListener) {
        textPane.addFocusListener(focusListener);
    }

    /**
     * Disabling also clears the field, so no old name stays visible for the shell or an empty
     * selection.
     */
    private void resetNameField(boolean b) {
        if (!b) {
            this.nameField.setText("");
        }
        this.nameField.setEnabled(b);
    }

    public void addKeyListener(KeyListener keyListener) {
        textPane.addKeyListener(keyListener);
    }

    public void addMouseListener(MouseListener clickListener) {
        textPane.addMouseListener(clickListener);
    }

    public void setInputMap(int whenFocused, InputMap map) {
        textPane.setInputMap(whenFocused, map);
    }

    public ActionMap getActionMap() {
        return textPane.getActionMap();
    }

    /**
     * Must run on the event dispatch thread; a BadLocationException is only logged and the text
     * stays unchanged.
     */
    public void insertQuote() {
        GuiUtil.assertDispatchThread();
        try {
            int caretPosition = textPane.getCaretPosition();
            Document document = textPane.getDocument();
            document.insertString(caretPosition, "\"", BracketHighlighter.boldGreenStyle);
        } catch (BadLocationException e) {
            logger.error("programming error while inserting quote", e);
        }
    }

    public String getText() {
        return this.textPane.getText();
    }

    public void setText(String text) {
        GuiUtil.assertDispatchThread();
        textPane.setText(text);
        TextAreaWrapper.installUndoRedo(textPane);
    }

    public void moveCaretToEnd() {
        textPane.setCaretPosition(textPane.getText().length());
    }

    public InputMap getInputMap(int whenFocused) {
        return this.textPane.getInputMap(whenFocused);
    }

    @Override
    public void selectionChanged(String key, Script oldScript, String nodeKind, final Script newScript) {
        GuiUtil.invokeOnDispatch(() -> {
            textPane.setEnabled(true);   // ensure that at the beginning, everything is editable
            // Saved before the text is replaced, so the old script's caret can be restored through
            // getOccasion when it is selected again.
            if (oldScript != null) {
                oldScript.setOccasion(textPane.getCaretPosition());
            }
            setScript(newScript);
            // A null or "nothing" kind shows a disabled placeholder, "shell" an editable shell
            // prompt, any other kind without a script an editable prompt to enter one; only a real
            // script enables the name field and loads name, language, source and caret.
            if (nodeKind == null) {
                textPane.setEnabled(false);
                resetNameField(false);
                setText(Localizer.getString("scripts.noselection"));
            } else if (nodeKind.equals("nothing")) {
                textPane.setEnabled(false);
                resetNameField(false);
                setText(Localizer.getString("scripts.noselection"));
            } else if (nodeKind.equals("shell")) {   // customize various GUI elements
                textPane.setEnabled(true);
                resetNameField(false);
                setText(Localizer.getString("scripts.shell"));
            } else if (newScript == null) {
                textPane.setEnabled(true);
                resetNameField(false);
                setText(Localizer.getString("scripts.enterscript"));
            } else {
                resetNameField(true);
                if (newScript.getName() == null) {
                    nameField.setText("");
                } else {
                    nameField.setText(newScript.getName());
                }
                // Switching the engine combo to the script's language makes its item listener
                // report the new index to the IntChangeListeners if the selection actually
                // changes.
                engineCombo.selectText(newScript.getLanguage().getLabel());
                setText(newScript.getSource());
                // setCaretPosition throws if the saved offset lies beyond the new text.
                textPane.setCaretPosition(newScript.getOccasion());
                textPane.requestFocusInWindow();
            }
        });
    }

    /**
     * Removes every existing highlight on the pane, then marks occasionPosition to occasionEnd in
     * the alarm color; bad offsets are rethrown as an unchecked exception.
     */
    public void highlightRange(int occasionPosition, int occasionEnd) {
        GuiUtil.assertDispatchThread();
        Highlighter highlighter = textPane.getHighlighter();
        highlighter.removeAllHighlights();
        try {
            DefaultHighlighter.DefaultHighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(BracketHighlighter.alarmColor);
            highlighter.addHighlight(occasionPosition, occasionEnd, painter);
        } catch (BadLocationException e) {
            throw new RuntimeException(e);
        }
    }

    public void setNameFieldEnabled(boolean b) {
        nameField.setEnabled(b);
    }

    public Script getScript() {
        return script;
    }

    public void setScript(Script script) {
        this.script = script;
    }

}
