package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FactoryStartTest {
	@Test
	void factoryStartsTheExampleProgram(@TempDir Path dir) throws Exception {
		ChildJvm.compileExample(dir, "HELLO");
		ChildJvm r = ChildJvm.run(dir, "com.veltera.rts.Factory", "HELLO");
		assertEquals(0, r.exit, r.err);
		assertTrue(r.out.startsWith("HELLO WORLD"), r.out);
		assertTrue(r.out.contains("37.02"), r.out);
		assertTrue(r.err.contains("expired"), r.err);
	}
}
