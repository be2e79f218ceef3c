/*
 * Parameterless command identified by ID 10 and the keyword outpar, asking execution to leave the
 * current paragraph; its usage text is empty because it takes no arguments.
 */
package com.veltera.debugger.commands;

public class StepOutParagraphCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;

 	public static final int ID = 10;
 	public static final String SHORT_DESCRIPTION = " : step out of the current paragraph";
 	public static final String STRING_ID = "outpar";
 	public static final String HELP_PAGE = "outpar.html";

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
