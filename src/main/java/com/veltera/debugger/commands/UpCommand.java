/*
 * Parameterless command identified by ID 44 and the keyword up, asking to view the next higher
 * stack frame; getUsage returns an empty string.
 */
package com.veltera.debugger.commands;

public class UpCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	
 	public static final int ID = 44;
 	public static final String SHORT_DESCRIPTION = " : View the next higher stack frame";
 	public static final String STRING_ID = "up";
 	public static final String HELP_PAGE = "up.html";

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
