/*
 * Describes the "ft" command that searches from the top and carries the text to look for.
 */
package com.veltera.debugger.commands;

public class FindFromTopCommand implements DebugCommand
{

	private static final long serialVersionUID = 19L;
	private String text;
	public static final int ID = 33;
	public static final String SHORT_DESCRIPTION = " : find from top";
	public static final String STRING_ID = "ft";
	public static final String HELP_PAGE = STRING_ID + ".html";
	/**
	 * Gives the keyword followed by its one argument and eol.
	 */
	public static final String USAGE = "usage: " + STRING_ID + " text" + eol;

	/**
	 * Leaves the text null; only the one-argument constructor sets it, and nothing changes it
	 * afterwards.
	 */
	public FindFromTopCommand()
	{
	}

	public FindFromTopCommand(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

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
		return USAGE;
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
