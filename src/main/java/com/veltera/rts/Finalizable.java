package com.veltera.rts;

/**
 * A value of a VelteraSystem table that is finalized when the table is destroyed.
 */
public interface Finalizable {

	/**
	 * Releases whatever the value holds, since the value is dropped along with its table.
	 */
	void myFinalize();
}
