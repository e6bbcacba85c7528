/*
 * Holds the scripts of a construction, grouped by event name plus one custom-action group, and
 * presents them to the script editor as a Swing tree model. initEvents (or its alias initialize)
 * must run first: it creates an empty list for each event, a tree node for each event except
 * Simple Script, and the custom-action list with its node. fireOccasion maps an integer occasion
 * to one or two event names and evaluates their compiled scripts in list order. compileAll resets
 * the language engines, compiles everything and reports errors. Adding or removing a script edits
 * the lists directly and posts tree events to the dispatch thread, while console output fans out
 * to the registered OutputListeners.
 */
package de.telnetec.api.scripting;

import de.telnetec.Application;
import de.telnetec.actions.scripting.ScriptTree;
import de.telnetec.actions.scripting.SimpleScriptEntry;
import de.telnetec.actions.scripting.SimpleScriptTableModel;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.ScriptAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GuiUtil;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class Assignments
implements TreeModel {

    /**
     * Event names serve as the keys of scriptsByEvent, the labels of the per-event tree nodes, and
     * the occasion strings written into kernel scripts and zip entry paths.
     */
    public static final String EVENT_DRAW = "Draw";
    public static final String EVENT_MOVE = "Move";
    public static final String EVENT_INIT = "Init";
    public static final String EVENT_TICK = "Tick";
    public static final String EVENT_SIMULATION_STEP = "Simulation step";
    public static final String EVENT_SIMULATION_START = "Simulation start";
    public static final String EVENT_SIMULATION_STOP = "Simulation stop";
    public static final String EVENT_MOUSE_DOWN = "Mouse down";
    public static final String EVENT_MOUSE_UP = "Mouse up";
    public static final String EVENT_MOUSE_CLICK = "Mouse click";
    public static final String EVENT_MOUSE_DRAG = "Mouse drag";
    public static final String EVENT_KEY_TYPED = "Key typed";
    public static final String EVENT_KEY_UP = "Key up";
    public static final String EVENT_KEY_TYPE = "Key type";
    public static final String EVENT_MOUSE_MOVE = "Mouse move";
    public static final String EVENT_SIMPLE_SCRIPT = "Simple Script";
	public static final String EVENT_UDP = "UDP event";

    /**
     * Key of the only group in customActionScripts. It is written after all event groups, and its
     * node sits directly under the root.
     */
    public static final String CUSTOM_ACTION_SCRIPTS = "customActionScripts";

    // Event types
    public static final int OCCASION_TICK = 0;
    /**
     * Integer codes accepted by fireOccasion. Their order differs from the order in which events
     * are registered, so a code is not an index into eventNames.
     */
    public static final int OCCASION_INIT = 1;
    public static final int OCCASION_SIMPLE_SCRIPT = 2;
    public static final int OCCASION_MOVE = 3;
    public static final int OCCASION_SIMULATION_START = 4;
    public static final int OCCASION_SIMULATION_STOP = 5;
    public static final int OCCASION_MOUSE_DOWN = 6;
    public static final int OCCASION_MOUSE_DRAG = 7;
    public static final int OCCASION_MOUSE_CLICK = 8;
    public static final int OCCASION_MOUSE_UP = 9;
    public static final int OCCASION_KEY_TYPED = 10;
    public static final int OCCASION_SIMULATION_STEP = 11;
    public static final int OCCASION_MOUSE_MOVE = 12;
    public static final int OCCASION_KEY_TYPE = 13;
    public static final int OCCASION_KEY_UP = 14;
    public static final int OCCASION_UDP_EVENT = 15;

    private static final Logger LOG = Logger.getLogger(Assignments.class.getName());

    // Maximum number of warnings before warnings will be
    // suppressed.
    private static final int MAX_WARNINGS = 10;

    /**
     * Event names in registration order. writeScripts, writeScriptEntries and compileAll all walk
     * them in this order.
     */
    private final ArrayList<String> eventNames = new ArrayList<String>(12);
    /**
     * Tree nodes for the events, in eventNames order but without Simple Script.
     */
    private final ArrayList<ScriptEntry> eventNodes = new ArrayList<ScriptEntry>(12);

    public de.telnetec.ports.Dispatcher construction;

    /**
     * Script list per event name, each created empty by registerEvent. Scripts in a list run in
     * list order.
     */
    private final Hashtable<String, ArrayList<Script>> scriptsByEvent =
        new Hashtable<String, ArrayList<Script>>(12);

    /**
     * After initEvents this holds only the custom-action list. getListForEvent checks this table
     * before scriptsByEvent.
     */
    private final Hashtable<String, ArrayList<Script>> customActionScripts = new Hashtable<String, ArrayList<Script>>(10);

    /**
     * Shared by normal and error line output. Every hundredth line makes the calling thread pause
     * briefly.
     */
    private int repaintCounter = 1;

    /**
     * Package-visible so that the insert and remove notifiers can reach the listeners when they
     * run on the dispatch thread.
     */
    final Vector<TreeModelListener> treeListeners = new Vector<TreeModelListener>(1);

    /**
     * When set, event scripts are not run (user abort).
     */
    public boolean userAborted;

    private final ArrayList<OutputListener> logListeners = new ArrayList<OutputListener>(1);

    private final ArrayList<ParseListener> parseListeners = new ArrayList<ParseListener>(2);

    /**
     * Timer action used while Tick scripts exist. attachScriptAction sets its dispatcher before
     * each attach.
     */
    private final ScriptAction scriptAction = new ScriptAction(construction);

    private final Vector<ScriptErrorListener> errorListeners = new Vector<ScriptErrorListener>(2);

    /**
     * The root, the events label and the empty node are told apart by identity in the tree-model
     * methods. They are the root's children at indices 0, 1 and 2.
     */
    private final Object rootNode = new Object();
    private final Object eventsLabelNode = new EventsLabel(this);
    /**
     * A leaf shown as the third child of the root; it never has children.
     */
    private final Object emptyNode = new ShellEntry();

    public ScriptEntry customActionsNode;

    private SimpleScriptTableModel scriptCompiler;

    /**
     * Maps the custom-action key to its tree node. pathFor treats any key found here as a custom
     * group.
     */
    private final Hashtable<String, ScriptEntry> customActionNodes = new Hashtable<String, ScriptEntry>(10);

    /**
     * Counts the warnings since the last compileAll or beginUpdate.
     */
    private int warningCount;

    private JFrame frame;

    public ScriptTree scriptTree;

    /**
     * The lists and tree nodes are created later, by initEvents. Until then getListForEvent
     * returns null for every key.
     */
    public Assignments(Dispatcher construction)
    {
        this.construction = construction;
    }

    // Writes one script as a sequence of kernel.newScript/appendScript/
    // setCompiler/endScript calls.
    private static void writeScriptBlock(String script, PrintWriter out,
                                         String occasion, String compiler,
                                         String name)
    {
        // A null or empty source writes nothing at all, not even the newScript call.
        if (script == null || script.isEmpty()) return;
        out.println("kernel.newScript(" + MessageFormatter.quote(occasion) + "," + MessageFormatter.quote(name) + ");");
        // Each source line becomes its own appendScript call. For a source of "a", a separator and
        // "b", the output is appendScript("a") followed by appendScript("b").
        int index = 0;
        do {
            int pos = script.indexOf(ComponentFactory.lineSeparator, index);
            if (pos == -1) {
                break;
            }
            out.print("kernel.appendScript(");
            out.print(MessageFormatter.quote(script.substring(index, pos)));
            out.println(");");
            index = pos + ComponentFactory.lineSeparator.length();
        } while (true);
        // The text after the last separator is always written. A source that ends in a separator
        // therefore gives a final appendScript with an empty string.
        out.print("kernel.appendScript(");
        out.print(MessageFormatter.quote(script.substring(index)));
        out.println(");");
        out.println("kernel.setCompiler(" + MessageFormatter.quote(compiler) + ");");
        out.println("kernel.endScript();");
    }

    /**
     * Renders one script as a kernel script in the custom-action group, naming the CdyCompiler
     * class as its compiler.
     */
    public static String toKernelScript(String script, String name)
    {
        StringWriter sw = new StringWriter();
        writeScriptBlock(script, new PrintWriter(sw), CUSTOM_ACTION_SCRIPTS,
        		"de.telnetec.parser.CdyCompiler", name);
        return sw.toString();
    }

    /**
     * Builds a regex that matches s in any letter case, allowing whitespace between letters and
     * before an opening parenthesis. For example, "ab" gives [aA]\s*[bB]\s*\( which matches both
     * "AB (" and "a b(". Each letter adds seven characters and the parenthesis adds two, which is
     * the capacity reserved.
     */
    public static String toCaseInsensitiveRegex(String s) {
        char[] charArray = s.toLowerCase().toCharArray();
        StringBuilder res = new StringBuilder(7*s.length() + 2);
        for(char aChar : charArray) {
            res.append("[");
            res.append(aChar);
            res.append(Character.toUpperCase(aChar));
            res.append("]\\s*");
        }
        res.append("\\(");
        return res.toString();
    }

    public ArrayList<String> getEventNames()
    {
        // Returns the live list rather than a copy, so changes made by the caller affect which
        // events are compiled and written.
        return eventNames;
    }

    public void printRaw(String msg)
    {
        broadcastRaw(msg);
    }

    public void print(String msg)
    {
        printLine(msg);
    }

    public void printLine(String msg)
    {
        broadcast(msg, true);
    }

    public void printError(String msg)
    {
        broadcastError(msg, true);
    }

    /**
     * Warnings 1 to 10 are printed. The eleventh call prints the suppression notice instead, and
     * later calls print nothing but keep counting.
     */
    public void printWarning(String msg)
    {
        if (warningCount < MAX_WARNINGS) { printError("WARNING " + msg); }
        if (warningCount == MAX_WARNINGS) { printError("Further warning output will be suppressed!"); }
        warningCount++;
    }

    public void printText(String msg)
    {
        broadcast(msg, false);
    }

    public void printErrorText(String msg)
    {
        broadcastError(msg, false);
    }

    public void reportError(String source, ErrorResult result)
    {
        // Produces a line of the form "<message> in <source>, line <n>".
        printErrorLine(result.getMessage() + " in " +
                       source + ", line " + result.getLine());
    }

    public void printErrorLine(String msg)
    {
        broadcastError(msg, true);
    }

    /**
     * Normal output goes through broadcastLine to OutputListener.print. When line is true,
     * ComponentFactory.lineSeparator is appended.
     */
    private void broadcast(String msg, boolean line)
    {
        if(line)
            broadcastLine(msg + ComponentFactory.lineSeparator);
        else
            broadcastLine(msg);
    }

    /**
     * Works like broadcast but routes the text to OutputListener.printError.
     */
    private void broadcastError(String msg, boolean line)
    {
        if(line)
            broadcastRawLine(msg + ComponentFactory.lineSeparator);
        else
            broadcastRawLine(msg);
    }

    public void addOutputListener(OutputListener l)
    {
        // A listener that is already registered is not added again, so it receives each message at
        // most once.
        if(!logListeners.contains(l))
            logListeners.add(l);
    }

    public void removeOutputListener(OutputListener l)
    {
        logListeners.remove(l);
    }

    private void broadcastLine(String msg)
    {
        // On every call that makes the counter a multiple of 100, the toolkit is synced and the
        // calling thread sleeps 100 ms. The counter starts at 1, so the first pause comes on the
        // 99th line printed by either line method.
        repaintCounter++;
        if (repaintCounter % 100 == 0){
            try{
            	Toolkit.getDefaultToolkit().sync();
                Thread.sleep(100);
            } catch(InterruptedException e){
            	e.printStackTrace();
            }
        }

        for(OutputListener l: logListeners)
            l.print(msg);
    }

    private void broadcastRawLine(String msg)
    {
        repaintCounter++;
        if (repaintCounter % 100 == 0){
            try{
            	Toolkit.getDefaultToolkit().sync();
                Thread.sleep(100);
            } catch(InterruptedException e){
            	e.printStackTrace();
            }
        }

        for(OutputListener l: logListeners)
            l.printError(msg);
    }

    /**
     * Raw output neither counts toward the pause nor triggers it.
     */
    public void broadcastRaw(String msg)
    {
        for(OutputListener l: logListeners)
            l.printRaw(msg);
    }

    /**
     * Runs the scripts for an occasion code on the calling thread. An unknown code throws a
     * RuntimeException.
     */
    public void fireOccasion(int occasion, ViewPort ctx)
    {
        switch(occasion){
        case OCCASION_TICK:
            runScriptsFor(EVENT_TICK, ctx);
            break;
        // Init also runs the Move scripts, after the Init scripts.
        case OCCASION_INIT:
            runScriptsFor(EVENT_INIT, ctx);
            runScriptsFor(EVENT_MOVE, ctx);
            break;
        // Simple Script runs the simple-script list and then the Draw scripts.
        case OCCASION_SIMPLE_SCRIPT:
            runScriptsFor(EVENT_SIMPLE_SCRIPT, ctx);
            runScriptsFor(EVENT_DRAW, ctx);
            break;
        case OCCASION_MOVE:
            runScriptsFor(EVENT_MOVE, ctx);
            break;
        case OCCASION_SIMULATION_START:
            runScriptsFor(EVENT_SIMULATION_START, ctx);
            break;
        case OCCASION_SIMULATION_STOP:
            runScriptsFor(EVENT_SIMULATION_STOP, ctx);
            break;
        case OCCASION_MOUSE_DOWN:
            runScriptsFor(EVENT_MOUSE_DOWN, ctx);
            break;
        case OCCASION_MOUSE_DRAG:
            runScriptsFor(EVENT_MOUSE_DRAG, ctx);
            break;
        case OCCASION_MOUSE_CLICK:
            runScriptsFor(EVENT_MOUSE_CLICK, ctx);
            break;
        case OCCASION_MOUSE_UP:
            runScriptsFor(EVENT_MOUSE_UP, ctx);
            // After the Mouse up scripts have run, any pending geometry update is applied once.
            if(construction.getGeometryModel().hasPendingUpdate()){
                construction.getGeometryModel().processPendingUpdate();
            }
            break;
        case OCCASION_KEY_TYPED:
            runScriptsFor(EVENT_KEY_TYPED, ctx);
            break;
        case OCCASION_SIMULATION_STEP:
            runScriptsFor(EVENT_SIMULATION_STEP, ctx);
            break;
        case OCCASION_MOUSE_MOVE:
            runScriptsFor(EVENT_MOUSE_MOVE, ctx);
            break;
        case OCCASION_KEY_TYPE:
            runScriptsFor(EVENT_KEY_TYPE, ctx);
            break;
        case OCCASION_KEY_UP:
            runScriptsFor(EVENT_KEY_UP, ctx);
            break;
        case OCCASION_UDP_EVENT:
            runScriptsFor(EVENT_UDP, ctx);
            break;
        default:
            throw new RuntimeException("Unknown occasion:" + occasion);
        }
    }

    /**
     * A missing list means the key was never registered, and nothing happens.
     */
    private void runScriptsFor(String key, ViewPort ctx)
    {
        ArrayList scripts = scriptsByEvent.get(key);
        if(scripts != null){
            // While userAborted is set, each call skips its scripts and logs one line, but only if
            // the event has scripts.
            if(!userAborted){
                for(Object script1 : scripts) {
                    Script script = (Script) script1;
                    runScript(script, ctx);
                }
            }else if(!scripts.isEmpty()){
                broadcastRawLine("Not running scripts for " + key + " due to user abort");
            }
        }
    }

    /**
     * A null ctx leaves the language's active view as it was. A script that has not been compiled
     * has no result and is skipped.
     */
    private void runScript(Script script, ViewPort ctx)
    {
        ScriptResult res = script.getCompiled();
        ScriptLanguage compiler = script.getLanguage();
        if(ctx != null){
            compiler.setActiveView(ctx);
        }

        if(res != null){
            // Each run evaluates the compiled result anew and stores the value's display text on
            // the script.
            de.telnetec.math.Expression value = res.evaluate();
            script.setResult(value.toDisplayString());
            // An empty script compiles to the shared undefined value, which names no language.
            if (res.getLanguage() != null)
                script.setLanguage(res.getLanguage());
        }
    }

    /** Runs one script now, in the active view of its language. */
    public void runScript(Script script, String name)
    {
        runScript(script, (ViewPort) null);
    }

    public void addParseListener(ParseListener l)
    {
        parseListeners.add(l);
    }

    public void removeParseListener(ParseListener l)
    {
        parseListeners.remove(l);
    }

    /**
     * Called from endUpdate. It tells every parse listener that parsing has finished.
     */
    public void notifyParsingDone()
    {
        for(ParseListener l: parseListeners){
            l.parsingDone();
        }
    }

    /**
     * Engines are reset for all scripts before any script is compiled, so a language shared by
     * several events is never reset after some of its scripts were compiled. A language used by n
     * scripts is reset n times.
     */
    public void compileAll()
    {
        // Restarts the warning limit for this compile run.
        warningCount = 0;
        //first reset engines
        for(String key : eventNames) {
            ArrayList scripts = scriptsByEvent.get(key);
            if(scripts != null){
                Iterator i = scripts.iterator();
                while(i.hasNext()){
                    Script script = (Script)i.next();
                    ScriptLanguage language = script.getLanguage();
                    language.initEngine();
                }
            }
        }
        // then compile scripts
        for(String key : eventNames){

            ArrayList scripts = scriptsByEvent.get(key);
            if(scripts != null){
                Iterator i = scripts.iterator();
                while(i.hasNext()){
                    Script script = (Script)i.next();
                    // A result that reports an error goes to the error listeners and to the
                    // console. The Tick action is re-checked after every script in the Tick list.
                    script.compile();
                    ScriptResult res = script.getCompiled();
                    if (res != null) {
                        if (res.hasError()) {
                            reportScriptError(script, (ErrorResult) res);
                        }
                    }
                    refreshTickState(key);
                }
            }
        }
        //apply all kernel algorithms
        Iterator it = construction.geometry.getAlgorithms().iterator();
        while(it.hasNext()){
            Algorithm algorithm = (Algorithm)it.next();
            algorithm.apply();
        }
    }

    /**
     * The error listeners are told first; the console line is printed afterwards.
     */
    private void reportScriptError(Script source, ErrorResult error) {
        notifyErrorListeners(source, error);
        reportError(source.getDisplayName(), error);
    }

    public void addErrorListener(ScriptErrorListener l) {
        errorListeners.add(l);
    }

    public void removeErrorListener(ScriptErrorListener l) {
        errorListeners.remove(l);
    }

    private void notifyErrorListeners(Script source, ScriptResult error) {
        for(ScriptErrorListener l : errorListeners) {
            l.error(source, error);
        }
    }

    /**
     * Posted to the dispatch thread. The notifier works out the child index when it runs, from the
     * model's state at that moment.
     */
    private void notifyNodesInserted(final TreePath path) {
        GuiUtil.invokeOnDispatch(new NodesInsertedNotifier(this, path));
    }

    /**
     * The index is captured now, because by the time the event is delivered the script is no
     * longer in its list.
     */
    private void notifyNodesRemoved(final TreePath path, final int index) {
        GuiUtil.invokeOnDispatch(new NodesRemovedNotifier(this, path, index));
    }

    /**
     * Appends the script to the list and, for the Tick occasion, attaches the timer action.
     */
    public void addScript(String source, String name, String occasion, String language) {
        createScript(language, name, occasion, source);
        refreshTickState(occasion);
    }

    /**
     * Only the Tick occasion has an effect. An empty Tick list removes the timer action, a
     * non-empty one adds it and sets it running, and other keys change nothing.
     */
    private void refreshTickState(String occasion) {
        if (occasion.equals(EVENT_TICK)) {
            if ((getListForEvent(occasion)).isEmpty()) {
                detachScriptAction();
            } else {
                attachScriptAction();
            }
        }
    }

    private void detachScriptAction() {
        construction.actionHandler.removeAction(scriptAction);
    }

    /**
     * The dispatcher is set first because the action is built by a field initializer, which runs
     * before the constructor assigns construction.
     */
    private void attachScriptAction() {
        scriptAction.setConstruction(construction);
        construction.actionHandler.addAction(scriptAction);
        scriptAction.running.set(true);
    }

    /**
     * Writes every event group in registration order, then the custom-action group, as kernel
     * script calls.
     */
    public void writeScripts(PrintWriter out)
    {
        for(String key : eventNames) {
            writeEventScripts(key, out);
        }
        writeEventScripts(CUSTOM_ACTION_SCRIPTS, out);
    }

    public void writeEventScripts(String occasion, PrintWriter out)
    {
        // An unknown occasion gives a null list, which writeScriptBlocks skips.
        ArrayList<Script> list = getListForEvent(occasion);
        writeScriptBlocks(out, occasion, list);
    }

    private void writeScriptBlocks(PrintWriter out, String occasion, ArrayList<Script> scriptsList) {
        if(scriptsList == null){
            return;
        }

        for (Script script : scriptsList) {
            writeScriptBlock(script.getSource(),
                             out,
                             occasion,
                             script.getLanguage().getName(),
                             script.getName());
        }
    }

    /**
     * Each script becomes its own deflated zip entry holding its UTF-8 source. Events come first,
     * in registration order, followed by the custom actions.
     */
    public void writeScriptEntries(ZipOutputStream zip)
        throws IOException
    {
        for(String key : eventNames) {
           writeEventEntries(zip, key);
        }
        writeEventEntries(zip, CUSTOM_ACTION_SCRIPTS);
    }

    private void writeEventEntries(ZipOutputStream zip, String key)
        throws IOException
    {
        ArrayList<Script> list = getListForEvent(key);
        int counter = 0;
        for(Script script: list){
            // The per-event counter keeps entry names distinct when display names repeat. For
            // example, the first Tick script named "my script" becomes
            // private/de.telnetec/scripts/Tick/0/my+script, followed by a dot and its language's
            // file extension.
            String prefix = "private/de.telnetec/scripts/" + key + "/" + counter;
            String localName = URLEncoder.encode(script.getDisplayName(), StandardCharsets.UTF_8);
            String fullName = prefix + "/" + localName;
            fullName += "." + script.getLanguage().getFileExtension();
            ZipEntry entry = new ZipEntry(fullName);
            entry.setMethod(ZipEntry.DEFLATED);
            zip.putNextEntry(entry);
            zip.write(script.getSource().getBytes(StandardCharsets.UTF_8));
            zip.flush();
            zip.closeEntry();
            zip.flush();
            counter++;
        }
    }

    /**
     * Must run before any script is added. It registers 17 event names with empty lists, builds
     * the simple-script model, and creates the custom-action list and node.
     */
    public void initEvents()
    {
        registerEvent(EVENT_DRAW);
        registerEvent(EVENT_MOVE);
        registerEvent(EVENT_INIT);
        registerEvent(EVENT_TICK);
        registerEvent(EVENT_SIMULATION_STEP);
        registerEvent(EVENT_SIMULATION_START);
        registerEvent(EVENT_SIMULATION_STOP);
        registerEvent(EVENT_MOUSE_DOWN);
        registerEvent(EVENT_MOUSE_UP);
        registerEvent(EVENT_MOUSE_CLICK);
        registerEvent(EVENT_MOUSE_DRAG);
        registerEvent(EVENT_MOUSE_MOVE);
        registerEvent(EVENT_KEY_TYPED);
        registerEvent(EVENT_KEY_UP);
        registerEvent(EVENT_KEY_TYPE);
        registerEvent(EVENT_UDP);
        // Simple Script is registered last so that eventNodes, which has no entry for it, stays
        // aligned with eventNames.
        registerEvent(EVENT_SIMPLE_SCRIPT);

        scriptCompiler = new SimpleScriptTableModel(construction, this);

        customActionScripts.put(CUSTOM_ACTION_SCRIPTS, new ArrayList<Script>(2));
        customActionsNode = new ScriptEntry(CUSTOM_ACTION_SCRIPTS, this);
        customActionNodes.put(CUSTOM_ACTION_SCRIPTS, customActionsNode);
    }

    private void registerEvent(String eventName)
    {
        eventNames.add(eventName);
        scriptsByEvent.put(eventName, new ArrayList<Script>(1));

        // Simple scripts live in their own table model and get no tree node.
        if (!eventName.equals(EVENT_SIMPLE_SCRIPT)) {
            ScriptEntry scriptEntry = new ScriptEntry(eventName, this);
            eventNodes.add(scriptEntry);
        }
    }

    /**
     * Looks up the language by name through the dispatcher and appends the new script. A simple
     * script is created with its position, the current list size, so the first one gets 0.
     */
    public TreePath createScript(String language, String name, String occasion, String source)
    {
        ScriptLanguage compiler = construction.getCompiler(language);
        Script script;
        if (occasion.equals("Simple Script")) {
            ArrayList<Script> scripts = getScriptsForEvent("Simple Script");
            script = new SimpleScriptEntry(source, compiler, scriptCompiler, scripts.size());
        } else {
            script = new Script(source, compiler);
        }

        return insertScript(name, occasion, script, -1);
    }

    /**
     * An index of -1 appends; any other index inserts at that position and shifts the later
     * scripts. Returns null for an unknown occasion, and also for Simple Script, which has no tree
     * path. A null or empty name leaves the script unnamed.
     */
    public TreePath insertScript(String name, String occasion, Script p, int index) {
        p.setName(name);
        ArrayList<Script> list = getListForEvent(occasion);
        if (list != null) {
            if (index == -1)
                list.add(p);
            else
                list.add(index, p);
        } else {
            LOG.error("Invalid event key: " + occasion);
            return null;
        }

        TreePath path = null;

        if (!occasion.equals(EVENT_SIMPLE_SCRIPT)) {
            path = pathFor(occasion, p);
            notifyNodesInserted(path);
        }
        // Marks the geometry as changed after every insert.
        construction.geometry.changed = true;
        return path;
    }

    /**
     * A custom group takes precedence over an event with the same key. Returns null when the key
     * is in neither table.
     */
    private ArrayList<Script> getListForEvent(String key)
    {
        ArrayList list = customActionScripts.get(key);
        if (list == null) {
            list = scriptsByEvent.get(key);
        }
        return list;
    }

    /**
     * Removes every script from every list and posts a removal event for each one outside Simple
     * Script. It then re-checks the Tick action, which detaches because the Tick list is now
     * empty.
     */
    public void refreshAll()
    {
        GuiUtil.doNothing();
        construction.geometry.changed = true;
        rebuildNodes(scriptsByEvent);
        rebuildNodes(customActionScripts);
        refreshTickState(EVENT_TICK);
        refreshTickState(EVENT_UDP);
    }

    /**
     * The iterator removes from the front, so the index found just before each removal is 0. For
     * [a, b, c], three removals are posted, each at index 0, matching the list as it shrinks.
     */
    private void rebuildNodes(Hashtable<String, ArrayList<Script>> map) {
        Iterator<String> j = map.keySet().iterator();
        while(j.hasNext()) {
            String key = j.next();
            ArrayList list = map.get(key);
            if (list == null) continue;
            Iterator<Script> i = list.iterator();
            while(i.hasNext()) {
                final Script script = i.next();
                int index = list.indexOf(script);
                i.remove();
                if (!key.equals(EVENT_SIMPLE_SCRIPT)) {
                    TreePath path = pathFor(key, script);
                    notifyNodesRemoved(path, index);
                }
            }
        }
    }

    /**
     * A custom group gives a three-element path (root, group node, script); an event gives four
     * (root, events label, event node, script). In both shapes the second-to-last element is the
     * node that holds the key.
     */
    public TreePath pathFor(String key, Script script) {
        ScriptEntry customScriptEntry = customActionNodes.get(key);
        TreePath path;
        if (customScriptEntry != null) {
            path = new TreePath(
                new Object[] { getRoot(), customScriptEntry, script });
        } else {
            // Relies on eventNodes and eventNames sharing positions. For an unregistered key,
            // indexOf returns -1 and the get call throws.
            ScriptEntry eventsEntry = eventNodes.get(eventNames.indexOf(key));
            path = new TreePath(
                new Object[] { getRoot(), eventsLabelNode, eventsEntry, script });
        }
        return path;
    }

    public Script getScript(String event, int index)
    {
        return getListForEvent(event).get(index);
    }

    @Override
    public Object getRoot()
    {
        return rootNode;
    }

    /**
     * Below the events label the children are the event nodes. Below any other node they are the
     * scripts stored under that node's key.
     */
    @Override
    public Object getChild(Object parent, int index)
    {
        if (parent == rootNode) {
            switch (index)
              {
              case 0:
                  return eventsLabelNode;
              case 1:
                  return customActionsNode;
              case 2:
                  return emptyNode;
              default:
                  return null;
              }
        } else if (parent == eventsLabelNode) {
            return eventNodes.get(index);
        }
        return getListForEvent( ((ScriptEntry) parent).getKey()).get(index);
    }

    @Override
    public int getChildCount(Object parent)
    {
        // Scripts and the empty node have no children. Any other unknown parent is logged and
        // treated as childless.
        if (parent == rootNode) {
            return 3;
        } else if (parent == eventsLabelNode) {
            return eventNodes.size();
        } else if (parent instanceof ScriptEntry) {
            return
                getListForEvent(((ScriptEntry) parent).getKey()).size();
        } else if (parent instanceof Script) {
            return 0;
        } else if (parent == emptyNode) {
            return 0;
        }
        LOG.error("um? Assignments.getChildCount");
        LOG.error("parent = " + parent);
        return 0;
    }

    @Override
    public boolean isLeaf(Object node)
    {
        // Event and group nodes are never leaves, even when their list is empty.
        return node == emptyNode || node instanceof Script;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
        LOG.error("ignore valueForPathChanged");
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        // An unknown child of the root throws. Under any other node, an unknown child gives -1
        // from indexOf.
        if (parent == rootNode) {
            if (child == eventsLabelNode) {
                return 0;
            }
            if (child == customActionsNode) {
                return 1;
            }
            if (child == emptyNode) {
                return 2;
            }
            throw new IllegalArgumentException();
        } else if (parent == eventsLabelNode) {
            return eventNodes.indexOf(child);
        }

        return getListForEvent(
            ((ScriptEntry) parent).getKey()).indexOf(child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l)
    {
        treeListeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l)
    {
        treeListeners.remove(l);
    }

    public void removeScript(Script script, String eventName)
    {
        // indexOf uses equals, which Script does not override, so this finds that exact object.
        ArrayList list = getListForEvent(eventName);
        int index = list.indexOf(script);
        removeScriptAt(eventName, list, index);
    }

    public void removeScript(String occasion, int index)
    {
        ArrayList list = getListForEvent(occasion);
        removeScriptAt(occasion, list, index);
    }

    /**
     * Removes the first script whose name and source both match. If none matches, nothing happens.
     */
    public void removeScript(String occasion, String name, String script)
    {
        ArrayList list = getListForEvent(occasion);
        int index = findScriptIndex(list, name, script);
        if (index < 0) return;
        removeScriptAt(occasion, list, index);
    }

    public void removeScript(TreePath entryPath)
    {
        // The last path component is the script, and the one before it is its event or custom
        // group node, for both path shapes that pathFor builds.
        final Script script = (Script) entryPath.getLastPathComponent();
        final String event =
            ((ScriptEntry) entryPath.getPathComponent(entryPath.getPathCount() - 2)).getKey();
        removeScript(script, event);
    }

    /**
     * The script is read before it is removed so that its tree path can still be built. Afterwards
     * the Tick action is re-checked and the application is told that the scripts changed.
     */
    private void removeScriptAt(String occasion, ArrayList<Script> list, int index) {
        GuiUtil.doNothing();
        construction.geometry.changed = true;
        Script script = list.get(index);
        list.remove(index);
        if (!occasion.equals(EVENT_SIMPLE_SCRIPT)) {
            TreePath path = pathFor(occasion, script);
            notifyNodesRemoved(path, index);
        }
        refreshTickState(EVENT_TICK);
		refreshTickState(EVENT_UDP);
        Application.getInstance().scriptsChanged();
	}

    /**
     * The first match wins. When nothing matches, the index ends equal to the list size and is
     * turned into -1.
     */
    private int findScriptIndex(ArrayList<Script> list, String name, String script) {
        int index = 0;
        Iterator<Script> i = list.iterator();
        while(i.hasNext()) {
            Script s = i.next();
            if (s.getName().equals(name) && s.getSource().equals(script))
                break;
            index++;
        }
        if (index >= list.size())
            index = -1;
        return index;
    }

    public ArrayList<Script> getScriptsForEvent(String occasion) {
       return getListForEvent(occasion);
    }

    /**
     * Returns the first custom-action script whose source equals code exactly, or null if there is
     * none.
     */
    public Script findCustomScript(String code)
    {
        ArrayList<Script> scripts = getListForEvent(CUSTOM_ACTION_SCRIPTS);
        for(Script executor: scripts){
            if(executor.getSource().equals(code)){
                return executor;
            }
        }
        return null;
    }

    public SimpleScriptTableModel getScriptCompiler() {
        return scriptCompiler;
    }

    public JFrame getFrame() {
        return frame;
    }

    public void setFrame(JFrame frame) {
        this.frame = frame;
    }

    // The names under which the script editor, the dispatcher, the views and the script functions
    // call the members above.

    /** The script tree of the editor window, once one is open. */
    public ScriptTree selection;

    /** Refreshed after scripts are loaded or the view is zoomed; see {@link #refresh()}. */
    public final Assignments editor = this, view = this;

    /** Cleared when a view has applied its scripts. */
    public boolean modified;

    /**
     * Alias of initEvents, which must run once before any script is added.
     */
    public void initialize() {
        initEvents();
    }

    /** Compiles all scripts again, as after loading them. */
    public void refresh() {
        compileAll();
    }

    /**
     * Works the same as refresh and recompiles every script.
     */
    public void reset() {
        compileAll();
    }

    /**
     * Removes all scripts from every event and from the custom group.
     */
    public void clearScripts() {
        refreshAll();
    }

    /**
     * Both evaluate and submit fire the occasion synchronously on the calling thread.
     */
    public void evaluate(int occasion, ViewPort ctx) {
        fireOccasion(occasion, ctx);
    }

    public void submit(int occasion, ViewPort ctx) {
        fireOccasion(occasion, ctx);
    }

    public void print(PrintWriter out) {
        writeScripts(out);
    }

    public void save(ZipOutputStream zip) throws IOException {
        writeScriptEntries(zip);
    }

    public TreePath createScriptNode(String language, String name, String occasion, String source) {
        return createScript(language, name, occasion, source);
    }

    public ArrayList<Script> getScripts(String occasion) {
        return getScriptsForEvent(occasion);
    }

    public TreePath getTreePath(String key, Script script) {
        return pathFor(key, script);
    }

    public void removeNode(TreePath entryPath) {
        removeScript(entryPath);
    }

    public JFrame getWindow() {
        return getFrame();
    }

    public void setWindow(JFrame frame) {
        setFrame(frame);
    }

    public void add(OutputListener l) {
        addOutputListener(l);
    }

    public void addListener(OutputListener l) {
        addOutputListener(l);
    }

    public void removeListener(OutputListener l) {
        removeOutputListener(l);
    }

    public void addParsingListener(ParseListener l) {
        addParseListener(l);
    }

    /** A window repainted whenever the scripts have been parsed or a view has applied them. */
    public void addRepaintListener(ParseListener l) {
        addParseListener(l);
    }

    /**
     * Restarts the ten-warning limit. It pairs with endUpdate, which notifies the parse listeners.
     */
    public void beginUpdate() {
        warningCount = 0;
    }

    public void endUpdate() {
        notifyParsingDone();
    }

    public void println(String msg) {
        printLine(msg);
    }

    public void record(String msg) {
        printLine(msg);
    }

    public void showMessage(String msg) {
        printLine(msg);
    }

    public void printMessage(String msg) {
        printLine(msg);
    }

    public void showResult(String msg) {
        printLine(msg);
    }

    public void showError(String msg) {
        printErrorLine(msg);
    }

    public void warn(String msg) {
        printWarning(msg);
    }

    /** Shown in the status line of the views. */
    public void setStatus(String msg) {
        // Sent as raw output, so the status text gets no line separator and does not count toward
        // the pause.
        broadcastRaw(msg);
    }

    /** Replaces the whole text of the consoles, such as with "" to clear them. */
    public void setText(String msg) {
        for(OutputListener l: logListeners)
            l.setText(msg);
    }

    public void registerScript(String name, ErrorResult result) {
        reportError(name, result);
    }

    /**
     * Rewrites every call of oldname in all scripts, matching any letter case and spacing. For
     * example, renaming "Foo" to "bar" turns both "foo (x)" and "F oo(x)" into "bar(x)". Only text
     * followed by an opening parenthesis is changed.
     */
    public void renameFunction(String oldname, String newname) {
        String regex = toCaseInsensitiveRegex(oldname);
        // The replacement puts back the parenthesis that the pattern consumed.
        String newName = newname.concat("(");
        for(ArrayList<Script> scripts: customActionScripts.values() ) {
            for (Script script : scripts) {
                script.replaceInSource(regex, newName);
            }
        }
        for(ArrayList<Script> scripts: scriptsByEvent.values() ) {
            for (Script script : scripts) {
                script.replaceInSource(regex, newName);
            }
        }
    }

}
