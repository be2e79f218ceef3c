/*
 * Describes the command keyed "w0" (id 38) for the first executable line. It takes no arguments,
 * its usage text is empty, and its help page name is the keyword plus ".html".
 */
package com.veltera.debugger.commands;

public class FirstExLineCommand implements DebugCommand
{

	private static final long serialVersionUID = 19L;
	public static final int ID = 38;
	public static final String SHORT_DESCRIPTION = " : first executable line";
	public static final String STRING_ID = "w0";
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
