/*
 * Describes the command keyed "wt" (id 35) for the first line. It takes no arguments, its usage
 * text is empty, and its help page name is the keyword plus ".html".
 */
package com.veltera.debugger.commands;

public class FirstLineCommand implements DebugCommand
{

	private static final long serialVersionUID = 19L;
	public static final int ID = 35;
	public static final String SHORT_DESCRIPTION = " : first line";
	public static final String STRING_ID = "wt";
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
		return true;
	}

}
