/*
 * Parses a tokenized debugger expression into a tree of Expression nodes and evaluates that tree
 * against the debugger's variables and the configuration properties. The parser uses operator
 * precedence with two stacks: one for operands and built sub-expressions, and one for pending
 * operators and open parentheses. When a token cannot continue the expression, the parser ungets
 * it and stops. Each node's elements are either a single operand, an operator with its operand
 * (for NOT), or an operand, operator and operand. evaluate walks these elements left to right. It
 * converts each operand to a Boolean, Comparable or BigDecimal by operator category, recursing
 * into nested nodes.
 */
package com.veltera.debugger;

import com.veltera.interfaces.debugger.IExpression;
import com.veltera.interfaces.debugger.IExpressionOp;
import com.veltera.rts.Config;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * The expression handled by the debugger.
 *
 * <pre>
 * Syntax:
 *    factor ::= VarName | EnvVarName | number | '"' string '"'
 *    item   ::= {unaryOp} ('(' expression ')' | factor)
 *    unaryOp ::= '!'
 *    mulOp   ::= '*' | '/'
 *    addOp   ::= '+' | '-'
 *    relationalOp ::= '>' | '>=' | '<' | '<=' | '=' | '!='
 *    logicalOp ::= '||' | '&&'
 *    expression ::= item | item {{mulOp} item}* | item {{addOp} item}* | item {relationalOp item} | item {{logicalOp} item}
 *    
 * </pre>
 * 
 */
public class Expression implements IExpression {
	private static final long serialVersionUID = 19L;
	/**
	 * ADD.
	 */
	public static final int ADD = 0;
	/**
	 * SUBTRACT.
	 */
	public static final int SUBTRACT = 1;
	/**
	 * DIVIDE.
	 */
	public static final int DIVIDE = 2;
	/**
	 * MULTIPLY.
	 */
	public static final int MULTIPLY = 3;
	/**
	 * GREATER.
	 */
	public static final int GREATER = 4;
	/**
	 * GREATER_OR_EQUAL.
	 */
	public static final int GREATER_OR_EQUAL = 5;
	/**
	 * LESS.
	 */
	public static final int LESS = 6;
	/**
	 * LESS_OR_EQUAL.
	 */
	public static final int LESS_OR_EQUAL = 7;
	/**
	 * EQUAL.
	 */
	public static final int EQUAL = 8;
	/**
	 * NOT_EQUAL.
	 */
	public static final int NOT_EQUAL = 9;
	/**
	 * NOT.
	 */
	public static final int NOT = 10;
	/**
	 * AND.
	 */
	public static final int AND = 11;
	/**
	 * OR.
	 */
	public static final int OR = 12;
	/**
	 * OPEN_PAR.
	 */
	private static final int OPEN_PAR = 13;

	/**
	 * Elements of the expression: an operand, an operator followed by its operand,
	 * or two operands around an operator.
	 */
	private Vector elements;
	
	/**
	 * Number of "(" not yet closed while the constructor runs; a ")" seen while it is zero ends
	 * the expression instead of closing a group.
	 */
	private transient int openPar;

	/**
	 * Kept so the Op constructor can read one token ahead to join two-character operators such as
	 * ">=" and "!=".
	 */
	private transient DebugTM tm;

	/**
	 * When false, Op rejects relational and logical tokens, so only + - * / and "(" act as
	 * operators.
	 */
	private boolean conditional;

	/**
	 * Makes the parser build EnvVarName operands instead of VarName operands for identifiers.
	 */
	private boolean envProperty;

	/**
	 * Makes value() accept only tokens that hexToBytes accepts, keeping them as upper-case strings
	 * instead of BigDecimal.
	 */
	private boolean hexadecimal;

	/**
	 * An operator with its type code and binding priority; a higher priority binds tighter.
	 */
	public static class Op implements IExpressionOp {

		int type;

		/**
		 * NOT 7, * / 6, + - 5, relational 4, equality 3, AND 2, OR 1, "(" 0; transient, so it is
		 * only meaningful while parsing.
		 */
		transient int priority;

		private static final long serialVersionUID = 19L;

		/**
		 * Maps a token to a type code; any other token throws SYNTAX_ERROR, which the parser
		 * treats as "not an operator".
		 */
		Op(String tk, Expression expr) throws DebuggerException {
			if (tk.equals("+")) {
				type = ADD;
				setPriority();
			} else if (tk.equals("-")) {
				type = SUBTRACT;
				setPriority();
			} else if (tk.equals("/")) {
				type = DIVIDE;
				setPriority();
			} else if (tk.equals("*")) {
				type = MULTIPLY;
				setPriority();
			} else if (tk.equals("(")) {
				type = OPEN_PAR;
			} else if (expr.conditional) {
				if (tk.equals(">")) {
					// Looks ahead for "="; if the next token is something else, it is ungot so the
					// parser's next read sees it.
					tk= expr.tm.getAllToken();
					if (tk != null && tk.equals("="))
						type = GREATER_OR_EQUAL;
					else {
						expr.tm.ungetAllToken();
						type = GREATER;
					}
					setPriority();
				} else if (tk.equals("<")) {
					tk= expr.tm.getAllToken();
					if (tk != null && tk.equals("="))
						type = LESS_OR_EQUAL;
					else {
						expr.tm.ungetAllToken();
						type = LESS;
					}
					setPriority();
				} else if (tk.equals("=")) {
					type = EQUAL;
					priority = 3;
				} else if (tk.equals("||")) {
					type = OR;
					setPriority();
				} else if (tk.equals("&&")) {
					type = AND;
					setPriority();
				} else if (tk.equals("!")) {
					// "!" followed by "=" is NOT_EQUAL; otherwise the lookahead is ungot and the
					// token is unary NOT.
					tk= expr.tm.getAllToken();
					if (tk != null && tk.equals("=")) {
						type = NOT_EQUAL;
						setPriority();
					} else {
						expr.tm.ungetAllToken();
						type = NOT;
						setPriority();
					}
				} else
					// not valid token
					throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
			} else
				throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
		}

		public Op(int type) {
			this.type = type;
			setPriority();
		}

		/**
		 * "(" gets 0 so the parser's reduce loop, which needs priority >= that of a binary
		 * operator (at least 1), never pops past an open parenthesis.
		 */
		private void setPriority() {
			switch (type) {
			case ADD:
			case SUBTRACT:
				priority = 5;
				break;
			case DIVIDE:
			case MULTIPLY:
				priority = 6;
				break;
			case GREATER:
			case GREATER_OR_EQUAL:
			case LESS:
			case LESS_OR_EQUAL:
				priority = 4;
				break;
			case EQUAL:
			case NOT_EQUAL:
				priority = 3;
				break;
			case NOT:
				priority = 7;
				break;
			case AND:
				priority = 2;
				break;
			case OR:
				priority = 1;
				break;
			default:
				priority = 0;
				break;
			}
		}

		/**
		 * Only NOT is unary; op() relies on this to take one operand instead of two.
		 */
		public boolean isUnaryOp() {
			switch (type) {
			case NOT:
				return true;
			default:
				return false;

			}
		}

		public boolean isLogicalOp() {
			switch (type) {
			case NOT:
			case AND:
			case OR:
				return true;
			default:
				return false;
			}
		}

		public boolean isRelationalOp() {
			switch (type) {
			case GREATER:
			case GREATER_OR_EQUAL:
			case LESS:
			case LESS_OR_EQUAL:
			case EQUAL:
			case NOT_EQUAL:
				return true;
			default:
				return false;
			}
		}

		public boolean isMathematicalOp() {
			switch (type) {
			case ADD:
			case SUBTRACT:
			case DIVIDE:
			case MULTIPLY:
				return true;
			default:
				return false;
			}
		}

		/**
		 * NOT, AND and OR share the logical category, so NOT matches AND as the same category.
		 */
		public boolean isSameCategory(Op op) {
			return isLogicalOp() && op.isLogicalOp()
					|| isRelationalOp() && op.isRelationalOp()
					|| isMathematicalOp() && op.isMathematicalOp();
		}

		public int getType() {
			return type;
		}

		public String toString() {
			switch (type) {
			case ADD:
				return "+";
			case SUBTRACT:
				return "-";
			case DIVIDE:
				return "/";
			case MULTIPLY:
				return "*";
			case GREATER:
				return ">";
			case GREATER_OR_EQUAL:
				return ">=";
			case LESS:
				return "<";
			case LESS_OR_EQUAL:
				return "<=";
			case EQUAL:
				return "=";
			case NOT_EQUAL:
				return "!=";
			case NOT:
				return "!";
			case AND:
				return "&&";
			case OR:
				return "||";
			case OPEN_PAR:
				return "(";
			default:
				return "?";
			}
		}
	}

	/**
	 * Class constructor.
	 */
	private Expression() {
	}

	/**
	 * All flags false: arithmetic operators only, VarName operands, decimal literals.
	 */
	public Expression(DebugTM tm) throws DebuggerException {
		this(tm, false, false, false);
	}

	/**
	 * @param tm A tokenizer with the expression
	 */
	public Expression(DebugTM tm, boolean isConditional, boolean isEnvProperty, boolean hex) throws DebuggerException {
	    
		Object obj = null;
		// True at the start and after an operator or "(", false after an operand or ")". It
		// decides whether "(" opens a group and whether a word is read as an operand.
		boolean expectOperand = true;
		// Operands and already built sub-expressions.
		Stack itemStack = new Stack();
		// Pending operators and open parentheses.
		Stack opStack = new Stack();

		this.tm= tm;
		this.conditional= isConditional;
		this.envProperty= isEnvProperty;
		this.hexadecimal= hex;

		loop:
		for (String tk= tm.getToken(); tk != null; tk= tm.getToken()) {
			Op operation = null;
			// The exception is swallowed so a non-operator token falls through to the ")", string
			// and operand branches.
			try {
				operation = new Op(tk, this);
			} catch(DebuggerException e) {
			}
			if (operation != null)
			    // tk is + - * / > >= < <= = != ! || && (
				switch (operation.type) {
				case ADD:
				case SUBTRACT:
				case DIVIDE:
				case MULTIPLY:
				case GREATER:
				case GREATER_OR_EQUAL:
				case LESS:
				case LESS_OR_EQUAL:
				case EQUAL:
				case NOT_EQUAL:
				case AND:
				case OR:
					// Reducing while the top priority is >= the incoming one gives precedence and
					// left associativity. For "1 - 2 + 3", "-" (5) is reduced when "+" (5)
					// arrives, giving (1 - 2) + 3. For "1 + 2 * 3", "+" (5) stays, and 2 * 3 is
					// built first at the end.
					while (!opStack.isEmpty()) {
						Op op = (Op) opStack.peek();
						if (op.priority >= operation.priority)
							itemStack.push(op(opStack, itemStack));
						else
							break;
					}
					opStack.push(operation);
					expectOperand= true;
					break;
				// A prefix operator is pushed without reducing. In "! a && b", the arrival of "&&"
				// (2) reduces NOT (7) to (! a) first.
				case NOT:
				    opStack.push(operation);
				    expectOperand= true;
				    break;
				case OPEN_PAR:
					// A "(" right after an operand, as in "a (", cannot open a group, so the
					// expression ends before it.
					if(expectOperand){
						openPar++;
						opStack.push(operation);
					}else{
						tm.ungetToken();
						break loop;
					}
					break;
				}
			else if (tk.equals(")")){
				/* closes the innermost open parenthesis, or ends the expression if none is open */
				if(this.openPar>0){
					openPar--;
					// Builds every operator above the matching "(" and then discards the
					// parenthesis.
					while(!opStack.isEmpty()) {
						Op op = (Op) opStack.peek();
						if(op.type == OPEN_PAR) {
							opStack.pop();
							break;
						} else {
							itemStack.push(op(opStack, itemStack));
						}
					}
					expectOperand= false;
				}else{
					// An unmatched ")" belongs to the surrounding text, so it is ungot and parsing
					// stops.
					tm.ungetToken();
					break;
				}
			}else if (tk.equals("\"") && expectOperand) {
				// Joins all tokens up to the closing quote into one String operand; without a
				// closing quote it takes every remaining token.
				String str= "";
				for (String tk0= tm.getAllToken(); tk0 != null && !tk0.equals("\""); tk0= tm.getAllToken())
					str+= tk0;
				itemStack.push(str);
				expectOperand= false;
			} else if (expectOperand) {
			    // not +,-,/,*,>,>=,...
				obj = value(tk);
				if (obj != null)
					itemStack.push(obj);
				else if (DebugUtilities.isValidCobolIdentifierName(tk)) {
					tm.ungetToken();
					if (envProperty)
						itemStack.push(new EnvVarName(tm));
					else
						itemStack.push(new VarName(tm));
				} else {
					tm.ungetToken();
					break;
				}
				expectOperand= false;
			}else{
				// An operand where an operator is expected, as in "a b", ends the expression
				// before "b".
				tm.ungetToken();
				break;
			}
		}
		
		// Builds the remaining operators, lowest priority last, so the final item is the tree
		// root.
		while (!opStack.isEmpty())
			itemStack.push(op(opStack, itemStack));

		// Exactly one item must remain; empty input or leftover operands raise SYNTAX_ERROR. A
		// root Expression's elements are adopted directly, avoiding an extra wrapping level.
		if (itemStack.size() == 1) {
			obj= itemStack.pop();
			if(obj instanceof Expression)
				elements= ((Expression) obj).elements;
			else{
				elements= new Vector();
				elements.addElement(obj);
			}
		} else
			throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
	}
	
	/**
	 * Builds a node from ready elements without parsing; the tokenizer stays null.
	 */
	public Expression(Vector elements, boolean isConditional,
			boolean isEnvProperty, boolean isHex) {
		super();
		this.elements = elements;
		this.conditional = isConditional;
		this.envProperty = isEnvProperty;
		this.hexadecimal = isHex;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.veltera.interfaces.debugger.IExpression#isEnvProperty
	 * ()
	 */
	public boolean isEnvProperty() {
		return envProperty;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.veltera.interfaces.debugger.IExpression#isCondition()
	 */
	public boolean isCondition() {
		return conditional;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.veltera.interfaces.debugger.IExpression#isHex()
	 */
	public boolean isHex() {
		return hexadecimal;
	}

	/**
	 * Builds the partial expression of the top operator and its operands.
	 * @throws DebuggerException 
	 */
	private Object op(Stack opStack, Stack itemStack) throws DebuggerException {
	    Object operand1;
	    Object operand2;
		Op operation = (Op) opStack.pop();
		if (operation.isUnaryOp()) {
			if (itemStack.isEmpty())
				throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
			operand1 = itemStack.pop();
			Expression exp= new Expression();
			exp.elements= new Vector();
			exp.elements.addElement(operation);
			exp.elements.addElement(operand1);
			return exp;
		} else {
			if (itemStack.size() < 2)
				throw new DebuggerException(DebuggerConstants.SYNTAX_ERROR);
			operand2 = itemStack.pop();
			operand1 = itemStack.pop();
			Expression exp= new Expression();
			exp.elements= new Vector();
			exp.elements.addElement(operand1);
			exp.elements.addElement(operation);
			exp.elements.addElement(operand2);
			return exp;
		}
	}

	/**
	 * Joins elements with spaces; the tree for "1 + 2 * 3" prints as "1 + (2 * 3)".
	 */
	public String toString() {
		StringBuffer buff= new StringBuffer();
		for (Enumeration en= getElements(); en.hasMoreElements(); ) {
			Object elem= en.nextElement();
			// a nested sub-expression keeps its parentheses and a string its quotes, so the text
			// parses back the same
			buff.append(elem instanceof Expression ? "(" + elem + ")" : elem instanceof String ? "\"" + elem + "\"" : elem);
			if (en.hasMoreElements())
				buff.append(" ");
		}
		return buff.toString();
	}

	/**
	 * Casts the expression to a boolean
	 * @param expr the object to be casted
	 * @return the casted expression
	 * @throws DebuggerException if there's an evaluation error
	 */
	public Boolean evaluateBoolean(Object expr, boolean isHex, Debugger dbg)
			throws DebuggerException {

		if (expr instanceof Expression) {
			Object val= ((Expression)expr).evaluate(dbg, false, isHex);
			if (val instanceof Boolean)
				return (Boolean)val;
		} else {
			if (expr instanceof Boolean)
				return (Boolean)expr;
		}

		return null;
	}

	/*
	 * Casts the expression to a Comparable.
	 * This method casts also a defined data-item.
	 * @param expr the object to be casted
	 * @param dbg the debugger
	 * @throws DebuggerException if there's an evaluation error
	 */
	@SuppressWarnings("deprecation")
	public Comparable evaluateComparable(Object expr, boolean isNumber, boolean isHex, Debugger dbg) throws DebuggerException {

		// Checks a nested node first, then a variable lookup, then a configuration property, then
		// any Comparable literal such as a BigDecimal or String. A variable that is not found
		// gives null.
		if (expr instanceof Expression) {
			Object val= ((Expression)expr).evaluate(dbg, isNumber, isHex);
			if (val instanceof Comparable)
				return (Comparable)val;
		} else {
			if (expr instanceof VarName) {
				Debugger.VelteraField obj= dbg.findObjectVar((VarName)expr);
				if (obj != null)
					// the variable may itself be Comparable
					if (obj.getVar() instanceof Comparable)
						return (Comparable)obj.getVar();
					// Data-items are converted to hex strings, numbers or strings
					else if (obj.getVar() instanceof ICobolVar) {
						ICobolVar cvar= (ICobolVar)obj.getVar();
						// The same data item compares as a hex string in hex mode, as a BigDecimal
						// if numeric, or as its text otherwise.
						if (isHex)
							return DebugUtilities.bytesToHex(cvar.getBytes(), cvar.length());
						else if (cvar instanceof INumericVar)
							return ((INumericVar)cvar).num().bigDecimalValue();
						else
							return cvar.toString();
					}
			} else if (expr instanceof EnvVarName) {
				// The key is the prefix plus the trimmed, lower-cased name with '-' turned into
				// '_'; "MY-VAR" becomes prefix + "my_var". A missing property gives null.
				String prop= Config.getProperty(Config.getPrefix() +
						((EnvVarName)expr).getName().trim().toLowerCase().replace('-', '_'), null);
				return prop;
			} else if (expr instanceof Comparable)
				return (Comparable)expr;
		}

		return null;
	}

	/**
	 * Casts the expression to a BigDecimal
	 * @param expr the object to be casted
	 * @param dbg the debugger
	 * @throws DebuggerException if there's an evaluation error
	 */
	public BigDecimal evaluateBigDecimal(Object expr, Debugger dbg)
			throws DebuggerException {
		// Only numeric variables qualify. A property value uses a comma as the decimal point, so
		// "3,5" becomes 3.5, and unparsable text gives null.
		if (expr instanceof Expression) {
			Object val= ((Expression)expr).evaluate(dbg, true, false);
			if (val instanceof BigDecimal)
				return (BigDecimal)val;
		} else {
			if (expr instanceof VarName) {
				Debugger.VelteraField obj= dbg.findObjectVar((VarName)expr);
				if (obj != null && obj.getVar() instanceof INumericVar)
					return ((INumericVar)obj.getVar()).num().bigDecimalValue();
			} else if (expr instanceof EnvVarName) {
				String prop= Config.getProperty(Config.getPrefix() +
						((EnvVarName)expr).getName().trim().toLowerCase().replace('-', '_'), null);
				if (prop == null)
					return null;
				try {
					return new BigDecimal(prop.replace(',', '.'));
				} catch(NumberFormatException e) {
					return null;
				}
			} else if (expr instanceof BigDecimal)
				return (BigDecimal)expr;
		}
		return null;
	}

	/**
	 * Solves the expression and returns the result.
	 * @throws DebuggerException 
	 */
	public Object evaluate(Debugger dbg, boolean isNumber, boolean isHex) throws DebuggerException {
		Object Return= null;
		Op op= null;

		for (Enumeration e= getElements(); e.hasMoreElements(); ) {
			Object elem= e.nextElement();
			if (elem instanceof Op)
				op= (Op)elem;
			else if (op != null) {
				// applies the pending operator to the result so far and this operand
				if (op.type == NOT) {
					Boolean b= evaluateBoolean(elem, isHex, dbg);
					if (b != null)
						Return= !b;
					else
						throw new DebuggerException(DebuggerConstants.EVALUATION_ERROR);
				} else if (op.isLogicalOp()) {
					Boolean b1= evaluateBoolean(Return, isHex, dbg);
					Boolean b2= evaluateBoolean(elem, isHex, dbg);
					if (b1 != null && b2 != null)
						Return= compute(op, b1, b2);
					else
						throw new DebuggerException(DebuggerConstants.EVALUATION_ERROR);
				} else if (op.isRelationalOp()) {
					Comparable c1= evaluateComparable(Return, isNumber, isHex, dbg);
					Comparable c2= evaluateComparable(elem, isNumber, isHex ,dbg);
					// Both sides must be of the same class, so comparing 5 with "5" raises
					// EVALUATION_ERROR instead of calling compareTo across types.
					if (c1 != null && c2 != null && c1.getClass() == c2.getClass())
						Return= computeRelation(op, c1, c2);
					else
						throw new DebuggerException(DebuggerConstants.EVALUATION_ERROR);
				} else {
					BigDecimal bd1= evaluateBigDecimal(Return, dbg);
					BigDecimal bd2= evaluateBigDecimal(elem, dbg);
					if (bd1 != null && bd2 != null)
						Return= compute(op, bd1, bd2);
					else
						throw new DebuggerException(DebuggerConstants.EVALUATION_ERROR);
				}
			} else
				Return= elem;
		}

		// The result is finally coerced to a BigDecimal or a Comparable. This is where a lone
		// variable or property resolves, and where an unknown one fails.
		if (isNumber) {
			BigDecimal bd= evaluateBigDecimal(Return, dbg);
			if (bd == null)
				throw new DebuggerException(DebuggerConstants.EVALUATION_ERROR);
			else
				Return= bd;
		} else {
			Comparable c= evaluateComparable(Return, isNumber, isHex, dbg);
			if (c == null)
				throw new DebuggerException(DebuggerConstants.EVALUATION_ERROR);
			else
				Return= c;
		}

		return Return;
	}

	/**
	 * Returns a number or a character's sequence.
	 */
	private Object value(String tk) {
		if (hexadecimal) {
			if (DebugUtilities.hexToBytes(tk) != null)
			    return tk.toUpperCase();
			else
			    return null;
		} else {
			try {
				return new BigDecimal(tk.replace(',', '.'));
			} catch (NumberFormatException nfe) {
				return null;
			}
		}
	}

	/**
	 * Executes the arithmetic operator.
	 */
	private BigDecimal compute(Op operation, BigDecimal operand1, BigDecimal operand2) {
		BigDecimal Return;
		if(operand1 == null)
			operand1= new BigDecimal("0");
		switch (operation.type) {
		case ADD:
			Return= operand1.add(operand2);
			break;
		case SUBTRACT:
			Return= operand1.subtract(operand2);
			break;
		case DIVIDE:	
			Return= operand1.divide(operand2, BigDecimal.ROUND_DOWN);
			break;
		case MULTIPLY:
			Return= operand1.multiply(operand2);
			break;
		default:
			Return= null;
			break;
		}

		return Return;
	}


	/**
	 * Executes the logical operator.
	 */
	private Boolean compute(Op operation, Boolean operand1, Boolean operand2) {
		Boolean Return;
		if (operand1 == null)
			operand1= false;
		switch (operation.type) {
		case NOT:
			Return= !operand1;
			break;
		case AND:
			Return= operand1 && operand2;
			break;
		case OR:
			Return= operand1 || operand2;
			break;
		default:
			Return= null;
			break;
		}

		return Return;
	}

	/**
	 * Executes the relational operator.
	 */
	@SuppressWarnings("unchecked")
	private Boolean computeRelation(Op operation, Comparable operand1,
			Comparable operand2) {
		Boolean Return;
		if (operand1 == null)
			operand1= new BigDecimal("0");
		switch (operation.type) {
		case GREATER:
			Return= operand1.compareTo(operand2) > 0;
			break;
		case GREATER_OR_EQUAL:
			Return= operand1.compareTo(operand2) >= 0;
			break;
		case LESS:
			Return= operand1.compareTo(operand2) < 0;
			break;
		case LESS_OR_EQUAL:
			Return= operand1.compareTo(operand2) <= 0;
			break;
		case EQUAL:
			Return= operand1.compareTo(operand2) == 0;
			break;
		case NOT_EQUAL:
			Return= operand1.compareTo(operand2) != 0;
			break;
		default:
			Return= null;
			break;
		}

		return Return;
	}
	
	/**
	 * Returns an empty enumeration while no elements are set, so toString and evaluate yield
	 * nothing to walk.
	 */
	public Enumeration getElements(){
		return elements!=null?elements.elements():DebugUtilities.EMPTY_ENUMERATION;
	}

	public int getElementCount(){
		return elements!=null?elements.size():0;
	}	

	/**
	 * Returns true regardless of the elements.
	 */
	public boolean containsVariables() {
		return true;	
	}
}
