/*
 * Describes a command with no arguments: numeric ID 36, keyword "wb" and help page "wb.html". It
 * has no fields of its own, so every instance carries the same information.
 */
package com.veltera.debugger.commands;

public class LastLineCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 36;

	public static final String SHORT_DESCRIPTION = " : last line"; //$NON-NLS-1$
	public static final String STRING_ID = "wb"; //$NON-NLS-1$
	public static final String HELP_PAGE = "wb.html"; //$NON-NLS-1$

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
		// Reports true; only this class and RepeatFindCommand do so among these commands.
		return true;
	}
}
