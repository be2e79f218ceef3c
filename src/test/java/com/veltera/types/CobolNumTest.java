/*
 * Checks CobolNum arithmetic at 30 integer digits plus 2 decimals without loss. Comparison is by
 * value regardless of scale, so 1.50 equals 15 at scale 1. It also checks powers with negative and
 * fractional exponents, and conversion to unsigned digit bytes. valueOf flags bad text through its
 * boolean array.
 */
package com.veltera.types;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CobolNumTest {

	@Test
	void arithmetic() {
		CobolNum a = CobolNum.noo("123456789012345678901234567890.12"), b = CobolNum.noo(3, 0);
		assertEquals("370370367037037036703703703670.36", a.multiply(b).toString());
		assertEquals("123456789012345678901234567893.12", a.add(b).toString());
		assertEquals(0, CobolNum.noo("1.50").compareTo(CobolNum.noo(15, 1)));
		CobolNum third = CobolNum.noo(1, 0).divide(b);
		assertTrue(third.toString().startsWith("0.3333333333333333333"));
		assertEquals("2", CobolNum.noo(6, 0).divide(b).toString());
		assertEquals("0.25", CobolNum.noo(2, 0).pow(CobolNum.noo(-2, 0)).toString());
		assertEquals(1.41421356, CobolNum.noo(2, 0).pow(CobolNum.noo("0.5")).doubleValue(), 1e-8);
		byte[] d = new byte[5];
		CobolNum.noo("-12.5").toCobolByteArray(d, 5);
		// -12.5 becomes the digits 00125, with no sign or point in the bytes.
		assertEquals("00125", new String(d));
		boolean[] err = new boolean[1];
		// Text with two decimal points sets err[0] instead of throwing.
		CobolNum.valueOf("12.5.3", false, err);
		assertTrue(err[0]);
	}
}
