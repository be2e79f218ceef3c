/*
 * Carries a request to load a debugger session under keyword "readsession" (ID 22), with an
 * optional file name.
 */
package com.veltera.debugger.commands;

public class LoadCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 22;

	public static final String SHORT_DESCRIPTION =
			" : load debugger session"; //$NON-NLS-1$
	public static final String STRING_ID = "readsession"; //$NON-NLS-1$
	public static final String HELP_PAGE = "readsession.html"; //$NON-NLS-1$
	public static final String USAGE = "usage: readsession [filename]" + eol; //$NON-NLS-1$

	private String filename;

	/**
	 * Leaves filename null, matching the optional argument in USAGE.
	 */
	public LoadCommand() {
	}

	public LoadCommand(String fn) {
		this.filename = fn;
	}

	/**
	 * Returns null when the no-argument constructor was used.
	 */
	public String getFilename() {
		return this.filename;
	}

	// overriding methods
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
