package com.veltera.io;

import com.veltera.types.CobolVar;

/**
 * A print file: text lines, positioned by advance and page; it is only written.
 */
public class PrinterFile extends LineSequentialDFile {

	public PrinterFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional) {
		super(lname, maxLen, memBuf, minLen, optional, 0);
	}

	public boolean open(int mode) {
		// INPUT and I-O give status 37.
		return mode == OUTPUT || mode == EXTEND ? super.open(mode) : fail("37");
	}
}
