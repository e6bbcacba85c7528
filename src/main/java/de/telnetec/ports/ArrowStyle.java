/*
 * Holds four integer arrow settings (mode, type, fraction and size) and exposes them both as a
 * Numeric value and as an inspectable object. The inspector reads and writes them through four
 * shared attributes looked up by name. setValue then asks the owning element's algorithm to
 * update, so that path needs el to be set. The plain setters, setValues, copyFrom and
 * setFromComplex change the fields without any update. writeTo and writeLineTo print the settings
 * as a .setArrowType line built from toString.
 */
package de.telnetec.ports;

import scribble.Numeric;

import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ChoiceAttribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.ListenerList;
import de.telnetec.inspector.RangeAttribute;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

/**

Arrow style.

*/

public class ArrowStyle implements Numeric, Inspectable, Cloneable {

        /**
         * The owning element whose algorithm setValue updates. The one-argument copy constructor
         * leaves it null.
         */
        private PGElement el;

        private int mode;
        private int type;
        private int fraction;
        private int size;

        /**
         * The fields are plain ints, and nothing here checks them against these constants.
         */
        public static final int TYPE_NONE = 0;
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        public static final int TYPE_FOUR = 4;

        /**
         * The name strings given here are the keys that getValue and setValue switch on, so
         * renaming one breaks that lookup.
         */
        public static final Attribute ARROW_TYPE = new ChoiceAttribute(2, 18, 2, "arrow.type", 0, 3,
                        "arrowType");
        public static final Attribute ARROW_MODE = new ChoiceAttribute(2, 18, 1, "arrow.mode", 0, 3,
                        "arrowMode");
        public static final Attribute ARROW_SIZE = new RangeAttribute(2, 18, 3, "arrow.size", 0, 20);
        public static final Attribute ARROW_FRACTION = new RangeAttribute(2, 18, 4, "arrow.fraction", 0, 100);

        private ListenerList inspector;
        /**
         * This vector is shared by all instances and filled once by the static block.
         * getAttributes returns this same vector, so any change a caller makes to it affects every
         * ArrowStyle.
         */
        protected static Vector attrs = new Vector();

        @Override
        public void addListener(GeometryListener l) {
                inspector.add(l);
        }

        @Override
        public void removeListener(GeometryListener l) {
                inspector.remove(l);
        }

        @Override
        public Vector<Attribute> getAttributes() {
                return attrs;
        }

        /**
         * Edits keyed by StringPGPair or String are refused, so changes arrive only through
         * setValue or the direct setters.
         */
        @Override
        public void setAttribute(StringPGPair key, StringPGPair value) {
            throw new UnsupportedOperationException();
        }
        
        @Override
        public void setStringAttribute(String key, String value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object getValue(Attribute attribute) throws AttributeException {
                // The value comes back as a boxed Integer. An unknown name raises
                // AttributeException with a null value.
                switch (attribute.getName()) {
                case "arrow.type":
                        return type;
                case "arrow.mode":
                        return mode;
                case "arrow.size":
                        return size;
                case "arrow.fraction":
                        return fraction;
                }
                throw new AttributeException(this, attribute, null);
        }

        @Override
        public void setValue(Attribute attribute, AttributeValue value) throws AttributeException {
                switch (attribute.getName()) {
                case "arrow.type":
                        type = value.intValue();
                        break;
                case "arrow.mode":
                        mode = value.intValue();
                        break;
                case "arrow.size":
                        size = value.intValue();
                        break;
                case "arrow.fraction":
                        fraction = value.intValue();
                        break;
                default:
                        throw new AttributeException(this, attribute, value);
                }
                // This is reached only for one of the four known names, because an unknown name
                // throws before the update.
                el.algorithm.update();
        }

        private static final Inspectable[] NO_INSPECTABLES = new Inspectable[] {};
        
        @Override
        public Inspectable[] getChildren() {
                return NO_INSPECTABLES;
        }


        public ArrowStyle(PGElement el, int mode, int type, int fraction,
                          int size) {
                this.el = el;
                inspector = new ListenerList();
                this.mode = mode;
                this.size = size;
                this.type = type;
                this.fraction = fraction;
        }

        /**
         * The real parts are truncated toward zero, so 2.9 becomes 2 and -1.5 becomes -1. The
         * arguments map a→mode, b→type, c→fraction and d→size, which is the order toString prints.
         */
        public void setFromComplex(Complex a, Complex b, Complex c, Complex d) {
                mode = (int) a.real;
                type = (int) b.real;
                fraction = (int) c.real;
                size = (int) d.real;

        }

        public ArrowStyle(ArrowStyle as) {
                inspector = new ListenerList();
                copyFrom(as);
        }

        public ArrowStyle(PGElement el, ArrowStyle as) {
                this.el = el;
                inspector = new ListenerList();
                copyFrom(as);
        }

        /**
         * The parameter order is mode, type, fraction, size, the same order toString prints.
         */
        public void setValues(int mode, int type, int fraction, int size) {
                this.mode = mode;
                this.size = size;
                this.type = type;
                this.fraction = fraction;
        }

        public void copyFrom(ArrowStyle s) {
                mode = s.mode;
                size = s.size;
                type = s.type;
                fraction = s.fraction;
        }

        /**
         * All four settings are compared, and el and the listeners are ignored. isEqual casts its
         * argument, so anything that is not an ArrowStyle throws ClassCastException.
         */
        public boolean isEqualTo(ArrowStyle s) {
                return (mode == s.mode && size == s.size
                        && type == s.type && fraction == s.fraction);
        }

        @Override
        public boolean isEqual(Object s) {
                return isEqualTo((ArrowStyle) s);
        }

        @Override
        public void copyTo(Object s) {
                ((ArrowStyle) s).copyFrom(this);
        }

        @Override
        public void assignFrom(Object s) {
                copyFrom((ArrowStyle) s);
        }

        /**
         * Produces (mode,type,fraction,size); for example mode 1, type 2, fraction 50 and size 10
         * give (1,2,50,10).
         */
        @Override
        public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append('(');
                sb.append(mode);
                sb.append(',');
                sb.append(type);
                sb.append(',');
                sb.append(fraction);
                sb.append(',');
                sb.append(size);
                sb.append(')');
                return sb.toString();
        }

        /**
         * The copy keeps the same element but gets a fresh, empty listener list.
         */
        @Override
        public Numeric copy() {
                return new ArrowStyle(el,
                                      mode, type, fraction, size);
        }

        /**
         * With indent "  " and the values above, this prints "  .setArrowType(1,2,50,10);", which
         * is the same line writeLineTo prints.
         */
        public void writeTo(PrintWriter out, String indent) {
                StringBuffer sb = new StringBuffer();
                sb.append(indent);
                sb.append(".setArrowType");
                sb.append(this);
                sb.append(";");
                out.println(sb);
        }

        public void writeLineTo(PrintWriter out, String indent) {
                out.println(indent + ".setArrowType" + this + ";");
        }

        public void setMode(int mode) {
                this.mode = mode;
        }

        public void setType(int type) {
                this.type = type;
        }

        public void setFraction(int fraction) {
                this.fraction = fraction;
        }

        public void setSize(int size) {
                this.size = size;

        }

        public int getMode() {
                return mode;
        }

        public int getType() {
                return type;
        }

        public int getFraction() {
                return fraction;
        }


        public int getSize() {
                return size;
        }

        static {
                // The order of these additions is the order getAttributes reports.
                attrs.add(ARROW_TYPE);
                attrs.add(ARROW_MODE);
                attrs.add(ARROW_SIZE);
                attrs.add(ARROW_FRACTION);

        }
}
