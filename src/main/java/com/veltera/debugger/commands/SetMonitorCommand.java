/*
 * Describes a monitor request, and its shape depends on the constructor used: a variable with a
 * hexadecimal flag, a variable or control with a named property, an environment variable by name,
 * or a listing request. Each shape fills only its own fields and leaves the others null or false,
 * so a consumer tells the shapes apart by which getters return non-null values. Check isListing
 * first. Every shape except listing carries a Condition and an enabled flag.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.Condition;
import com.veltera.debugger.VarName;
import com.veltera.interfaces.debugger.IVariableCommand;

public class SetMonitorCommand implements DebugCommand, IVariableCommand {
	private static final long serialVersionUID = 19L;
	private VarName varname;
	private String propertyName;
	private String className;
	private boolean hexadecimal;
	private String envName;
	private Condition condition;
	private boolean listing;
	private boolean enabled;

	public static final int ID = 13;
	public static final String SHORT_DESCRIPTION = " : set a monitor on a specified variable (-l print list of monitors)";
	public static final String STRING_ID = "monitor";
	public static final String HELP_PAGE = "monitor.html";
	public static final String USAGE = " usage:" + eol
			+ "   monitor [" + "-d" + "] [" + "-x" + "] variable-name [when [=|!=|<|>|<=|>= const]|always|never]" 
			+ eol
			+ "or monitor [" + "-d" + "] control-name|control-handle|window-handle "
			+ "prop" + "|" + "property" + " property-name [when [=|!=|<|>|<=|>= const]|always|never]" 
			+ eol 
			+ "or monitor [" + "-d" + "] " + "-env" + " env-name" 
			+ eol
			+ "or monitor " + "-l" + " (to list monitors)" + eol;

	
	/**
	 * Plain variable monitor; propertyName and envName stay null.
	 */
	public SetMonitorCommand(VarName vn, String cls, boolean hex, Condition cond, boolean en) {
		this.varname = vn;
		this.className = cls;
		this.hexadecimal = hex;
		this.condition = cond;
		enabled = en;
	}

	/**
	 * Property monitor; hexadecimal stays false because this shape takes no hex option.
	 */
	public SetMonitorCommand(VarName vn, String cls, String prop, Condition cond, boolean en) {
		this.varname = vn;
		this.className = cls;
		this.propertyName = prop;
		this.condition = cond;
		enabled = en;
	}

	/**
	 * Environment-variable monitor; varname, className and propertyName stay null, so getVarName
	 * returns null for this shape.
	 */
	public SetMonitorCommand(String envProp, Condition cond, boolean en) {
		condition = cond;
		envName = envProp;
		this.enabled = en;
	}
	
	/**
	 * Creates a command that lists the monitors.
	 */
	public SetMonitorCommand() {
		// Every other field keeps its default: references are null, and hexadecimal and enabled
		// are false.
		this.listing = true;
	}

	@Override
	public VarName getVarName() {
		return varname;
	}


	/**
	 * @return propertyName.
	 */
	public String getPropertyName() {
		return propertyName;
	}

	public String getClassName() {
		return className;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isHexadecimal() {
		return hexadecimal;
	}
	
	public String getEnvName() {
		return envName;
	}

	public Condition getCondition() {
		return condition;
	}

	public boolean isListing() {
		return listing;
	}

	@Override
	public int getId() {
		return ID;
	}

	@Override
	public String getStringId() {
		return STRING_ID;
	}

	@Override
	public String getShortDescription() {
		return SHORT_DESCRIPTION;
	}

	@Override
	public String getUsage() {
		return USAGE;
	}

	@Override
	public String getHelpPage() {
		return HELP_PAGE;
	}

	@Override
	public boolean isWholeWord() {
		return false;
	}

}
