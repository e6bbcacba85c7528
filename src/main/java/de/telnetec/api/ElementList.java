/*
 * Keeps Stroke2 objects in a singly linked chain that runs through each element's own next field,
 * with first and last pointers so appending and taking from the head both take constant time.
 */
package de.telnetec.api;

import scribble.Stroke2;

import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;
import java.util.Iterator;

public class ElementList {
	/**
	 * first is null exactly when the list is empty; last is the tail, and add and removeFirst keep
	 * its next null.
	 */
	Stroke2 first;
	Stroke2 last;

	public boolean isEmpty() {
		return first == null;
	}

	public Stroke2 removeFirst() {
		Stroke2 t = first;
		if (t == null) {
			return null;
		}
		// The head's next is cleared so it can be appended to another list without tripping the
		// check in add.
		first = first.next;
		t.next = null;
		if (first == null) {
			last = null;
		}
		return t;
	}

	public void clearAll() {
		while (first != null) {
			removeFirst().recycle();
		}
	}

	public void addAll(ElementList l) {
		Stroke2 t = l.first;
		while (t != null) {
			// Copies are appended because an element's single next field lets it sit in only one
			// chain at a time.
			add(t.copy());
			t = t.next;
		}
	}

	public void add(Stroke2 e) {
		if (e.next != null) {
			System.err.println("internal list adding problem adding " + e
					+ " because of " + e.next);
			System.err.println("trying to recover");
			e.next = null;
		}

		if (last == null) {
			last = e;
			last.next = null;
			first = e;
		} else {
			last.next = e;
			last = e;
			last.next = null;
		}
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		Stroke2 t = first;
		while (t != null) {
			s.append(t);
			t = t.next;
		}
		return s.toString();
	}

	void draw(Renderer offscreen, Graphics2D g) {
		Stroke2 t = first;
		while (t != null) {
			t.draw(g, offscreen);
			t = t.next;
		}
	}

	public Iterator iterator() {
		return new ElementListIterator(this);
	}
}
