package com.veltera.rts;

/**
 * How a called name was resolved last time, so the next CALL starts there.
 */
public enum CallType {
	/**
	 * UNKNOWN marks a name with no resolution recorded yet.
	 */
	UNKNOWN, STATIC, DYNAMIC, LIBRARY_ROUTINE, STANDARD, DYNAMIC_OPEN_LOAD, SERVER_CALL
}
