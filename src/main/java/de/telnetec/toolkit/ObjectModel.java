package de.telnetec.toolkit;

import de.telnetec.geometry.GeometryUtil;

import java.util.Observable;

/**
 * An observable value under a name; observers hear each change, with the new value.
 */
public class ObjectModel extends Observable {

	protected final String name;

	protected final boolean readonly;

	public Object value;

	/**
	 * The value again, under the names some callers read it by.
	 */
	public Object active;

	public Object mode;

	public ObjectModel(String name) {
		this(name, false);
	}

	public ObjectModel(String name, boolean readonly) {
		this.name = name;
		this.readonly = readonly;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public Object get() {
		return value;
	}

	public Object getMode() {
		return value;
	}

	public Object getCurrent() {
		return value;
	}

	public Object getActive() {
		return value;
	}

	public void setValue(Object v) {
		setValue2(v);
	}

	public void set(Object v) {
		setValue2(v);
	}

	public void setMode(Object v) {
		setValue2(v);
	}

	public void setActiveMode(Object v) {
		setValue2(v);
	}

	public void setCurrent(Object v) {
		setValue2(v);
	}

	/**
	 * The value of a model that holds the geometry (Euclidean, hyperbolic, spherical).
	 */
	public GeometryUtil getGeometry() {
		return (GeometryUtil) value;
	}

	public void setGeometry(GeometryUtil g) {
		setValue2(g);
	}

	/**
	 * Sets the value and tells the observers.
	 */
	public void setValue2(Object v) {
		value = v;
		active = v;
		mode = v;
		setChanged();
		notifyObservers(v);
	}
}
