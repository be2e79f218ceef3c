/*
 * Describes the repeat-find command, keyword "f" and ID 34. It has no fields of its own.
 */
package com.veltera.debugger.commands;

public class RepeatFindCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 34;

	public static final String SHORT_DESCRIPTION = " : repeat find"; //$NON-NLS-1$
	public static final String STRING_ID = "f"; //$NON-NLS-1$
	public static final String HELP_PAGE = "f.html"; //$NON-NLS-1$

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
		// Returns true, as LastLineCommand does; every other command here returns false.
		return true;
	}
}
