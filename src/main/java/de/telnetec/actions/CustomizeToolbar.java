package de.telnetec.actions;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ToolbarChooser;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * The CustomizeToolbar action is used when the "customizetoolbar" mode is
 * activated. The words in the parameter specify the possible positions of the
 * toolbar.
 */
@Application
public class CustomizeToolbar extends CindyAction {

    /**
     * Shared logger for the toolbar scan and for the dynamic-mode lookup.
     */
    private static final Logger log = Logger.getLogger(CustomizeToolbar.class);

    /**
     * Each entry becomes one mode when the class is scanned, for example
     * "de.telnetec.actions.CustomizeToolbar(top)".
     */
    private static final String[] positions = new String[] { "top", "bottom" };

    /**
     * Returns an array of all legal parameters for this action (i.e. all modes
     * of this type).
     */
    @de.telnetec.proguard.Load
    public static String[] legalParameters() {
        return positions;
    }

    /**
     * Returns the class of the parameter to this action.
     */
    @Override
    public Class getArgumentType() {
        return String.class;
    }

    private String parameter;

    /**
     * Sets the argument
     */
    @Override
    public void setArgument(final Object argument) {
        // The cast matches the String type declared by getArgumentType.
        parameter = (String) argument;
    }

    /**
     * Return signature string that was used to create this object
     */
    @Override
    public String getSignature() {
        // Gives, for example, "de.telnetec.actions.CustomizeToolbar(bottom)", so each position
        // yields a different signature and class name.
        return getClass().getName() + "(" + parameter + ")";
    }

    @Override
    public String getClassName() {
        return getSignature();
    }

    /**
     * Dynamic mode support:
     */

    /**
     * Collect dynamic modes from plugin classes
     */
    private static HashMap<Dispatcher, ArrayList<CindyFunction>> functionCache = new HashMap<Dispatcher, ArrayList<CindyFunction>>();

    /**
     * Classes whose legalParameters returned the shared emptyParameters array, per dispatcher.
     * collectClass fills this while scanning, and getDynamicFunctions reads it, so it stays empty
     * until getFunctions has scanned for that dispatcher.
     */
    private static HashMap<Dispatcher, ArrayList<Class>> classCache = new HashMap<Dispatcher, ArrayList<Class>>();

    /**
     * These method names are looked up by reflection, so renaming the methods in an action class
     * hides its modes.
     */
    private static final String legalParametersKey = "legalParameters";
    private static final String dynamicLegalParametersKey = "dynamicLegalParameters";

    /**
     * Retrieve a list of functions corresponding to the functions we have
     * brought in by classes
     */
    public synchronized static ArrayList<CindyFunction> getFunctions(
	    final Dispatcher d) {
	// The classpath scan runs once per dispatcher and is then cached. The method is synchronized
	// because both caches are plain HashMaps.
	ArrayList<CindyFunction> functions = functionCache.get(d);
	if (functions == null) {
	    // The URL of this class's own .class file locates the classpath root, either inside a jar
	    // or in a directory.
	    functions = functionsFromUrl(CustomizeToolbar.class
		    .getResource("/de/telnetec/actions/CustomizeToolbar.class"),
		    d);
	    functionCache.put(d, functions);
	}

	// A fresh list is returned, so callers never modify the cached one.
	ArrayList<CindyFunction> res = new ArrayList<CindyFunction>();
	res.addAll(functions);
	// Dynamic functions are not cached and are recomputed on every call, because they follow
	// changing state such as the macro paste buffers.
	res.addAll(getDynamicFunctions(d));
	return res;
    }

    /**
     * Collect dynamic functions for modes of certain plugin classes
     */
    private static Collection<CindyFunction> getDynamicFunctions(
	    final Dispatcher d) {
	// For the dispatcher, look up all classes
	// For each class, check whether a dynamic action exists
	// For each dynamic action, call
	// Collect the list of all strings from this list
	// Parse these strings and create instances

	final ArrayList<Class> classes = classCache.get(d);
	// Each class gets one instantiate call with the strings collected for it.
	final ArrayList<CindyFunction> result = new ArrayList();

	final Vector<String> instantiations = new Vector<String>();

	if (classes != null) {
	    for (final Class clazz : classes) {
		instantiations.clear();
		// check for static String[] dynamicLegalParameters()
		try {
		    final Method m = clazz.getDeclaredMethod(
			    dynamicLegalParametersKey, Dispatcher.class);

		    // require static and non-abstract
		    // for k in modes call clazz(k)
		    if (!Modifier.isStatic(m.getModifiers())) {
			log.error("method " + dynamicLegalParametersKey
				+ "not static in " + clazz);
		    } else if (Modifier.isAbstract(m.getModifiers())) {
			log.error("method " + dynamicLegalParametersKey
				+ "abstract in " + clazz);
		    } else {
			// The method is invoked with the dispatcher. A null result adds no instantiations.
			final String[] legal = (String[]) m.invoke(null, d);

			instantiations.clear();
			if (legal != null) {
			    for (final String s : legal) {
				final String instantiator = clazz.getName()
					+ "(" + s + ")";
				log.debug("instantiator = " + instantiator);
				instantiations.add(instantiator);
			    }
			}
		    }
		} catch (final NoSuchMethodException e) {
		    log.error("no such method", e);
		} catch (final IllegalAccessException e) {
		    log.error("illegal access", e);
		} catch (final InvocationTargetException e) {
		    log.error("invocation target", e);
		}

		result.addAll(Arrays.asList(d.modeLoader
			.instantiate(instantiations)));
	    }
	}
	return result;
    }

    /**
     * Create the functions belonging to the given url
     */
    private static ArrayList<CindyFunction> functionsFromUrl(final URL file,
	    final Dispatcher d) {

	if (file != null) {

	    // Any protocol other than jar or file yields an empty list.
	    if ("jar".equals(file.getProtocol())) {
		return functionsFromJar(file, d);
	    } else if ("file".equals(file.getProtocol())) {
		return functionsFromFile(file, d);
	    } else {
		log.warn("Unknown protocol " + file.getProtocol());
	    }
	}

	return new ArrayList<CindyFunction>();
    }

    /**
     * Scan the directory tree and collect all the classes below this directory
     */
    private static ArrayList<CindyFunction> functionsFromFile(final URL url,
	    final Dispatcher d) {
	final ArrayList<CindyFunction> result = new ArrayList<CindyFunction>();

	// Strips "file:". For "file:/x/classes/de/telnetec/actions/CustomizeToolbar.class", the four
	// getParentFile calls climb past actions, cinderella and de to "/x/classes". Moving this class
	// to another package breaks this.
	final String path = URI.create(url.toExternalForm()).getPath();
	final File f = new File(path);
	File classesDir = f.getParentFile().getParentFile().getParentFile()
		.getParentFile();
	if (classesDir.isDirectory()) {
	    scanDirectory(classesDir, "", result, d);
	} else {
	    log.error("not a dir: " + classesDir);
	}

	return result;
    }

    /**
     * Collect all classes from a certain point in the directory tree,
     * recursively. The packageName is the dot separated prefix of the package
     * containing the class. The result is augmented by new modes.
     */
    private static void scanDirectory(final File subdir,
	    final String packageName, final ArrayList<CindyFunction> result,
	    final Dispatcher d) {
	// name builds the dotted path, for example "de.telnetec.actions.Dump.class". collectClass
	// strips the extension.
	for (final File f : subdir.listFiles()) {
	    final String name = packageName
		    + (packageName.length() > 0 ? "." : "") + f.getName();
	    if (f.isDirectory()) {
		scanDirectory(f, name, result, d);
	    } else {
		if (f.getName().endsWith(".class")) {
		    collectClass(name, result, d);
		}
	    }
	}
    }

    /**
     * Create the functions belonging to the given jar
     */
    private static ArrayList<CindyFunction> functionsFromJar(final URL file,
	    final Dispatcher d) {
	final ArrayList<CindyFunction> result = new ArrayList<CindyFunction>();

	// find out jar file name
	final String path = URI.create(file.getPath().substring(5,
		file.getPath().lastIndexOf('!'))).getPath();

	final File f = new File(path);

	log.debug("f = " + f);

	ZipInputStream zis;
	try {
	    zis = new ZipInputStream(new FileInputStream(f));
	} catch (final FileNotFoundException e) {
	    log.warn("could not open zis for " + f.getName());
	    return result;
	}

	ZipEntry ze;
	try {
	    while ((ze = zis.getNextEntry()) != null) {
		// Entry names use slashes, for example "de/telnetec/actions/Dump.class". collectClass
		// converts them.
		if (ze.getName().endsWith(".class")) {
		    collectClass(ze.getName(), result, d);
		}
	    }
	} catch (final IOException e) {
	    e.printStackTrace();
	} finally {
	    try {
		zis.close();
	    } catch (final IOException e) {
		log.warn("could not close zis for " + f.getName());
	    }
	}
	return result;
    }

    /**
     * Collect a class name, if it is registered as a CindyAction
     */
    private static void collectClass(final String clname,
	    final ArrayList<CindyFunction> result, final Dispatcher d) {
	// Drops the text after the last dot and turns slashes into dots, so
	// "de/telnetec/actions/Dump.class" becomes "de.telnetec.actions.Dump".
	final String clazzName = clname.substring(0, clname.lastIndexOf('.'))
		.replace('/', '.');
	try {
	    // forName initializes the class. A class whose dependencies cannot be loaded raises
	    // NoClassDefFoundError, which is only logged below.
	    final Class clazz = Class.forName(clazzName);

	    if (CindyFunction.class.isAssignableFrom(clazz)) {
		// look for non-abstract
		if (!Modifier.isAbstract(clazz.getModifiers())
			&& !Modifier.isInterface(clazz.getModifiers())) {

		    // The default instantiation is "Name()". A usable legalParameters replaces it with one
		    // "Name(k)" per returned k.
		    final Vector<String> instantiations = new Vector<String>();

		    // class is instantiable

		    instantiations.add(clazz.getName() + "()");

		    // check for static String[] legalParameters()
		    try {
			final Method m = clazz
				.getDeclaredMethod(legalParametersKey);

			// require static and non-abstract
			// for k in modes call clazz(k)
			if (!Modifier.isStatic(m.getModifiers())) {
			    log.error("method " + legalParametersKey
				    + "not static in " + clazz);
			} else if (Modifier.isAbstract(m.getModifiers())) {
			    log.error("method " + legalParametersKey
				    + "abstract in " + clazz);
			} else {
			    final String[] legal = (String[]) m.invoke(null);

			    instantiations.clear();
			    // This is an identity check. Only the shared emptyParameters instance marks a
			    // class as dynamic; a newly built empty array just yields no instantiations.
			    // Dynamic classes get no static modes here.
			    if (legal == emptyParameters) {
				// class does need dynamic instantiations
				ArrayList<Class> classes;
				classes = classCache.get(d);
				if (classes == null) {
				    classes = new ArrayList<Class>();
				    classCache.put(d, classes);
				}
				System.out.println("adding clazz = " + clazz);
				classes.add(clazz);
			    } else if (legal != null) {
				for (final String s : legal) {
				    instantiations.add(clazz.getName() + "(" + s
					    + ")");
				}
			    }
			}
		    } catch (final NoSuchMethodException e) {
			// might be ok
		    } catch (final IllegalAccessException e) {
			log.error("illegal access", e);
		    } catch (final InvocationTargetException e) {
			log.error("invocation target", e);
		    }

		    // Without a legalParameters method only "Name()" is instantiated. A null result leaves
		    // nothing to instantiate.
		    final CindyFunction[] functions = d.modeLoader
			    .instantiate(instantiations);

		    // A class that produces no instances is only logged and skipped.
		    if (functions.length > 0) {
			result.addAll(Arrays.asList(functions));
		    } else {
			log.debug("not instantiable: " + clazz);
		    }
		}
	    }
	} catch (final ClassNotFoundException e) {
	    log.warn("class not found: " + clazzName);
	} catch (final java.lang.NoClassDefFoundError e) {
	    log.debug(clazzName + ": classdef not found: " + e.getMessage());
	}
    }

    /**
     * Created on the first execute and reused afterwards.
     */
    private ToolbarChooser toolbar;

    /** generic option, no parameter */
    public static final String[] emptyParameters = new String[0];

    /**
     * Called to execute the action. In this case, opens the toolbar
     * customization dialog, creating it on first use.
     */
    @Override
    public void execute(final ViewPort eventPort, final boolean shiftDown) {
	// The chooser keeps the parameter it was created with.
	if (toolbar == null) {
	    toolbar = new ToolbarChooser(port, parameter);
	}
	toolbar.open();
    }
}
