package com.veltera.debugger;

/**
 * A place in a COBOL source: line, file and program.
 */
public class CobolRef {
	private final int line;
	private final String file;
	private final String prog;
	private final int fileIndex;

	public CobolRef(int line, String file, int fileIndex, String prog) {
		this.line = line;
		this.file = file;
		this.fileIndex = fileIndex;
		this.prog = prog;
	}

	public int lineNo() {
		return line;
	}

	public String filename() {
		return file;
	}

	public String progname() {
		return prog;
	}

	public int getFileIndex() {
		return fileIndex;
	}
}
