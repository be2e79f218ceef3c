/*
 * Describes one paragraph of a program for the debugger: its source file and file index, paragraph
 * name, line, ordinal number, and whether it is the last paragraph or lies in declaratives. It
 * also records the program class name and location and the method name. References to the live
 * program object, method, class and the two stack sizes are transient, so after serialization they
 * come back as null or zero, while the names and numbers remain. File, file index, line and parent
 * section can be changed after construction, and toString builds a one-line label from these
 * values.
 */
package com.veltera.debugger;

import com.veltera.interfaces.debugger.IParagraphObjectExtension;

public class ParagraphObject implements IParagraphObjectExtension {
    private static final long serialVersionUID = 19L;
    private String filename;
    private String parName;
    private String progName;
    private String methName;
    private int lineNumber;
    private int fileIndex;
    private boolean isLastPar;
    private boolean declaratives;
    private String progClassLocation;
    private int paragraphNumber;

    /**
     * Runtime-only state; it is dropped on serialization, so code reading a deserialized instance
     * must not rely on it.
     */
    private transient int progStackSize;
    private transient int methStackSize;
    private transient Object method;
    private transient Object prog;
    private transient Class progClass;
    /**
     * The constructor does not set this; it stays null until setParentSection is called.
     */
    private transient String parentSection;
    
    public ParagraphObject(String file,int fileIndex,String parName, 
            boolean isLastPar,
            Class progClass,Object prog,String progClassLocation,
            Object method,String methName,
            int progStackSize,int methStackSize,
            int lineNumber,boolean declaratives,int paragraphNumber){
        this.filename=file;
        this.fileIndex=fileIndex;
        this.parName=parName;
        this.prog=prog;
        this.isLastPar=isLastPar;
        this.progClass=progClass;
        // progClass must be non-null here; its name is kept as a String so the program name
        // survives serialization, which the transient Class reference does not.
        this.progName=progClass.getName();
        this.progClassLocation = progClassLocation;
        this.method=method;
        this.lineNumber=lineNumber;
        this.methName=methName;
        this.progStackSize=progStackSize;
        this.methStackSize=methStackSize;                
        this.declaratives=declaratives;
        this.paragraphNumber=paragraphNumber;
    }    
    
    public int getParagraphNumber() {
        return paragraphNumber;
    }
    public boolean isDeclaratives(){
        return declaratives;
    }
    public int getProgStackSize() {
        return progStackSize;
    }

    public int getMethStackSize() {
        return methStackSize;
    }

    public boolean isLastPar() {
        return isLastPar;
    }

    public int getFileIndex(){
        return fileIndex;
    }

    /**
     * File index, file name and line are mutable so an existing object can be relocated without
     * building a new one.
     */
    public void setFileIndex(int fileIndex) {
		this.fileIndex = fileIndex;
    }
    
    public int getLine(){
        return lineNumber;
    }    

    public void setLine(int l){
        lineNumber=l;
    }
    
    public String getName(){
        return parName;
    }
    
    public String getFile(){
		return filename;		
	}
	
    public void setFile(String filename) {
		this.filename=filename;		
	}

    public String getProgName(){
        return progName;
    }
    
    public String getMethodName(){
        return methName;
    }
        
    public Object getMethod(){
        return method;
    }
        
    public Object getProgram(){
        return prog;
    }            
    
    public Class getProgClass(){	
        return progClass;
    }
    
    public String getProgClassLocation() {
		return progClassLocation;
	}
    
    public String getParentSection() {
        return parentSection;
    }
    
    public void setParentSection(String parSection) {
        this.parentSection=parSection;
    }
    
    public String toString(){
        StringBuffer result =new StringBuffer();
        result.append(parName);
        if (parentSection != null){
            result.append(" of ");
            result.append(parentSection);
        }
        result.append("(");
        result.append(lineNumber);
        result.append(")");
        result.append(" [");
        result.append(progName);
        if (methName!=null){
            result.append(":>");
            result.append(methName);
        }
        result.append("]");
        return result.toString();
    }
	
}
