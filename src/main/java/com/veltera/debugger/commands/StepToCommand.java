/*
 * Holds the target of a run-to-line request: a line number, a file name and a file index, which
 * the getters return as stored. The keyword is to and the ID is 12.
 */
package com.veltera.debugger.commands;

public class StepToCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	private int lineNo;
	private String filename;
	private int fileIndex;

	public static final int ID = 12;
	public static final String SHORT_DESCRIPTION = " : continue execution until the given line number is reached";
	public static final String STRING_ID = "to";
	public static final String HELP_PAGE = "to.html";
	public static final String USAGE = "usage:" + eol
										+ "   to line-number [file-name]" + eol;

	/**
	 * Leaves lineNo and fileIndex at 0 and filename null.
	 */
	public StepToCommand() {
	}

	/**
	 * Stores the arguments unchecked; a null file is kept as null, in line with the file name
	 * being optional in USAGE.
	 */
	public StepToCommand(int l, String file, int fileIndex) {
		this.lineNo = l;
		this.filename = file;
		this.fileIndex = fileIndex;
	}

	/**
	 * @return fileIndex
	 */
	public int getFileIndex() {
		return fileIndex;
	}

	/**
	 * @return Returns the lineNo.
	 */
	public int getLineNumber() {
		return lineNo;
	}

	/**
	 * @return Returns the filename.
	 */
	public String getFilename() {
		return filename;
	}

	@Override
	public int getId() {
		return ID;
	}

	@Override
	public String getStringId() {
		return STRING_ID;
	}

	@Override
	public String getShortDescription() {
		return SHORT_DESCRIPTION;
	}

	@Override
	public String getUsage() {
		return USAGE;
	}

	@Override
	public String getHelpPage() {
		return HELP_PAGE;
	}

	@Override
	public boolean isWholeWord() {
		return false;
	}

}
