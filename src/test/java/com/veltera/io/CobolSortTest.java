/*
 * Sorts six records on an ascending two-byte key and a descending three-digit numeric key, both
 * over the record's memory. It then checks the order in which the records come back and that the
 * status field ends as 10.
 */
package com.veltera.io;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

class CobolSortTest {
	@Test
	void sortOnTwoKeysKeepsReleaseOrderForEqualKeys() {
		byte[] mem = Factory.getMem(7);
		PicX rec = Factory.getVarAlphanum(mem, 0, 7, false, null, null, null, "SR", false, false);
		PicX k1 = Factory.getVarAlphanum(mem, 0, 2, false, null, null, null, "K1", false, false);
		CobolVar k2 = Factory.getVarDisplayAcu(mem, 2, 3, false, null, null, null, "K2", false, 3, 0,
				false, false, false);
		PicX fs = CobolFileTest.rec(2);
		CobolSort s = Factory.getSort("SD", null, rec, 0, fs);
		// true makes K1 ascending and false makes K2 descending, so under A the K2 value 100 comes
		// before 010.
		s.sort(new ICobolVar[] {k1, k2}, new boolean[] {true, false});
		for (String r : new String[] {"B 005a", "A 010b", "B 020c", "A 010d", "A 100e", "\u00e9 001f"}) {
			rec.set(r);
			s.release();
		}
		StringBuilder sb = new StringBuilder();
		while (s.returnRecord()) sb.append(rec.toString().trim()).append(',');
		assertEquals("10", fs.toString());
		// The two equal keys A 010 come back as b then d, the order in which they were released,
		// and the accented letter sorts after B.
		assertEquals("A 100e,A 010b,A 010d,B 020c,B 005a,\u00e9 001f,", sb.toString());
	}
}
