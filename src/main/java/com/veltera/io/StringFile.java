package com.veltera.io;

import com.veltera.types.CobolVar;

/**
 * A file whose records are read from and written to the string item vs; ls for line sequential.
 */
public class StringFile extends CobolFile {

	public StringFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional,
			CobolVar vs, boolean ls) {
		super(lname, maxLen, memBuf, minLen, optional);
		throw new UnsupportedOperationException("not written yet");
	}
}
