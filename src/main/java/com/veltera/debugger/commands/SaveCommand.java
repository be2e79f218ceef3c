/*
 * Carries a request to save the debugger session, keyword "writesession" and ID 23, with an
 * optional file name. It pairs with LoadCommand, which reads a session back under "readsession".
 */
package com.veltera.debugger.commands;

public class SaveCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 23;

	public static final String SHORT_DESCRIPTION =
			" : save debugger session"; //$NON-NLS-1$
	public static final String STRING_ID = "writesession"; //$NON-NLS-1$
	public static final String HELP_PAGE = "writesession.html"; //$NON-NLS-1$
	public static final String USAGE = "usage writesession [filename]" + eol; //$NON-NLS-1$

	private String filename;

	/**
	 * Leaves filename null for the form without an argument.
	 */
	public SaveCommand() {
	}

	public SaveCommand(String filename) {
		this.filename = filename;
	}

	/**
	 * Returns null unless a file name was passed to the constructor.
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
