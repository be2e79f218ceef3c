/*
 * Parameterless command identified by ID 56 and the keyword prog, asking execution to continue
 * until a new program is reached; getUsage returns an empty string.
 */
package com.veltera.debugger.commands;

/**
 * Continues execution until a new program is reached.
 */

public class StepToNextProgramCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;

	public static final int ID = 56;
	public static final String SHORT_DESCRIPTION = " : continue execution until a new program is reached";
	public static final String STRING_ID = "prog";
	public static final String HELP_PAGE = "prog.html";

	public StepToNextProgramCommand() {
	}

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
