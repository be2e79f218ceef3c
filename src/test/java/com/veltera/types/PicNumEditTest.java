/*
 * Checks numeric-edited items: the edit helper builds an item from a picture and returns how a
 * value is laid out, and the other cases cover size error, blanking on zero, DECIMAL-POINT IS
 * COMMA, de-editing, VALUE in table elements and national edited items.
 */
package com.veltera.types;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.rts.Factory;
import org.junit.jupiter.api.Test;

class PicNumEditTest {

	/**
	 * Builds a len-byte item with picture pic and '$' as currency, sets it from the text value and
	 * returns the edited text.
	 */
	static String edit(String pic, int len, String val) {
		PicNumEdit e = Factory.getVarNumEdit(new byte[len], 0, len, false, null, null, null, "E", false, pic, false, '$');
		e.set(CobolNum.noo(val), false, false);
		return e.toString();
	}

	@Test
	void editsByPicture() {
		assertEquals("  12.50", edit("Z(3)9.99", 7, "12.5"));
		assertEquals("       ", edit("ZZZZ.ZZ", 7, "0"));
		assertEquals("    .05", edit("ZZZZ.ZZ", 7, "0.05"));
		// The floating $ lands just left of the first significant digit, as in " $1,234.50".
		assertEquals(" $1,234.50", edit("$$$,$$9.99", 10, "1234.5"));
		assertEquals("     $5.00", edit("$$$,$$9.99", 10, "5"));
		assertEquals("******5.00", edit("***,**9.99", 10, "5"));
		// Unlike Z suppression, which blanks a zero value entirely, * fill keeps the point:
		// "**.**".
		assertEquals("**.**", edit("**.**", 5, "0"));
		assertEquals("  -42", edit("----9", 5, "-42"));
		assertEquals(" +42", edit("+++9", 4, "42"));
		assertEquals("-  3.1", edit("-ZZ9.9", 6, "-3.14"));
		// CR appears only for a negative value; the positive value under DB leaves two spaces.
		assertEquals("0012CR", edit("9999CR", 6, "-12"));
		assertEquals("0012  ", edit("9999DB", 6, "12"));
		assertEquals("12/31/99", edit("99/99/99", 8, "123199"));
		assertEquals("1 23 00", edit("9B99B00", 7, "123"));
	}

	@Test
	void sizeErrorBlankWhenZeroAndMoves() {
		PicNumEdit e = Factory.getVarNumEdit(new byte[3], 0, 3, false, null, null, null, "E", false, "ZZ9", true, '$');
		// 1234 does not fit ZZ9, so set returns true and the low digits "234" remain.
		assertTrue(e.set(CobolNum.noo("1234"), false, false));
		assertEquals("234", e.toString());
		e.set(0);
		assertEquals("   ", e.toString());
		// DECIMAL-POINT IS COMMA swaps the two characters
		PicNumEdit c = Factory.getVarNumEdit(new byte[8], 0, 8, false, null, null, null, "C", true, "Z.ZZ9,99");
		// The literal's digits with two decimals, 1234.56, show with point and comma swapped.
		NumericVar.literal(123456, 4, 2, true).moveTo(c);
		assertEquals("1.234,56", c.toString());
		// de-editing back into a numeric item, and alphanumeric into edited
		NumericVar n = Factory.getVarDisplayMF(new byte[6], 0, 6, false, null, null, null, "N", false, 6, 2, true, false, false);
		PicNumEdit cr = Factory.getVarNumEdit(new byte[8], 0, 8, false, null, null, null, "R", false, "ZZ9.99CR");
		NumericVar.literal(-1250, 3, 2, false).moveTo(cr);
		assertEquals(" 12.50CR", cr.toString());
		// De-editing reads the digits and the CR sign back, giving -12.50.
		cr.moveTo(n);
		assertEquals("-12.50", n.toString());
		// "7.5" is read as a number into the edited item; it is positive, so CR shows as spaces.
		assertFalse(PicX.literal("7.5").moveConv(cr));
		assertEquals("  7.50  ", cr.toString());
		PicX.literal("3").moveTo(cr);
		assertEquals("  3.00  ", cr.toString());
		// VALUE is stored as written, in every element
		byte[] t = new byte[6];
		Factory.getVarNumEdit(t, 0, 3, false, PicX.literal("1.5"), new int[] { 3 }, new int[] { 2 }, "T", false, "9.9");
		// The VALUE text "1.5" lands unedited in both 3-byte elements.
		assertEquals("1.51.5", new String(t));
		// national edited
		PicNumEditN nn = Factory.getVarNumEditN(new byte[8], 0, 8, false, null, null, null, "NN", false, "ZZ99");
		nn.set(5);
		// ZZ99 suppresses only the first two zeros of 5, and toint reads 5 back.
		assertEquals("  05", nn.toString());
		assertEquals(5, nn.toint());
	}
}
