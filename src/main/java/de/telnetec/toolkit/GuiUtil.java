/*
 * Static helpers for Swing code: they find the window that owns a component or event and sum
 * component offsets. They run work on the AWT event dispatch thread, inline when already there and
 * queued otherwise. runBlocking blocks until a KernelTask submitted to the application scheduler
 * finishes. Other helpers move menu items into a popup and collect the class path as files, adding
 * to a static list and path set shared across calls.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.api.KernelTask;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import scribble.Command;

public class GuiUtil {

    private GuiUtil() {
    }

    public static java.awt.Window windowOf(java.awt.event.MouseEvent e) {
        return windowOf(e.getComponent());
    }

    /**
     * A PageSettings source is asked for its window directly; any other source that is not a
     * component falls back to the default window.
     */
    public static java.awt.Window windowOf(java.awt.event.ActionEvent e) {
        if (e.getSource() instanceof java.awt.Component)
            return windowOf((java.awt.Component) e.getSource());
        if (e.getSource() instanceof PageSettings)
            return ((PageSettings) e.getSource()).getWindow();
        return ResourceImage.getDefaultWindow();
    }

    /**
     * Walks up the parent chain to the first Window, which may be c itself; a detached component
     * or null gives the default window.
     */
    public static java.awt.Window windowOf(java.awt.Component c) {
        while (c != null && !(c instanceof java.awt.Window))
            c = c.getParent();
        if (c == null)
            return ResourceImage.getDefaultWindow();
        return (java.awt.Window) c;
    }

    /**
     * Adds each component's x offset from c up to, but not including, the first Frame ancestor, so
     * the result is relative to that frame. For example, a button at 10 inside a panel at 20, with
     * x = 5, gives 35. With no Frame ancestor, every ancestor's offset is added.
     */
    public static int sumLocationX(java.awt.Component c, int x) {
        while (c != null && !(c instanceof java.awt.Frame)) {
            x += c.getLocation().x;
            c = c.getParent();
        }
        return x;
    }

    /**
     * Same walk as sumLocationX, on the y axis.
     */
    public static int sumLocationY(java.awt.Component c, int y) {
        while (c != null && !(c instanceof java.awt.Frame)) {
            y += c.getLocation().y;
            c = c.getParent();
        }
        return y;
    }

    public static java.awt.Frame frameOf(java.awt.event.ItemEvent e) {
        return null;
    }

    public static java.awt.Window windowOf(java.awt.event.WindowEvent e) {
        return windowOf(e.getComponent());
    }

    /**
     * On the dispatch thread r finishes before this returns; from any other thread it is queued
     * and this returns at once.
     */
    public static void invokeOnDispatch(Runnable r) {
        boolean isDispatchThread = EventQueue.isDispatchThread();
        if (isDispatchThread)
            r.run();
        else
            EventQueue.invokeLater(r);
    }

    /**
     * Reports but does not stop: it prints, dumps the stack and shows an exception dialog, then
     * returns so the caller carries on.
     */
    public static void assertDispatchThread() {
        if (!EventQueue.isDispatchThread()) {
            System.err.println("PANIC! WRONG THREAD! We should be in AWT dispatcher!");
            Thread.dumpStack();
            MessageDialog.showException(new IllegalAccessException("wrong thread (should be AWT)"),
                    false, null);
        }
    }

    /**
     * Runs the runnable later on the dispatch thread.
     */
    public static void invokeLater(Runnable r) {
        EventQueue.invokeLater(r);
    }

    public static void doNothing() {
    }

    /**
     * Returns true on success, false if waiting for the dispatcher was interrupted or the runnable threw an exception.
     */
    public static boolean invokeAndWaitOnDispatch(Runnable r) {

        boolean isDispatchThread = EventQueue.isDispatchThread();

        // EventQueue.invokeAndWait throws an Error when called from the dispatch thread, so r runs
        // inline there.
        if (isDispatchThread)
            r.run();
        else {
            try {
                EventQueue.invokeAndWait(r);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    
    public static Object runBlocking(KernelTask t) {
        // A thread named "JobExecutor" runs the task inline instead of submitting it and waiting.
        // Before a submission, done is reset so a previous run cannot end the wait early.
        boolean onJobThread = Thread.currentThread().getName().equals("JobExecutor");
        if (onJobThread) {
            t.execute();
            return t.result;
        }
        t.done = false;
        TaskLock lock = new TaskLock();
        Command c = new KernelTaskCommand(t, lock);

        // Submitting while holding lock means a completion that synchronizes on lock to notify
        // cannot get in before wait releases it. The loop re-checks done against spurious wakeups.
        synchronized (lock) {
            Application.scheduler.submit(c);
            try {
                while (!t.done)
                    lock.wait();
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and whatever t.result holds is returned,
                // possibly before the task has finished.
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        return t.result;
    }

    public static void refreshFrame(javax.swing.JFrame frame) {

        // Only on macOS is the frame reconfigured against the main window.
        if (Preferences.macOS) {
            Application app = Application.getInstance();
            app.configureFrame(app.getMainWindow(), frame, true);
        }
    }

    public static void copyMenuItems(JPopupMenu pop, JMenu fromMenu) {
        // The component array is taken first because adding a component to pop removes it from
        // fromMenu, which leaves the source menu without those items.
        Component[] comp = fromMenu.getMenuComponents();
        for (int i = 0; i < comp.length; i++)
            pop.add(comp[i]);
        pop.setName(fromMenu.getName());
    }
    
    /**
     * seenPaths dedupes by string before the existence check, so a path missing at its first scan
     * is not checked again later.
     */
    private static void addClassPathEntry(String entry) {
        if (seenPaths.add(entry)) {
            File f = new File(entry);
            if (f.exists())
                classPathFiles.add(f);
        }
    }
    
    /**
     * Both collections are static and grow across calls; getClassPathFiles returns this list
     * itself.
     */
    private final static ArrayList<File> classPathFiles = new ArrayList<File>();
    private final static HashSet<String> seenPaths = new HashSet<String>();

    /**
     * Gathers the system loader, the thread's context loader and the loader of each class on the
     * current call stack, then takes file URLs from those that are URLClassLoaders.
     */
    private static void scanClassLoaders() {
        ArrayList<ClassLoader> loaders = new ArrayList<ClassLoader>();
        HashSet<ClassLoader> seenLoaders = new HashSet<ClassLoader>();

        seenLoaders.add(ClassLoader.getSystemClassLoader());
        loaders.add(ClassLoader.getSystemClassLoader());

        if (seenLoaders.add(Thread.currentThread().getContextClassLoader()))
            loaders.add(Thread.currentThread().getContextClassLoader());

        try {
            // The exception is thrown only to obtain the current stack trace.
            throw new Exception();
        } catch (Exception e) {
            StackTraceElement[] stack = e.getStackTrace();

            for (StackTraceElement ste : stack) {
                try {
                    // Classes not visible through this class's loader are skipped.
                    Class<?> clazz = Class.forName(ste.getClassName());
                    if (seenLoaders.add(clazz.getClassLoader()))
                        loaders.add(clazz.getClassLoader());
                } catch (ClassNotFoundException e1) {
                }
            }

            for (ClassLoader ccl : loaders) {
                // The null check skips classes whose loader is null, such as bootstrap classes.
                if (ccl != null && ccl instanceof java.net.URLClassLoader) {
                    java.net.URLClassLoader ucl = (java.net.URLClassLoader) ccl;
                    for (URL u : ucl.getURLs()) {

                        if ("file".equals(u.getProtocol())) {
                            String path;
                            try {
                                // Going through the URI decodes escapes such as %20 into a space;
                                // if the URL is not a valid URI, the raw file part is used.
                                path = u.toURI().getPath();
                            } catch (URISyntaxException ex) {
                                path = null;
                            }
                            addClassPathEntry(path != null ? path : u.getFile());
                        }
                    }
                }
            }

        }
    }
    
    /**
     * Rescans on each call; paths seen before are not added again.
     */
    public static ArrayList<File> getClassPathFiles() {
        scanClassLoaders();
        return classPathFiles;
    }
}
