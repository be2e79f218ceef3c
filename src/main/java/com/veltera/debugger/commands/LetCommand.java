/*
 * Carries one assignment request for the let keyword (ID 6). The constructor that is called picks
 * one of three forms: a variable with a value that may be read as hexadecimal, a variable-named
 * target with a property set to a value, or an environment entry set to a value. Fields the chosen
 * form does not use stay null or false, so the getters that return non-null show which form was
 * built.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.VarName;
import com.veltera.interfaces.debugger.IVariableCommand;

public class LetCommand implements DebugCommand, IVariableCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 6;

	public static final String SHORT_DESCRIPTION =
			" : assign new value to variable"; //$NON-NLS-1$
	public static final String STRING_ID = "let"; //$NON-NLS-1$
	public static final String HELP_PAGE = "let.html"; //$NON-NLS-1$
	public static final String USAGE = " usage:" + eol + //$NON-NLS-1$
			"   let [" + "-x" + "] variable-name = value" + eol + //$NON-NLS-1$
			"or let control-name|control-handle|window-handle " + "prop" + "|" + "property" + //$NON-NLS-1$
			" property-name = property-value" + eol + //$NON-NLS-1$
			"or let " + "-env" + " env-name = value"; //$NON-NLS-1$
	
	/**
	 * Set by the first two constructors; null in the environment form.
	 */
	private VarName varname;
	/**
	 * Non-null only when the property constructor was used.
	 */
	private String propertyName; 
	/**
	 * Non-null only in the environment form.
	 */
	private String envName;
	/**
	 * Only the first constructor can set this; the other forms leave it false.
	 */
	private boolean hexadecimal;
	private String value;
	/**
	 * Leaves every field null or false.
	 */
	public LetCommand() {
	}
    public LetCommand(VarName vn, boolean hex, String val) {
    	this.varname = vn;
    	this.hexadecimal = hex;
    	this.value = val;
    }
    public LetCommand(VarName vn, String propName, String val) {
    	this.varname = vn;
    	this.propertyName = propName;
    	this.value = val;
    }
    public LetCommand(String envName, String val) {
    	this.envName = envName;
    	this.value = val;
    }
    
    public String getEnvName() {
    	return this.envName;
    }
    @Override
	public VarName getVarName() {
        return this.varname;
    }
    public String getPropertyName() {
    	return this.propertyName;
    }
    /**
     * Returns the flag passed to the first constructor, matching the optional -x in USAGE.
     */
    public boolean acceptAsHex() {
    	return this.hexadecimal;
    }

    public String getNewValue() {
        return this.value;
    }
    
    // overriding methods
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
