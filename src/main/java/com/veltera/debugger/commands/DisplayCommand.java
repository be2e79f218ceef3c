/*
 * Requests display of a value in one of four forms, chosen by constructor. The forms are a
 * variable (optionally in hex and as a tree), a control property, an environment entry, or, with
 * no arguments, class version information. Each constructor sets only its own fields and leaves
 * the others null or false. The hex, text and deferred flags can still be changed through setters
 * after construction, so a consumer sees whatever was last set.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.VarName;
import com.veltera.interfaces.debugger.IVariableCommand;

public class DisplayCommand implements DebugCommand, IVariableCommand
{

	private static final long serialVersionUID = 19L;

	private VarName varname;
	private String propertyName;
	private boolean showHex;
	/**
	 * No constructor sets this flag; it starts false and changes only through setDisplayAsText.
	 */
	private boolean showText;
	private boolean tree;
	/**
	 * Starts false in every form; only setDeferredIfNotRunning changes it.
	 */
	private boolean deferredIfNotRunning;
	private boolean displayClassVersion;
	private String envName;
	public static final int ID = 5;
	public static final String SHORT_DESCRIPTION =
			" : display value of variable (-x display in base 16)";
	public static final String STRING_ID = "display";
	public static final String HELP_PAGE = STRING_ID + ".html";
	public static final String USAGE = new StringBuilder().
			append("usage:").
			append(eol).
			append("   ").
			append(STRING_ID).
			append(" [").
			append("-tree").
			append("] [").
			append("-x").
			append("] variable-name").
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
			append("-classversion").
			toString();

	/**
	 * DisplayCommand is used to display info about the class
	 */
	public DisplayCommand()
	{
		// Only this constructor sets the class-version flag; varname, envName and propertyName
		// stay null.
		this.displayClassVersion = true;
	}

	/**
	 * DisplayCommand is used to display a variable
	 * 
	 * @param vn Variable Name
	 * @param hex boolean indicating whether display variable value in hex
	 *         format
	 * @param tr boolean indicating whether display variable as a tree
	 */
	public DisplayCommand(VarName vn, boolean hex, boolean tr)
	{
		// Delegates the name and hex flag to the two-argument constructor, then adds the tree
		// flag; for example (vn, true, true) gives displayAsHex and displayAsTree both true.
		this(vn, hex);
		this.tree = tr;
	}

	public DisplayCommand(VarName vn, String propName)
	{
		// The property form leaves showHex and tree false and envName null.
		this.varname = vn;
		this.propertyName = propName;
	}

	public DisplayCommand(VarName vn, boolean hex)
	{
		this.varname = vn;
		this.showHex = hex;
	}

	// for environment property
	public DisplayCommand(String envProp)
	{
		// Environment form: varname and propertyName stay null and every flag starts false.
		this.envName = envProp;
	}

	public VarName getVarName()
	{
		return varname;
	}

	public String getEnvName()
	{
		return envName;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public boolean displayAsHex()
	{
		return showHex;
	}

	public void setDisplayAsText(boolean set)
	{
		showText = set;
	}

	public boolean displayAsText()
	{
		return showText;
	}

	public void setDisplayAsHex(boolean set)
	{
		// Overrides whatever hex flag the constructor set; this is the only way to turn hex on for
		// the property or environment forms.
		showHex = set;
	}

	public boolean displayAsTree()
	{
		return tree;
	}

	public boolean displayClassVersion()
	{
		return displayClassVersion;
	}

	/*
	 * isDeferredIfNotRunning / setDeferredIfNotRunning are used as a flag to
	 * wait until the program is running
	 */
	public boolean isDeferredIfNotRunning()
	{
		return deferredIfNotRunning;
	}

	public void setDeferredIfNotRunning(boolean deferredIfNotRunning)
	{
		this.deferredIfNotRunning = deferredIfNotRunning;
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
