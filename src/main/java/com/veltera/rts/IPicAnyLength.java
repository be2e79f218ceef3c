package com.veltera.rts;

/**
 * An item declared ANY LENGTH: its value has no fixed size and lives in memory of its own.
 */
public interface IPicAnyLength {

	/**
	 * Copies the value of an element of a table of the same kind.
	 *
	 * @param src the source table.
	 * @param globIdx the flat (0-based) index of the element of this table.
	 * @param srcGlobIdx the flat (0-based) index of the element of the source table.
	 */
	public void dynSet(IPicAnyLength src, int globIdx, int srcGlobIdx);
}
