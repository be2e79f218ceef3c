/*
 * Builds a 44-byte record matching the COBOL layout in Prog's comment and checks how Debugger
 * resolves references against it. The cases cover qualification, subscripts given as a literal, a
 * variable or an expression, and reference modification. They also cover the error id of each bad
 * reference, and level-88 condition names read and set through their parent item.
 */
package com.veltera.debugger;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.rts.Factory;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;
import org.junit.jupiter.api.Test;

class DebuggerTest {
	/**
	 * A program's data as compiled code declares it:
	 * 01 REC. 05 GRP-1. 10 WS-A PIC X(4). 10 FLAG PIC X(4). 88 IS-OK VALUE "OK".
	 * 05 GRP-2. 10 WS-A PIC X(4). 05 IDX PIC 99. 05 TAB. 10 ITEM PIC X(6) OCCURS 5.
	 * 88 EMPTY-ITEM VALUE SPACES.
	 */
	static class Prog {
		/**
		 * Child offsets count from the start of mem, not from the parent, as a2 at 8 under GRP-2
		 * and ITEM at 14 under TAB show.
		 */
		final byte[] mem = Factory.getMem(44);
		final PicX rec = Factory.getVarAlphanum(mem, 0, 44, false, null, null, null, "REC", false, false);
		final PicX grp1 = Factory.getVarAlphanum(rec, 0, 8, false, null, null, null, "GRP-1", false, false);
		final PicX a1 = Factory.getVarAlphanum(grp1, 0, 4, false, null, null, null, "WS-A", false, false);
		final PicX flag = Factory.getVarAlphanum(grp1, 4, 4, false, null, null, null, "FLAG", false, false);
		final Level88 isOk = new Level88("IS-OK", flag).addInterval(Factory.getStrLiteral("OK"), null)
				.setFalseValue(Factory.getStrLiteral("NO"));
		final PicX grp2 = Factory.getVarAlphanum(rec, 8, 4, false, null, null, null, "GRP-2", false, false);
		final PicX a2 = Factory.getVarAlphanum(grp2, 8, 4, false, null, null, null, "WS-A", false, false);
		final NumericVar idx = Factory.getVarDisplayAcu(rec, 12, 2, false, null, null, null, "IDX", false, 2, 0,
				false, false, false);
		final PicX tab = Factory.getVarAlphanum(rec, 14, 30, false, null, null, null, "TAB", false, false);
		final PicX item = Factory.getVarAlphanum(tab, 14, 6, false, null, new int[] { 6 }, new int[] { 5 }, "ITEM",
				false, false);
		final Level88 emptyItem = new Level88("EMPTY-ITEM", item).addInterval(Factory.getStrLiteral(" "),
				null);

		Prog() {
			// The 44 bytes hold WS-A, FLAG, the second WS-A, IDX as 03 and five six-byte ITEM
			// elements, so IDX starts at 3.
			rec.set("AAAAOK  BBBB03ONE   TWO   THREE FOUR  FIVE  ");
		}
	}

	static Object find(Debugger dbg, String ref) throws DebuggerException {
		// Resolves a reference text to the item or condition name it names.
		return dbg.findObjectVar(new VarName(new DebugTM(ref))).getVar();
	}

	static int errorOf(Debugger dbg, String ref) {
		// Returns the error id of the DebuggerException that the lookup must throw.
		return assertThrows(DebuggerException.class, () -> find(dbg, ref), ref).getErrorId();
	}

	@Test
	void findsItemsByQualifierSubscriptAndReferenceModification() throws Exception {
		Prog p = new Prog();
		Debugger dbg = new Debugger(p);
		assertEquals("AAAA", find(dbg, "ws-a of grp-1").toString());
		assertEquals("BBBB", find(dbg, "WS-A IN GRP-2 OF REC").toString());
		assertEquals("OK  ", find(dbg, "Prog.FLAG").toString());
		assertSame(p.isOk, find(dbg, "IS-OK OF FLAG"));
		// IDX holds 3, so ITEM(IDX) is the third element and IDX + 1 selects the fourth.
		assertEquals("THREE ", find(dbg, "ITEM(IDX)").toString());
		assertEquals("FOUR  ", find(dbg, "ITEM OF TAB(IDX + 1)").toString());
		// (2:2) takes two bytes from the second byte of THREE, and (3:) takes the rest of the FIVE
		// element from its third byte. REC(9:6) covers bytes 9 to 14.
		assertEquals("HR", find(dbg, "ITEM(3)(2:2)").toString());
		assertEquals("VE  ", find(dbg, "ITEM(5)(3:)").toString());
		assertEquals("BBBB03", find(dbg, "REC(9:6)").toString());

		// a watched element follows its subscript variable
		Debugger.VelteraField f = dbg.findObjectVar(new VarName(new DebugTM("ITEM(IDX)")));
		// The field keeps the subscript IDX rather than its value, so refresh follows IDX: 1 gives
		// the first element, and 9, beyond the five elements, gives null.
		assertEquals("(3)", f.indexesToString());
		p.idx.set(1);
		assertEquals("ONE   ", f.refresh(dbg).toString());
		p.idx.set(9);
		assertNull(f.refresh(dbg));
		assertEquals("<null>", f.toString());
	}

	@Test
	void reportsUnknownAmbiguousAndBadlySubscriptedItems() {
		Debugger dbg = new Debugger(new Prog());
		// Id 7 marks an unknown name or a wrong qualifier, 8 marks WS-A, which both groups hold,
		// and 6 marks a table item given no subscript.
		assertEquals(7, errorOf(dbg, "WS-Z"));
		assertEquals(7, errorOf(dbg, "FLAG OF GRP-2"));
		assertEquals(8, errorOf(dbg, "WS-A"));
		assertEquals(6, errorOf(dbg, "ITEM"));
		// Id 25 covers subscripts outside 1 to 5, too many subscripts, a subscript on an item
		// without OCCURS, and a reference past the six bytes of an element.
		assertEquals(25, errorOf(dbg, "ITEM(6)"));
		assertEquals(25, errorOf(dbg, "ITEM(0)"));
		assertEquals(25, errorOf(dbg, "ITEM(1, 2)"));
		assertEquals(25, errorOf(dbg, "FLAG(1)"));
		assertEquals(25, errorOf(dbg, "ITEM(1)(6:2)"));
		// FLAG holds OK, which is not numeric, so as a subscript it fails with id 35. Id 15
		// refuses reference modification of a condition name.
		assertEquals(35, errorOf(dbg, "ITEM(FLAG)"));
		assertEquals(15, errorOf(dbg, "IS-OK(1:1)"));
	}

	@Test
	void level88TakesItsValueFromTheParentAndSetsIt() throws Exception {
		Prog p = new Prog();
		Debugger dbg = new Debugger(p);
		// FLAG holds "OK  ", inside the single interval of IS-OK. setValue(false) writes the false
		// value NO padded to four bytes, and setValue(true) writes OK back.
		assertTrue(p.isOk.getValue());
		assertEquals("true [OK  ]", p.isOk.toString());
		p.isOk.setValue(false);
		assertEquals("NO  ", p.flag.toString());
		assertFalse(p.isOk.getValue());
		((Level88) find(dbg, "IS-OK")).setValue(true);
		assertEquals("OK  ", p.flag.toString());
		// The condition still reads true after serialization.
		assertTrue(DebugResponseTest.overTheWire(p.isOk).getValue());

		// a condition name under a table is subscripted like its item
		assertFalse(((Level88) find(dbg, "EMPTY-ITEM(2)")).getValue());
		// Element 2 holds TWO until a space is set into it, padded to six spaces, which then
		// matches EMPTY-ITEM.
		p.item.intAt(2).set(" ");
		assertTrue(((Level88) find(dbg, "EMPTY-ITEM(2)")).getValue());
		assertEquals(6, errorOf(dbg, "EMPTY-ITEM"));
	}
}
