/*
 * Helpers for reading and writing constructions. The static methods load algorithms and geometries
 * by class name, resolve names to elements, call methods by reflection, and run an algorithm whose
 * labelled results go into the reader's element table and name map. The instance methods write a
 * textual object format to a PrintWriter. openObject sets a flag, and the property writers and
 * closeObject throw unless it was set first.
 */
package scribble;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Matrix3;
import de.telnetec.math.Vec;
import de.telnetec.modes.RedefinePoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StyleAttributes;

import java.awt.Color;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ParserHelper {
  private static Logger LOG = Logger.getLogger("de.telnetec.parser.ParserHelper");

  /**
   * Set by openObject and never cleared in this class, so once one object has been opened, the
   * later checks always pass.
   */
  private boolean open;
  private PrintWriter out;

  public ParserHelper(PrintWriter out){
    this.out = out;
  }

  /**
   * A name without a dot is looked up in de.telnetec.algorithms, and a dotted name is used as a
   * full class name. Returns null when the class cannot be loaded or instantiated, or is not an
   * Algorithm.
   */
  public static Algorithm createAlgorithm(String name, Dispatcher dispatch) {
		Algorithm a=null;

    try {
      // For example, "Foo" is loaded as "de.telnetec.algorithms.Foo", while a name that already
      // contains a dot is loaded as it stands.
      String n = (name.indexOf('.')==-1?"de.telnetec.algorithms.":"")+name;

      // This one dotted name is sent to a fixed class in place of being loaded as it stands.
      if (n.equals("C.eO")) n = "de.telnetec.algorithms.CompassByRadius";

  		Class cla = Class.forName(n);

      LOG.debug(cla);

  		// The class needs an accessible no-argument constructor. The cast throws
  		// ClassCastException when the class is not an Algorithm, and every caught failure leaves a
  		// as null.
  		a=(Algorithm) cla.newInstance();
      // An exception thrown here is not among those caught below, so it reaches the caller.
      a.setContext(dispatch.geometry.getContext());

    } catch (ClassNotFoundException e) {
      e.printStackTrace(System.err);
      LOG.debug("unknown algorithm:"+name);
    } catch (IllegalAccessException e) {
      e.printStackTrace(System.err);
      LOG.debug("illegal access:"+name);
    } catch (InstantiationException e) {
      e.printStackTrace(System.err);
      LOG.debug("instantiation exception:"+name);
    } catch (ClassCastException e) {
      e.printStackTrace(System.err);
      LOG.debug("wrong class (not an algorithm):"+name);
    } catch (NoClassDefFoundError e) {
      LOG.error("while trying to instantiate "+name, e);
    }

		return a;
	}

  /**
   * Sets the geometry: one of the standard geometries, or a class of that
   * name in de.telnetec.geometry.
   * @param dispatch  Dispatcher
   * @param name  geometry name
   */
  public static void setElementType(Dispatcher dispatch, String name) {
    GeometryUtil geo = null;
    // A switch on a String throws NullPointerException when name is null.
    switch (name) {
      case "Euclidean":   geo = GeometryUtil.EUCLIDEAN; break;
      case "Elliptic":    geo = GeometryUtil.ELLIPTIC; break;
      case "Hyperbolic":  geo = GeometryUtil.HYPERBOLIC; break;
      default:
        try {
          // Unlike createAlgorithm, the package prefix is always added, even when the name
          // contains a dot.
          Class cla = Class.forName("de.telnetec.geometry."+name);
          geo = (GeometryUtil) cla.newInstance();

        } catch (ClassNotFoundException e) {
          LOG.debug("unknown element type:"+name);
        } catch (IllegalAccessException e) {
          LOG.debug("illegal access:"+name);
        } catch (InstantiationException e) {
          LOG.debug("instantiation exception:"+name);
        } catch (ClassCastException e) {
          LOG.debug("wrong class (not a geometry):"+name);
        }
    }
    // When the name does not resolve, geo stays null and the current geometry is kept.
    if (geo != null) dispatch.geometry.settings.setGeometry(geo);
  }

  /**
   * Get the hashtable that contains all of the elements.
   * @param dispatch  Dispatcher
   */
  public static Hashtable getElementMap(Dispatcher dispatch) {
    return dispatch.geometry.getElementTable();
  }

  public void openObject(String objectName, String objectNumber) {
    // For example, openObject("Point", "3") prints "Point 3() {".
    out.println(objectName + " " + objectNumber + "() {");
    open = true;
  }

  public void writeCommand(String objectName, String objectNumber) {
    openObject(objectName, objectNumber);
  }

  public void writeIntProperty(String name, int value) {
    if (!open) throw new IllegalAccessError("did not open object first");
    // For example, writeIntProperty("Size", 4) prints "   setSize(4);", indented by three spaces.
    out.println("   " + "set"+name + "(" + Integer.toString(value) + ");");
  }

  public void closeObject() {
    if (!open) throw new IllegalAccessError("did not open object first");
    out.println("}");
  }

  public void endCommand() {
    closeObject();
  }

  public void writeDoubleProperty(String name, double value) {
    if (!open) throw new IllegalAccessError("did not open object first");
    out.println("   " + "set"+name + "(" + Double.toString(value) + ");");
  }

  public void writeColor(String name, Color value) {
    // Unlike the property writers, this needs no open object and is not indented. Red written as
    // "fill" gives "fill(255,0,0);".
    out.println(name + "(" + value.getRed() + "," + value.getGreen() + "," + value.getBlue() + ");" );
  }

  public void writeIndexedColor(String name, int value, Color color) {
    // For example, index 2 with pure blue gives "c(2,0,0,255);" when the name is "c".
    out.println(name + "(" + value + "," + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");" );
  }

  public void writeBooleanProperty(String name, boolean value) {
    if (!open) throw new IllegalAccessError("did not open object first");
    out.println("   " + "set"+name + "(" + (value?"true":"false") + ");");
  }

  public void writeMatrix(String name, Matrix3 m) {
    throw new UnsupportedOperationException("writeMatrix ist noch nicht implementiert TODO");
  }

  private void writeAttribute(String prefix, Attribute attr, Object o) {
    // A null value is written as an empty string, so toString is never called on null.
    if (o==null) o="";
    out.println(prefix+"setAttribute("+MessageFormatter.quote(attr.getName())+","+
                MessageFormatter.quote(o.toString())+");");
  }

  public void writeElement(String objectID, Inspectable inspectable) {
    writeAttributes(objectID, inspectable);
  }

  public void writeObject(String objectID, Inspectable inspectable) {
    writeAttributes(objectID, inspectable);
  }

  public void writeAttributes(String objectID, Inspectable inspectable) {
    String obj="   ";
    // With an ID such as "p1", each line starts "p1.setAttribute(". Without one, the lines are
    // only indented.
    if (objectID != null) obj = objectID+".";
    Vector attributes = inspectable.getAttributes();

    for (int count = 0; count < attributes.size(); count++) {
      Attribute attr = (Attribute) attributes.elementAt(count);
      // Only writable attributes are written, so reading the output back never sets a read-only
      // attribute.
      if (attr.isWritable()) {
        try {
          // A failure on one attribute is logged and the loop goes on with the next.
          writeAttribute(obj, attr, inspectable.getAttribute(attr) );
        } catch (AttributeException ae) {
          // should not happen
          LOG.error("should not happen "+attr, ae);
        } catch (NullPointerException npe) {
          // also should not happen
          LOG.warn("NPE with "+attr);
        }
      }
    }
  }

  public static StringPGPair resolvePair(String pairname, Hashtable namemap, Hashtable elementmap) {
		PGElement pge;
		// The returned pair always carries the name, and its element stays unset unless the name
		// is found. The lookup takes two steps: namemap turns the name that was read into a key of
		// elementmap.
		StringPGPair f=new StringPGPair(pairname);

    LOG.debug("retrieving "+pairname);
		if (pairname!=null && namemap.get(pairname)!=null)
		{
			pge=(PGElement)elementmap.get(namemap.get(pairname));
      LOG.debug("pge"+pge);
			f.setElement(pge);
		}

		return f;
  }

  /**
   * Prints the command and its arguments as "cmd(args);" with no line break, so the caller adds
   * any separator.
   */
  public static void writeCall(PrintWriter p, String command, ElementCollection args) {
    p.print(command);
    p.print('(');
    p.print(args.toArgumentString());
    p.print(");");
  }

  /**
   * Invokes the named method on the object by reflection; argument types are
   * taken from the arguments, PGElement for elements and nulls.
   */
  public static void invokeMethod(int lineNr, Object o, String cmd, Vector<?> args) {

    Class objClass;
    Method method;

    if (LOG.isDebugEnabled()) LOG.debug("Operating on "+o+ " with "+cmd);

    // A null target is ignored without any error.
    if (o==null) return;
    objClass = o.getClass();

    Class[] objArg = new Class[args.size()];
    Object [] arg = new Object[args.size()];

    for (int i=0;i<args.size();i++) {
      arg[i] = args.elementAt(i);
      // Nulls and elements are typed as PGElement, and every other argument is typed by its exact
      // runtime class. getMethod matches public methods whose parameter types are exactly these,
      // so an Integer argument does not find a method taking int, and a subclass does not find a
      // method declared for its superclass.
      if (arg[i]==null || (args.elementAt(i)) instanceof PGElement)
        objArg[i]=PGElement.class;
      else
        objArg[i]=(args.elementAt(i)).getClass();
    }

    method = null;

    try {
      method = objClass.getMethod(cmd, objArg);
    } catch (NoSuchMethodException nsme) {
      nsme.printStackTrace(System.err);
      LOG.error(lineNr+": Unknown method (missing @Load?): "+describeMethod(o, cmd, objArg));
      // A method lookup failure is logged with the source line number and the call is skipped, so
      // nothing reaches the caller.
      return;
    } catch (SecurityException se) {
      se.printStackTrace(System.err);
      LOG.error(lineNr+": Security restriction on "+describeMethod(o, cmd, objArg));
      return;
    }
    try {
      method.invoke(o, arg);
    } catch (InvocationTargetException ite) {
      ite.printStackTrace(System.err);
      // The method's own exception is logged through getCause, not the reflection wrapper around
      // it.
      LOG.error(lineNr+": while invoking "+method+":", ite.getCause());
    } catch (Exception e) {
      e.printStackTrace(System.err);
      LOG.error(lineNr+": while invoking "+method+":", e);
    }
  }

  /**
   * Builds the call signature for error messages. For example, a call to "move" with two Double
   * arguments gives "<class>.move(class java.lang.Double, class java.lang.Double)".
   */
  private static String describeMethod(Object o, String cmd, Class<?>[] args) {
    StringBuilder mname = new StringBuilder();
    mname.append(o.getClass().getName());
    mname.append(".");
    mname.append(cmd);
    mname.append("(");
    for (int it = 0; it < args.length; ++it) {
      if (it > 0) mname.append(", ");
      mname.append(args[it]);
    }
    mname.append(")");
    return mname.toString();
  }

  public static void runAlgorithm(int lineNr, boolean relation, Vector<String> newNames, Vec vec, String algName, Vector<?> parents, ConstructionReader reader) {

    // Only the first k results are registered, one for each new name, so getResults must return at
    // least k elements.
    int k = newNames.size();
    Algorithm a = ParserHelper.createAlgorithm(algName, reader.dispatcher);
    if (a==null) return;

    // Text algorithms skip the parent check. Any other algorithm whose parents are rejected ends
    // the call silently, with nothing added.
    if (!(a instanceof Text) && !a.setParents(parents)) {
      return;
    }

    a.setDispatcher(reader.dispatcher);
    a.updateState();
    a.restart();
    a.getDegree();
    // In relation mode, vec is passed along to applyRelation, and the plain apply path does not
    // use it.
    if (relation)
      a.applyRelation(newNames, vec, reader.nameMap, reader.dispatcher.geometry);
    else
      a.apply(newNames, reader.nameMap, reader.dispatcher.geometry);

    PGElement res[] = a.getResults();

    for (int i=0;i<k;i++) {
      // A result without a label is neither inserted nor recorded.
      if (res[i].label!=null) {
        // Each element read gets a style of its own, which its appearance lines then change.
        res[i].setStyle(new StyleAttributes(res[i].style));
        String nameSoFar = res[i].label;
        PGElement inserted = comeUpWithName(reader, res[i],nameSoFar);
        // The element is stored under the label it received on insertion, which can differ from
        // the label that was read.
        reader.elements.put(inserted.label,inserted);
      }
    }
  }

  /**
   * Insert new PGElement computed by an algorithm in the application environment.
   */
  private static PGElement comeUpWithName(ConstructionReader cr, PGElement pge, String str) {
    PGElement result = null;
    Object name = null;

    // In copy mode the copy is inserted and the name map is left untouched.
    if (cr.copyElements) {
      result = cr.dispatcher.insertCopy(pge);
    } else {
      result = cr.dispatcher.insertElementVariant(pge);
      if (LOG.isDebugEnabled()) LOG.debug("mapping "+str+" to "+result.label);
      RedefinePoint.logHashtable(cr.nameMap);

      // name already a target of the map? then remap the key pointing to it
      if (cr.nameMap.containsValue(str)) {
        // For example, with nameMap {"P"→"B"}, str "B" and a new label "C", the map becomes
        // {"P"→"C"} and gets no key "B". That way, names read later through P reach the new
        // element.
        Enumeration en = cr.nameMap.keys(); Object o; name = null;
        while (en.hasMoreElements()) {
          o = en.nextElement();
          if (str.equals(cr.nameMap.get(o))) {
            name = o;
            break; // take first match
          }
        }
        cr.nameMap.put(name,result.label);
      } else {
        cr.nameMap.put(str,result.label);
      }
      RedefinePoint.logHashtable(cr.nameMap);
      if (LOG.isDebugEnabled()) LOG.debug(str+" maps to "+cr.nameMap.get(str));
    }

    return result;
  }
}
