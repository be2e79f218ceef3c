package com.veltera.types;

/**
 * Memory of a record shared between threads: access to it is synchronized.
 */
class MemManSync extends MemMan {

	MemManSync(MemMan mem) {
		throw new UnsupportedOperationException("not written yet");
	}
}
