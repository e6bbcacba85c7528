/*
 * Declares what the inspector needs from an inspected object as chains of default methods: the
 * attribute list, reading a value, writing a typed value, writing by name, the children, and
 * adding or removing listeners. Each default only forwards to the next name. Only the last link in
 * each chain does real work: an empty list or array, an AttributeException, a call to
 * AttributeUtil, or nothing. An implementer overrides whichever link it likes, and every earlier
 * name then reaches that override. The later links are bypassed unless the override calls on.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.InspectorListener;
import de.telnetec.geometry.StringPGPair;

import java.util.Vector;

/**
 * An object whose attributes the inspector shows and edits: its attributes, their values, the
 * objects inspected with it (children), and the listeners told of its changes.
 * <p>
 * Implementers answer each of these under one of several names. Every name hands on to the next
 * one in its row, so a subclass that answers under an earlier name than its superclass is asked
 * first, and its call to super reaches the superclass. The inspector asks under the first name
 * of each row.
 */
public interface Inspectable {

    /**
     * All four names share one zero-length array, which has no elements that anyone could change.
     */
    Inspectable[] NO_FIELDS = new Inspectable[0];
    Inspectable[] NO_CHILDREN = NO_FIELDS;
    Inspectable[] EMPTY = NO_FIELDS;
    Inspectable[] DEFAULT_TOOLS = NO_FIELDS, DEFAULT_CHILDREN = NO_FIELDS;

    // the attributes

    default Vector<Attribute> getItems() {
        return getSettings();
    }

    default Vector<Attribute> getSettings() {
        return getAttributes();
    }

    default Vector<Attribute> getAttributes() {
        return getParameters();
    }

    default Vector<Attribute> getParameters() {
        return getProperties();
    }

    default Vector<Attribute> getProperties() {
        return getInspectorNames();
    }

    default Vector<Attribute> getInspectorNames() {
        return getNodes();
    }

    /**
     * End of the attribute chain: a new empty Vector on each call, so an object that overrides no
     * link shows no attributes.
     */
    default Vector<Attribute> getNodes() {
        return new Vector<Attribute>();
    }

    // the value of an attribute

    default Object get(Attribute attribute) throws AttributeException {
        return getAttribute(attribute);
    }

    default Object getAttribute(Attribute attribute) throws AttributeException {
        return getProperty(attribute);
    }

    default Object getProperty(Attribute attribute) throws AttributeException {
        return getAttributeValue(attribute);
    }

    default Object getAttributeValue(Attribute attribute) throws AttributeException {
        return getValue(attribute);
    }

    default Object getValue(Attribute attribute) throws AttributeException {
        return getSetting(attribute);
    }

    default Object getSetting(Attribute attribute) throws AttributeException {
        return getInspectorValue(attribute);
    }

    /**
     * End of the read chain: an attribute that no link answers raises AttributeException with this
     * object, the attribute and a null value.
     */
    default Object getInspectorValue(Attribute attribute) throws AttributeException {
        throw new AttributeException(this, attribute, null);
    }

    // setting the value of an attribute

    default void set(Attribute attribute, AttributeValue value) throws AttributeException {
        setAttribute(attribute, value);
    }

    default void setAttribute(Attribute attribute, AttributeValue value)
            throws AttributeException {
        setProperty(attribute, value);
    }

    default void setProperty(Attribute attribute, AttributeValue value)
            throws AttributeException {
        setAttributeValue(attribute, value);
    }

    default void setAttributeValue(Attribute attribute, AttributeValue value)
            throws AttributeException {
        setValue(attribute, value);
    }

    default void setValue(Attribute attribute, AttributeValue value)
            throws AttributeException {
        setSetting(attribute, value);
    }

    default void setSetting(Attribute attribute, AttributeValue value)
            throws AttributeException {
        setInspectorValue(attribute, value);
    }

    default void setInspectorValue(Attribute attribute, AttributeValue value)
            throws AttributeException {
        // Goes to the typed applyAttribute overload below, not the String one, which belongs to
        // the name chain.
        applyAttribute(attribute, value);
    }

    default void applyAttribute(Attribute attribute, AttributeValue value)
            throws AttributeException {
        // End of the write chain; unlike the read chain it passes on the value that could not be
        // set.
        throw new AttributeException(this, attribute, value);
    }

    // setting an attribute by its name, from a script or a file

    default void setAttribute(StringPGPair key, StringPGPair value) {
        // Script pairs do not pass through the String-named chain; they go to AttributeUtil
        // directly.
        AttributeUtil.setAttribute(this, key, value);
    }

    default void setStringAttribute(String key, String value) {
        setAttributeByName(key, value);
    }

    default void setAttributeByName(String key, String value) {
        setAttribute4(key, value);
    }

    default void setAttribute4(String key, String value) {
        // The String parameter types select the setAttribute(String, String) overload below, not
        // the typed one.
        setAttribute(key, value);
    }

    default void setAttribute(String key, String value) {
        setOption(key, value);
    }

    default void setOption(String key, String value) {
        setAttribute3(key, value);
    }

    default void setAttribute3(String key, String value) {
        applyAttribute(key, value);
    }

    default void applyAttribute(String key, String value) {
        setAttributeString(key, value);
    }

    default void setAttributeString(String key, String value) {
        // End of the name chain; an override of any earlier String link bypasses this unless it
        // calls super.
        AttributeUtil.setAttribute(this, key, value);
    }

    // the objects inspected together with this one

    default Inspectable[] getInspectables() {
        return getChildren();
    }

    default Inspectable[] getChildren() {
        return getInspectorFields();
    }

    default Inspectable[] getInspectorFields() {
        return getTools();
    }

    default Inspectable[] getTools() {
        // End of the children chain: the shared empty array, so there are no children unless a
        // link is overridden.
        return NO_CHILDREN;
    }

    // listeners told of changed attributes

    default void addInspectorListener(InspectorListener listener) {
        // Handed on as a GeometryListener, which this call requires InspectorListener to be.
        attach(listener);
    }

    default void removeInspectorListener(InspectorListener listener) {
        detach(listener);
    }

    default void attach(GeometryListener listener) {
        addListener(listener);
    }

    default void addListener(GeometryListener listener) {
        elementAdded(listener);
    }

    default void elementAdded(GeometryListener listener) {
        bind(listener);
    }

    default void bind(GeometryListener listener) {
        addGeometryListener(listener);
    }

    default void addGeometryListener(GeometryListener listener) {
        addObserver(listener);
    }

    default void addObserver(GeometryListener listener) {
        onSelectionAdded(listener);
    }

    /**
     * End of the add chain: the listener is not kept, so notifying needs an overriding link.
     */
    default void onSelectionAdded(GeometryListener listener) {
    }

    default void detach(GeometryListener listener) {
        removeListener(listener);
    }

    default void removeListener(GeometryListener listener) {
        elementRemoved(listener);
    }

    default void elementRemoved(GeometryListener listener) {
        unbind(listener);
    }

    default void unbind(GeometryListener listener) {
        removeGeometryListener(listener);
    }

    default void removeGeometryListener(GeometryListener listener) {
        removeObserver(listener);
    }

    default void removeObserver(GeometryListener listener) {
        onSelectionChanged(listener);
    }

    /**
     * Removal ends in onSelectionChanged, not in a name that mirrors onSelectionAdded, so
     * overrides at the very ends of the two chains must be paired by hand.
     */
    default void onSelectionChanged(GeometryListener listener) {
    }
}
