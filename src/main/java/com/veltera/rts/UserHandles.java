package com.veltera.rts;

import java.util.Hashtable;

/**
 * Table of the handles given to objects (threads, cursors, data items, ...): a handle is a
 * positive number that stands for the object until it is freed. 0 is never a handle.
 */
public final class UserHandles {

	private static final Hashtable table = new Hashtable();
	private static int last;

	/**
	 * Registers an object under a new handle number.
	 *
	 * @return the new handle, greater than 0; 0 for null (no object).
	 */
	public static synchronized int ssetId(Object obj) {
		if (obj == null) {
			return 0;
		}
		// Numbers are not reused until the counter wraps round; then the free ones are taken.
		do {
			// Past Integer.MAX_VALUE the counter turns negative and restarts at 1, which keeps
			// handles positive.
			if (++last <= 0) {
				last = 1;
			}
		} while (table.containsKey(Integer.valueOf(last)));
		// Nothing checks for the same object, so registering it twice gives two handles.
		table.put(Integer.valueOf(last), obj);
		return last;
	}

	/**
	 * @return the object registered under the handle, null when the handle is unknown.
	 */
	public static synchronized Object getId(int id) {
		return table.get(Integer.valueOf(id));
	}

	/**
	 * Forgets a handle; an unknown handle is ignored.
	 */
	public static synchronized void free(int id) {
		table.remove(Integer.valueOf(id));
	}
}
