package de.telnetec.api.scripting;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import javax.swing.JTextPane;

/**
 * Base for a script language: compiles sources, owns an engine, and tracks the view that scripts
 * act on.
 */
public abstract class ScriptLanguage {

    protected Dispatcher construction;
    private ViewPort activeView;

    public void setConstruction(Dispatcher construction) {
        this.construction = construction;
    }

    public abstract ScriptResult compile(String source, String name);

    public abstract String getName();

    /**
     * Each pair below names one thing: a language overrides one member of each pair and the other
     * reaches it.
     */
    public void reset() {
        shutdown();
    }

    public void shutdown() {
        reset();
    }

    public void initEngine() {
        initialize();
    }

    public void initialize() {
        initEngine();
    }

    public String getLanguageName() {
        return getName();
    }

    public Dispatcher getConstruction() {
        return construction;
    }

    public BracketHighlighter createEditor(JTextPane area) {
        return getEditorDecorator(area);
    }

    public BracketHighlighter getEditorDecorator(JTextPane area) {
        return createEditor(area);
    }

    public void setActiveView(ViewPort ctx) {
        activeView = ctx;
    }

    /**
     * Returns the active view, else the first port, or null if there is none.
     */
    public ViewPort getActiveView() {
        final ViewPort selectedPort;
        if (activeView != null) {
            selectedPort = activeView;
        } else {
            if (construction.portList.size() > 0) {
                selectedPort = construction.portList.get(0);
            } else {
                selectedPort = null;
            }
        }
        return selectedPort;
    }

    public abstract String getFileExtension();

    // The names under which the editor, the dispatcher and the script functions call the methods
    // above.

    public void attach(Dispatcher construction) {
        setConstruction(construction);
    }

    public ScriptResult parse(String source, String name) {
        return compile(source, name);
    }

    /**
     * Compiles the source; the shell and the command line run the result through
     * {@link ScriptResult#getExpression()}.
     */
    public ScriptResult evaluate(String source, String name) {
        return compile(source, name);
    }

    public BracketHighlighter createHighlighter(JTextPane area) {
        return createEditor(area);
    }

    /** The class name that identifies the language, as {@link #getName()}. */
    public String getId() {
        return getName();
    }

    public String getClassName() {
        return getName();
    }

    public String getCompilerName() {
        return getName();
    }

    public String getCompilerClassName() {
        return getClassName();
    }

    /** The name shown in the editor's language menu. */
    public String getLabel() {
        return getLanguageName();
    }

    public void setCanvas(de.telnetec.ports.Canvas canvas) {
        setActiveView((ViewPort) canvas);
    }

    /** Drops the engine when the kernel is disposed. */
    public void dispose() {
        reset();
    }
}
