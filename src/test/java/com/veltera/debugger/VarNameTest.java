/*
 * Checks that VarName reads a COBOL data reference from a DebugTM token stream: the name, its
 * OF/IN or dotted qualifiers, its subscripts and a reference modification. The parse takes only
 * those tokens and leaves the rest for the caller, and malformed forms raise DebuggerException
 * with error id 5.
 */
package com.veltera.debugger;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import org.junit.jupiter.api.Test;

class VarNameTest {
	@Test
	void parsesQualifiersSubscriptsAndReferenceModification() throws Exception {
		DebugTM tm = new DebugTM("WS-A OF GRP-1 IN REC(1, IDX + 1)(2:3) rest");
		VarName vn = new VarName(tm);
		assertEquals("WS-A", vn.getName());
		assertEquals("[GRP-1, REC]", Collections.list(vn.getAncestors()).toString());
		assertEquals("[1, IDX + 1]", Collections.list(vn.getSubscripts()).toString());
		assertEquals("2", vn.getLeftPos().toString());
		assertEquals("3", vn.getSubLen().toString());
		assertEquals("WS-A OF GRP-1 IN REC(1, IDX + 1)(2:3)", vn.toString());
		// Parsing stops after the reference modifier, so "rest" is the next token and the stream
		// is empty after it.
		assertEquals("rest", tm.getToken());
		assertNull(tm.getToken());

		vn = new VarName(new DebugTM("prog.Ws-B(I:)"));
		assertEquals("Ws-B", vn.getName());
		assertEquals("prog", vn.getAncestor(0));
		assertFalse(vn.hasSubscript());
		assertTrue(vn.hasSubvalue());
		assertNull(vn.getSubLen());
		// getName keeps the typed case, while getFullName is upper-cased and keeps the dotted
		// form; the two spellings compare equal.
		assertEquals("PROG.WS-B(I:)", vn.getFullName());
		assertEquals(vn, new VarName(new DebugTM("PROG.WS-B(I:)")));
	}

	@Test
	void malformedReferencesAreSyntaxErrors() {
		// Each input is empty, lacks a qualifier, stops inside parentheses or has two values with
		// no separator; every one must fail with id 5.
		for (String s : new String[] { "", "A OF", "A(", "A(1", "A(1 2", "A(1)(2", "A(1)(2 3)", "A(1:2" })
			assertEquals(5, assertThrows(DebuggerException.class, () -> new VarName(new DebugTM(s)), s).getErrorId(), s);
	}
}
