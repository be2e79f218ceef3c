/*
 * Parameterless command identified by ID 15 and the keyword infostack, asking for stack
 * information; it has no arguments, so getUsage returns an empty string.
 */
package com.veltera.debugger.commands;

public class StackInfoCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;

 	public static final int ID = 15;
 	public static final String SHORT_DESCRIPTION = " : display stack information";
 	public static final String STRING_ID = "infostack";
 	public static final String HELP_PAGE = "infostack.html";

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
