package com.veltera.debugger;

import java.io.Serializable;

/**
 * Name, and optionally value, of an environment variable referenced in a debugger command;
 * equality uses the name only.
 */
public class EnvVarName implements Serializable, Cloneable {
	private static final long serialVersionUID = 19L;
	/**
	 * Environment variable name 
	 */
	private String name;
	/**
	 * Environment variable value
	 */
	private String value;
	
	/**
	 * Leaves name null, so equals on such an instance would throw.
	 */
	EnvVarName() {
	}
	public EnvVarName(String name) {
		this.name = name;
	}

	/**
	 * @param tm the tokenizer with the environment variable name
	 */
	public EnvVarName(DebugTM tm) throws DebuggerException {
		analyze(tm);
	}

	/**
	 * Returns the name of the environment variable
	 */
	public String getName() {
		return name;
	}

	public String getValue(){
		return value;
	}
	
	public void setValue(String v){
		 value= v;
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof EnvVarName))
			return false;
		EnvVarName vn = (EnvVarName) o;
		// The value is ignored, so two entries with the same name but different values are equal.
		return getName().equals(vn.getName());
	}

	public int hashCode() {
		return name != null ? name.hashCode() : 0;
	}

	private void analyze(DebugTM tm) throws DebuggerException {
		String tk= tm.getToken();
		if (tk != null) {
			name= tk;
			// A name may contain "*" wildcards: each "*" and the token after it are glued on, e.g.
			// "veltera", "*", "debug" gives "veltera*debug".
			for (tk= tm.getAllToken(); tk != null && tk.equals("*"); tk= tm.getAllToken()) {
				name+= tk;
				tk= tm.getAllToken();
				if(tk!=null){
					name+= tk;
				}
			}
		} else
			throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
	}

	public String toString() {
		return name;
	}

	/**
	 * Shallow copy; name and value strings are shared with the original.
	 */
	public EnvVarName Clone() {
		try {
			return (EnvVarName) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
