/*
 * Parses a variable reference typed into the debugger from a DebugTM token stream. It reads a
 * name, an optional leading colon, qualifiers written either with OF/IN or in dotted form,
 * subscripts in parentheses, and reference modification in the form (start:length). The raw text
 * between two stream markers is kept as fullName, which drives getFullName, equals and toString.
 * Type, offset, length and value are not parsed and are filled in by callers through the setters.
 */
package com.veltera.debugger;

import com.veltera.interfaces.debugger.IVarNameExtension;

import java.util.Enumeration;
import java.util.Vector;

public class VarName implements IVarNameExtension {
	private static final long serialVersionUID = 19L;

	/**
	 * Qualifier names, innermost first; e.g. "C OF B OF A" and the dotted "A.B.C" both give [B, A]
	 * with name C.
	 */
	private Vector of = new Vector();
    /**
     * One Expression per subscript, in written order.
     */
    private Vector subscript = new Vector();
    private String name;
    private String fullName;
    
    private int type;
    private int offset;
    private int length;
       
    /**
     * Reference-modification start and length; subLen stays null when the length is omitted, as in
     * X(3:).
     */
    private Expression leftPos;
    private Expression subLen;
    private boolean hasSubscript;
    private boolean hasSubValue;
    
    private String value;
        
    /**
     * Used only by clone, which fills every field it copies.
     */
    VarName(){}
    
    /**
     * Builds a name without parsing, so there are no qualifiers or subscripts and fullName equals
     * name.
     */
    public VarName(String name,String value){
    	this.name = name;
    	this.fullName=name;
    	this.value = value;
    }
    
    
    /**
     * After analyze the constructor steps back one token to place the end marker and then reads
     * that token again, so the stream ends where analyze left it; fullName is the text tm reports
     * between the two markers.
     */
    public VarName(DebugTM tm) throws DebuggerException
    {
        DebugTM.Marker initMk;
        DebugTM.Marker endMk;
        
        initMk=tm.setMarker();
        analyze(tm);
        tm.ungetToken();
        endMk = tm.setMarker();
        tm.getToken();
        fullName = tm.toString(initMk, endMk);
    }
    
    public int getType() {
    	return type;
    }

    public void setType(int type) {
		this.type = type;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
		
	/**
	 * Clears only the subscripts; leftPos, subLen and hasSubValue are kept.
	 */
	public void clearSubscripts(){
		subscript.clear();
		hasSubscript = false;
	}
	
	public boolean hasSubvalue(){
		return hasSubValue;
	}
	
	public boolean hasAncestor(){    	
        return (of.size()>0);
    }  
    
    public Enumeration getAncestors(){
        return of.elements();
    }

    public int getNAncestors(){
        return of.size();
    }
    
    public int getNSubscripts(){
	    return subscript.size();
	}
    
    /**
     * An index out of range returns "" rather than throwing; getSubscript returns null in the same
     * case.
     */
    public String getAncestor(int i){
		try{return (String)of.elementAt(i);}
		catch (Exception e){return "";}
	}
    
	public Enumeration getSubscripts(){    	
		return subscript.elements();
	}
	
	public Expression getSubscript(int i){
		try{return (Expression)subscript.elementAt(i);}
		catch (Exception e){return null;}
	}
	
	 public String getName(){
			return name;
		}
	 
	public boolean hasSubscript(){    	
		return hasSubscript;
    }  
	
	public Expression getLeftPos(){  
		return leftPos;
    }  
	
	public Expression getSubLen(){ 
		return subLen;
    }  
			
	public String getValue(){
		return value;
	}
	
	public void setValue(String value){
		this.value=value;
	}
	public void setFullName(String n){
	    fullName=n;
	}
	/**
	 * Upper-cases the text so comparisons ignore case, and a null fullName yields "".
	 */
	public String getFullName(){
	    String result;
	    if (fullName!=null) 
	        result = fullName.toUpperCase();
	    else
	        result = "";
	    return result;
	    
	}
		
	/**
	 * Two names are equal when their upper-cased full texts match, so "ws-a of grp" equals "WS-A
	 * OF GRP".
	 */
	public boolean equals(Object o){
	    String s1,s2;
		if (!(o instanceof VarName)) return false;
		VarName vn = (VarName)o;
		s1 = this.getFullName();
		s2 = vn.getFullName();
		return s1.equals(s2);
	}
	
    private void analyze(DebugTM tm) throws DebuggerException
    {
        String tk;
        
        // The first token is the name, and a leading ":" is skipped; running out of tokens at any
        // required point raises SYNTAX_ERROR.
        name = tm.getToken();
        // SYNTAX_ERROR is raised for every premature end or malformed token in this parser.
        if (name == null) throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
        if (name.equals(":")) { //$NON-NLS-1$
          name=tm.getToken();
          if (name==null){
              throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
          }
        }
		//Havin program name we've a dot in the name..
		if (name.indexOf('.') >= 0){
		    // Dotted form: the last part is the name and the earlier parts are inserted at the
		    // front of of, e.g. "A.B.C" adds A and then B to give [B, A].
		    String[] ss = name.split("\\.");
		    name = ss[ss.length-1];
		    for (int i=0;i < ss.length-1;i++){
		        of.add(0,ss[i]);
		    }
		    tk = tm.getToken();
		} else {
	        // Each OF or IN must be followed by a qualifier; the loop stops at the first other
	        // token, which stays in tk for the parenthesis check below.
	        do {
	          tk = tm.getToken();
	          if (tk==null || (!tk.equalsIgnoreCase("OF") && !tk.equalsIgnoreCase("IN"))) break; //$NON-NLS-1$ //$NON-NLS-2$
	          tk = tm.getToken();
	          if (tk==null) throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
	          of.addElement(tk);
	        } while (true);
		}
        // A null tk means the stream ended after the name and any qualifiers, so there is nothing
        // more to parse.
        if (tk != null){
	        if (!tk.equals("(")){ //$NON-NLS-1$
	            tm.ungetToken();
	        }
	        else {
	            // Peeks to ensure a token exists inside the parenthesis, then puts it back so
	            // Expression parses it from the start.
	            tk=tm.getToken();
	            if (tk==null) throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
	            tm.ungetToken();
	            Expression val;
	            val = new Expression(tm);
	            tk=tm.getToken();
	            if (tk==null) throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
	            // A colon after the first expression means direct reference modification, e.g.
	            // X(2:3) sets leftPos 2 and subLen 3, while X(2:) leaves subLen null.
	            if (tk.equals(":")) { //$NON-NLS-1$
	                leftPos = val;
	                hasSubValue = true;
	                tk=tm.getToken();
	                if (tk==null) throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);                
	                if (!tk.equals(")")){ //$NON-NLS-1$
	                    tm.ungetToken();
	                    subLen = new Expression(tm); 
	                    tk=tm.getToken();
	                    if (tk==null ||!tk.equals(")")) throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);   //$NON-NLS-1$
	                }	                	                   
	            }
	            else {
	                // Otherwise the first expression is a subscript; the lookahead token is put
	                // back and expressions are added until ")" closes the list.
	                hasSubscript = true;
	                subscript.addElement(val);
	                tm.ungetToken();
	                while ((tk=tm.getToken())!=null && !tk.equals(")")) { //$NON-NLS-1$
	                    tm.ungetToken();
	                    subscript.addElement(new Expression(tm));	
	                }
	                if (tk==null) throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
	                // After the subscripts an optional second group gives reference modification,
	                // as in T(I)(2:3); in this group the colon is mandatory.
	                tk=tm.getToken();
	                if (tk !=null){
		                if (tk.equals("(")){ //$NON-NLS-1$
		                    tk=tm.getToken();
		                    if (tk==null) throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
		                    hasSubValue = true;                    
		                    tm.ungetToken();
		                    leftPos = new Expression(tm);
		                    tk=tm.getToken();
		                    if (tk==null || !tk.equals(":")) throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR); //$NON-NLS-1$
		                    tk=tm.getToken();
		                    if (tk==null) throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
		                    if (!tk.equals(")")){ //$NON-NLS-1$
		                        tm.ungetToken();
		                        subLen = new Expression(tm);
		                        tk=tm.getToken();
		                        if (tk==null ||!tk.equals(")")) throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);   //$NON-NLS-1$
		                    }	                	
		                } else {
		                    // A token that does not open a parenthesis is put back for the caller.
		                    tm.ungetToken();
		                }
		            }
	            }
	        }
	    }
    }
    
    /**
     * With subscripts, the result comes from the subscript expressions alone and is returned at
     * the first one that contains variables; otherwise leftPos and subLen are ORed, and each is
     * skipped when null.
     */
    public boolean containsVariables(){
    	boolean result = false;    	
    	
    	
    	if (hasSubscript() || hasSubvalue()){    		    		
    		if (hasSubscript()){
    	    	for (Enumeration en = subscript.elements();en.hasMoreElements();){	    	   
    	    		Expression e = (Expression)en.nextElement();	    		
    		        if (result=e.containsVariables()) return result; 	    	
    	    	}
    			result = false;
    		} else {
    			if (leftPos != null){
    				result = leftPos.containsVariables();
    			}
    			if (subLen != null){
    				result = result || subLen.containsVariables();
    			}
    		}    		
    	}
    	
    	return result;
    }
    
    public String toString(){
        return fullName;
    }
    
    /**
     * The qualifier and subscript lists are copied into new Vectors but share their Expression
     * elements; type, offset and length keep their defaults in the copy.
     */
    public Object clone(){
        VarName result = new VarName();
        result.of = new Vector();
        result.of.addAll(of);
        result.subscript = new Vector();
        result.subscript.addAll(subscript);
        result.fullName = fullName;
        result.hasSubscript = hasSubscript;
        result.hasSubValue = hasSubValue;
        result.leftPos = leftPos;
        result.name = name;
        result.subLen = subLen;        
        result.value = value;
        return result;
    }
}
