package de.telnetec.inspector;

/**
 * The names under which tabs, groups and attributes are looked up: in the resources (after
 * "inspector."), in the preferences and in saved files.
 */
public final class AttributeNames {

    private AttributeNames() {
    }

    public static String tabName(int tab) {
        return "tab" + tab;
    }

    public static String groupName(int tab, int group) {
        return "group" + group;
    }

    public static String attributeName(Attribute attribute) {
        return attribute.getKey();
    }

    public static String nameOf(Attribute attribute) {
        return attribute.getKey();
    }

    /** The name of an attribute given by number in an old file; no table of these numbers is known. */
    public static String nameOf(int id) {
        return String.valueOf(id);
    }

    public static String keyOf(Attribute attribute) {
        return attribute.getKey();
    }
}
