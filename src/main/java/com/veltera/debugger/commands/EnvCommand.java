/*
 * Describes the command that prints an environment variable and carries that variable's name.
 */
package com.veltera.debugger.commands;

public class EnvCommand implements DebugCommand
{

	private static final long serialVersionUID = 19L;
	private String envname;
	public static final int ID = 26;
	public static final String SHORT_DESCRIPTION =
			" : print the value of the environment variable";
	public static final String STRING_ID = "env";
	public static final String HELP_PAGE = STRING_ID + ".html";
	/**
	 * Built once from the keyword and shows one argument, the property name.
	 */
	public static final String USAGE = "usage:" + eol + "   " + STRING_ID
			+ " property-name" + eol;

	/**
	 * Leaves the name null, so getEnvName returns null for this form.
	 */
	public EnvCommand()
	{
	}

	public EnvCommand(String name)
	{
		this.envname = name;
	}

	public String getEnvName()
	{
		return envname;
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
