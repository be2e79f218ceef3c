package com.veltera.types;

/**
 * Memory of a record shared between threads: access to it is synchronized.
 */
class MemManSync extends MemMan {

	/**
	 * Holds the other manager's current array and its dynAreas object itself; MemManX copies the
	 * areas instead.
	 */
	MemManSync(MemMan mem) {
		super(mem.getMemory());
		dynAreas = mem.dynAreas;
	}

	/**
	 * The lock is this manager, so only calls made through this instance are serialized.
	 */
	synchronized void setUnsync(CobolVar cv) {
		super.setUnsync(cv);
	}

	synchronized boolean isLastUsed(CobolVar cv) {
		return super.isLastUsed(cv);
	}

	public synchronized byte[] getMemory(CobolVar cv) {
		return super.getMemory(cv);
	}

	public synchronized byte[] getMemory() {
		return super.getMemory();
	}
}
