/*
 * Describes the command that moves the view one stack frame lower: id 45, keyword "down", no
 * arguments, empty usage text, and a help page named from the keyword plus ".html".
 */
package com.veltera.debugger.commands;

public class DownCommand implements DebugCommand
{

	private static final long serialVersionUID = 19L;
	public static final int ID = 45;
	public static final String SHORT_DESCRIPTION =
			" : View the next lower stack frame";
	public static final String STRING_ID = "down";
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
