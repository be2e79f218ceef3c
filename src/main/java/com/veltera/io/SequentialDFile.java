package com.veltera.io;

import com.veltera.rts.ICobolVar;

/**
 * A record sequential file over DynamicSequential.
 */
public class SequentialDFile extends CobolFile {

	public SequentialDFile(String lname, int maxLen, ICobolVar memBuf, int minLen,
			boolean optional, int n) {
		super(lname, maxLen, memBuf, minLen, optional);
		throw new UnsupportedOperationException("not written yet");
	}
}
