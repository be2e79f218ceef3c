package com.veltera.debugger.commands;

import java.io.Serializable;

/**
 * A command sent to the debugger. Each command class also carries ID, STRING_ID, USAGE,
 * SHORT_DESCRIPTION and HELP_PAGE constants for the help text.
 */
public interface DebugCommand extends Serializable {
	/**
	 * Line end used in the usage texts.
	 */
	String eol = System.getProperty("line.separator", "\n");

	/**
	 * The command's number, one of the *_COMMAND values of DebuggerConstants.
	 */
	int getId();

	/**
	 * The keyword typed to give the command.
	 */
	String getStringId();

	String getShortDescription();

	String getUsage();

	String getHelpPage();

	/**
	 * True when the keyword must be typed in full; otherwise a unique prefix is enough.
	 */
	boolean isWholeWord();
}
