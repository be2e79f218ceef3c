/*
 * Tests COBOL thread support in Factory. The test programs are compiled once into a shared
 * directory, and each test runs its body as the top program on the CALL stack inside
 * ChildJvm.fresh, with a class loader over that directory. The tests cover sending and receiving
 * messages between a caller and a thread, with their status codes; stopping a looping thread; CALL
 * RUN as a separate run unit; and STOP RUN under AsKill and NoExit, where the JVM must not end.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.types.PicX;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CALL THREAD with messages, CALL RUN, and STOP RUN where it must not end the JVM. */
class ThreadsTest {
	static final String IMP = "import com.veltera.rts.*;\nimport com.veltera.types.*;\n";
	/**
	 * A static TempDir is shared by all tests, which lets the BeforeAll method compile the
	 * programs only once.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void programs() throws Exception {
		// WRK sends PING, then waits for a reply and stores it in p6.wrk. LOOP yields forever, so
		// only stopThread can end it. RUNP calls stopRun(5) and still records the command line,
		// its first argument and a parameter count afterwards, which the test reads as proof that
		// STOP RUN did not end it.
		ChildJvm.compile(dir,
				"WRK", IMP + "public class WRK implements VelteraCall {\n"
						+ " public Object call(Object[] a) { Factory.send(null, Factory.getStrLiteral(\"PING\"), true);\n"
						+ "  PicX m = Factory.getVarAlphanum(Factory.getMem(4), 0, 4, false, null, null, null, \"M\", false, false);\n"
						+ "  Factory.receive(null, m, true, null, null, null, null);\n"
						+ "  System.setProperty(\"p6.wrk\", m.toString()); return null; }\n"
						+ " public void finalize() {} }",
				"LOOP", IMP + "public class LOOP implements VelteraCall {\n"
						+ " public Object call(Object[] a) { while (true) Factory.yield(); }\n"
						+ " public void finalize() {} }",
				"RUNP", IMP + "public class RUNP implements VelteraCall {\n"
						+ " public Object call(Object[] a) { Factory.stopRun(5);\n"
						+ "  System.setProperty(\"p6.run\", Factory.acceptFromCommandLine(Factory.get().gArgs) + \"|\" + a[0]\n"
						+ "   + \"|\" + Factory.peekCallParams(2).length); return null; }\n"
						+ " public void finalize() {} }");
	}

	/** A notifier that counts down when the thread ends. */
	static class End extends CountDownLatch implements MonitorNotifier {
		End() {
			super(1);
		}

		public void startThread() {
		}

		/**
		 * The latch starts at 1, so the first end of a thread releases await.
		 */
		public void endThread() {
			countDown();
		}

		void await5() throws InterruptedException {
			// A thread that has not ended within five seconds fails the test instead of hanging
			// it.
			assertTrue(await(5, TimeUnit.SECONDS));
		}
	}

	static PicX item(int len) {
		// Builds an alphanumeric item of len bytes on fresh memory.
		return Factory.getVarAlphanum(Factory.getMem(len), 0, len, false, null, null, null, "X", false, false);
	}

	/** Runs body as the program on top of the CALL stack, with the test programs on the class path. */
	static void asProgram(Runnable body) throws Throwable {
		ChildJvm.fresh(() -> {
			// The calls inside the body are expected to load the programs compiled into dir
			// through this loader.
			Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toUri().toURL() }));
			// Wrapping body in an anonymous program makes it run as the program MAIN on top of the
			// CALL stack.
			Factory.call("MAIN", new VelteraCall() {
				public Object call(Object[] argv) {
					body.run();
					return null;
				}

				public void finalize() {
				}
			}, new Object[0]);
			return null;
		});
	}

	@Test
	void threadExchangesMessages() throws Throwable {
		asProgram(() -> {
			try {
				End end = new End();
				PicX msg = item(6), status = item(2);
				// WRK starts on its own thread with end as its notifier.
				Factory.callThread(null, "wrk", null, new Object[0], end);
				// This receive blocks until WRK's PING arrives. The 6-byte item is padded with
				// spaces, and status 00 means success.
				Factory.receive(null, msg, true, null, null, null, status);
				assertEquals("PING  ", msg.toString());
				assertEquals("00", status.toString());
				// The monitor is taken now, while WRK is still the last thread started, so the
				// test can join it later.
				Monitor wrk = Factory.getLastThread();
				// nothing more comes within 10 ms: 99
				assertThrows(ThreadException.class,
						() -> Factory.receive(null, msg, true, Factory.getStrLiteral("1"), null, null, status));
				assertEquals("99", status.toString());
				// PONG releases WRK's receive. WRK then stores the message in p6.wrk and ends, and
				// the test waits for both the notifier and the join before reading the property.
				Factory.send(null, Factory.getStrLiteral("PONG"), true);
				end.await5();
				wrk.getThread().join(5000);
				assertEquals("PONG", System.getProperty("p6.wrk"));
				// from no thread, or from an ended one: 10
				assertThrows(ThreadException.class, () -> Factory.receive(null, msg, false, null, null, null, status));
				assertEquals("10", status.toString());
				// receiveAll also gives status 10 when no thread is left to receive from.
				assertThrows(ThreadException.class, () -> Factory.receiveAll(msg, null, null, status));
				assertEquals("10", status.toString());
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	void stopThreadEndsItAtItsNextYield() throws Throwable {
		asProgram(() -> {
			try {
				End end = new End();
				Factory.callThread(null, "loop", null, new Object[0], end);
				Monitor loop = Factory.getLastThread();
				// The thread name starts with "COBOL thread" followed by the monitor's id, and the
				// id looks the same monitor up again.
				assertTrue(loop.getThread().getName().startsWith("COBOL thread " + loop.getId()));
				assertSame(loop, Factory.getMonitorById(loop.getId()));
				// The id is passed as a string literal. LOOP calls yield on every pass, and per
				// the test's name it ends there.
				Factory.stopThread(Factory.getStrLiteral("" + loop.getId()));
				end.await5();
				loop.getThread().join(5000);
				assertFalse(loop.getThread().isAlive());
				// a thread of this run without a monitor has none
				Thread other = new Thread();
				// duplicateEnv gives the new thread this run's environment but no monitor, so the
				// lookup returns null, while the current thread maps to the main monitor.
				VelteraSystem.duplicateEnv(other);
				assertNull(Factory.getMonitorIfExists(other));
				assertSame(Factory.getMainMonitor(), Factory.getMonitorIfExists(Thread.currentThread()));
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	void callRunIsANewRunUnitThatStopRunDoesNotExit() throws Throwable {
		asProgram(() -> {
			try {
				End end = new End();
				// RUNP reads these arguments back joined with a space, which gives the "a b" in
				// the expected result.
				Factory.get().gArgs = new String[] { "a", "b" };
				// The result "a b|x|0" carries the command line, the argument x and a parameter
				// count of 0, all recorded after RUNP's stopRun(5), so STOP RUN ended neither RUNP
				// nor the JVM.
				Factory.callRun("runp", null, new Object[] { "x" }, end);
				end.await5();
				// the caller of CALL RUN is below the program on the new run unit's stack
				assertEquals("a b|x|0", System.getProperty("p6.run"));
				// An unknown program in a call without a notifier fails at once in the caller with
				// CallOverflowException.
				assertThrows(CallOverflowException.class, () -> Factory.callRun("nosuch", null, new Object[0]));
				// a client call that fails on its thread still tells the notifier that it ended
				End failed = new End();
				Factory.clientCallThread(null, "nosuch", new Object[0], failed);
				failed.await5();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	void stopRunUnderAsKillOrNoExit() throws Throwable {
		// Because this Thread constructor takes a ThreadGroup, AsKill is the group of the new
		// thread. stopRun called inside that group must record the code in exitCode and throw
		// StopRunException instead of ending the JVM.
		AsKill g = new AsKill("run");
		Throwable[] t = new Throwable[1];
		Thread th = new Thread(g, () -> {
			try {
				Factory.stopRun(7);
			} catch (Throwable e) {
				t[0] = e;
			}
		});
		th.start();
		th.join();
		assertEquals(7, g.exitCode);
		assertInstanceOf(StopRunException.class, t[0]);
		ChildJvm.fresh(() -> {
			// With NoExit set, stopRun(3) is expected to return normally, since the JVM running
			// the tests must keep going.
			VelteraSystem.set(NoExit.class, new NoExit());
			Factory.stopRun(3);
			return null;
		});
	}
}
