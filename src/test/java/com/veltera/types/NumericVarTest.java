/*
 * Exercises each numeric storage form the Factory builds: display with its sign forms, packed,
 * ordered packed, decimal storage, binary, native, COMP-X, index, float and double. It covers
 * rounding, truncation and size error, moves between numeric and text items, and parsing of
 * literals. Most checks read the raw bytes through str or hex as well as the value.
 */
package com.veltera.types;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.rts.Factory;
import org.junit.jupiter.api.Test;

class NumericVarTest {

	/**
	 * Uses the platform default charset.
	 */
	static String str(byte[] b) {
		return new String(b);
	}

	/**
	 * Two uppercase hex digits per byte, in memory order.
	 */
	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02X", x));
		return s.toString();
	}

	/** S9(3)V99 DISPLAY, sign embedded trailing. */
	static NumericVar display(byte[] m) {
		// After the name come the decimal-point-is-comma flag, 5 digits, scale 2, then signed,
		// separate sign and leading sign; the other calls below follow the same order.
		return Factory.getVarDisplayMF(m, 0, 5, false, null, null, null, "A", false, 5, 2, true, false, false);
	}

	@Test
	void displaySignForms() {
		byte[] m = new byte[5];
		NumericVar a = display(m);
		a.set(-12.5);
		// -12.5 at scale 2 is stored as 01250, with the sign carried in the last digit byte.
		assertEquals("0125p", str(m));
		assertEquals("-12.50", a.toString());
		assertEquals(3, a.getType());
		assertTrue(a.isNumeric() && a.isNegative());
		// separate leading sign
		byte[] s = new byte[4];
		NumericVar b = Factory.getVarDisplayMF(s, 0, 4, false, null, null, null, "B", false, 3, 0, true, true, true);
		b.set(-7);
		// The separate leading sign takes its own byte, leaving three digits.
		assertEquals("-007", str(s));
		b.set(7);
		assertEquals("+007", str(s));
		assertEquals(4, b.getType());
		s[0] = 'x';
		// A byte that is not a sign in the sign position makes the item non-numeric.
		assertFalse(b.isNumeric());
		// dialect 1 writes the zoned overpunch, every form reads back
		byte[] z = new byte[3];
		NumericVar c = Factory.getVarDisplay1(z, 0, 3, false, null, null, null, "C", false, 3, 0, true, false, false);
		c.set(-120);
		// -120 is written with the negative overpunch for 0 in the last byte.
		assertEquals("12}", str(z));
		z[2] = 'J';
		// J reads as a negative 1 and A as a positive 1, so the value reads back as -121 and then
		// 121.
		assertEquals(-121, c.toint());
		z[2] = 'A';
		assertEquals(121, c.toint());
		z[0] = ' ';
		// A blank leading digit counts as 0 for the value, but the item is not numeric.
		assertEquals(21, c.toint());
		assertFalse(c.isNumeric());
		// unsigned stores the absolute value, DECIMAL-POINT IS COMMA prints a comma
		NumericVar u = Factory.getVarDisplayMF(new byte[3], 0, 3, false, null, null, null, "U", true, 3, 1, false, false, false);
		u.set(-4.5);
		assertEquals("4,5", u.toString());
		assertEquals(1, u.getType());
	}

	@Test
	void roundingTruncationAndSizeError() {
		byte[] m = new byte[5];
		NumericVar a = display(m);
		// set returns true only on size error; with the round flag off, 12.345 truncates to 12.34.
		assertFalse(a.set(CobolNum.noo("12.345"), false, false));
		assertEquals("12.34", a.toString());
		// With the round flag on, the same value gives 12.35, stored as digits 01235.
		assertFalse(a.set(CobolNum.noo("12.345"), true, false));
		assertEquals("12.35", a.toString());
		assertEquals("01235", str(m));
		// The third flag set gives -0.01 for -0.005.
		assertFalse(a.set(CobolNum.noo("-0.005"), false, true));
		assertEquals("-0.01", a.toString());
		// -1234 does not fit three integer digits, so the leading 1 is lost and a size error is
		// reported.
		assertTrue(a.set(CobolNum.noo("-1234"), false, false));
		assertEquals("-234.00", a.toString());
		// 1000 at scale 0 overflows, while 99999 at scale 2 is 999.99 and fits.
		assertTrue(a.set(1000, 0, false, false));
		assertFalse(a.set(99999, 2, false, false));
		assertEquals("999.99", a.toString());
		// literals are read-only
		NumericVar lit = NumericVar.literal(5, false);
		lit.set(6);
		assertEquals(5, lit.toint());
	}

	@Test
	void packedFormats() {
		byte[] p = new byte[3];
		NumericVar pk = Factory.getVarPackedNoAcu(p, 0, 3, false, null, null, null, "P", false, 5, 0, true, false, false);
		pk.set(-123);
		// Five digits plus a sign nibble fill 3 bytes; D marks the negative sign.
		assertEquals("00123D", hex(p));
		assertEquals(3, pk.getMaxLength());
		assertEquals(-123, pk.toint());
		assertEquals(8, pk.getType());
		p[1] = (byte) 0x1A;
		// The nibble A is not a digit, so the item stops being numeric.
		assertFalse(pk.isNumeric());
		byte[] pu = new byte[2];
		NumericVar up = Factory.getVarPackedAcu(pu, 0, 2, false, null, null, null, "PU", false, 3, 1, false, false, false);
		up.set(-12.3);
		// Unsigned packed drops the sign and writes F in the sign nibble.
		assertEquals("123F", hex(pu));
		assertEquals("12.3", up.toString());
		byte[] c6 = new byte[2];
		NumericVar u6 = Factory.getVarPackedUnsignedAcu(c6, 0, 2, false, null, null, null, "C6", false, 3, 0, false, false, false);
		u6.set(987);
		// This form has no sign nibble, so 987 takes four nibbles in 2 bytes.
		assertEquals("0987", hex(c6));
		assertEquals(10, u6.getType());
		// ordered packed: bytes sort as the numbers do
		byte[] o1 = new byte[3], o2 = new byte[3];
		NumericVar n1 = Factory.getVarOrderedPacked(o1, 0, 3, false, null, null, null, "O1", false, 5, 0, true, false, false);
		NumericVar n2 = Factory.getVarOrderedPacked(o2, 0, 3, false, null, null, null, "O2", false, 5, 0, true, false, false);
		long[] vals = { -500, -6, -5, 0, 7, 99999 };
		String prev = null;
		// Each value is larger than the one before, and each hex string must sort after the
		// previous one; uppercase hex order matches unsigned byte order.
		for (long v : vals) {
			n1.set(v);
			assertEquals(v, n1.tolong());
			String h = hex(o1);
			if (prev != null)
				assertTrue(prev.compareTo(h) < 0, prev + " " + h);
			prev = h;
		}
		n2.set(-5);
		assertTrue(n2.isNumeric());
		// decimal storage: one digit a byte
		byte[] d = new byte[4];
		NumericVar ds = Factory.getVarDecimalStorageAcu(d, 0, 4, false, null, null, null, "D", false, 4, 0, true, false, false);
		ds.set(-1234);
		// One digit per byte, four bytes for four digits.
		assertEquals("01020344", hex(d));
		assertEquals(-1234, ds.toint());
		assertEquals(6, ds.getType());
	}

	@Test
	void binaryFormats() {
		byte[] b = new byte[2];
		NumericVar bin = Factory.getVarBinary(b, 0, 2, false, null, null, null, "B", false, 4, 0, true, false, false);
		bin.set(-2);
		// Two bytes, big-endian two's complement.
		assertEquals("FFFE", hex(b));
		assertTrue(bin.set(12345));
		// 12345 exceeds 4 digits, so set reports a size error and keeps 2345.
		assertEquals(2345, bin.toint());
		assertEquals(11, bin.getType());
		// COMP-5 literal in native order, read-only
		NumericVar c5 = Pic9Comp_5.literal(258);
		// The COMP-5 literal takes 8 bytes in native byte order, and set does not change it.
		assertEquals(Factory.LITTLE_ENDIAN ? "0201000000000000" : "0000000000000102", hex(c5.getMemory()));
		c5.set(1);
		assertEquals(258, c5.toint());
		assertEquals(13, c5.getType());
		// COMP-X and COMP-N: the range is the bytes
		byte[] x = new byte[1];
		NumericVar cx = Factory.getVarCompX(x, 0, 1, false, null, null, null, "X", false, 2, 0, false, false, false);
		// COMP-X is bounded by its byte rather than its 2 digits, so 255 fits and 256 is a size
		// error.
		assertFalse(cx.set(255));
		assertEquals("FF", hex(x));
		assertTrue(cx.set(256));
		NumericVar ni = Factory.getNativeInt(70000, 0, 0, 4, false);
		assertEquals(70000, ni.toint());
		// short/int/long and index
		byte[] i = new byte[4];
		NumericVar in = Factory.getVarIntN(i, 0, 4, false, null, null, null, "I", false, 9, 0, true, false, false);
		in.set(1);
		// Native order, as for COMP-5.
		assertEquals(Factory.LITTLE_ENDIAN ? "01000000" : "00000001", hex(i));
		NumericVar ix = Factory.getVarIndex(new byte[4], 0, 4, false, null, null, null, "IX", false, 9, 0, true, false, false);
		ix.set(Integer.MIN_VALUE);
		assertEquals(Integer.MIN_VALUE, ix.toint());
		// 2^31 is outside the int range of an index, so set reports a size error.
		assertTrue(ix.set(1L << 31));
		byte[] l = new byte[8];
		NumericVar lg = Factory.getVarLong(l, 0, 8, false, null, null, null, "L", false, 18, 0, true, false, false);
		lg.set(Long.MAX_VALUE);
		assertEquals(Long.MAX_VALUE, lg.tolong());
	}

	@Test
	void floatFormats() {
		NumericVar f = Factory.getVarFloat(new byte[4], 0, 4, false, null, null, null, "F", false, 0, 0, true, false, false);
		// A 30-digit value fits a float's range, so there is no size error, only lost precision.
		assertFalse(f.set(CobolNum.noo("123456789012345678901234567890"), false, false));
		assertEquals(1.2345679e29, f.todouble(), 1e23);
		f.set(0.1);
		// toString gives 0.1, not the longer expansion of the nearest float.
		assertEquals("0.1", f.toString());
		assertEquals(0.1f, f.tofloat());
		NumericVar d = Factory.getVarDouble(new byte[8], 0, 8, false, null, null, null, "D", false, 0, 0, true, false, false);
		d.set(CobolNum.noo("-2.5"));
		assertEquals("-2.5", d.toString());
		assertEquals(15, d.getType());
		NumericVar a = display(new byte[5]);
		// The double's -2.5 lands in the display item as -2.50.
		d.moveTo(a);
		assertEquals("-2.50", a.toString());
	}

	@Test
	void movesAndCompare() {
		NumericVar a = display(new byte[5]);
		a.set(CobolNum.noo("12.35"));
		PicX x = Factory.getVarAlphanum(new byte[6], 0, 6, false, null, null, null, "X", false, false);
		a.moveTo(x);
		// Moving a number to text gives its digits without sign or point, padded with spaces.
		assertEquals("01235 ", x.toString());
		// moveConv returns false when the text converts; here the target uses a decimal comma.
		assertFalse(Factory.getStrLiteral(" -1,5 ").moveConv(Factory.getVarDisplayMF(new byte[2], 0, 2, false, null, null, null, "C", true, 2, 1, true, false, false)));
		assertFalse(Factory.getStrLiteral("12.5").moveConv(a));
		assertEquals("12.50", a.toString());
		// Text that is not a number, such as ABC or 1-2, makes moveConv return true.
		assertTrue(PicX.literal("ABC").moveConv(a));
		assertTrue(PicX.literal("1-2").moveConv(a));
		PicX.literal("7").moveTo(a);
		assertEquals(7, a.toint());
		// signed text keeps more digits than a float holds
		NumericVar w = Factory.getVarDisplayMF(new byte[9], 0, 9, false, null, null, null, "W", false, 9, 2, true, false, false);
		PicX.literal("-1234567.89").moveTo(w);
		// All nine digits survive the move from text.
		assertEquals("-1234567.89", w.toString());
		// numeric to numeric across formats truncates the decimals
		NumericVar p = Factory.getVarPackedNoAcu(new byte[3], 0, 3, false, null, null, null, "P", false, 5, 1, true, false, false);
		// The literal is -123.45 at scale 2, and the extra decimal is cut to -123.4.
		NumericVar.literal(-12345, 3, 2, false).moveTo(p);
		assertEquals("-123.4", p.toString());
		// Comparison works across formats by value; a holds 7 at this point.
		assertTrue(p.compareTo(NumericVar.literal(-123.4, false)) == 0 && p.compareTo(a) < 0);
		assertEquals(0, a.compareTo(CobolNum.noo(7, 0)));
		assertTrue(x.compareTo(a) > 0);
		// figurative ZERO and ALL literals
		NumericLiteralAll zero = Factory.getFigurativeZero(false);
		assertTrue(zero.compareTo(a) < 0 && a.compareTo(zero) > 0);
		zero.moveTo(x);
		// ZERO fills the whole alphanumeric item with 0.
		assertEquals("000000", x.toString());
		assertEquals(0, x.compareTo(zero));
		zero.moveTo(a);
		assertEquals(0, a.compareTo(zero));
		Factory.getAllNumLiteral(1, 1, 0, false).moveTo(a);
		// ALL 1 sets every digit of the display item, giving 111.11.
		assertEquals("111.11", a.toString());
		// a VALUE goes into every table element
		byte[] t = new byte[12];
		NumericVar tb = Factory.getVarBinary(t, 0, 4, false, NumericVar.literal(7, false), new int[] { 4 }, new int[] { 3 }, "T", false, 9, 0, true, false, false);
		// Each 4-byte element gets 7 from the VALUE.
		assertEquals("000000070000000700000007", hex(t));
		tb.at(2).set(5);
		assertEquals(5, tb.at(2).toint());
		// Setting element 2 leaves element 3 at 7.
		assertEquals(7, tb.at(3).toint());
	}

	@Test
	void literals() {
		// The third argument is the scale, so 1234 at scale 2 is 12.34.
		assertEquals("12.34", NumericVar.literal(1234, 2, 2, false).toString());
		// A zero literal is the shared NumericVar.ZERO instance.
		assertSame(NumericVar.ZERO, Factory.getNumLiteral(0, 1, 0, false));
		assertEquals("0,05", Factory.getNumLiteral(5, 0, 2, true).toString());
		assertEquals("-1.25", NumericVar.literal(-1.25, false).toString());
		// Surrounding blanks are dropped, and all 25 digits are kept.
		assertEquals("123456789012345678901234.5", Factory.getNumLiteral(" 123456789012345678901234.5 ", false).toString());
		// In comma mode the point groups digits and is dropped, and CR makes the value negative.
		assertEquals("-1234,50", NumericVar.literal(" 1.234,50 CR", true).toString());
		assertEquals("-3", NumericVar.literal("3 -", false).toString());
		assertEquals("-3", NumericVar.literal("- 3", false).toString());
		// Text with no number gives 0.
		assertEquals("0", NumericVar.literal("x", false).toString());
		assertEquals(-7, NumericVar.literal(CobolNum.noo(-7, 0), false).toint());
	}
}
