package com.veltera.io;

import com.veltera.types.CobolVar;

/**
 * A line sequential file: one record per text line, ended by the platform's line separator.
 */
public class LineSeqFile extends LineSequentialDFile {

	public LineSeqFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional) {
		super(lname, maxLen, memBuf, minLen, optional, 0);
		// Replaces the "\n" default, e.g. "\r\n" on Windows.
		eol = System.lineSeparator();
	}
}
