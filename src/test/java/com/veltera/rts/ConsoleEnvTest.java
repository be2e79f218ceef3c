/*
 * Checks ACCEPT and DISPLAY through Factory. Environment names are matched without case or
 * surrounding spaces and end up as "veltera." properties with underscores. Names can be selected
 * with DISPLAY UPON ENVIRONMENT-NAME and then read or written through ENVIRONMENT-VALUE, with a
 * boolean that chooses between throwing AcceptException and returning "". Console and file output,
 * line-by-line console input from a file, date and time items, the command line and the
 * system-info item are checked against the JDK's own values.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ACCEPT and DISPLAY: environment, console, dates, command line. */
class ConsoleEnvTest {

	@Test
	void environmentNamesAndValues() throws Throwable {
		ChildJvm.fresh(() -> {
			Factory.setEnv("MY-VAR", "x  ");
			// The name is trimmed and case-folded, and the trailing spaces of the value are
			// dropped.
			assertEquals("x", Factory.acceptFromEnv(" my-var "));
			// "MY-VAR" is stored as the property veltera.my_var, with the hyphen turned into an
			// underscore.
			assertEquals("x", Config.getProperty("veltera.my_var", null));
			assertEquals("", Factory.acceptFromEnv("none"));
			// With the flag set, a missing name throws the shared AcceptException.go instance
			// instead of returning "".
			assertSame(AcceptException.go, assertThrows(AcceptException.class, () -> Factory.acceptFromEnv("none", true)));
			// DISPLAY name UPON ENVIRONMENT-NAME, then ACCEPT / DISPLAY ... ENVIRONMENT-VALUE
			Factory.displayUponEnvName("MY-VAR", true);
			// Reads the value of the name selected on the line before.
			assertEquals("x", Factory.acceptFromEnvValue(true));
			// Writes through the selected name, so my-var now holds "y".
			Factory.displayUponEnvValue("y", true);
			assertEquals("y", Factory.acceptFromEnv("my-var"));
			assertThrows(AcceptException.class, () -> Factory.displayUponEnvName("none", true));
			// The failed selection of "none" left nothing selected, so writing a value fails too.
			assertThrows(AcceptException.class, () -> Factory.displayUponEnvValue("z", true));
			Factory.displayUponEnvName("none", false);
			assertEquals("", Factory.acceptFromEnvValue(false));
			// the name is not among the properties, so the walk is at their end
			assertEquals("", Factory.acceptFromEnvName(false));
			assertThrows(AcceptException.class, () -> Factory.acceptFromEnvValue(true));
			// KEYSTROKE goes to C$KEYSTROKE, not to the configuration
			Factory.setEnv("keystroke", "exception=27 esc");
			assertEquals("", Factory.acceptFromEnv("keystroke"));
			return null;
		});
	}

	@Test
	void displayAndAcceptOnTheConsoleAndFiles(@TempDir Path dir) throws Throwable {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			// true ends the text with a line separator; "B" is written with no line end, so the
			// output ends without one.
			Factory.displayUponSysOut(true, "A");
			Factory.displayUponSysOut(false, "B", false);
			Factory.displayUponSysErr(true, "E");
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// Carriage returns are removed so the check also holds where the line separator is "\r\n".
		assertEquals("A\nB", o.toString().replace("\r", ""));
		assertEquals("E\n", e.toString().replace("\r", ""));
		String f = dir.resolve("out.dat").toString();
		// With record length 4, "ABCDEF" is cut to "ABCD" and "G" is padded to "G   "; the second
		// call adds to the file instead of replacing it.
		Factory.displayUponSysOut(f, 4, false, true, "ABCDEF");
		Factory.displayUponSysOut(f, 4, false, true, "G");
		assertEquals("ABCDG   ", Files.readString(Path.of(f)));
		Path in = Files.writeString(dir.resolve("in.txt"), "L1\nL2\n");
		assertEquals("L1", Factory.acceptFromConsole(in.toString()).toString());
		// Each call on the same file name reads the next line, so the reader is kept between
		// calls.
		assertEquals("L2", Factory.acceptFromConsole(in.toString()).toString());
		// Past the last line the result is empty.
		assertEquals("", Factory.acceptFromConsole(in.toString()).toString());
	}

	@Test
	void acceptFromDateTimeAndCommandLine() {
		LocalDateTime now = LocalDateTime.now();
		assertEquals(now.format(DateTimeFormatter.ofPattern("yyMMdd")), "" + Factory.acceptFromDate().tolong());
		assertEquals(now.format(DateTimeFormatter.BASIC_ISO_DATE), "" + Factory.acceptFromCenturyDate().tolong());
		// DAY is the two-digit year times 1000 plus the day of the year, for example year 07, day
		// 45 gives 7045.
		assertEquals(now.getYear() % 100 * 1000 + now.getDayOfYear(), Factory.acceptFromDay().tolong());
		// Monday is 1 through Sunday 7, as in ISO day numbering.
		assertEquals(now.getDayOfWeek().getValue(), Factory.acceptFromDayOfWeek().toint());
		String ts = "" + Factory.acceptFromTimestamp().tolong();
		assertEquals(16, ts.length());
		// The first 10 of the 16 digits are year, month, day and hour.
		assertTrue(ts.startsWith(now.format(DateTimeFormatter.ofPattern("yyyyMMddHH"))), ts);
		long t = Factory.acceptFromTime().tolong();
		// TIME is at least the current hour times 1000000 and below 24000000.
		assertTrue(t >= now.getHour() * 1000000L && t < 24000000L, "" + t);
		// Arguments are joined with single spaces; a null array gives an empty item.
		assertEquals("a b", Factory.acceptFromCommandLine(new String[] { "a", "b" }).toString());
		assertEquals("", Factory.acceptFromCommandLine(null).toString());
		String info = Factory.acceptFromSystemInfo().toString();
		assertEquals(68, info.length());
		// The 68-character item carries the user name, space-padded, in characters 10 to 21.
		assertEquals(System.getProperty("user.name"), info.substring(10, 22).trim());
	}
}
