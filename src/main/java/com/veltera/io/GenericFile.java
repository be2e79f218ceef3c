package com.veltera.io;

import com.veltera.types.CobolVar;

/**
 * A file handed to the rts.DynamicFile class that the clazz item names, loaded by name.
 */
public class GenericFile extends CobolFile {

	public GenericFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional,
			int access, CobolVar clazz) {
		super(lname, maxLen, memBuf, minLen, optional);
		throw new UnsupportedOperationException("not written yet");
	}
}
