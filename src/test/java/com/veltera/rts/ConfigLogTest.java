/*
 * Checks where Config finds values. A short name with a leading dot stands for the "veltera." key;
 * a file named by the veltera.conf system property is read, a -D system property wins over the
 * file, and an environment variable is found by name. The tests also check that listeners get the
 * full key name, that passwords are masked in the log, and that trace levels 2 and 1 write or omit
 * the CALL and CANCEL trace. Each body runs on a fresh thread so that Config loads again from the
 * system properties set just before it.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.logger.LoggerFactory;
import java.beans.PropertyChangeListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Config's places and listeners; the log written for the trace bits. */
class ConfigLogTest {

	@Test
	void propertiesFromFileDashDAndEnvironment(@TempDir Path dir) throws Throwable {
		Path file = Files.writeString(dir.resolve("my.properties"), "veltera.from_file=F\nveltera.both=file\n");
		// Set before the fresh thread starts so its new Config reads them, and cleared in finally
		// so later tests do not inherit them.
		System.setProperty("veltera.conf", file.toString());
		System.setProperty("veltera.both", "d");
		try {
			ChildJvm.fresh(() -> {
				assertEquals("F", Config.getProperty(".from_file", null));
				// The file also sets veltera.both, but the -D value wins.
				assertEquals("d", Config.getProperty(".both", null));
				// ".path" resolves to the PATH environment variable.
				assertEquals(System.getenv("PATH"), Config.getProperty(".path", null));
				// When nothing is found, the typed default comes back, here as an int.
				assertEquals(7, Config.getProperty(".none", 7));
				List<String> seen = new ArrayList<>();
				Config.addPropertyChangeListener(ev -> seen.add(ev.getPropertyName() + "=" + ev.getNewValue()));
				Config.setProperty(".x", "1");
				// The event carries the full prefixed key, not the short name that was passed in.
				assertEquals(List.of("veltera.x=1"), seen);
				// The stored "1" reads as true through the boolean overload.
				assertTrue(Config.getProperty(".x", false));
				return null;
			});
		} finally {
			System.clearProperty("veltera.conf");
			System.clearProperty("veltera.both");
		}
	}

	@Test
	void passwordsAreMaskedInTheLog(@TempDir Path dir) throws Throwable {
		Path log = dir.resolve("run.log");
		// The file turns tracing on, names the log file, and holds two password keys.
		Path file = Files.writeString(dir.resolve("db.properties"), "veltera.tracelevel=1\nveltera.logfile="
				+ log + "\nveltera.sqlserver.password=secret1\nveltera.jdbc.password=secret2\n");
		System.setProperty("veltera.jdbc.password", "secret3");
		try {
			ChildJvm.fresh(() -> {
				Config.loadProperties(file.toString(), false);
				Config.setProperty(".jdbc.password", "secret4", true, true);
				return null;
			});
		} finally {
			System.clearProperty("veltera.jdbc.password");
			Config.setProperty(".tracelevel", "0");
			Config.setProperty(".logfile", "");
		}
		String s = Files.readString(log);
		assertTrue(s.contains("veltera.sqlserver.password=********"), s);
		assertTrue(s.contains("SET ENVIRONMENT [users] 'veltera.jdbc.password=********'"), s);
		// None of the four password values, including the one from the -D property, appears
		// anywhere in the log.
		assertFalse(s.contains("secret"), s);
	}

	@Test
	void traceBitsWriteTheLogFile(@TempDir Path dir) throws Throwable {
		Path log = dir.resolve("run.log");
		List<String> seen = new ArrayList<>();
		PropertyChangeListener l = ev -> seen.add(ev.getPropertyName() + "=" + ev.getNewValue());
		// Registered on the test thread, so it also sees the reset to 0 made in finally.
		LoggerFactory.addPropertyChangeListener(l);
		// The program object is passed straight to Factory.call, so no class is loaded for the
		// name "LG".
		VelteraCall prg = new VelteraCall() {
			public Object call(Object[] argv) {
				return null;
			}

			public void finalize() {
			}
		};
		try {
			ChildJvm.fresh(() -> {
				Config.setProperty(".logfile", log.toString());
				Config.setProperty(".tracelevel", "2");
				Factory.call("LG", prg, new Object[0]);
				// The first CANCEL removes LG; the second finds nothing to remove and is logged as
				// failed.
				Factory.cancel("lg");
				Factory.cancel("lg");
				// bit 1 only: no CALL trace
				Config.setProperty(".tracelevel", "1");
				Factory.call("LG2", prg, new Object[0]);
				return null;
			});
		} finally {
			Config.setProperty(".tracelevel", "0");
			Config.setProperty(".logfile", "");
		}
		String s = Files.readString(log);
		assertTrue(s.contains("] ENTER PROGRAM 'LG' {"), s);
		assertTrue(s.contains("] EXIT PROGRAM 'LG' }"), s);
		// The program name is logged in upper case although cancel was given "lg".
		assertTrue(s.contains("] SUCCESSFUL CANCEL PROGRAM 'LG'"), s);
		assertTrue(s.contains("] FAILED CANCEL PROGRAM 'LG'"), s);
		assertFalse(s.contains("LG2"), s);
		assertTrue(seen.containsAll(List.of("veltera.tracelevel=2", "veltera.tracelevel=1", "veltera.tracelevel=0")), "" + seen);
	}
}
