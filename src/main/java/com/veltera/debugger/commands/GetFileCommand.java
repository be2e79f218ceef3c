/*
 * Carries a file path under the keyword "_getfile" (id 53). Unlike the user-facing commands, it
 * returns an empty description, usage and help page.
 */
package com.veltera.debugger.commands;

public class GetFileCommand implements DebugCommand {

	private static final long serialVersionUID = 19L;
	public static final int ID = 53;
	public static final String STRING_ID = "_getfile";
	private String path;

	/**
	 * Leaves the path null, so getPath returns null for this form.
	 */
	public GetFileCommand() {
	}

	public GetFileCommand(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public int getId() {
		return ID;
	}

	public String getStringId() {
		return STRING_ID;
	}

	public String getShortDescription() {
		return "";
	}

	public String getUsage() {
		return "";
	}

	public String getHelpPage() {
		return "";
	}

	public boolean isWholeWord() {
		return false;
	}
}
