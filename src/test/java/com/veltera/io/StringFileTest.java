/*
 * Checks a file whose records are kept in an alphanumeric item rather than on disk. OUTPUT blanks
 * the item and writes each record followed by a newline, EXTEND adds records after them, and INPUT
 * reads them back padded to the 4-byte record until status 10. A second file reads the item as
 * fixed 4-byte records and has its I-O open refused with status 37.
 */
package com.veltera.io;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.veltera.rts.Factory;
import com.veltera.types.PicX;

class StringFileTest {
	@Test
	void recordsGoToAndComeFromTheStringItem() {
		PicX r = CobolFileTest.rec(4);
		PicX vs = CobolFileTest.rec(20);
		CobolFile ls = Factory.getFileString("S", r, 0, false, vs, true);
		vs.set("OLD");
		assertTrue(ls.open(CobolFile.OUTPUT));
		// Opening for OUTPUT has already wiped the "OLD" text that was set before it.
		assertEquals("", vs.toString().trim());
		CobolFileTest.put(ls, r, "AB");
		CobolFileTest.put(ls, r, "CDEF");
		// trim() removes the item's space padding and also the last newline, so the newline is
		// added back before comparing.
		assertEquals("AB\nCDEF\n", vs.toString().trim() + "\n");
		ls.close();
		ls.open(CobolFile.EXTEND);
		CobolFileTest.put(ls, r, "G");
		ls.close();
		ls.open(CobolFile.INPUT);
		// A short record is padded with spaces to the record length of 4.
		assertEquals("AB  ", CobolFileTest.next(ls, r));
		assertEquals("CDEF", CobolFileTest.next(ls, r));
		assertEquals("G   ", CobolFileTest.next(ls, r));
		// The helper returns the file status once no record is left, and 10 marks the end of the
		// file.
		assertEquals("10", CobolFileTest.next(ls, r));
		ls.close();

		vs.set("1234567890");
		CobolFile fixed = Factory.getFileString("F", 4, r, 0, false, vs, false);
		fixed.open(CobolFile.INPUT);
		assertEquals("1234", CobolFileTest.next(fixed, r));
		assertEquals("5678", CobolFileTest.next(fixed, r));
		// The ten characters split into records of 4, 4 and 2, and the last record is padded to
		// "90  ".
		assertEquals("90  ", CobolFileTest.next(fixed, r));
		assertEquals("10", CobolFileTest.next(fixed, r));
		fixed.close();
		// An I-O open of this file fails and leaves status 37.
		assertFalse(fixed.open(CobolFile.IO));
		assertEquals("37", fixed.getStatus());
	}
}
