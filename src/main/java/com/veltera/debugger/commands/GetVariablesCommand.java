package com.veltera.debugger.commands;

import com.veltera.debugger.VarName;

/**
 * Get variable(s).
 */
public class GetVariablesCommand implements DebugCommand {
	/**
	 * All command classes here share this serialVersionUID, so changing the fields of one breaks
	 * deserialization against peers built with the old shape.
	 */
	private static final long serialVersionUID = 19L;
	public static final int ID = 43;
	/**
	 * Upper bound checked by the constructor for maxHexDumpLength; the default of 256 is a quarter
	 * of it.
	 */
	public static final int MAX_HEX_DUMP_LENGTH_VALUE = 1024;
	public static final int MAX_TEXT_LENGTH_VALUE = 2048;
	public static final int MAX_ARRAY_LENGTH_VALUE = 100;

	private VarName[] variablesNames;
	private boolean getChildren;
	/**
	 * These initializers are overwritten by every constructor; the public ones pass the same
	 * defaults explicitly, so change both places together.
	 */
	private int maxHexDumpLength = 256;
	/**
	 * Offsets are 1-based, so 1 means the first byte; the constructor rejects 0 and negatives but
	 * sets no upper bound.
	 */
	private int startHexDumpOffset = 1;  // 1-based
	private int maxArrayLength = 25;
	private int startArrayOffset = 1;
	private int maxTextLength = 512;
	
	/**
	 * Constructs a Get Variables command using the given array of variables names.
	 * The whole array is returned.
	 * @param variablesNames the parents variables names
	 * @throws IllegalArgumentException if the variables names are null or empty
	 */
    public GetVariablesCommand(VarName[] variablesNames) {
    	// Array form leaves getChildren false: only the listed variables are fetched, not their
    	// elements.
    	this(variablesNames, false, 256, 1, 25, 1, 512);
    }
	/**
	 * Constructs a Get Variables command using the given array of variables names.
	 * The whole array is returned.
	 * @param variablesNames the parents variables names
	 * @param maxHexDumpLength the maxHexDumpLength to set (from 1 to {@value #MAX_HEX_DUMP_LENGTH_VALUE}) 
	 * default is 256
	 * @param startHexDumpOffset the startHexDumpOffset to set (1-based) default is 1
	 * @param maxArrayLength the maxArrayLength to set (from 1 to {@value #MAX_ARRAY_LENGTH_VALUE})
	 * default is 25
	 * @param startArrayOffset the startArrayOffset to set (1-based) default is 1
	 * @param maxTextLength the maxTextLength to set (from 1 to {@value #MAX_TEXT_LENGTH_VALUE}) 
	 * default is 512
	 * @throws IllegalArgumentException if the variables names are null or empty or a value is out of range
	 */
    public GetVariablesCommand(VarName[] variablesNames, int maxHexDumpLength,
    		int startHexDumpOffset, int maxArrayLength, int startArrayOffset, int maxTextLength) {
    	this(variablesNames, false, maxHexDumpLength, startHexDumpOffset,
    			maxArrayLength, startArrayOffset, maxTextLength);
    }
    /**
	 * Constructs a Get Variables command using the given variable name.
	 * If the specified variable is an array all its elements are returned.
	 * @param variableName the parent variable name
	 * @throws IllegalArgumentException if the variable name is null
	 */
    public GetVariablesCommand(VarName variableName) {
    	// A null name becomes a null array so the shared constructor raises the
    	// IllegalArgumentException.
    	this(variableName != null ? new VarName[] {variableName} : null, true, 256, 1, 25, 1, 512);
    }
    /**
	 * Constructs a Get Variables command using the given variable name.
	 * If the specified variable is an array all its elements are returned.
	 * @param variableName the parent variable name
     * @param maxHexDumpLength the maxHexDumpLength to set (from 1 to {@value #MAX_HEX_DUMP_LENGTH_VALUE})
     * default is 256
     * @param startHexDumpOffset the startHexDumpOffset to set (1-based) default is 1
     * @param maxArrayLength the maxArrayLength to set (from 1 to {@value #MAX_ARRAY_LENGTH_VALUE}),
     * default is 25
     * @param startArrayOffset the startArrayOffset to set (1-based) default is 1
	 * @param maxTextLength the maxTextLength to set (from 1 to {@value #MAX_TEXT_LENGTH_VALUE})
	 * default is 512
	 * @throws IllegalArgumentException if the variable name is null or a value is out of range
	 */
    public GetVariablesCommand(VarName variableName, int maxHexDumpLength,
    		int startHexDumpOffset, int maxArrayLength, int startArrayOffset, int maxTextLength) {
    	this(variableName != null ? new VarName[] {variableName} : null, true, maxHexDumpLength,
    			startHexDumpOffset, maxArrayLength, startArrayOffset, maxTextLength);
    }
    private GetVariablesCommand(VarName[] variablesNames, boolean getChildren,
    		int maxHexDumpLength, int startHexDumpOffset, int maxArrayLength, int startArrayOffset, int maxTextLength) {
    	// An empty array is rejected too, although the message only mentions null.
    	if (variablesNames == null || variablesNames.length == 0) {
			throw new IllegalArgumentException("variablesNames cannot be null"); //$NON-NLS-1$
		}
    	// Each length must lie in 1..its MAX constant, so 0 cannot be used as "unlimited".
    	if (maxHexDumpLength <= 0) {
			throw new IllegalArgumentException("maxHexDumpLength must be > 0"); //$NON-NLS-1$
		} else if (maxHexDumpLength > MAX_HEX_DUMP_LENGTH_VALUE) {
			throw new IllegalArgumentException(
					"maxHexDumpLength must be <= " + MAX_HEX_DUMP_LENGTH_VALUE); //$NON-NLS-1$
		}
    	if (startHexDumpOffset <= 0) {
			throw new IllegalArgumentException("startHexDumpOffset must be > 0"); //$NON-NLS-1$
		}
    	if (maxArrayLength <= 0) {
			throw new IllegalArgumentException("maxArrayLength must be > 0"); //$NON-NLS-1$
		} else if (maxArrayLength > MAX_ARRAY_LENGTH_VALUE) {
			throw new IllegalArgumentException(
					"maxArrayLength must be <= " + MAX_ARRAY_LENGTH_VALUE); //$NON-NLS-1$
		}
    	if (startArrayOffset <= 0) {
			throw new IllegalArgumentException("startArrayOffset must be > 0"); //$NON-NLS-1$
		}
    	if (maxTextLength <= 0) {
			throw new IllegalArgumentException("maxTextLength must be > 0"); //$NON-NLS-1$
		} else if (maxTextLength > MAX_TEXT_LENGTH_VALUE) {
			throw new IllegalArgumentException(
					"maxTextLength must be <= " + MAX_TEXT_LENGTH_VALUE); //$NON-NLS-1$
		}
    	// The caller's array is kept, not copied, so later changes to it show through
    	// getVariablesNames.
    	this.variablesNames = variablesNames;
    	this.getChildren = getChildren;
    	this.maxHexDumpLength = maxHexDumpLength;
    	this.startHexDumpOffset = startHexDumpOffset;
    	this.maxArrayLength = maxArrayLength;
    	this.startArrayOffset = startArrayOffset;
    	this.maxTextLength = maxTextLength;
    }
    
    /**
     * Returns the command array of variables names.
     * @return the array of variables names
     */
    public VarName[] getVariablesNames() {
    	// Returns the stored array itself; callers that modify it modify the command.
    	return variablesNames;
    }
    /**
     * Returns whether children are returned or not.
     * @return true if the all the children are returned, false if only the variables specified
     * are returned
     */
    public boolean getGetChildren() {
    	return getChildren;
    }
    /**
     * Returns the maximum number of bytes that can be put into a debugger hex dump string.
     * @return the maximum length returned for hex dump data
     */
    public int getMaxHexDumpLength() {
    	return maxHexDumpLength;
    }
    /**
     * Returns the offset from which to put a debugger hex dump string.
     * @return the starting offset for hex dump data
     */
    public int getStartHexDumpOffset() {
    	return startHexDumpOffset;
    }
    /**
     * Returns the maximum number of elements that can be put into a debugger array string.
     * @return the maximum length returned for array data
     */
    public int getMaxArrayLength() {
    	return maxArrayLength;
    }
    /**
     * Returns the offset from which to put the array elements.
     * @return the starting offset for array data
     */
    public int getStartArrayOffset() {
    	return startArrayOffset;
    }
    /**
     * Returns the maximum number of characters that can be put into a debugger string.
     * @return the maximum length of the value returned for string data conversion
     */
    public int getMaxTextLength() {
    	return maxTextLength;
    }

    // overriding methods
    @Override
	public int getId() {
        return ID;
    }

	@Override
	public String getStringId() {
		// This command has no console keyword, help text or usage; these placeholders are what a
		// help listing would show for it.
		return "???"; //$NON-NLS-1$
	}

	@Override
	public String getShortDescription() {
		return "???"; //$NON-NLS-1$
	}

	@Override
	public String getUsage() {
		return "???"; //$NON-NLS-1$
	}

	@Override
	public String getHelpPage() {
		return "???"; //$NON-NLS-1$
	}

	@Override
	public boolean isWholeWord() {
		return false;
	}
}
