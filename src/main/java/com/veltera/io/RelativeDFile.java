package com.veltera.io;

import com.veltera.types.CobolVar;

/**
 * A relative file: the record number is the key.
 */
public class RelativeDFile extends CobolFile {

	public RelativeDFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional,
			int access) {
		super(lname, maxLen, memBuf, minLen, optional);
		throw new UnsupportedOperationException("not written yet");
	}
}
