package com.veltera.types;

/**
 * The memory of a table element view: it follows the memory of its table, also after the table
 * is linked elsewhere.
 */
class MemManAt extends MemMan {

	MemManAt(CobolVar table) {
		throw new UnsupportedOperationException("not written yet");
	}
}
