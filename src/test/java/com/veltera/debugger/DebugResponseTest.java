/*
 * Checks that debugger commands and replies keep their content through Java serialization, with
 * overTheWire as the transport. It also checks that debug-information entries parse from text and
 * that debugger messages format as expected. The paragraph stack, tree and monitors are built on
 * real objects before sending, so each assertion reads the deserialized copy.
 */
package com.veltera.debugger;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.debugger.commands.SetMonitorCommand;
import com.veltera.debugger.tree.Tree;
import com.veltera.debugger.tree.TreeNode;
import com.veltera.rts.Factory;
import com.veltera.types.NumericVar;
import java.io.*;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

public class DebugResponseTest {
	@SuppressWarnings("unchecked")
	public static <T> T overTheWire(T o) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bo)) {
			out.writeObject(o);
		}
		return (T) new ObjectInputStream(new ByteArrayInputStream(bo.toByteArray())).readObject();
	}

	@Test
	void repliesCarryPositionVariableStackAndTree() throws Exception {
		TreeNode root = new TreeNode("REC", null);
		TreeNode grp = new TreeNode("GRP-1", null);
		root.addNode(grp);
		grp.addNode(new TreeNode("WS-A", "AAAA", 0, 4));
		root.addNode(new TreeNode("IDX", "03", 12, 2));
		ParagraphObject par = new ParagraphObject("PROG.cbl", 0, "MAIN", true, DebuggerTest.Prog.class, null,
				null, null, null, 1, 0, 42, false, 1);
		// The calling thread's object carries a one-paragraph stack, which the reply later prints
		// as MAIN(42) followed by its class.
		ThreadObject th = ThreadObject.getVelteraThreadObject(Thread.currentThread());
		th.setParStack(new ParagraphObject[] { par });
		VarName vn = new VarName(new DebugTM("ws-a of grp-1"));
		vn.setValue("AAAA");
		Breakpoint bp = new Breakpoint(42, "PROG.cbl", 0, "PROG", true);
		DebugResponse r = overTheWire(new DebugResponse(0, 42, new Breakpoint[] { bp }, null, new ThreadObject[] { th },
				0, 0L, 0L, "PROG.cbl", 0, "PROG", 5L, DebuggerConstants.DISPLAY_COMMAND, vn, new Tree(root, false),
				"+ ok"));

		// The variable name comes back upper-cased from the lower-case reference.
		assertEquals("WS-A OF GRP-1", r.getVarName());
		assertEquals("AAAA", r.getVarValue());
		assertEquals(DebuggerConstants.DISPLAY_COMMAND, r.getLastCmd());
		assertEquals(bp, r.getBreakpoints()[0]);
		assertEquals("MAIN(42) [" + DebuggerTest.Prog.class.getName() + "]", r.getParStack()[0].toString());
		assertEquals(DebuggerTest.Prog.class.getName(), r.getLastClass());
		String eol = System.getProperty("line.separator", "\n");
		// The tree text omits the root and prefixes each node with "- ". Leaves show as name =
		// value, children are indented by two spaces, and every line ends with the platform
		// separator.
		assertEquals("- GRP-1" + eol + "  - WS-A = AAAA" + eol + "- IDX = 03" + eol, new Tree(root, false).toString());
		assertEquals(new Tree(root, false).toString(), r.getTree().toString());
		assertEquals("WS-A", r.getTree().getRoot().getChildren()[0].getChildren()[0].getVarName());
		assertFalse(r.isErrorCode());
		// A reply built from PROGRAM_FINISHED counts as an error code.
		assertTrue(new DebugResponse(DebuggerConstants.PROGRAM_FINISHED, "done").isErrorCode());
	}

	@Test
	void numericConditionsTravelInCommandsAndReplies() throws Exception {
		VarName vn = new VarName(new DebugTM("WS-QTY"));
		Condition cond = new Condition(new DebugTM("> 100"), false);
		SetMonitorCommand c = overTheWire(new SetMonitorCommand(vn, "PROG", false, cond, true));
		DebugResponse r = new DebugResponse(0, "ok");
		r.setMonitors(new Watch[] { new Watch(vn, cond, "PROG", null, false, true) });
		NumericVar qty = Factory.getVarDisplayAcu(new byte[5], 0, 5, false, null, null, null, "WS-QTY", false, 5, 0, false, false, false);
		// Both the condition carried by the command and the one in the reply's watch are checked
		// after serialization: 150 passes "> 100" and 50 fails it.
		for (Condition k : new Condition[] { c.getCondition(), overTheWire(r).getMonitors()[0].getCondition() }) {
			qty.set(150);
			assertTrue(k.evaluate(qty));
			qty.set(50);
			assertFalse(k.evaluate(qty));
		}
	}

	@Test
	void debugInfoEntriesParseFromText() {
		// A line entry is "line fileIndex", and a copy entry is "parent line copyFile".
		DebugLine l = new DebugLine("120 2");
		assertEquals(120, l.getLineNumber());
		assertEquals(2, l.getFileIndex());
		DebugCopyFile c = new DebugCopyFile("PROG.cbl 12 COPY1.cpy");
		assertEquals("PROG.cbl:12:COPY1.cpy",
				c.getParentFileName() + ":" + c.getCopyStatementLineNumber() + ":" + c.getCopyFileName());
		DebugParagraph[] ps = { new DebugParagraph("LAST 30 0 N 2"), new DebugParagraph("ERR 90 1 D 5"),
				new DebugParagraph("FIRST 12 0 N 1") };
		// After sorting, the D entry comes first and prints with a decl$ prefix, ahead of FIRST
		// and LAST.
		Arrays.sort(ps);
		assertEquals("[decl$ERR, FIRST, LAST]", Arrays.toString(ps));
		assertEquals(90, ps[0].getLineNumber());
		assertEquals(1, ps[0].getFileIndex());
		// A line number that is not numeric throws NumberFormatException.
		assertThrows(NumberFormatException.class, () -> new DebugLine("L12 0"));
	}

	@Test
	void messagesTellErrorsFromInformation() {
		// Error messages start with "- " and information messages with "+ ".
		assertEquals("- data-item not found WS-Z", new DebuggerException(7, "WS-Z").getMessage());
		assertEquals("- Syntax error", new DebuggerException(5).getMessage());
		assertEquals("+ add monitor on FLAG", DebuggerException.getInfoMessage(12, "FLAG"));
		assertEquals("+ Warning: 'PROG' does not have debugging information",
				DebuggerException.getFormattedInfoMessage(5, "PROG"));
	}
}
