/*
 * Describes the command that resumes execution until a breakpoint is hit: id 1, keyword
 * "continue", no arguments, empty usage text, and a help page named from the keyword plus ".html".
 */
package com.veltera.debugger.commands;

public class ContinueCommand implements DebugCommand
{

	private static final long serialVersionUID = 19L;
	public static final int ID = 1;
	public static final String SHORT_DESCRIPTION =
			" : continue execution until a breakpoint is hit";
	public static final String STRING_ID = "continue";
	public static final String HELP_PAGE = STRING_ID + ".html";

	public int getId()
	{
		return ID;
	}

	public String getStringId()
	{
		return STRING_ID;
	}

	public String getShortDescription()
	{
		return SHORT_DESCRIPTION;
	}

	public String getUsage()
	{
		return "";
	}

	public String getHelpPage()
	{
		return HELP_PAGE;
	}

	public boolean isWholeWord()
	{
		return false;
	}
}
