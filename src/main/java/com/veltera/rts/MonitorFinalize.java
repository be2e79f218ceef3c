package com.veltera.rts;

/**
 * An object finalized when its Monitor ends.
 */
public interface MonitorFinalize {

	/**
	 * Called when the owning Monitor ends, to release what this object holds.
	 */
	void monitorFinalize();
}
