/*
 * Describes one COBOL paragraph or section for the debugger: its name, optional owning method,
 * start line, file index, whether it lies in the declaratives, and its ordinal number. It is built
 * either by parsing a whitespace-separated record or from explicit values. The shorter explicit
 * constructors delegate to the seven-argument one. compareTo orders paragraphs by method, then
 * declaratives first, then paragraph number, and toString gives the qualified name.
 */
package com.veltera.debugger;

import com.veltera.interfaces.debugger.IDebugParagraphExtension;

import java.util.StringTokenizer;

/**
 * DebugParagraph is a class which represents information on 
 * a single paragraph in the cobol program.
 */
public class DebugParagraph implements IDebugParagraphExtension, Comparable<DebugParagraph> {
	private static final long serialVersionUID = 19L;
    private String methodName;
	private String paragraphName;
    private int lineNumber;
    private int fileIndex;
    private boolean isInDeclaratives ;
    private int paragraphNumber;
    private boolean isSection;

    /**
     * DebugParagraph constructor.
     * 
     * @param s string containing the information of paragraph.<br>
     * paragraph_name line_number file_index declaratives_flag("D") paragraph_number
     * 
     */
    public DebugParagraph(String s) {
        StringTokenizer stn = new StringTokenizer(s);
        if (stn.hasMoreTokens()) {
            paragraphName = stn.nextToken();
            if (stn.hasMoreTokens()) {
                lineNumber = Integer.parseInt(stn.nextToken());
                if (stn.hasMoreTokens()) {
                    fileIndex = Integer.parseInt(stn.nextToken());
                    if (stn.hasMoreTokens()) {
                    	// Only the exact token "D" marks declaratives; any other fourth token,
                    	// such as "d" or "N", means false.
                    	isInDeclaratives = stn.nextToken().equals("D");
                        if(stn.hasMoreTokens()) {
                        	paragraphNumber = Integer.parseInt(stn.nextToken());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * DebugParagraph constructor
     * 
     * @param paragraphName
     * @param lineNumber
     * @param fileIndex
     */
    public DebugParagraph(String paragraphName, int lineNumber, int fileIndex) {
        // Leaves methodName null, declaratives false, paragraphNumber 0 and isSection false.
        super();
        this.paragraphName = paragraphName;
        this.lineNumber = lineNumber;
        this.fileIndex = fileIndex;
    }

    public DebugParagraph(String paragraphName, int lineNumber, int fileIndex,
			boolean isInDeclaratives, int paragraphNumber) {
    	this(null, paragraphName, lineNumber, fileIndex, isInDeclaratives, paragraphNumber);
	}

    public DebugParagraph(String methodName, String paragraphName, int lineNumber, int fileIndex,
			boolean isInDeclaratives, int paragraphNumber) {
    	this(methodName, paragraphName, lineNumber, fileIndex, isInDeclaratives, paragraphNumber, false);
	}

    public DebugParagraph(String methodName, String paragraphName, int lineNumber, int fileIndex,
			boolean isInDeclaratives, int paragraphNumber, boolean isSection) {
    	this.methodName = methodName;
        this.paragraphName = paragraphName;
        this.lineNumber = lineNumber;
        this.fileIndex = fileIndex;
        this.isInDeclaratives = isInDeclaratives;
        this.paragraphNumber = paragraphNumber;
        this.isSection = isSection;
	}

    /**
     * returns the paragraph name string
     */
    public String getParagraphName() {
        return paragraphName;
    }

    /**
     * returns the line number where paragraph starts in file
     */
    public int getLineNumber() {
        return lineNumber;
    }

	public String getMethodName() {
		return methodName;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public boolean isInDeclaratives() {
		return isInDeclaratives;
	}

	public int getParagraphNumber() {
		return paragraphNumber;
	}

	public boolean isSection() {
		return isSection;
	}

	public int compareTo(DebugParagraph dp) {
		int r = 0;
		// Method names are compared only when this paragraph has one; with no method name, the
		// order falls straight through to the declaratives test.
		if(methodName != null) {
			r = methodName.compareTo(dp.methodName);
		}
		if(r == 0) {
			// Declaratives paragraphs sort before all others: a declaratives paragraph against an
			// ordinary one gives -1, and the reverse gives 1.
			if(isInDeclaratives) {
				r = dp.isInDeclaratives ? 0 : -1;
			} else {
				r = dp.isInDeclaratives ? 1 : 0;
			}
		}
		if(r == 0) {
			// Paragraph numbers break the remaining ties by subtraction, e.g. 3 against 7 gives
			// -4.
			r = paragraphNumber - dp.paragraphNumber;
		}
		return r;
	}
	
    public String toString() {
    	StringBuilder sb = new StringBuilder();
        // Builds names such as MAIN.decl$PARA-1, with the method prefix only when a method is set
        // and decl$ only for declaratives.
        if(methodName != null) {
        	sb.append(methodName).append(".");
        }
        if(isInDeclaratives) {
        	sb.append("decl$");
        }
        sb.append(paragraphName);
        return sb.toString();    		
    }
}
