/*
 * Carries a single boolean that tells whether the debugged program's standard streams are to be
 * redirected. It is identified by ID 57 and its STRING_ID, and its description, usage and help
 * page are all empty strings.
 */
package com.veltera.debugger.commands;

/**
 * An internal Command carrying whether the debugged program's stdin and stdout
 * are to be redirected.
 */

public class SetRedirectStreamsCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;

	private boolean value;
	public static final int ID = 57;
	public static final String STRING_ID = "_setredirectstreams";

	/**
	 * Leaves value false, so a default instance requests no redirection.
	 */
	public SetRedirectStreamsCommand() {
	}

	public SetRedirectStreamsCommand(boolean value) {
		this.value = value;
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
		return "";
	}

	@Override
	public String getUsage() {
		return "";
	}

	@Override
	public String getHelpPage() {
		return "";
	}

	@Override
	public boolean isWholeWord() {
		return false;
	}

	public boolean getValue() {
		return value;
	}

}
