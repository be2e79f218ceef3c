/*
 * Tests two entry points of Factory. The first starts a compiled example program in a child JVM,
 * with Factory as the main class, and checks its exit code, standard output and error stream. The
 * second gives launchSoftwareUpdater a stub updater that changes one property, then reloads the
 * properties file to check that it holds both the main class and the changed value.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FactoryStartTest {
	@Test
	void factoryStartsTheExampleProgram(@TempDir Path dir) throws Exception {
		ChildJvm.compileExample(dir, "HELLO");
		ChildJvm r = ChildJvm.run(dir, "com.veltera.rts.Factory", "HELLO");
		// Passing the child's error stream as the failure message shows what went wrong when the
		// exit code is not 0.
		assertEquals(0, r.exit, r.err);
		assertTrue(r.out.startsWith("HELLO WORLD"), r.out);
		assertTrue(r.out.contains("37.02"), r.out);
		// The run must still exit with 0 while its error stream contains the word expired.
		assertTrue(r.err.contains("expired"), r.err);
	}

	@Test
	void softwareUpdaterRewritesThePropertiesFile(@TempDir Path dir) throws Exception {
		Path f = Files.writeString(dir.resolve("sw.properties"), "swupdater.mainclass=MAIN\nswupdater.site=old\n");
		Properties props = new Properties();
		RtsUtil.loadProperties(props, f.toString());
		SoftwareUpdaterIntf sw = new SoftwareUpdaterIntf() {
			Properties local;
			public String findPropertiesFileName() { return null; }
			public void setConnectionTimeout(int millis) {}
			public void setLocalProperties(Properties p) { local = p; }
			// The stub changes swupdater.site only in the Properties given to setLocalProperties,
			// so the file can read "new" afterwards only if launchSoftwareUpdater hands props to
			// the updater and then saves them.
			public void start(Object a, Object b, boolean c, boolean d) { local.setProperty("swupdater.site", "new"); }
			public void cleanDirectories() {}
			public int getSuccessfulUpdateCount() { return 1; }
			public void runMainClass(String mainClass, String[] args) {}
		};
		assertTrue(Factory.launchSoftwareUpdater(sw, f.toString(), props, null, "MAIN", new String[0], false));
		Properties back = new Properties();
		RtsUtil.loadProperties(back, f.toString());
		assertEquals("MAIN", back.getProperty("swupdater.mainclass"));
		assertEquals("new", back.getProperty("swupdater.site"));
	}
}
