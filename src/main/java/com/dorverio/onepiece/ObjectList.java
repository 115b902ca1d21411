package com.dorverio.onepiece;

import java.util.Vector;

/**
 * A Vector with the short names the game calls: insert, removeAt and set take the element first
 * and the index second.
 */
public class ObjectList extends Vector {

	public ObjectList() {
	}

	public final void insert(Object o, int index) {
		insertElementAt(o, index);
	}

	public final void removeAt(int index) {
		removeElementAt(index);
	}

	public final void set(Object o, int index) {
		setElementAt(o, index);
	}

	/**
	 * The item at this place in the list (the one a screen's cursor picked), or null.
	 */
	public final Object findItem(int index) {
		return index >= 0 && index < size() ? elementAt(index) : null;
	}
}
