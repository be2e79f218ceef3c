package com.veltera.io;

import com.veltera.types.CobolVar;

/**
 * A line sequential file, 8-bit form.
 */
public class LineSequentialDFile extends CobolFile {

	public LineSequentialDFile(String lname, int maxLen, CobolVar memBuf, int minLen,
			boolean optional, int n) {
		super(lname, maxLen, memBuf, minLen, optional);
		throw new UnsupportedOperationException("not written yet");
	}
}
