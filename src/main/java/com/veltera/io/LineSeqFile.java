package com.veltera.io;

import com.veltera.types.CobolVar;

/**
 * A line sequential file: one record per text line.
 */
public class LineSeqFile extends CobolFile {

	public LineSeqFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional) {
		super(lname, maxLen, memBuf, minLen, optional);
		throw new UnsupportedOperationException("not written yet");
	}
}
