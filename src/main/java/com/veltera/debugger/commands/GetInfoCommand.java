/*
 * Carries a numeric code and an optional class name under the keyword "_getinfo" (id 30), with an
 * empty description, usage and help page.
 */
package com.veltera.debugger.commands;

public class GetInfoCommand implements DebugCommand {

	private static final long serialVersionUID = 19L;
	private int code;
	private String className;
	public static final int ID = 30;
	public static final String STRING_ID = "_getinfo";

	/**
	 * Leaves code at 0 and className null.
	 */
	public GetInfoCommand() {

	}

	/**
	 * Delegates with a null class name, so getClassName returns null for this form.
	 */
	public GetInfoCommand(int c) {
		this(c, null);
	}

	public GetInfoCommand(int c, String cls) {
		code = c;
		className = cls;
	}

	public int getCode() {
		return code;
	}

	public String getClassName() {
		return className;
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
