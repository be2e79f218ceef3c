/*
 * Carries the variable whose length the debugger should display, under keyword "length" and ID 54.
 * Because it implements IVariableCommand as well as DebugCommand, code that handles variable
 * commands generically can read the name through getVarName without knowing the concrete class.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.VarName;
import com.veltera.interfaces.debugger.IVariableCommand;

public class LengthCommand implements DebugCommand, IVariableCommand {
	private static final long serialVersionUID = 19L;
	private VarName varname;
	
	public static final int ID = 54;
	public static final String SHORT_DESCRIPTION =
			" : display length of variable"; //$NON-NLS-1$
	public static final String STRING_ID = "length"; //$NON-NLS-1$
	public static final String HELP_PAGE = "length.html"; //$NON-NLS-1$
	public static final String USAGE = 
			"usage:" + eol + //$NON-NLS-1$
			"   length variable-name"; //$NON-NLS-1$

	/**
	 * Leaves the variable name null, so getVarName then returns null.
	 */
	public LengthCommand() {
	}

    /**
     * Stores vn unchanged.
     */
    public LengthCommand(VarName vn) {
        this.varname = vn;
    }

    @Override
	public VarName getVarName() {
        return this.varname;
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
