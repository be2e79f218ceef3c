/*
 * Parses, stores and evaluates the comparison used by conditional breakpoints and watchpoints. The
 * package-level constructor reads an operator and a value from a DebugTM token stream; the public
 * one takes them ready-made. setValue right-trims the value and, unless it is hex, also tries to
 * keep a numeric form, which evaluate prefers over text comparison. evaluate turns the runtime
 * object into a signed comparison result and then tests its sign according to the operator type.
 */
package com.veltera.debugger;

import com.veltera.gui.ScreenUtility;
import com.veltera.interfaces.debugger.ICondition;
import com.veltera.rts.ICobolVar;
import com.veltera.types.CobolNum;

import java.math.BigDecimal;

/**
 * Condition class, contains the expression for a conditional breakpoint or
 * for a watchpoint
 * 
 */
public class Condition implements ICondition {
	private static final long serialVersionUID = 19L;
	public static final int ALWAYS = 0;
	public static final int EQUAL = 2;
	public static final int NOT_EQUAL = 3;
	public static final int GREATER = 4;
	public static final int LESS = 5;
	public static final int GREATER_OR_EQUAL = 6;
	public static final int LESS_OR_EQUAL = 7;
	public static final String WHEN = "when";
	public static final String ALWAYS_STR = "always";
	public static final String NEVER_STR = "never";
	public static final String EQUAL_STR = "=";
	public static final String NOT_EQUAL_STR = "!=";
	public static final String GREATER_STR = ">";
	public static final String LESS_STR = "<";
	public static final String GREATER_OR_EQUAL_STR = ">=";
	public static final String LESS_OR_EQUAL_STR = "<=";
	/**
	 * Operator spellings in the order always, =, !=, <, <=, >, >=, exposed through
	 * getConditionStrings; this order differs from the order of the numeric type codes.
	 */
	public static final String[] conditionStrings = { ALWAYS_STR, EQUAL_STR,
			NOT_EQUAL_STR, LESS_STR, LESS_OR_EQUAL_STR, GREATER_STR,
			GREATER_OR_EQUAL_STR };

	//
	// / creation
	// ///////////////////////////////////////////////////////////
	//

	Condition(DebugTM tm, boolean hex)
			throws DebuggerException {
		this.isHex = hex;
		// The first token selects the operator: "!" must be followed by "=", while ">" and "<"
		// take an optional "=" read with getAllToken and pushed back with ungetAllToken when
		// absent. For example ">" "=" "10" gives GREATER_OR_EQUAL with value 10.
		String tk = tm.getToken();

		if (tk == null)
			throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
		else if (tk.equalsIgnoreCase(ALWAYS_STR))
			type = ALWAYS;
		else if (tk.equals(EQUAL_STR))
			type = EQUAL;
		else if (tk.equals("!"))
			type = NOT_EQUAL;
		else if (tk.equals(GREATER_STR))
			type = GREATER;
		else if (tk.equals(LESS_STR))
			type = LESS;
		else
			throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);

		if (type != ALWAYS) {
			if (type == GREATER) {
				tk = tm.getAllToken();
				if (tk != null && tk.equals(EQUAL_STR))
					type = GREATER_OR_EQUAL;
				else
					tm.ungetAllToken();
			} else if (type == LESS) {
				tk = tm.getAllToken();
				if (tk != null && tk.equals(EQUAL_STR))
					type = LESS_OR_EQUAL;
				else
					tm.ungetAllToken();
			} else if (type == NOT_EQUAL) {
				tk = tm.getAllToken();
				if (tk == null || !tk.equals(EQUAL_STR))
					throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
			}
			// The value is the next token plus every remaining token joined without separators;
			// when no token is left, the value is empty and numericValue stays null.
			tk = tm.getToken();
			if (tk == null)
				stringValue = "";
			else {
				StringBuffer v = new StringBuffer(tk);
				while ((tk = tm.getAllToken()) != null)
					v.append(tk);
				// One pair of surrounding double quotes is removed, so a quoted ABC becomes ABC; a
				// lone quote character is kept because it is shorter than two.
				if (v.length() >= 2 && v.charAt(0) == '"'
						&& v.charAt(v.length() - 1) == '"') {
					v.deleteCharAt(0);
					v.deleteCharAt(v.length() - 1);
				}
				setValue(hex, v.toString());
			}
		}
	}

	public Condition(int type, boolean hex, String sv) {
		this.type = type;
		this.isHex = hex;
		this.stringValue = sv;
	}

	//
	// / debugging
	// ///////////////////////////////////////////////////////////
	//

	public boolean evaluate(Object obj) {
		// Every other case yields c, negative, zero or positive as with compareTo, so the switch
		// below only reads its sign.
		if (type == ALWAYS)
			return true;
		int c;
		if (obj instanceof ICobolVar) {
			ICobolVar cv = (ICobolVar) obj;
			if (numericValue != null)
				c = compareNumeric(cv);
			else
				c = compareString(cv);
		} else if (obj instanceof Level88) {
			// Level 88 items compare their state as the text "true" or "false", so the condition
			// "= true" matches a set condition name.
			c = Boolean.toString(((Level88) obj).getValue()).compareTo(
					stringValue);
		} else
			c = obj.toString().compareTo(stringValue);
		switch (type) {
		case EQUAL:
			return c == 0;
		case NOT_EQUAL:
			return c != 0;
		case GREATER:
			return c > 0;
		case GREATER_OR_EQUAL:
			return c >= 0;
		case LESS:
			return c < 0;
		case LESS_OR_EQUAL:
			return c <= 0;
		default:
			return false;
		}
	}

	private int compareNumeric(ICobolVar cv) {
		return cv.compareTo(numericValue);
	}

	private int compareString(ICobolVar cv) {
		try {
			// In hex mode both sides are parsed as base-16 longs; otherwise the variable's text is
			// right-trimmed so trailing spaces don't affect the match.
			if (isHex)
				return Long.valueOf(DebugUtilities.toHexString(cv), 16)
						.compareTo(Long.valueOf(stringValue, 16));
			else
				return ScreenUtility.rightTrim(cv.toString()).compareTo(
						stringValue);
		} catch (Exception ex) {
			// Any failure, such as a hex string that doesn't parse, yields -1, which makes <, <=
			// and != true and the other operators false.
			return -1;
		}
	}

	private boolean isHex;
	private CobolNum numericValue;
	private String stringValue;

	public void setValue(boolean hex, String val)
			throws DebuggerException {
		// Right-trimming happens before validation, so "12  " is stored as "12".
		stringValue = ScreenUtility.rightTrim(val);
		numericValue = null;
		if (hex) {
			if (!DebugUtilities.checkHexString(stringValue))
				throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
		} else {
			// Non-hex values that parse as decimals, with a comma accepted as the decimal point,
			// also get numericValue, e.g. "3,5" becomes 3.5; text like "ABC" fails to parse and is
			// compared as a string.
			try {
				numericValue = CobolNum.noo(new BigDecimal(stringValue.trim()
						.replace(',', '.')));
			} catch (NumberFormatException ex) {
			}
		}
	}

	public String getValue() {
		return numericValue != null ? numericValue.toString() : stringValue;
	}

	public String toString() {
		switch (type) {
		default:
		case ALWAYS:
			return getTypeStr();
		case EQUAL:
		case NOT_EQUAL:
		case GREATER:
		case GREATER_OR_EQUAL:
		case LESS:
		case LESS_OR_EQUAL:
			return getTypeStr() + " " + getValueStr();
		}
	}

	public String getValueStr() {
		String v = getValue();
		if (v != null)
			return v;
		return "";
	}

	public String getTypeStr() {
		switch (type) {
		default:
		case ALWAYS:
			return ALWAYS_STR;
		case EQUAL:
			return EQUAL_STR;
		case NOT_EQUAL:
			return NOT_EQUAL_STR;
		case GREATER:
			return GREATER_STR;
		case GREATER_OR_EQUAL:
			return GREATER_OR_EQUAL_STR;
		case LESS:
			return LESS_STR;
		case LESS_OR_EQUAL:
			return LESS_OR_EQUAL_STR;
		}
	}

	public int getType() {
		return type;
	}

	/**
	 * Starts at -1 until a constructor sets it; toString and getTypeStr print any unknown code as
	 * "always".
	 */
	private int type = -1;

	public static final String[] getConditionStrings() {
		return conditionStrings;
	}
}
