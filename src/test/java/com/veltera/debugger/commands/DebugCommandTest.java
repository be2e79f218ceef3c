/*
 * Checks that commands typed as text can be split into tokens and parsed into a VarName, a
 * Condition or an Expression. The resulting command objects keep these arguments after a round
 * trip through DebugResponseTest.overTheWire, and they report their id, usage text and help page.
 */
package com.veltera.debugger.commands;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.debugger.Condition;
import com.veltera.debugger.DebugTM;
import com.veltera.debugger.DebuggerConstants;
import com.veltera.debugger.Expression;
import com.veltera.debugger.VarName;
import com.veltera.debugger.DebugResponseTest;
import org.junit.jupiter.api.Test;

class DebugCommandTest {
	@Test
	void commandsBuiltFromTypedLinesTravelWithTheirArguments() throws Exception {
		DebugTM tm = new DebugTM("monitor -x FLAG OF GRP-1 when = 4F4B");
		assertEquals(SetMonitorCommand.STRING_ID, tm.getToken());
		assertEquals("-x", tm.getToken());
		VarName vn = new VarName(tm);
		// VarName stops before "when", so the condition part stays in the stream.
		assertEquals(Condition.WHEN, tm.getToken());
		DebugCommand c = DebugResponseTest.overTheWire(new SetMonitorCommand(vn, "PROG", true, new Condition(Condition.EQUAL, true, "4F4B"), true));
		assertEquals(DebuggerConstants.SET_MONITOR_COMMAND, c.getId());
		assertEquals("FLAG OF GRP-1", ((SetMonitorCommand) c).getVarName().getFullName());
		// The hex condition prints as its operator followed by the raw hex digits.
		assertEquals("= 4F4B", ((SetMonitorCommand) c).getCondition().toString());
		assertTrue(c.getUsage().contains("   monitor [-d] [-x] variable-name"), c.getUsage());
		assertEquals("down.html", new DownCommand().getHelpPage());

		tm = new DebugTM("break 120 when (X + 1) * 2 > 3");
		assertEquals(SetBreakpointCommand.STRING_ID, tm.getToken());
		int line = Integer.parseInt(tm.getToken());
		assertEquals(Condition.WHEN, tm.getToken());
		SetBreakpointCommand b = DebugResponseTest.overTheWire(new SetBreakpointCommand(line, "PROG.cbl", 0, "PROG", true, null,
				new Expression(tm, true, false, false)));
		assertEquals(DebuggerConstants.SET_BREAKPOINT_COMMAND, b.getId());
		// The expression is printed again with parentheses around each nested operation below the
		// comparison.
		assertEquals("((X + 1) * 2) > 3", b.getCondition().toString());
	}
}
