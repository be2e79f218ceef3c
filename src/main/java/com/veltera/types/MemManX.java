package com.veltera.types;

/**
 * The memory of a literal or of a private item: nothing else shares this manager. It works as
 * {@link MemMan} does.
 */
class MemManX extends MemMan {

	MemManX(byte[] mem) {
		super(mem);
	}

	/**
	 * Takes over the current bytes of another manager (its pending values written back first) and
	 * a copy of its dynamic areas.
	 */
	MemManX(MemMan mem) {
		// getMemory() is called before copyFrom, so the array taken is the one the other manager
		// holds at that point.
		super(mem.getMemory());
		copyFrom(mem, false);
	}
}
