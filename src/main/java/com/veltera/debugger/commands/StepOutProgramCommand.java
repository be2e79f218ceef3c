/*
 * Parameterless command identified by ID 11 and the keyword outprog, asking execution to return
 * from the current program to its caller; its usage text is empty because it takes no arguments.
 */
package com.veltera.debugger.commands;

public class StepOutProgramCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;

 	public static final int ID = 11;
 	public static final String SHORT_DESCRIPTION = " : step out of the current program and return back to the caller";
 	public static final String STRING_ID = "outprog";
 	public static final String HELP_PAGE = "outprog.html";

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
