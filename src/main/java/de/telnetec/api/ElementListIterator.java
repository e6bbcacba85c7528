/*
 * Walks an ElementList from first along the next links without changing it; remove is not
 * supported.
 */
package de.telnetec.api;

import scribble.Stroke2;

import java.util.Iterator;

class ElementListIterator implements Iterator {
	Stroke2 current;
	final ElementList list;

	ElementListIterator(ElementList _list) {
		list = _list;
		// The start is read once here, so a list that is empty when the iterator is made yields
		// nothing.
		current = list.first;
	}

	@Override
	public boolean hasNext() {
		return current != null;
	}

	@Override
	public Object next() {
		Stroke2 t = current;
		current = current.next;
		return t;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
