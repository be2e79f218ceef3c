/*
 * Describes the command that ends debugging: id 27, keyword "exit", no arguments, empty usage
 * text, and a help page named from the keyword.
 */
package com.veltera.debugger.commands;

public class ExitCommand implements DebugCommand
{

	private static final long serialVersionUID = 19L;
	public static final int ID = 27;
	public static final String SHORT_DESCRIPTION = " : exit debug";
	public static final String STRING_ID = "exit";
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
