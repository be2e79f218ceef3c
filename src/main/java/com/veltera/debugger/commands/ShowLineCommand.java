/*
 * Parameterless command identified by ID 7 and the keyword line, asking for the current line to be
 * shown; it has no usage text, so getUsage returns an empty string.
 */
package com.veltera.debugger.commands;

public class ShowLineCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;

 	public static final int ID = 7;
 	public static final String SHORT_DESCRIPTION = " : display current line";
 	public static final String STRING_ID = "line";
 	public static final String HELP_PAGE = "line.html";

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
		return "";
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
