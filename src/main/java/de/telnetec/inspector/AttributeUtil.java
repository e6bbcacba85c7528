package de.telnetec.inspector;

import de.telnetec.geometry.StringPGPair;

import org.apache.log4j.Logger;

/**
 * Reads and sets attributes by their key, as scripts and saved files name them.
 */
public final class AttributeUtil {

    private static final Logger logger = Logger.getLogger("de.telnetec.inspector.AttributeUtil");

    private AttributeUtil() {
    }

    /** The attribute of o with this key, or null. */
    static Attribute find(Inspectable o, String key) {
        for (Attribute attribute : o.getItems()) {
            if (attribute.getKey().equals(key)) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * Sets the attribute of o with this key to the value given as text; answers false if o has
     * no such attribute. A value that o refuses is logged.
     */
    public static boolean matches(Inspectable o, String key, String value) {
        Attribute attribute = find(o, key);
        if (attribute == null) {
            return false;
        }
        try {
            o.setAttribute(attribute, attribute.createValue(value));
        } catch (PropertyException e) {
            logger.warn("cannot set " + key + " to " + value + " in " + o, e);
        }
        return true;
    }

    public static void setAttribute(Inspectable o, String key, String value) {
        if (!matches(o, key, value)) {
            logger.warn("unknown attribute " + key + " in " + o);
        }
    }

    /** A name that the reader maps to an element (Redefine onto a point) is that element's name. */
    public static void setAttribute(Inspectable o, StringPGPair key, StringPGPair value) {
        boolean mapped = value.element != null && "name".equals(key.text);
        setAttribute(o, key.text, mapped ? value.element.label : value.text);
    }

    public static void setStringAttribute(Inspectable o, String key, String value) {
        setAttribute(o, key, value);
    }

    public static void setAttributeByName(Inspectable o, String key, String value) {
        setAttribute(o, key, value);
    }

    public static void applyAttributeText(Inspectable o, String key, String value) {
        setAttribute(o, key, value);
    }

    public static void applyString(Inspectable o, String key, String value) {
        setAttribute(o, key, value);
    }

    public static void setFromStrings(Inspectable o, String key, String value) {
        setAttribute(o, key, value);
    }

    public static void setPairAttribute(Inspectable o, StringPGPair key, StringPGPair value) {
        setAttribute(o, key, value);
    }

    public static void applyPair(Inspectable o, StringPGPair key, StringPGPair value) {
        setAttribute(o, key, value);
    }

    public static void setFromPairs(Inspectable o, StringPGPair key, StringPGPair value) {
        setAttribute(o, key, value);
    }

    public static void applyAttribute(Inspectable o, StringPGPair key, StringPGPair value) {
        setAttribute(o, key, value);
    }

    /** The value of the attribute of o with this key, or null if o has none. */
    public static Object getAttribute(Inspectable o, String key) {
        Attribute attribute = find(o, key);
        if (attribute == null) {
            return null;
        }
        try {
            return o.getAttribute(attribute);
        } catch (AttributeException e) {
            return null;
        }
    }
}
