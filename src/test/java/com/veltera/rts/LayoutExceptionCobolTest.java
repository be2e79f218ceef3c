/*
 * Checks the COBOL error report printed by LayoutExceptionCobol. A small program is compiled, and
 * ASM then rewrites its class file so that it carries an SMAP mapping Java lines to ERRC.cbl
 * lines. Inside ChildJvm.fresh the program calls a program that does not exist, and the report
 * must name the failing call, the program, the paragraph and the COBOL line, include a program
 * dump section, and leave the trace level unchanged. Plain Java exceptions with no COBOL frame are
 * then checked in both report styles.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/** The COBOL error report of a program that carries a SMAP. */
class LayoutExceptionCobolTest {

	/**
	 * Carriage returns are removed so the expected text can use \n on any platform.
	 */
	static String report(Throwable t) {
		StringWriter sw = new StringWriter();
		new LayoutExceptionCobol(t).printStackTrace(new PrintWriter(sw));
		return sw.toString().replace("\r", "");
	}

	@Test
	void reportMapsFramesToCobolLines(@TempDir Path dir) throws Throwable {
		ChildJvm.compile(dir, "ERRC", "import com.veltera.rts.*;\n"
				+ "public class ERRC implements VelteraCall {\n"
				+ " public Object call(Object[] a) { return MAIN_PARA(); }\n"
				+ " Object MAIN_PARA() { return Factory.call(\"nosuch\", null, new Object[0]); }\n"
				+ " public void finalize() {} }");
		// java line n is COBOL line 99 + n
		Path cls = dir.resolve("ERRC.class");
		// With flags of 0, ASM computes neither frames nor stack sizes. Only the source attribute
		// is replaced and the code passes through as read.
		ClassWriter cw = new ClassWriter(0);
		new ClassReader(Files.readAllBytes(cls)).accept(new ClassVisitor(Opcodes.ASM9, cw) {
			public void visitSource(String source, String debug) {
				super.visitSource(source, "SMAP\nERRC.java\nvelteRa\n*S velteRa\n*F\n0 ERRC.cbl,0\n*L\n100#0,10:1\n*E\n");
			}
		}, 0);
		Files.write(cls, cw.toByteArray());
		ChildJvm.fresh(() -> {
			Config.setProperty(".code_prefix", dir.toString());
			Config.setProperty(".logfile", dir.resolve("log").toString());
			Config.setProperty(".tracelevel", "2");
			Config.setProperty(".exception.dump", "true");
			try {
				// Calling an unknown program, nosuch, from inside ERRC is expected to raise
				// CallOverflowException.
				Throwable t = assertThrows(CallOverflowException.class, () -> Factory.call("errc", null, new Object[0]));
				String r = report(t);
				// The first line names the missing program in upper case, and the next line places
				// the failure in MAIN_PARA at ERRC.cbl:103 through the SMAP.
				assertTrue(r.startsWith("NOSUCH\n  in program ERRC, paragraph MAIN_PARA (ERRC.cbl:103)\n(Top of stack)\n"
						+ "   (com.veltera.rts.Factory.call("), r);
				assertTrue(r.contains("=== Program: ERRC\n"), r);
				// building the report leaves the trace level as it was
				assertEquals("2", Config.getProperty(".tracelevel", null));
			} finally {
				// The trace level and log file are reset in finally, so the rest of the block does
				// not write to the log even if an assertion fails.
				Config.setProperty(".tracelevel", "0");
				Config.setProperty(".logfile", "");
			}
			// no COBOL frame: the message and the Java frames; a bare number names the exception
			String r = report(new ArithmeticException("42"));
			// In the default style the report gives the exception's class, "caught!", and its
			// message in parentheses.
			assertTrue(r.startsWith("java.lang.ArithmeticException caught! (42)\n(Top of stack)\n   ("), r);
			Config.setProperty(".exception.java", "true");
			// With .exception.java set, the first line takes the form class: message instead.
			assertTrue(report(new ArithmeticException("x")).startsWith("java.lang.ArithmeticException: x\n"));
			return null;
		});
	}
}
