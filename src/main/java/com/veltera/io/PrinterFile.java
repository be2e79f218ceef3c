package com.veltera.io;

import com.veltera.types.CobolVar;

/**
 * A print file: text lines, positioned by advance and page.
 */
public class PrinterFile extends CobolFile {

	public PrinterFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional) {
		super(lname, maxLen, memBuf, minLen, optional);
		throw new UnsupportedOperationException("not written yet");
	}
}
