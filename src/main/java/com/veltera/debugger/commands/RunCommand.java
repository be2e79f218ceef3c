/*
 * Carries a request to start execution (keyword "run", ID 2) together with the program arguments
 * listed in USAGE.
 */
package com.veltera.debugger.commands;

public class RunCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 2;

	public static final String SHORT_DESCRIPTION = " : start execution"; //$NON-NLS-1$
	public static final String STRING_ID = "run"; //$NON-NLS-1$
	public static final String HELP_PAGE = "run.html"; //$NON-NLS-1$
	public static final String USAGE = "usage: run [arg1 ... argN]" + eol; //$NON-NLS-1$

	/**
	 * Null when built with the no-argument constructor; otherwise it holds the array passed in,
	 * the same reference that getArgs returns.
	 */
	private String[] args;

	public RunCommand() {
	}

	public RunCommand(String[] args) {
		this.args = args;
	}

	public String[] getArgs() {
		return this.args;
	}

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
		return USAGE;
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
