package com.veltera.types;

/**
 * The memory of a table element view: it follows the memory of its table, also after the table
 * is linked elsewhere.
 */
class MemManAt extends MemMan {

	private final CobolVar table;

	MemManAt(CobolVar table) {
		super(table.memory.memory);
		this.table = table;
		// The same dynAreas object as the table's manager, so areas added on either side are seen
		// by both.
		dynAreas = table.memory.dynAreas;
	}

	// the unsync state is kept by the table's manager, so views and table see the same values
	void setUnsync(CobolVar cv) {
		table.memory.setUnsync(cv);
	}

	boolean isLastUsed(CobolVar cv) {
		return table.memory.isLastUsed(cv);
	}

	/**
	 * Re-read from the table's manager on every call, so the view picks up a new array after the
	 * table is relinked.
	 */
	public byte[] getMemory(CobolVar cv) {
		return memory = table.memory.getMemory(cv);
	}

	public byte[] getMemory() {
		return memory = table.memory.getMemory();
	}
}
