/*
 * Describes the memory command: ID 25, keyword "memory" and help page "memory.html". It has no
 * fields of its own, so any instance carries the same information.
 */
package com.veltera.debugger.commands;

public class MemoryCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 25;

	public static final String SHORT_DESCRIPTION = " : print memory information"; //$NON-NLS-1$
	public static final String STRING_ID = "memory"; //$NON-NLS-1$
	public static final String HELP_PAGE = "memory.html"; //$NON-NLS-1$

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
