package de.telnetec.controls;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import de.telnetec.actions.CindyAction;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.BoolModel;
import de.telnetec.toolkit.ComponentFactory;

/**
 * Factory to create and retrieve functions for one port.
 * A description text lists entries separated by semicolons. Every entry is
 * either
 * - a class name with an argument in brackets, like "modes.Foo(bar)"
 * - a field name of the port
 * - empty or "null", which yields a null entry.
 *
 * A function instance is <b>cached</b> for a name. This way, a function
 * referenced several times is actually available only once.
 *
 * The main method is <em>getFunctionsByName</em>
 */

public class CindyFunctionFactory {

  private static final Logger logger = Logger
      .getLogger("de.telnetec.controls.CindyFunctionFactory");

  /**
   * reference to the port, the functions belong to.
   */
  private Dispatcher owner;

  /**
   * caches functions for all names.
   */
  private Hashtable instances = new Hashtable();

  /**
   * set while this factory creates a new function instance.
   */
  public static boolean creatingInstance;

  /**
   * parser states used when splitting a description text.
   */
  public static final int STATE_OUTSIDE = 0;
  /**
   * parseList switches on the literal values 0 to 3, so these constants must keep their numbers.
   */
  public static final int STATE_ESCAPED_OUTSIDE = 1;
  public static final int STATE_INSIDE = 2;
  public static final int STATE_ESCAPED_INSIDE = 3;

  /**
   * standard constructor. No magic at all.
   */
  public CindyFunctionFactory(Dispatcher owner) {
    this.owner = owner;
  }

  /**
   * Creates the functions named by <em>text</em>, no filtering is being done.
   *
   * @param text entries describing functions.
   * @return array of functions.
   */
  public CindyFunction[] getFunctions(Vector text) {
    // Each vector element is used as one entry and is not split at semicolons.
    Vector result = new Vector();
    for (int i = 0; i < text.size(); i++) {
      String name = (String) text.elementAt(i);
      addFunction(name, result, false);
    }
    return toArray(result);
  }

  /**
   * Creates the functions named by <em>text</em>. If <em>excludeFiltered</em>
   * is set, functions whose isAvailable() returns true are left out.
   *
   * @param text
   *            string describing functions as mode definitions.
   * @return array of functions.
   */
  public CindyFunction[] getFunctionsByName(String text, boolean excludeFiltered) {
    // Empty entries are dropped by parseList, but "null" entries still give a null slot.
    Vector vec = parseList(text), result = new Vector();
    for (int i = 0; i < vec.size(); i++) {
      String name = (String) vec.elementAt(i);
      addFunction(name, result, excludeFiltered);
    }
    return toArray(result);
  }

  /**
   * returns the number of entries described in <em>text</em>. The results are
   * cached for subsequent calls
   *
   * @param text the name
   * @return number of entries described in <em>text</em>
   */
  public static int countFunctions(String text) {
    // The cache is static, shared by all factories and never cleared. Null text counts 0, and
    // "null" entries are counted.
    Integer iNr = instanceCache.get(text);
    int count;
    if (iNr != null)
      count = iNr.intValue();
    else {
      count = parseList(text).size();
      instanceCache.put(text, count);
    }
    return count;
  }

  /**
   * caches the entry count for each text.
   */
  static private HashMap<String, Integer> instanceCache = new HashMap<String, Integer>();

  /**
   * parses a list of function descriptions.
   *
   * The string is split at semicolons outside of double quotes. Quotes and
   * backslash escapes are kept in the entries; empty entries are dropped.
   */
  private static Vector parseList(String text) {
    if (text == null)
      return new Vector(0);

    // The trailing ";" makes sure the last entry is flushed, e.g. "a;b" becomes "a;b;" and gives
    // [a, b].
    if (!text.endsWith(";"))
      text += ";";
    Vector vec = new Vector();
    // Delimiters come back as tokens so the state machine sees each backslash, quote and
    // semicolon.
    StringTokenizer st = new StringTokenizer(text, "\\\";", true);
    String function = "";
    int state = STATE_OUTSIDE;
    while (st.hasMoreTokens()) {
      String current = st.nextToken();
      switch (state) {
      // Outside quotes a semicolon ends the entry. An entry whose quote never closes is never
      // flushed and is lost.
      case 0:
        if (current.equals("\\"))
          state = STATE_ESCAPED_OUTSIDE;
        else if (current.equals("\"")) {
          function += "\"";
          state = STATE_INSIDE;
        } else if (current.equals(";")) {
          if (!function.isEmpty())
            vec.add(function);
          function = "";
        } else
          function += current;
        break;
      case 1:
        // The escaped token keeps its backslash and does not split, so "a\;b" stays one entry.
        function += "\\" + current;
        state = STATE_OUTSIDE;
        break;
      // Inside quotes semicolons are kept, e.g. f("x;y") stays one entry.
      case 2:
        if (current.equals("\\"))
          state = STATE_ESCAPED_INSIDE;
        else if (current.equals("\"")) {
          function += "\"";
          state = STATE_OUTSIDE;
        } else
          function += current;
        break;
      case 3:
        function += "\\" + current;
        state = STATE_INSIDE;
        break;
      }
    }
    return vec;
  }

  /**
   * returns the mode for the given name. If it is not available or not a
   * mode, an error is being reported and <em>alt</em> is returned.
   */
  public Mode getMode(String name, Mode alt) {
    // Only the first function is used. A "null" name gives a null first entry, which fails the
    // instanceof test and returns alt.
    CindyFunction[] cf = getFunctionsByName(name, false);
    if (cf.length == 0) {
      logger.warn("mode " + name + " not available.");
      return alt;
    } else {
      if (!(cf[0] instanceof Mode)) {
        logger.error(name + "is not a Mode");
        return alt;
      } else
        return (Mode) cf[0];
    }
  }

  public CindyAction getAction(String name) {
    CindyFunction[] cf = getFunctionsByName(name, false);
    if (cf.length == 0) {
      logger.error("Please include " + name + "in dop. Trying anyway.");
      return null;
    } else {
      // A function that is not a CindyAction raises ClassCastException here.
      return (CindyAction) cf[0];
    }
  }

  public CindyFunction getFunction(String name) {
    CindyFunction[] cf = getFunctionsByName(name, false);
    // Throws ArrayIndexOutOfBoundsException when name resolves to no entry.
    return (cf[0]);
  }

  /**
   * looks up or creates the function for one entry and adds it to result.
   */
  private void addFunction(String name, Vector result, boolean excludeFiltered) {
    // These names keep a null placeholder in result.
    if (name == null || name.isEmpty() || name.equals("null")) {
      result.addElement(null);
      return;
    }
    // A name without a bracket is read as a public field of the owner. Only a BoolModel field adds
    // an entry; other or missing fields add nothing.
    if (name.indexOf('(') < 0) {
    //The name of something contains no brackets should be a field name...
      try {
        // A non-Observable field value raises ClassCastException, which is caught and logged at
        // debug level.
        Observable t = (Observable) owner.getClass().getField(name)
            .get(owner);
        if (t instanceof BoolModel) {
          result
              .addElement(ComponentFactory.createToggleCheckBox((BoolModel) t));

        }
      } catch (Exception ex) {
        logger.debug("Cannot get field " + name + " in " + owner.getClass(),
            ex);
      }
      return;
    }
    // The argument lies between the first "(" and the last ")", e.g. "modes.Foo(bar)" gives
    // "modes.Foo" and "bar". Without ")" substring throws, outside the try.
    String cText = name.substring(0, name.indexOf('(')), arg = name
        .substring(name.indexOf('(') + 1, name.lastIndexOf(')'));
    Object aName = name;
    // With the prefix, "modes.Foo(bar)" and "de.telnetec.modes.Foo(bar)" share one cache key.
    if (!cText.startsWith("de.telnetec.")) {
      cText = "de.telnetec." + cText;
      aName = "de.telnetec." + name;
    }
    Object result1 = instances.get(aName);
    if (result1 != null) {
      addUnlessExcluded(excludeFiltered, result1, result);
      return;
    }
    // Also finds an instance cached under a fully qualified argument, e.g.
    // "de.telnetec.modes.Foo(de.telnetec.bar)", or under an unqualified one.
    if (!arg.isEmpty()) {
      // prefix unprefixed instance args with package name for cache lookup
      String fqAName = cText + "(" + (arg.startsWith("de.telnetec.") ? arg.substring(12)
          : "de.telnetec." + arg) + ")";
      result1 = instances.get(fqAName);
      if (result1 != null) {
        addUnlessExcluded(excludeFiltered, result1, result);
        return;
      }
    }
    try {
      Class act = Class.forName(cText);
      // creatingInstance is raised around the newInstance call.
      creatingInstance = true;
      CindyFunction cf;
      try {
        cf = (CindyFunction) act.newInstance();
      } finally {
        creatingInstance = false;
      }
      logger.debug("new instance: " + cf);
      cf.setPort(owner);
      Class needs = cf.getArgumentType();
      // The argument is converted by the required type: String is unescaped, Integer parsed, Class
      // prefixed and loaded, and any other type becomes a new instance of the named class.
      if (needs != null) {
        if (needs.equals(String.class)) {
          cf.setArgument(MessageFormatter.unescape(arg));
        } else if (needs.equals(Integer.class)) {
          cf.setArgument(Integer.valueOf(arg));
        } else if (needs.equals(Class.class)) {
          if (!arg.startsWith("de.telnetec."))
            arg = "de.telnetec." + arg;
          cf.setArgument(Class.forName(arg));
        } else {
          String argName = arg;
          if (!arg.startsWith("de.telnetec."))
            argName = "de.telnetec." + arg;
          Class argClass = Class.forName(argName);
          if (!needs.isAssignableFrom(argClass)) {
            logger.debug("Type clash, " + cText + " needs " + needs
                + " but " + arg + " is not.");
            // Nothing is added or cached, so the next request for this name tries again.
            return;
          }
          cf.setArgument(argClass.newInstance());
        }

      }
      // The function is cached even when excluded, so filtering applies per call and the instance
      // is still reused later.
      addUnlessExcluded(excludeFiltered, cf, result);
      instances.put(aName, cf);
    } catch (Throwable ex) {
      // On any failure nothing is added or cached.
      logger.error("Cannot get instance for " + aName, ex);
    }
  }

  private void addUnlessExcluded(boolean excludeFiltered, Object result1, Vector result) {
    // Excludes functions whose isAvailable() returns true.
    if (!excludeFiltered || !((CindyFunction) result1).isAvailable())
      result.addElement(result1);
  }

  /**
   * utility method to turn a vector into an array of mode instances.
   *
   * @param result
   *            the vector of CindyFunction instances
   */
  private static CindyFunction[] toArray(Vector result) {
    CindyFunction[] results = new CindyFunction[result.size()];
    for (int i = 0; i < result.size(); i++) {
      // Null placeholders stay null in the array.
      results[i] = (CindyFunction) result.elementAt(i);
    }
    return results;

  }

  /**
   * checks if a menu contains a menu item with a given action command; returns
   * the menu item if true, null otherwise.
   */
  public static JMenuItem findMenuItem(JMenu menu, String actionString) {
    JMenuItem result = null;
    // Scans backwards and keeps overwriting, so the match with the lowest index wins.
    for (int i = menu.getItemCount() - 1; i >= 0; i--) {
      JMenuItem m = menu.getItem(i);
      if (m != null) {
        String s = m.getActionCommand();
        if (s != null) {
          if (s.equals(actionString)) {
            result = m;
          }
        }
      }
    }
    return result;
  }

  /**
   * checks if a menu contains a menu item with a given action command; returns
   * the index of the menu item if true, 0 otherwise.
   */
  public static int indexOfMenuItem(JMenu menu, String actionString) {
    // Returns the match with the highest index. A miss also returns 0, which looks the same as a
    // match at index 0.
    for (int i = menu.getItemCount() - 1; i >= 0; i--) {
      JMenuItem m = menu.getItem(i);
      if (m != null) {
        String s = m.getActionCommand();
        if (s != null) {
          if (s.equals(actionString)) {
            return i;
          }
        }
      }
    }
    return 0;
  }

  /**
   * Order follows the collection's iterator, and every element must be a String.
   */
  public CindyFunction[] getFunctionsFromCollection(Collection set) {
    Vector result = new Vector();
    Iterator iterator = set.iterator();
    while (iterator.hasNext()) {
      String name = (String) iterator.next();
      addFunction(name, result, false);
    }
    return toArray(result);
  }

  // The members above under the names their callers use.

  public CindyFunction[] createFunctions(String text, boolean excludeFiltered) {
    return getFunctionsByName(text, excludeFiltered);
  }

  public CindyFunction[] loadFunctions(String text, boolean excludeFiltered) {
    return getFunctionsByName(text, excludeFiltered);
  }

  public CindyFunction[] loadToolbar(String text, boolean excludeFiltered) {
    return getFunctionsByName(text, excludeFiltered);
  }

  public CindyFunction[] loadFunctions(Vector text) {
    return getFunctions(text);
  }

  public CindyFunction[] instantiate(Vector text) {
    return getFunctions(text);
  }

  public Mode loadMode(String name, Mode alt) {
    return getMode(name, alt);
  }

  public Mode load(String name, Mode alt) {
    return getMode(name, alt);
  }

  public CindyFunction load(String name) {
    return getFunction(name);
  }

  public CindyAction createAction(String name) {
    return getAction(name);
  }
}
