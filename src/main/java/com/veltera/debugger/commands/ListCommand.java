/*
 * Describes a source-listing request (keyword "list", ID 8) in one of several modes. The
 * constructors give a line range, optionally with a file name. The static factories Get, FileList
 * and Set each start from a default instance and turn on one flag. Only one mode flag is set by
 * any constructor or factory here, and both line bounds stay -1 unless a range constructor
 * replaces them.
 */
package com.veltera.debugger.commands;

public class ListCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 8;

	public static final String SHORT_DESCRIPTION =
			" : display source code"; //$NON-NLS-1$
	public static final String STRING_ID = "list"; //$NON-NLS-1$
	public static final String HELP_PAGE = "list.html"; //$NON-NLS-1$
	public static final String USAGE = "usage:" + eol + //$NON-NLS-1$
			"   list [fromLine[,toLine]]" + eol + //$NON-NLS-1$
			"or list -f" + eol + //$NON-NLS-1$
			"or list -get" + eol + //$NON-NLS-1$
			"or list -set listsize" + eol + //$NON-NLS-1$
			"or list +" + eol + //$NON-NLS-1$
			"or list -"; //$NON-NLS-1$

	/**
	 * -1 marks an unset bound; for example, new ListCommand(10) gives fromLine 10 and toLine -1.
	 */
	private int fromLine = -1;

	private int toLine = -1;

	/**
	 * Only the Set factory makes this true, and it sets listSize at the same time.
	 */
	private boolean set;

	private boolean get;

	private boolean fileList;

	/**
	 * Meaningful only when set is true; otherwise it stays 0.
	 */
	private int listSize;

	/**
	 * Only the three-argument constructor sets it; it is null otherwise.
	 */
	private String fileName;

	/**
	 * All flags false, both bounds -1, listSize 0 and fileName null.
	 */
	public ListCommand() {
	}

	public ListCommand(int from) {
		this.fromLine = from;
	}

	public ListCommand(int from, int to) {
		this.fromLine = from;
		this.toLine = to;
	}

	public ListCommand(int from, int to, String file) {
		this.fromLine = from;
		this.toLine = to;
		this.fileName = file;
	}

	/**
	 * Builds an instance with get true and the line bounds left at -1.
	 */
	public static ListCommand Get() {
		ListCommand Return = new ListCommand();
		Return.get = true;
		return Return;
	}

	public static ListCommand FileList() {
		ListCommand Return = new ListCommand();
		Return.fileList = true;
		return Return;
	}

	public static ListCommand Set(int listSize) {
		ListCommand Return = new ListCommand();
		Return.set = true;
		Return.listSize = listSize;
		return Return;
	}

	// overriding methods
	@Override
	public String getHelpPage() {
		return HELP_PAGE;
	}

	public int getFromLine() {
		return this.fromLine;
	}

	public int getToLine() {
		return this.toLine;
	}

	public int getListSize() {
		return this.listSize;
	}

	public boolean isGet() {
		return this.get;
	}

	public boolean isSet() {
		return this.set;
	}

	public boolean isFileList() {
		return this.fileList;
	}

	public String getFileName() {
		return this.fileName;
	}

	@Override
	public int getId() {
		return ID;
	}

	@Override
	public String getShortDescription() {
		return SHORT_DESCRIPTION;
	}

	@Override
	public String getStringId() {
		return STRING_ID;
	}

	@Override
	public String getUsage() {
		return USAGE;
	}

	@Override
	public boolean isWholeWord() {
		return false;
	}
}
