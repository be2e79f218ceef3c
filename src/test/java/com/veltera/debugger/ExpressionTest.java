/*
 * Checks debugger expressions: arithmetic with the usual precedence, comparisons and logic, and
 * the text form of a parsed expression. It also covers evaluation over Prog's items and
 * environment variables, hex comparisons, the error ids of bad input, and the one-operand
 * conditions used by monitors.
 */
package com.veltera.debugger;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.rts.Factory;
import java.math.BigDecimal;
import org.junit.jupiter.api.Test;

class ExpressionTest {
	/**
	 * Parses s, passing env and hex through unchanged.
	 */
	static Expression parse(String s, boolean env, boolean hex) throws DebuggerException {
		return new Expression(new DebugTM(s), true, env, hex);
	}

	static Object eval(Debugger dbg, String s) throws DebuggerException {
		return parse(s, false, false).evaluate(dbg, false, false);
	}

	@Test
	void evaluatesArithmeticComparisonsAndLogic() throws Exception {
		assertEquals(new BigDecimal(7), eval(null, "1 + 2 * 3"));
		assertEquals(new BigDecimal(3), eval(null, "8 - 3 - 2"));
		assertEquals(new BigDecimal(9), eval(null, "(1 + 2) * 3"));
		// Division truncates: 7 / 2 gives 3.
		assertEquals(new BigDecimal(3), eval(null, "7 / 2"));
		assertEquals(Boolean.TRUE, eval(null, "! (1 >= 10) || 2 != 7"));
		assertEquals(Boolean.FALSE, eval(null, "2 <= 1 && 1 < 2"));
		assertEquals(Boolean.TRUE, eval(null, "\"AB C\" = \"AB C\""));

		// the text of a parsed expression parses back to the same meaning
		Expression e = parse("(1 + 2) * (3 - 1) > 5", false, false);
		// Here each operation that is an operand of another is parenthesized, and the printed text
		// evaluates to the same result.
		assertEquals("((1 + 2) * (3 - 1)) > 5", e.toString());
		assertEquals(Boolean.TRUE, eval(null, e.toString()));
		assertEquals("\"AB\" = \"AB\"", parse("\"AB\" = \"AB\"", false, false).toString());
	}

	@Test
	void evaluatesOverProgramItemsAndEnvironment() throws Exception {
		DebuggerTest.Prog p = new DebuggerTest.Prog();
		Debugger dbg = new Debugger(p);
		// IDX holds 3 and GRP-1's WS-A holds AAAA.
		assertEquals(Boolean.TRUE, eval(dbg, "IDX > 2 && WS-A OF GRP-1 = \"AAAA\""));
		assertEquals(new BigDecimal(30), eval(dbg, "IDX * 10"));
		assertEquals("THREE ", eval(dbg, "ITEM(IDX)"));
		// hex mode reaches the comparisons under && and !, and survives the text read back
		Expression x = parse("FLAG = 4f4b2020 && ! (IDX = 3034)", false, true);
		assertEquals(Boolean.TRUE, x.evaluate(dbg, false, true));
		assertEquals(Boolean.TRUE, parse(x.toString(), false, true).evaluate(dbg, false, true));
		// With env true, DBG-TEST names the environment variable set here. Its text 12 compares as
		// a string and adds as a number.
		Factory.setEnv("DBG-TEST", "12");
		assertEquals(Boolean.TRUE, parse("DBG-TEST = \"12\"", true, false).evaluate(dbg, false, false));
		assertEquals(new BigDecimal(13), parse("DBG-TEST + 1", true, false).evaluate(dbg, true, false));
	}

	@Test
	void reportsSyntaxAndEvaluationErrors() {
		// Id 5 marks syntax errors such as empty, unfinished or unbalanced input. Id 35 marks
		// operands of the wrong type, found only at evaluation.
		for (String s : new String[] { "", "X >", "X <", "!", "(1 + 2", "1 +" })
			assertEquals(5, assertThrows(DebuggerException.class, () -> parse(s, false, false), s).getErrorId(), s);
		for (String s : new String[] { "1 = \"1\"", "1 && 2", "! 1", "\"A\" + 1" })
			assertEquals(35, assertThrows(DebuggerException.class, () -> eval(null, s), s).getErrorId(), s);
	}

	@Test
	void conditionsCompareAValue() throws Exception {
		// Each condition is an operator and an operand applied to the value 5, and "always" holds
		// here.
		String[] conds = { "= 5", "!= 5", ">= 3", "< 3", "<= 5", "> 4", "always" };
		boolean[] expected = { true, false, true, false, true, true, true };
		for (int i = 0; i < conds.length; i++)
			assertEquals(expected[i], new Condition(new DebugTM(conds[i]), false).evaluate("5"), conds[i]);

		DebuggerTest.Prog p = new DebuggerTest.Prog();
		assertTrue(new Condition(new DebugTM("= 3"), false).evaluate(p.idx));
		assertTrue(new Condition(new DebugTM("= \"OK\""), false).evaluate(p.flag));
		assertTrue(new Condition(new DebugTM("= 4F4B2020"), true).evaluate(p.flag));
		assertTrue(new Condition(new DebugTM("= true"), false).evaluate(p.isOk));
		// Id 5 rejects empty, unary and unknown conditions. Hex mode is on only for "= XYZ", whose
		// operand is not hex.
		for (String s : new String[] { "", "! 5", "never", "= XYZ" })
			assertEquals(5, assertThrows(DebuggerException.class, () -> new Condition(new DebugTM(s), s.contains("XYZ")))
					.getErrorId(), s);
	}
}
