/*
 * Parameterless command identified by ID 28 and the keyword pause; its help page is suspend.html
 * and its usage text is empty.
 */
package com.veltera.debugger.commands;

public class SuspendCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;

 	public static final int ID = 28;
 	public static final String SHORT_DESCRIPTION = " : pause execution";
 	public static final String STRING_ID = "pause";
 	public static final String HELP_PAGE = "suspend.html";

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
