/*
 * Compiles three programs, STP, BYE and ERRP, from a template and starts STP in a child JVM
 * through Factory. The test checks the exit code and the order of output: the exit procedure BYE
 * runs before STP's finalize prints FIN. In error mode STP also registers ERRP as its error
 * procedure and reports an error, which should reach ERRP and end the run with code 255.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** STOP RUN in a started program: exit and error procedures, then the exit code. */
class StopRunTest {
	static final String IMP = "import com.veltera.rts.*;\n";
	/**
	 * The four placeholders are the class name, the body of call, the body of finalize, and any
	 * extra members.
	 */
	static final String PRG = "public class %s implements VelteraCall {\n"
			+ " public Object call(Object[] a) { %s return null; }\n public void finalize() { %s }\n %s }";

	@Test
	void stopRunEndsWithItsCodeAfterTheExitProcedure(@TempDir Path dir) throws Exception {
		ChildJvm.compile(dir,
				"STP", IMP + String.format(PRG, "STP",
						"if (Config.getProperty(\".mode\", \"\").equals(\"err\")) { Factory.setErrorProc(0, \"ERRP\");"
								+ " Factory.errorShow(new RuntimeException(\"boom\"), true); }",
						"System.out.println(\"FIN\");",
						"public static void main(String[] a) { Factory.setExitProc(0, \"BYE\", 0);"
								+ " Factory.call(\"STP\", new STP(), a); Factory.stopRun(3); }"),
				"BYE", IMP + String.format(PRG, "BYE", "System.out.println(\"BYE\");", "", ""),
				"ERRP", IMP + String.format(PRG, "ERRP", "System.out.println(\"ERR \" + a[0].toString().split(\"\\\\R\")[0]);", "", ""));
		ChildJvm r = ChildJvm.run(dir, "com.veltera.rts.Factory", "STP");
		assertEquals(3, r.exit, r.err);
		assertEquals("BYE\nFIN\n", r.out.replace("\r", ""));
		// an error with an error procedure: the procedure gets the report, then STOP RUN 255
		r = ChildJvm.run(dir, "-Dveltera.mode=err", "com.veltera.rts.Factory", "STP");
		assertEquals(255, r.exit, r.err);
		// ERRP prints only the first line of the report it receives, split on any line break, so
		// "boom" stands for the error raised in STP.
		assertEquals("ERR boom\nBYE\nFIN\n", r.out.replace("\r", ""));
	}
}
