/*
 * Wraps a raw command string together with an ID chosen by the caller, so getId returns whatever
 * was passed in rather than a fixed constant. The string ID, description, usage and help page are
 * all empty strings.
 */
package com.veltera.debugger.commands;

/**
 *  create a Command that executes a string
 */

public class StringCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	private String cmdString;
	private int id;
	

	public StringCommand(String str, int id) {
		this.cmdString = str;
		this.id = id;
	}

	/**
	 * @return Returns the cmdString.
	 */
	public String getString() {
		return cmdString;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getStringId() {
		return "";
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

}
