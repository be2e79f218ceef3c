/*
 * Describes the quit command that stops execution: ID 21, keyword "quit", help page "quit.html",
 * and no per-instance state.
 */
package com.veltera.debugger.commands;

public class QuitCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 21;

	public static final String SHORT_DESCRIPTION = " : stop execution"; //$NON-NLS-1$
	public static final String STRING_ID = "quit"; //$NON-NLS-1$
	public static final String HELP_PAGE = "quit.html"; //$NON-NLS-1$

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
		// Returns an empty string because no usage text is defined for this command.
		return ""; //$NON-NLS-1$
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
