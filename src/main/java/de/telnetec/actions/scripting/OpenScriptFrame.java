/*
 * Builds and opens the script editor window: a script tree on the left, and a toolbar, editor and
 * output console in a vertical split on the right. execute takes the canvas assignments and
 * creates the window once on the event thread, or shows one the engine already holds. initWindow
 * wires the editor, autocomplete, tree selection and output and error listeners. applyScript
 * writes the editor text into the selected script, and evaluateInput runs shell input through the
 * current compiler and records it in a history list. The language and its highlighter are switched
 * together through setCurrentScript.
 */
package de.telnetec.actions.scripting;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.BracketHighlighter;
import de.telnetec.api.scripting.ErrorHighlighter;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptLanguage;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.controls.DialogListener;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.CindyScriptHighlighter;
import de.telnetec.math.Expression;
import de.telnetec.ports.Canvas;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GuiUtil;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

@Application
public class OpenScriptFrame extends CindyAction {
  public final static String SCRIPT_EDITOR_KEY = "scripteditor";

  static final Logger LOG = Logger.getLogger("de.telnetec.actions.scripting.OpenScriptFrame");

  private static final boolean DEBUG = false;

  Assignments engine;
  Console output;
  ScriptEditor editor;
  ScriptLanguage compiler;
  /**
   * Highlighter attached to the editor's text pane for the current language. setCurrentScript
   * stops it and replaces it.
   */
  BracketHighlighter currentScript;
  private CompletionList completion;
  /**
   * historyIndex counts entered commands and numbers the console lines. historyCursor is reset to
   * it after each entry.
   */
  int historyIndex;
  int historyCursor;
  final ArrayList<String> history = new ArrayList<>();
  String pending;
  /**
   * The editor's WHEN_FOCUSED map. The original map is its parent, so keys not mapped here keep
   * their old behavior.
   */
  InputMap inputMap;

  private Window window;

  /**
   * Gibt das Fenster des Skripteditors zurück oder <code>null</code>, falls es noch nicht erzeugt wurde.
   */
  public Window getWindow() {
    return window;
  }

  /**
   * Setzt das Fenster des Skripteditors.
   */
  public void setWindow(Window window) {
    this.window = window;
  }

  /**
   * Order matters: compiler and editor must be set before setCurrentScript, which reads
   * editor.textPane. setupAutocomplete comes last because it reads currentScript.
   */
  private void setupEditor() {
    compiler = canvas.getLanguage("de.telnetec.geometry.formula.CindyScriptCompiler");
    editor = new ScriptEditor(canvas);
    editor.addFocusListener(new ShellFocusListener(this));

    ScriptKeyListener keyListener = new ScriptKeyListener(this);
    ScriptClickListener clickListener = new ScriptClickListener(this);

    editor.addKeyListener(keyListener);
    editor.addMouseListener(clickListener);

    setCurrentScript(compiler);

    inputMap = new InputMap();
    // Shift+Enter submits the input. Plain Enter falls through to the parent map.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), TEXT_ENTERED_ACTION);

    // A typed double quote is routed to QuoteInsertAction instead of being inserted directly.
    inputMap.put(KeyStroke.getKeyStroke('"'), "quote");

    inputMap.setParent(editor.getInputMap(JComponent.WHEN_FOCUSED));
    editor.setInputMap(JComponent.WHEN_FOCUSED, inputMap);

    TextEnteredAction textEnteredAction = new TextEnteredAction(this);
    editor.getActionMap().put(TEXT_ENTERED_ACTION, textEnteredAction);
    editor.getActionMap().put("quote", new QuoteInsertAction(this, "quote"));
    editor.getActionMap().put("up", new HistoryPreviousAction(this, "up"));
    editor.getActionMap().put("down", new HistoryNextAction(this, "down"));

    editor.addPlayListener(textEnteredAction);
    // Stop triggers both interrupt listeners. The first flags the engine as user-aborted and
    // interrupts the scheduler; the second tells each CindyScript plugin that stop was pressed.
    editor.addInterruptListener((ActionListener) event -> {
      engine.userAborted = true;
      de.telnetec.Application.scheduler.interrupt();
    });
    editor.addInterruptListener((ActionListener) event -> {
      CindyScriptCompiler compiler = (CindyScriptCompiler) canvas.getLanguage("de.telnetec.geometry.formula.CindyScriptCompiler");
      for (CindyScriptPlugin cindyScriptPlugin : compiler.getPlugins()) {
        cindyScriptPlugin.stopPressed();
      }
    });
    // Brings the owner frame of every canvas in canvas.ports to the front.
    editor.addBackToCindyListener(event -> {
      Collection collection = canvas.ports.getAll();
      System.out.println("ports = " + collection);

      for (Iterator it = collection.iterator(); it.hasNext();) {
        Canvas canvas = (Canvas) it.next();
        canvas.getOwnerFrame().toFront();
      }
    });

    // A blank title sets the name to null instead of an empty string. With no script selected, the
    // change is ignored.
    editor.addStringListener((StringListener) value -> {
      // Skripttitel ändern
      if (engine.scriptTree.getSelectedScript() == null) return;
      if (value.isEmpty()) {
        engine.scriptTree.getSelectedScript().setName(null);
      } else {
        engine.scriptTree.getSelectedScript().setName(value);
      }
    });

    // The index picks a compiler from canvas.getCompilers(). The open script, the compiler field
    // and the highlighter all switch to it.
    editor.addIntListener((IntChangeListener) selectedLanguage -> {
      System.out.println("new Compiler" + selectedLanguage);
      ScriptLanguage language = canvas.getCompilers().get(selectedLanguage);

      if (editor.getScript() != null) {
        editor.getScript().setLanguage(language);
      }

      compiler = language;

      setCurrentScript(language);
    });

    setupAutocomplete();
  }

  private void setupAutocomplete() {
    CompletionRenderer renderer = new DefaultCompletionRenderer();
    this.completion = new CompletionList(canvas);
    // The first highlighter was made before the list existed.
    completion.setFormulaDefinitions((CindyScriptHighlighter) currentScript);
    final Autocomplete autocomplete = new Autocomplete(renderer, completion);
    autocomplete.attach(editor.textPane);
    // Autocomplete stays attached only while the chosen language's compiler name is
    // CindyScriptCompiler. Any other language detaches it.
    editor.addIntListener((IntChangeListener) selectedLanguage -> {
      ScriptLanguage language = canvas.getCompilers().get(selectedLanguage);

      if (CindyScriptCompiler.class.getName().equals(language.getCompilerName())) {
        autocomplete.attach(editor.textPane);
      } else {
        autocomplete.detach();
      }
    });
  }

  final void applyScript() {
    // An event folder without a script yet has nothing to run; typing in the editor makes one.
    if (engine.scriptTree.getSelectedScript() == null) return;
    // In the customActionScripts folder, custom actions are prepared before the source is set. The
    // script's language is then forced to CdyCompiler, and the apply is scheduled instead of
    // recomputing the construction. Both paths mark the windows dirty and restart the highlighter
    // countdown at 0.
    boolean setLanguage = engine.scriptTree.getSelectionKey().equals("customActionScripts");
    if (setLanguage) de.telnetec.Application.getInstance().prepareCustomActions();
    engine.scriptTree.getSelectedScript().setSource(editor.getText());
    if (setLanguage) {
      engine.scriptTree.getSelectedScript().setLanguage(canvas.getLanguage("de.telnetec.parser.CdyCompiler"));
      de.telnetec.Application.scheduler.schedule((scribble.Command) new ApplyScriptTask(this));
    } else {
      engine.construction.recompute();
    }
    canvas.windows.dirty = true;
    currentScript.restartCountdown(0);
  }

  private void setCurrentScript(ScriptLanguage language) {
    if (currentScript != null) {
      // The old highlighter is stopped first, so only one highlighter works on the text pane.
      currentScript.stop();
    }

    currentScript = language.createHighlighter(editor.textPane);

    // Only a CindyScript highlighter supplies formula definitions to the completion list.
    if (completion != null && currentScript instanceof CindyScriptHighlighter) {
      completion.setFormulaDefinitions((CindyScriptHighlighter) currentScript);
    }
  }

  final void evaluateInput() {
    // The text is captured before the clear is queued on the dispatch thread, so the command is
    // not lost.
    final String cmd = editor.getText();

    GuiUtil.invokeOnDispatch(() -> {
      editor.setText("");
      editor.moveCaretToEnd();
    });

    history.add(cmd);
    historyIndex++;
    // Example: after three commands, a fourth sets historyIndex and historyCursor to 4, and both
    // its input line and its result line are numbered 4.
    historyCursor = historyIndex;

    output.appendStyled(historyIndex, cmd);

    ScriptResult result = compiler.evaluate(cmd, "Shell");

    if (result != null) {
      Expression expr = result.getExpression();
      if (expr != null) {
        String str = expr.toDisplayString(canvas.context);
        // An empty display string is shown as "(no output)", so the entry still gets a result
        // line.
        if (str.isEmpty()) str = "(no output)";
        output.appendStyledLater(historyIndex, str);
      }
    }

    // The canvas is marked modified and an update is scheduled whatever the result was.
    canvas.modified = true;
    de.telnetec.Application.scheduler.update(canvas);
  }

  @Override
  public void execute(Canvas c, boolean optionPressed) {
    // engine is set before the dispatch lambda runs, because the lambda reads it.
    engine = canvas.getAssignments();

    GuiUtil.invokeOnDispatch(() -> {
      // On the first open, a window the engine already holds is reused and shown. Otherwise a
      // dialog is created, stored on the engine, built, and packed if it is under 100 px in either
      // dimension. Example: 80 x 500 bounds lead to a pack.
      if (window == null) {
        window = engine.getWindow();
        if (window != null) {
          window.setVisible(true);
          return;
        }
        window = ComponentFactory.createDialog(canvas.titleWithFile(Localizer.get(SCRIPT_EDITOR_KEY)), SCRIPT_EDITOR_KEY);
        // Damit kann man spaeter ueber engine.getWindow()
        // auf das Fenster zugreifen.
        engine.setWindow((JFrame) window);
        Window frame = window;
        initWindow(frame);
        if ((frame.getBounds().width < 100) || (frame.getBounds().height < 100)) {
          frame.pack();
        }
        GuiUtil.refreshFrame((JFrame) window);
        window.setVisible(true);
        return;
      } else {
        window.setVisible(true);
      }
    });
  }

  public void initWindow(Window window) {
    if (engine == null) {
      engine = canvas.getAssignments();
    }

    // Keeps the window title in step with the canvas title and file.
    canvas.addTitleListener(source -> {
      if (window instanceof JFrame) {
        ((JFrame) window).setTitle(source.titleWithFile(Localizer.get(SCRIPT_EDITOR_KEY)));
      }
    });

    // Repaint requests from the engine repaint this window.
    engine.addRepaintListener(window::repaint);

    setupEditor();

    output = new Console();
    JScrollPane consoleScroller = new JScrollPane(output.getComponent());
    consoleScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    consoleScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    JSplitPane inputOutputSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, editor.getEditorComponent(), consoleScroller);
    inputOutputSplit.setDividerLocation(400);
    inputOutputSplit.setDividerSize(10);

    // The same ScriptTree becomes both scriptTree and selection on the engine.
    engine.scriptTree = engine.selection = new ScriptTree(engine);
    engine.scriptTree.addSelectionListener((oldKey, oldScript, newKey, newScript) -> {
      // When the user leaves a script, blank editor text schedules a SaveScriptTask for the old
      // script. Otherwise editor text that differs from its source is written back and the
      // construction recomputed.
      if (oldScript != null) {
        String editorText = editor.getText();
        // Text from the editor window has precedence for a non-empty string
        if (editorText.trim().isEmpty()) {
          de.telnetec.Application.scheduler.schedule((scribble.Command) new SaveScriptTask(this, oldScript, oldKey));
        } else if (!oldScript.getSource().equals(editorText)) {
          oldScript.setSource(editorText);
          engine.construction.recompute();
        }
      }
      // The newly selected script's stored output goes to the console, and its language sets the
      // highlighter.
      if (newScript != null) {
        output.appendOutput(newScript.getOutput());
        setCurrentScript(newScript.getLanguage());
      }
    });
    engine.scriptTree.setEditor(editor);

    setupDragAndDrop();

    JScrollPane scrollTree = new JScrollPane(engine.scriptTree.getTree(), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    JPanel right = new JPanel(new BorderLayout());
    right.add(editor.getToolbar(), BorderLayout.NORTH);
    right.add(inputOutputSplit);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollTree, right);
    split.setDividerSize(10);

    window.add(split, BorderLayout.CENTER);

    window.addWindowListener(DialogListener.getHideOnly());

    engine.addOutputListener(new ScriptOutputRelay(this));
    // Errors are highlighted in the editor through ErrorHighlighter on the event thread.
    engine.addErrorListener((script, result) -> {
      GuiUtil.invokeOnDispatch(new ErrorHighlighter(script, result, editor));
    });

    // If Draw scripts exist, the first one is expanded and selected when the window opens.
    ArrayList list = engine.getScripts("Draw");
    if (list.size() > 0) {
      engine.scriptTree.expandPath(engine.getTreePath("Draw", (Script) list.get(0)));
      engine.scriptTree.selectScript("Draw", (Script) list.get(0));
    }
  }

  private void setupDragAndDrop() {
    JTree tree = engine.scriptTree.getTree();
    tree.setDragEnabled(true);
    // ON_OR_INSERT lets a dragged script be dropped onto a node or between nodes. All trees share
    // ScriptTransferHandler.instance.
    tree.setDropMode(DropMode.ON_OR_INSERT);

    tree.setTransferHandler(ScriptTransferHandler.instance);
  }

  private void logDragEvent(DropTargetDragEvent dtde) {
    System.err.println("event = " + dtde);
    Object source = dtde.getSource();
    System.out.println("source = " + source);
  }

  /**
   * Shared key that links the Shift+Enter input map entry to the TextEnteredAction in the action
   * map.
   */
  public static final String TEXT_ENTERED_ACTION = "textEntered";
}
