/*
 * Describes the help command: fixed numeric ID 20, the typed keyword "help", usage text and a help
 * page name. It also carries an optional command name that the help request is about, which can be
 * given at construction or replaced later through setCommand.
 */
package com.veltera.debugger.commands;

public class HelpCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 20;

	public static final String SHORT_DESCRIPTION = " : show help"; //$NON-NLS-1$
	public static final String STRING_ID = "help"; //$NON-NLS-1$
	public static final String HELP_PAGE = "help.html"; //$NON-NLS-1$
	/**
	 * eol is not declared in this class, so it comes through DebugCommand; the string is built
	 * once, when the class is initialised.
	 */
	public static final String USAGE = "usage:" + eol + "   help|? [command]"; //$NON-NLS-1$ //$NON-NLS-2$
	private String command;

	/**
	 * Leaves command null, the form for help with no argument.
	 */
	public HelpCommand() {
	}

	public HelpCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return this.command;
	}

	public void setCommand(String command) {
		this.command = command;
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
