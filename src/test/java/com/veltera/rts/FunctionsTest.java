/*
 * Checks numeric intrinsic functions on CobolNum values against worked cases.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.types.CobolNum;
import org.junit.jupiter.api.Test;

class FunctionsTest {

	@Test
	void numericFunctions() {
		CobolNum m11 = CobolNum.noo(-11, 0), five = CobolNum.noo(5, 0);
		// MOD takes the sign of the divisor: -11 = 5 * -3 + 4 gives 4. REM keeps the sign of the
		// dividend: -11 = 5 * -2 - 1 gives -1.
		assertEquals(4, Functions.mod(m11, five).toint());
		assertEquals(-1, Functions.rem(m11, five).toint());
		// INTEGER rounds -2.5 down to -3, while INTEGER-PART on the next line truncates it to -2.
		assertEquals(-3, Functions.integer(CobolNum.noo("-2.5")).toint());
		assertEquals(-2, Functions.integerPart(CobolNum.noo("-2.5")).toint());
		// With rate 0.1 and one period, 0.1 / (1 - 1.1^-1) = 0.1 / 0.0909... = 1.1. A rate of 0
		// over 4 periods gives 1/4.
		assertEquals(1.1, Functions.annuity(CobolNum.noo("0.1"), CobolNum.noo(1, 0), false).todouble(), 1e-12);
		assertEquals(0.25, Functions.annuity(CobolNum.noo(0, 0), CobolNum.noo(4, 0), false).todouble());
		assertEquals("-1234.50", Functions.numValC("$1,234.50-", false, '$').toString());
		assertEquals("-1234.50", Functions.numValC(" 1234.50 CR", false, (char) 0).toString());
		assertEquals(1, Functions.integerOfDate(CobolNum.noo(16010101, 0)).toint());
		// 2024 is a leap year, so adding one to the day number of 20240229 lands on 20240301.
		assertEquals(20240301, Functions.dateOfInteger(Functions.integerOfDate(CobolNum.noo(20240229, 0)).num().add(CobolNum.noo(1, 0))).toint());
	}
}
