/*
 * Carries a trace level and a log file name for starting an execution trace. Both are stored as
 * given, with no range check on the level. In USAGE the log file is optional, and a null name is
 * kept as null.
 */
package com.veltera.debugger.commands;

/**
 * create a Command that activates tracing of program execution
 */

public class TraceOnCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;

	private String logfile;
	private int traceLevel;

	public static final int ID = 17;
	public static final String SHORT_DESCRIPTION = " : start tracing program execution";
	public static final String STRING_ID = "tron";
	public static final String HELP_PAGE = "tron.html";
	public static final String USAGE = "usage: tron tracelevel [logfile]" + eol;

	/**
	 * Leaves traceLevel 0 and logfile null.
	 */
	public TraceOnCommand() {
	}

	public TraceOnCommand(int tl, String lf) {
		this.traceLevel = tl;
		this.logfile = lf;
	}

	/**
	 * @return Returns the traceLevel.
	 */
	public int getTraceLevel() {
		return traceLevel;
	}

	/**
	 * @return Returns the logfile.
	 */
	public String getLogfileName() {
		return logfile;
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
