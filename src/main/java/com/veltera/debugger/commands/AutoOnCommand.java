/*
 * Describes the command that starts autostep and carries a delay plus two mode flags. The plain
 * constructors build a start request, with a delay of 1 unless one is given. The static factories
 * Get and Set instead mark the instance as a query of the delay or as an update of it. A consumer
 * should therefore check isGet and isSet before treating an instance as a start.
 */
package com.veltera.debugger.commands;

public class AutoOnCommand implements DebugCommand
{

	private static final long serialVersionUID = 19L;
	public static final int ID = 39;
	public static final String SHORT_DESCRIPTION = " : start autostep";
	public static final String STRING_ID = "ston";
	public static final String HELP_PAGE = STRING_ID + ".html";
	public static final String USAGE = "usage:" + eol + "   " + STRING_ID
			+ " [delay]" + eol + "or " + STRING_ID + " -get" + eol + "or "
			+ STRING_ID + " -set delay";

	/**
	 * Stays 1 when the no-argument constructor or Get is used, because Get never assigns it; a
	 * query instance therefore reports 1.
	 */
	private double delay = 1;
	private boolean get, set;

	public AutoOnCommand()
	{
		super();
	}

	public AutoOnCommand(double delay)
	{
		super();
		this.delay = delay;
	}

	public static AutoOnCommand Get()
	{
		AutoOnCommand Return = new AutoOnCommand();
		Return.get = true;
		return Return;
	}

	/**
	 * Sets only the set flag, so get stays false; Set(2.5) gives isSet true, isGet false and
	 * getDelay 2.5.
	 */
	public static AutoOnCommand Set(double delay)
	{
		AutoOnCommand Return = new AutoOnCommand();
		Return.set = true;
		Return.delay = delay;
		return Return;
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

	public double getDelay()
	{
		return delay;
	}

	public boolean isGet()
	{
		return get;
	}

	public boolean isSet()
	{
		return set;
	}
}
