/*
 * Requests removal of a monitor in one of three forms, chosen by constructor. The forms are a
 * variable or control property (variable name, class name and property name), an environment entry
 * by name, or every monitor at once. Each constructor sets only its own fields and leaves the rest
 * null or false. A consumer tells the forms apart by which of isClearAll, getEnvName and
 * getVarName is set.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.VarName;
import com.veltera.interfaces.debugger.IVariableCommand;

public class ClearMonitorCommand implements DebugCommand, IVariableCommand
{

	private static final long serialVersionUID = 19L;
	public static final int ID = 14;
	public static final String SHORT_DESCRIPTION =
			" : clear the monitor on a specified variable";
	public static final String STRING_ID = "unmonitor";
	public static final String HELP_PAGE = STRING_ID + ".html";
	/**
	 * Built once at class load; lists the four accepted forms, each ended by eol.
	 */
	public static final String USAGE = new StringBuilder().
			append(" usage:").
			append(eol).
			append("   ").
			append(STRING_ID).
			append(" variable-name").
			append(eol).
			append("or ").
			append(STRING_ID).
			append(" control-name|control-handle|window-handle ").
			append("prop").
			append("|").
			append("property").
			append(" property-name").
			append(eol).
			append("or ").
			append(STRING_ID).
			append(" ").
			append("-env").
			append(" env-name").
			append(eol).
			append("or ").
			append(STRING_ID).
			append(" ").
			append("-a").
			append(" (to clear all monitors)").
			append(eol).
			toString();

	private VarName varname;
	private String propertyName;
	private String className;
	private String envName;
	private boolean clearAll;

	/**
	 * Clears the monitor on a variable or on a control property
	 * 
	 * @param vn Variable Name
	 * @param cls class name
	 * @param prop property name
	 */
	public ClearMonitorCommand(VarName vn, String cls, String prop)
	{
		// The three values are stored as given, with no null checks; envName stays null and
		// clearAll false.
		this.varname = vn;
		this.className = cls;
		this.propertyName = prop;
	}

	// for environment property
	public ClearMonitorCommand(String envProp)
	{
		// Environment form: varname, className and propertyName stay null and clearAll stays
		// false.
		this.envName = envProp;
	}

	public ClearMonitorCommand()
	{
		// Clear-all form: every name field stays null, so only isClearAll carries meaning.
		this.clearAll = true;
	}

	public VarName getVarName()
	{
		return varname;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public String getClassName()
	{
		return className;
	}

	public String getEnvName()
	{
		return envName;
	}

	public boolean isClearAll()
	{
		return clearAll;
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
