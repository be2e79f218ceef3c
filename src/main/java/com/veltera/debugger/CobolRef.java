package com.veltera.debugger;

/**
 * A place in a COBOL source: line, file and program.
 */
public class CobolRef {
	public int lineNo() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String filename() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String progname() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getFileIndex() {
		throw new UnsupportedOperationException("not written yet");
	}
}
