package com.veltera.debugger.commands;

/**
 * Either shows the search path or adds a directory to the front of 'debug.code_prefix'.
 */
public class DirectoryCommand implements DebugCommand
{

	private static final long serialVersionUID = 19L;
	private String dirname;
	public static final int ID = 46;
	public static final String SHORT_DESCRIPTION =
			" : Add specified directory to front of 'debug.code_prefix'";
	public static final String STRING_ID = "directory";
	public static final String HELP_PAGE = STRING_ID + ".html";
	public static final String USAGE = "usage:" + eol + "   " + STRING_ID
			+ " dirname" + eol + "or " + STRING_ID + " (show path)";

	/**
	 * DirectoryCommand is used to show directory
	 */
	public DirectoryCommand()
	{
	}

	/**
	 * DirectoryCommand is used to add specified path in front of existing path
	 * 
	 * @param dirname directory to add
	 */
	public DirectoryCommand(String dirname)
	{
		this.dirname = dirname;
	}

	public String getDirectory()
	{
		return dirname;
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
		return false;
	}

}
