/*
 * Exercises national items (two bytes per character), DBCS items and any-length items: moves and
 * comparisons against alphanumeric literals, reference modification counted in characters,
 * INSPECT, STRING and UNSTRING, table elements with VALUE, and EXTERNAL lookup.
 */
package com.veltera.types;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;
import org.junit.jupiter.api.Test;

class PicNTest {

	/**
	 * A national item of chars characters over a buffer of chars * 2 bytes.
	 */
	private static PicN national(int chars) {
		return Factory.getVarNational(new byte[chars * 2], 0, chars * 2, false, null, null, null, "N", false, false);
	}

	/**
	 * A two-digit display numeric set to v, used as a tally, counter or pointer.
	 */
	private static NumericVar num(int v) {
		NumericVar n = Factory.getVarDisplayAcu(new byte[2], 0, 2, false, null, null, null, "C", false, 2, 0, false, false, false);
		n.set(v);
		return n;
	}

	@Test
	void nationalMovesAndCompares() {
		PicN n = national(6);
		PicX.literal("héllo").moveTo(n);
		assertEquals("héllo ", n.toString());
		// getLength counts characters (6) while length counts bytes (12).
		assertEquals(6, n.getLength());
		assertEquals(12, n.length());
		assertEquals(0, n.compareTo(PicX.literal("héllo")));
		assertTrue(PicX.literal("i").compareTo(n) > 0);
		assertTrue(n.compare(PicN.literalN("hellp")) > 0);
		PicX x = Factory.getVarAlphanum(new byte[8], 0, 8, false, null, null, null, "X", false, false);
		n.moveTo(x);
		assertEquals("héllo ", x.toString().substring(0, 6));
		PicN lit = PicN.literalN("AB");
		// Each character of the literal is stored as a zero byte followed by its code.
		assertArrayEquals(new byte[] {0, 'A', 0, 'B'}, lit.getBytes());
		assertEquals(2, lit.getLength());
		// a national source is copied as it is, spaces are national
		PicN j = Factory.getVarNational(new byte[8], 0, 8, false, null, null, null, "J", false, true);
		lit.moveTo(j);
		assertArrayEquals(new byte[] {0, ' ', 0, ' ', 0, 'A', 0, 'B'}, j.getBytes());
		// table elements and the VALUE of each
		PicN t = Factory.getVarNational(new byte[8], 0, 4, false, PicN.literalN("Q"), new int[] {4}, new int[] {2}, "T", false, false);
		assertEquals("Q ", t.at(2).toString());
		NumericVar v = num(0);
		PicN.literalN("42").moveTo(v);
		assertEquals(42, v.toint());
	}

	@Test
	void refModByCharacters() {
		PicN n = national(5);
		n.set("ABCDE");
		// Positions count characters from 1: start 2, length 3 of "ABCDE" gives "BCD".
		assertEquals("BCD", n.subN(2, 3).toString());
		assertEquals("DE", n.subN(4).toString());
		n.subN(2, 2).set("xy");
		assertEquals("AxyDE", n.toString());
		// without checking the length is clamped
		assertEquals("DE", n.subN(4, 9).toString());
		// substringCheck is a static setting, so it is restored in finally to keep other tests
		// unaffected.
		int old = CobolVar.substringCheck;
		CobolVar.substringCheck = 1;
		try {
			// With checking on, start 4 plus length 3 runs past the 5 characters and fails with
			// error number 1.
			VelteraRuntimeException e = assertThrows(VelteraRuntimeException.class, () -> n.subN(4, 3));
			assertEquals(1, e.getErrNum());
			assertThrows(VelteraRuntimeException.class, () -> n.subN(0, 1));
		} finally {
			CobolVar.substringCheck = old;
		}
	}

	@Test
	void inspectStringUnstringOverNational() {
		PicN n = national(11);
		n.set("HELLO WORLD");
		NumericVar cnt = num(0);
		// Tallies ALL "L" in "HELLO WORLD", which occurs 3 times.
		n.inspect(cnt, new int[] {CobolVar.INSP_ALL}, new CobolVar[] {PicX.literal("L")}, new CobolVar[1], new CobolVar[1]);
		assertEquals(3, cnt.toint());
		n.inspect(new int[] {CobolVar.INSP_ALL}, new CobolVar[] {PicN.literalN("O")}, new CobolVar[] {PicN.literalN("0")},
				new CobolVar[1], new CobolVar[1]);
		// After the O to 0 replacement above, H and W convert to h and w, giving "hELL0 w0RLD".
		n.inspect(PicX.literal("HW"), PicX.literal("hw"), null, null);
		assertEquals("hELL0 w0RLD", n.toString());
		PicN d = national(8);
		d.setSpace();
		NumericVar ptr = num(1);
		// The first source stops at its "," delimiter and sends "AB", while the null delimiter
		// sends all of "XY"; the pointer moves from 1 past four characters to 5.
		assertFalse(d.string(new CobolVar[] {PicN.literalN("AB,C"), PicX.literal("XY")}, new CobolVar[] {PicX.literal(","), null},
				new boolean[2], ptr));
		assertEquals("ABXY    ", d.toString());
		assertEquals(5, ptr.toint());
		// Nine characters sent into eight positions make the call return true.
		assertTrue(d.string(new CobolVar[] {PicX.literal("123456789")}, new CobolVar[1], new boolean[1], null));
		PicN u1 = national(3), u2 = national(3);
		NumericVar tally = num(0);
		ptr.set(1);
		// Splitting "AB,CD" on "," fills two fields, so the tally is 2, and the pointer ends at 6,
		// one past the five characters.
		assertFalse(PicN.literalN("AB,CD").unstring(new CobolVar[] {PicN.literalN(",")}, new boolean[1], new CobolVar[] {u1, u2},
				new CobolVar[2], new NumericVar[2], ptr, tally));
		assertEquals("AB ", u1.toString());
		assertEquals("CD ", u2.toString());
		assertEquals(6, ptr.toint());
		assertEquals(2, tally.toint());
	}

	@Test
	void dbcsItems() {
		// Six bytes hold three DBCS characters; a short value pads with U+3000.
		PicG g = Factory.getVarGAlphanum(new byte[6], 0, 6, false, null, null, null, "G", false, false);
		g.set("あ");
		assertEquals(3, g.getLength());
		assertEquals("あ\u3000\u3000", g.toString());
		assertEquals(0, g.compareTo(PicX.literal("あ")));
		// Only the first three characters of "ABCD" fit.
		PicX.literal("ABCD").moveTo(g);
		assertEquals("ABC", g.toString());
		Factory.getFigurativeSpace().moveTo(g);
		assertEquals("\u3000\u3000\u3000", g.toString());
		PicX x = Factory.getVarAlphanum(new byte[8], 0, 8, false, null, null, null, "X", false, false);
		g.set("ab");
		g.moveTo(x);
		assertTrue(x.toString().startsWith("ab\u3000"));
	}

	@Test
	void anyLengthItems() {
		// The item starts with no bytes, and the move sizes it to the five characters.
		PicNAnyLength n = Factory.getVarNAnyLength(new byte[0], 0, 0, false, null, null, null, "NA", false, false);
		PicX.literal("HELLO").moveTo(n);
		assertEquals(5, n.getLength());
		n.set(PicN.literalN("HI"));
		assertEquals("HI", n.toString());
		n.setSize(3);
		assertEquals("   ", n.toString());
		PicGAnyLength g = Factory.getVarGAnyLength(new byte[0], 0, 0, false, null, null, new int[] {3}, "GA", false, false);
		PicX.literal("XY").moveTo(g.atNC(2));
		assertEquals("XY", g.toString());
		// Writing element 2 leaves element 1 at length zero.
		assertEquals(0, ((PicGAnyLength) g.atNC(1)).getLength());
		assertEquals("XY", g.at(2).toString());
		PicNAnyLength nt = Factory.getVarNAnyLength(new byte[0], 0, 0, false, null, null, new int[] {2}, "NT", false, false);
		assertSame(nt, nt.intAtNC(2));
		// an EXTERNAL item is found again by its own class
		PicGAnyLength e1 = Factory.getVarGAnyLength(new byte[0], 0, 0, true, null, null, null, "PICNTEST-GEXT", false, false);
		assertSame(e1, Factory.getVarGAnyLength(new byte[0], 0, 0, true, null, null, null, "PICNTEST-GEXT", false, false));
	}
}
