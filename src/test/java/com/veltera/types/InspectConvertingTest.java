/*
 * Converts A to x with inspectByte, with BEFORE a space. The last flag chooses the delimiter: true
 * uses the last run of spaces, so all three A's convert; false uses the first space, so only the
 * first converts.
 */
package com.veltera.types;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.rts.Factory;
import org.junit.jupiter.api.Test;

class InspectConvertingTest {

	@Test
	void byteFormHonoursTrailing() {
		// The 8-byte item starts as "A A A" padded with three spaces.
		PicX x = Factory.getVarAlphanum(new byte[8], 0, 8, false, PicX.literal("A A A"), null, null, "X", false, false);
		// BEFORE the last run of spaces: every A converts
		x.inspectByte(PicX.literal("A"), PicX.literal("x"), PicX.literal(" "), null, true);
		assertEquals("x x x   ", x.toString());
		x.set("A A A");
		x.inspectByte(PicX.literal("A"), PicX.literal("x"), PicX.literal(" "), null, false);
		assertEquals("x A A   ", x.toString());
	}
}
