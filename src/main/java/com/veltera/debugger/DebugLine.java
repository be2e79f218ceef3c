package com.veltera.debugger;

import com.veltera.interfaces.debugger.IDebugLine;

import java.util.StringTokenizer;

/**
 * DebugLine class represents information about a single 
 * line in the debugging module of the cobol program.
 */


public class DebugLine implements IDebugLine {
	private static final long serialVersionUID = 19L;
    private int lineNumber;
    private int fileIndex;
    private int paragraphId;
    private boolean isInDeclaratives;

    /**
     * DebugLine constructor
     *  
     * @param s String containing the debug information encoded as <br>
     * line_no file_index
     * 
     */
    public DebugLine(String s) {
        // Parses "line_no file_index" split on whitespace; missing tokens leave 0, and text that
        // is not a number throws NumberFormatException.
        StringTokenizer stn = new StringTokenizer(s);
        if (stn.hasMoreTokens()) {
            lineNumber = Integer.parseInt(stn.nextToken());
            if (stn.hasMoreTokens()) {
                fileIndex = Integer.parseInt(stn.nextToken());
            }
        }
    }


    /**
     * DebugLine constructor
     *  
     * @param lineNumber
     * @param fileIndex
     */
    public DebugLine(int lineNumber, int fileIndex) {
        // paragraphId defaults to 0 when this constructor is used.
        super();
        this.lineNumber = lineNumber;
        this.fileIndex = fileIndex;
    }
    
    /**
     * DebugLine constructor
     *  
     * @param lineNumber
     * @param fileIndex
     * @param paragraphId
     */
    public DebugLine(int lineNumber, int fileIndex, int paragraphId) {
    	// isInDeclaratives defaults to false for this constructor.
    	this.lineNumber = lineNumber;
    	this.fileIndex = fileIndex;
    	this.paragraphId = paragraphId;
    }

    /**
     * DebugLine constructor
     *  
     * @param lineNumber
     * @param fileIndex
     * @param paragraphId
     * @param isInDeclaratives
     */
    public DebugLine(int lineNumber, int fileIndex, int paragraphId, boolean isInDeclaratives) {
    	this.lineNumber = lineNumber;
    	this.fileIndex = fileIndex;
    	this.paragraphId = paragraphId;
    	this.isInDeclaratives = isInDeclaratives;
    }

    /**
     * getter for line number associated.
     */
    public int getLineNumber() {
        return lineNumber;
    }

	public int getFileIndex() {
		return fileIndex;
	}

	public int getParagraphId() {
		return paragraphId;
	}

	public boolean isInDeclaratives() {
		return isInDeclaratives;
	}
}
