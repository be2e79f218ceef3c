package com.veltera.rts;

/**
 * An object that can be reached through a handle number (see {@link UserHandles}); FUNCTION
 * HANDLE-TYPE reports its {@link #type()}.
 */
public interface Handle {

	/**
	 * @return the kind of handle (for example 4 for a thread, 8 for a data item).
	 */
	public int type();
}
