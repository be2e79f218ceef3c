/*
 * Carries the variable whose offset the debugger should display, under keyword "offset" and ID 55.
 * Like LengthCommand, it implements IVariableCommand next to DebugCommand, so generic
 * variable-command code can read the name through getVarName.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.VarName;
import com.veltera.interfaces.debugger.IVariableCommand;

public class OffsetCommand implements DebugCommand, IVariableCommand {
	private static final long serialVersionUID = 19L;
	private VarName varname;
	
	public static final int ID = 55;
	public static final String SHORT_DESCRIPTION =
			" : display offset of variable"; //$NON-NLS-1$
	public static final String STRING_ID = "offset"; //$NON-NLS-1$
	public static final String HELP_PAGE = "offset.html"; //$NON-NLS-1$
	public static final String USAGE = 
			"usage:" + eol + //$NON-NLS-1$
			"   offset variable-name"; //$NON-NLS-1$

	/**
	 * Leaves the variable name null, so getVarName then returns null.
	 */
	public OffsetCommand() {
	}

    /**
     * Stores vn unchanged.
     */
    public OffsetCommand(VarName vn) {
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
