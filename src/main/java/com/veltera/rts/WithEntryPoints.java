package com.veltera.rts;

/**
 * A program with ENTRY points. Entry i is the method {@code _entry_Point$<name>(Object[])},
 * name being getEntryPoints()[i].
 */
public interface WithEntryPoints {

	/**
	 * Empty when there are none; LeveledRecursiveCall reads this once, when its wrapper is
	 * created.
	 */
	String[] getEntryPoints();
}
