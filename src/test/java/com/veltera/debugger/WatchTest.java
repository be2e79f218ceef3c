/*
 * Checks that Watch objects built from parsed references notice value changes, both for data items
 * and for an environment variable. Optional conditions filter the changes, a hex watch reports its
 * bytes as hex digits, and a level 88 item reports only when its truth value changes. Watches and
 * breakpoints also rebuild the debugger command that recreates them, and a breakpoint condition
 * read back from that command gives the same result.
 */
package com.veltera.debugger;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.rts.Factory;
import org.junit.jupiter.api.Test;

class WatchTest {
	/**
	 * Parses the reference, resolves it to the program's variable through the debugger, and stores
	 * it under its full name. When cond is given, it is parsed with the same hex setting as the
	 * watch.
	 */
	static Watch watch(Debugger dbg, String ref, String cond, boolean hex) throws DebuggerException {
		VarName vn = new VarName(new DebugTM(ref));
		return new Watch(dbg.findObjectVar(vn), vn.getFullName(), cond == null ? null
				: new Condition(new DebugTM(cond), hex), "Prog", hex, true);
	}

	@Test
	void watchesNoticeChangesOfItemsAndEnvironment() throws Exception {
		DebuggerTest.Prog p = new DebuggerTest.Prog();
		Debugger dbg = new Debugger(p);
		Watch w = watch(dbg, "WS-A OF GRP-1", null, false);
		// The first check right after creation is quiet; after a set it reports once and then is
		// quiet again, so the watch keeps the last value it saw.
		assertFalse(w.shouldNotifyChange(dbg));
		p.a1.set("XY");
		assertTrue(w.shouldNotifyChange(dbg));
		assertFalse(w.shouldNotifyChange(dbg));
		assertEquals("WS-A OF GRP-1 [Prog] = XY  ", w.toString());

		// a condition filters the changes; a hex watch keeps the bytes as text
		Watch c = watch(dbg, "ITEM(IDX)", "= \"ZZ\"", false);
		Watch x = watch(dbg, "FLAG", "always", true);
		// The subscript IDX is shown by its current value, 3.
		assertEquals("ITEM(3) [Prog] = THREE ", c.toString());
		p.item.intAt(3).set("YY");
		assertFalse(c.shouldNotifyChange(dbg));
		p.item.intAt(3).set("ZZ");
		assertTrue(c.shouldNotifyChange(dbg));
		p.flag.set("AB");
		assertTrue(x.shouldNotifyChange(dbg));
		// The value comes back as hex digits of the four stored bytes: the two characters that
		// were set, followed by space padding.
		assertEquals("41422020", x.getValue());

		// a level 88 watch fires only when its truth value flips
		Watch l = watch(dbg, "IS-OK", null, false);
		p.flag.set("NO");
		assertFalse(l.shouldNotifyChange(dbg));
		p.flag.set("OK");
		// IS-OK is tested through FLAG, and only the set that makes it true gives a notification.
		assertTrue(l.shouldNotifyChange(dbg));

		Factory.setEnv("DBG-WATCH", "A");
		// The watch starts from the variable's current value, "A". Later reads are checked against
		// the condition, so "C" is ignored and "B" notifies.
		Watch e = new Watch("DBG-WATCH", Factory.acceptFromEnv("DBG-WATCH"), new Condition(new DebugTM("= B"), false), true);
		Factory.setEnv("DBG-WATCH", "C");
		assertFalse(e.shouldNotifyChange(dbg));
		Factory.setEnv("DBG-WATCH", "B");
		assertTrue(e.shouldNotifyChange(dbg));
		assertEquals("monitor -env DBG-WATCH when = B", e.getDebugCommand());
		// The rebuilt command carries the program with -c, the hex flag -x and the condition after
		// "when".
		assertEquals("monitor -c Prog -x  FLAG when always", x.getDebugCommand());
	}

	@Test
	void breakpointsGiveTheCommandThatRecreatesThem() throws Exception {
		assertEquals("break 120 \"src/PROG.cbl\" -fi 0 PROG",
				new Breakpoint(new CobolRef(120, "src/PROG.cbl", 0, "PROG")).getDebugCommand());
		Expression cond = new Expression(new DebugTM("(IDX + 2) * 3 > 10"), true, false, false);
		Breakpoint b = new Breakpoint(120, "src/PROG.cbl", 0, "PROG", cond, false);
		String cmd = b.getDebugCommand();
		// The condition text is rebuilt from the parsed expression, so the sum keeps its
		// parentheses and the product gains a pair.
		assertEquals("break -d  120 \"src/PROG.cbl\" -fi 0 PROG when ((IDX + 2) * 3) > 10", cmd);

		// read back, the condition has the same meaning
		DebugTM tm = new DebugTM(cmd.substring(cmd.indexOf(Condition.WHEN) + Condition.WHEN.length()));
		Debugger dbg = new Debugger(new DebuggerTest.Prog());
		assertEquals(Boolean.TRUE, new Expression(tm, true, false, false).evaluate(dbg, false, false));
		assertEquals(Boolean.TRUE, cond.evaluate(dbg, false, false));
		// These breakpoints compare equal although the file names differ in case and directory and
		// only one of them has a condition.
		assertEquals(b, new Breakpoint(120, "PROG.CBL", 0, "PROG", true));
	}
}
