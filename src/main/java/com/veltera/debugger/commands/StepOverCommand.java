/*
 * Parameterless command identified by ID 4 and the keyword next, asking for a single line step
 * that steps over calls; getUsage returns an empty string.
 */
package com.veltera.debugger.commands;

public class StepOverCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;

 	public static final int ID = 4;
 	public static final String SHORT_DESCRIPTION = " : step one line (step OVER calls)";
 	public static final String STRING_ID = "next";
 	public static final String HELP_PAGE = "next.html";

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
