package com.veltera.debugger.commands;

/**
 * Moves the view to the next lower stack frame.
 */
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

	/**
	 * Returns null, not a page name like the other commands, so callers must handle a missing help
	 * page.
	 */
	public String getHelpPage()
	{
		return null;
	}

	public boolean isWholeWord()
	{
		return false;
	}
}
