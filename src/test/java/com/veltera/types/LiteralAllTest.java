/*
 * Moves ALL literals and figurative constants into alphanumeric, national, table and numeric
 * items, and compares items with the repeated pattern. A pattern shorter than its target repeats
 * to fill it, including under an optional collating sequence.
 */
package com.veltera.types;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.rts.Factory;
import org.junit.jupiter.api.Test;

class LiteralAllTest {

	private static PicX alpha(int len) {
		return Factory.getVarAlphanum(new byte[len], 0, len, false, null, null, null, "X", false, false);
	}

	@Test
	void moveFillsTheWholeTarget() {
		PicX x = alpha(10);
		Factory.getAllLiteral("*").moveTo(x);
		assertEquals("**********", x.toString());
		Factory.getAllLiteral("ab").moveTo(x);
		assertEquals("ababababab", x.toString());
		// sub(1, 3) is the three bytes starting at the first, so the quotes replace "aba" and the
		// rest of "ababababab" remains.
		Factory.getFigurativeQuote().moveTo(x.sub(1, 3));
		assertEquals("\"\"\"babab", x.toString().substring(0, 8));
		Factory.getFigurativeAllSpace().moveTo(x);
		assertEquals("          ", x.toString());
		// A 10-byte national item shows five characters, two bytes each, so the pattern is cut to
		// xyxyx.
		PicN n = Factory.getVarNational(new byte[10], 0, 10, false, null, null, null, "N", false, false);
		Factory.getAllLiteral("xy").moveTo(n);
		assertEquals("xyxyx", n.toString());
		// Six bytes of the alphanumeric item hold two of the national characters.
		Factory.getAllLiteralN("ん").moveTo(x.sub(1, 6));
		assertEquals("んん", x.toString().substring(0, 2));
		// VALUE ALL into each element of a table
		PicX t = Factory.getVarAlphanum(new byte[6], 0, 3, false, Factory.getAllLiteral("-"), new int[] {3}, new int[] {2}, "T", false, false);
		assertEquals("---", t.at(2).toString());
		// A 3-digit display number takes ALL "1" as 111.
		NumericVar d = Factory.getVarDisplayAcu(new byte[3], 0, 3, false, null, null, null, "D", false, 3, 0, false, false, false);
		Factory.getAllLiteral("1").moveTo(d);
		assertEquals(111, d.toint());
	}

	@Test
	void compareAgainstTheRepeatedPattern() {
		PicX x = alpha(4);
		x.setSpace();
		assertEquals(0, x.compareTo(Factory.getFigurativeAllSpace()));
		assertEquals(0, x.compare(Factory.getFigurativeAllSpace()));
		x.set("abab");
		LiteralAll ab = Factory.getAllLiteral("ab");
		// Equality holds in both directions once the pattern repeats exactly over the item's
		// length.
		assertEquals(0, x.compareTo(ab));
		assertEquals(0, ab.compareTo((CobolVar) x));
		x.set("abac");
		assertTrue(x.compareTo(ab) > 0);
		assertTrue(ab.compare(x) < 0);
		assertTrue(x.compare(ab) > 0);
		PicN n = Factory.getVarNational(new byte[6], 0, 6, false, null, null, null, "N", false, false);
		n.set("ababa");
		assertEquals(0, n.compareTo((CobolVar) ab));
		assertEquals(0, n.compareTo(Factory.getAllLiteralN("ab")));
		// "b" repeated ranks above "ababa" because b sorts after a at the first position.
		assertTrue(Factory.getAllLiteralN("b").compare(n) > 0);
		// with a collating sequence that ranks 'c' below 'b'
		int[] seq = new int[256];
		for (int i = 0; i < 256; i++) {
			seq[i] = i;
		}
		// With c ranked as a, "ac" repeated sorts as "aaaa", so "abab" compares greater.
		seq['c'] = 'a';
		x.set("abab");
		assertTrue(x.compareTo(Factory.getAllLiteral("ac"), seq) > 0);
		assertTrue(n.compareTo(Factory.getAllLiteral("ac"), seq) > 0);
	}
}
