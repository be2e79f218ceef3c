/*
 * Describes the debugger command that stops autostep: numeric id 40, keyword "stoff", a one-line
 * description, and a help page name built from the keyword plus ".html". It takes no arguments and
 * its usage text is empty.
 */
package com.veltera.debugger.commands;

public class AutoOffCommand implements DebugCommand
{

	private static final long serialVersionUID = 19L;
	public static final int ID = 40;
	public static final String SHORT_DESCRIPTION = " : stop autostep";
	public static final String STRING_ID = "stoff";
	/**
	 * Built once from STRING_ID, so renaming the keyword also renames the help page, here
	 * "stoff.html".
	 */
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
