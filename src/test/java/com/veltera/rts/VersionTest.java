/*
 * Runs Version's main in a child JVM with java.lang.Object as its argument. It expects exit 0 and
 * exactly four lines: the version, a DB line, the C/S version, and the verdict on that class.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class VersionTest {
	@Test
	void printsTheVersionLinesAndJudgesEachClass() throws Exception {
		ChildJvm r = ChildJvm.run(null, "com.veltera.rts.Version", "java.lang.Object");
		assertEquals(0, r.exit, r.err);
		String[] lines = r.out.split("\\R");
		assertEquals(4, lines.length, r.out);
		assertEquals(Version.getVersion(), lines[0]);
		assertTrue(lines[1].startsWith("DB "), lines[1]);
		assertTrue(lines[2].startsWith("C/S Version " + Version.getCsVersion()), lines[2]);
		assertEquals("java.lang.Object not Veltera object", lines[3]);
	}
}
