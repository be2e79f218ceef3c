package com.veltera.types;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration without elements (an item without children or redefines).
 */
final class VoidEnumeration implements Enumeration {

	public boolean hasMoreElements() {
		return false;
	}

	public Object nextElement() {
		// As the Enumeration contract requires, there is never a next element.
		throw new NoSuchElementException();
	}
}
