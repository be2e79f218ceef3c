/*
 * Parameterless command identified by ID 18 and the keyword troff, asking for execution tracing to
 * stop; getUsage returns an empty string.
 */
package com.veltera.debugger.commands;

public class TraceOffCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;

	public static final int ID = 18;
	public static final String SHORT_DESCRIPTION = " : stop tracing program execution";
	public static final String STRING_ID = "troff";
	public static final String HELP_PAGE = "troff.html";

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
