/*
 * Builds a minimal class file with ASM that carries a given SMAP, then tests SMAPReader two ways.
 * Its main method, fed the file path, must print the SMAP or null. A reader built from the class
 * bytes must report the main COBOL file, the copy statements and the mapping from Java lines to
 * COBOL files and lines, with unmapped lines falling back to the Java file.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

class SMAPReaderTest {
	static final String SMAP = "SMAP\nHello.java\nvelteRa\n*S velteRa\n*F\n0 HELLO.cbl,0\n1 COPY1.cpy,1\n*L\n"
			+ "100#0,2:2\n7#1:4\n*C\nHELLO.cbl,12,COPY1.cpy,1,1\n*E\n";

	static byte[] classWith(String smap) {
		ClassWriter cw = new ClassWriter(0);
		cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, "Hello", null, "java/lang/Object", null);
		cw.visitSource("Hello.java", smap);
		cw.visitEnd();
		return cw.toByteArray();
	}

	static String runMain(Path file) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is redirected to capture what main prints, and the finally block restores it
		// even when main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			SMAPReader.main(new String[] { file.toString() });
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	@Test
	void mainPrintsTheSmapAndMapsLines(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("Hello.class");
		Files.write(f, classWith(SMAP));
		// main prints the SMAP text exactly as stored, followed by a line separator.
		assertEquals(SMAP + System.lineSeparator(), runMain(f));

		SMAPReader r = new SMAPReader(new ByteArrayInputStream(classWith(SMAP)));
		assertTrue(r.isOk());
		assertEquals("HELLO.cbl", r.getFileName());
		// The copy statement comes back split at its commas into five fields.
		assertArrayEquals(new String[] { "HELLO.cbl", "12", "COPY1.cpy", "1", "1" }, r.getCopyStatements().get(0));
		SMAPReader.CobolInfo i = r.getLineInfo(1);
		assertEquals("Hello.java:1", i.fileName + ":" + i.line);
		i = r.getLineInfo(3);
		assertEquals("HELLO.cbl:101", i.fileName + ":" + i.line);
		i = r.getLineInfo(6);
		assertEquals("COPY1.cpy:7:1", i.fileName + ":" + i.line + ":" + i.fileIndex);
		assertNull(r.getLineInfo(1, true));
	}

	@Test
	void classWithoutSmap(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("Plain.class");
		Files.write(f, classWith(null));
		assertEquals("null" + System.lineSeparator(), runMain(f));
		SMAPReader r = new SMAPReader(new ByteArrayInputStream(classWith(null)));
		assertFalse(r.isOk());
		// Without an SMAP the reader is not ok, and lines pass through as they are: 5 stays 5.
		assertEquals(5, r.getLineInfo(5).line);
	}
}
