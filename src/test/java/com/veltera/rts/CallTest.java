/*
 * Checks CALL and CANCEL against small programs that are compiled once into a temporary directory
 * and then loaded by name through ".code_prefix". Each program keeps a counter field that goes up
 * on every call and is returned, so the value shows whether the runtime kept an instance or made a
 * new one. The finalize methods call T.r, which appends a letter to the ".rec" property, so rec()
 * counts how many instances were dropped. Each test works on a ChildJvm.fresh thread, which starts
 * with empty runtime tables, so the prefix is set again inside every test.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CALL and CANCEL of programs loaded through the CallLoader over ".code_prefix". */
class CallTest {
	/**
	 * Prepended to the generated sources so they can use the runtime's types without full names.
	 */
	static final String IMP = "import com.veltera.rts.*;\n";
	/**
	 * The first %s is the class name and the second adds optional interfaces such as IsInitial or
	 * IsResident.
	 */
	static final String CNT = "public class %s implements VelteraCall%s { int n;\n"
			+ " public Object call(Object[] a) { return ++n; }\n"
			+ " public void finalize() { T.r(\"F\"); } }";
	@TempDir
	static Path dir;

	@BeforeAll
	static void programs() throws Exception {
		// Arguments come in pairs of class name and source text. NOTP is a class that does not
		// implement VelteraCall, and HOOK logs one letter for each handler callback.
		ChildJvm.compile(dir,
				"T", IMP + "public class T { public static void r(String s) { Config.setProperty(\".rec\", Config.getProperty(\".rec\", \"\") + s); } }",
				"CNT", IMP + String.format(CNT, "CNT", ""),
				"INI", IMP + String.format(CNT, "INI", ", IsInitial"),
				"RES", IMP + String.format(CNT, "RES", ", IsResident"),
				"ENT", IMP + "public class ENT implements VelteraCall, WithEntryPoints { int n;\n"
						+ " public String[] getEntryPoints() { return new String[] { \"ENT-A\" }; }\n"
						+ " public Object call(Object[] a) { return \"M\" + ++n; }\n"
						+ " public Object _entry_Point$ENT_A(Object[] a) { return \"A\" + ++n + a[0]; }\n"
						+ " public void finalize() {} }",
				"REC", IMP + "public class REC implements VelteraCall { int n;\n"
						+ " public Object call(Object[] a) { int d = (Integer) a[0]; String s = \"\" + ++n;\n"
						+ "  return d < 2 ? s + \",\" + Factory.call(\"rec\", null, new Object[] { d + 1 }) : s; }\n"
						+ " public void finalize() { T.r(\"F\"); } }",
				"HOOK", IMP + "public class HOOK implements CallHandler {\n"
						+ " public void beforeCall(VelteraCall c, Object[] a) { T.r(\"b\"); }\n"
						+ " public void afterCall(VelteraCall c, Object[] a) { T.r(\"a\"); }\n"
						+ " public boolean beforeCancel(VelteraCall c) { T.r(\"c\"); return false; }\n"
						+ " public void afterCancel(VelteraCall c) { T.r(\"C\"); }\n"
						+ " public boolean beforeCancelAll() { T.r(\"x\"); return true; }\n"
						+ " public void afterCancelAll() { T.r(\"X\"); } }",
				"NOTP", "public class NOTP { }");
	}

	/**
	 * Passes null as Factory.call's second argument and the varargs as the program's argv.
	 */
	static Object call(String name, Object... argv) {
		return Factory.call(name, null, argv);
	}

	static String rec() {
		return Config.getProperty(".rec", "");
	}

	static void codePrefix() {
		// Needed inside every fresh thread, because the new thread's Config starts empty.
		Config.setProperty(".code_prefix", dir.toString());
	}

	@Test
	void callKeepsStateUntilCancel() throws Throwable {
		ChildJvm.fresh(() -> {
			codePrefix();
			assertEquals(1, call("cnt"));
			// "CNT.cbl" reaches the same instance as "cnt", as the count of 2 shows.
			assertEquals(2, call("CNT.cbl"));
			Factory.cancel("cnt");
			assertEquals("F", rec());
			assertEquals(1, call("cnt"));
			// INITIAL: a new instance at every CALL
			assertEquals(1, call("ini"));
			assertEquals(1, call("ini"));
			// RESIDENT: CANCEL leaves it
			call("res");
			Factory.cancel("res");
			assertEquals(2, call("res"));
			Factory.cancelAll();
			// Only cancel-all's drop of the second CNT instance adds an F here; RES survives, and
			// the INITIAL instances add nothing.
			assertEquals("FF", rec());
			assertEquals(1, call("cnt"));
			// RES kept its instance through cancelAll, so its counter carries on to 3.
			assertEquals(3, call("res"));
			return null;
		});
	}

	@Test
	void entryPointsShareTheProgram() throws Throwable {
		// also with recursion data per level, where the entry runs on the level's instance
		for (String global : new String[] { "true", "false" })
			ChildJvm.fresh(() -> {
				codePrefix();
				Config.setProperty(".recursion_data_global", global);
				assertEquals("M1", call("ENT"));
				// The entry point increments the same n as call, giving "A" + 2 + the argument
				// "x".
				assertEquals("A2x", call("ENT-A", "x"));
				Factory.cancel("ENT");
				// Once ENT is cancelled, its entry name can no longer be resolved.
				assertThrows(CallOverflowException.class, () -> call("ENT-A", "x"));
				return null;
			});
	}

	@Test
	void recursionDataPerLevel() throws Throwable {
		ChildJvm.fresh(() -> {
			codePrefix();
			// Without .recursion_data_global set, all three recursion levels (depth 0, 1, 2) share
			// one instance, so n counts 1, 2, 3.
			assertEquals("1,2,3", call("REC", 0));
			return null;
		});
		ChildJvm.fresh(() -> {
			codePrefix();
			Config.setProperty(".recursion_data_global", "false");
			// With per-level data, each level gets its own instance and starts at 1.
			assertEquals("1,1,1", call("REC", 0));
			// The two deeper instances are dropped when they return, and the top one is kept.
			assertEquals("FF", rec());
			// The top instance is reused and counts 2, while the deeper levels are new again and
			// add two more F's.
			assertEquals("2,1,1", call("REC", 0));
			Factory.cancel("REC");
			// Four F's came from the deeper levels of both calls, and CANCEL adds the fifth for
			// the top instance.
			assertEquals("FFFFF", rec());
			assertEquals("1,1,1", call("REC", 0));
			Factory.stopRun(0, false);
			// Two more deeper drops from the third call make seven, and stopRun drops the top
			// instance for the eighth.
			assertEquals("FFFFFFFF", rec());
			return null;
		});
	}

	@Test
	void callHandlerSeesCallsAndMayRefuseCancel() throws Throwable {
		ChildJvm.fresh(() -> {
			codePrefix();
			Config.setProperty("veltera.call_cancel.hook", "HOOK");
			call("cnt");
			Factory.cancel("cnt");
			assertEquals(2, call("cnt"));
			Factory.cancelAll();
			// Trace: call gives "ba"; cancel gives "c", and since beforeCancel returns false no F
			// follows and the instance survives (hence the count of 2); the next call gives "ba";
			// cancelAll gives "x", and since it returns true the instance is finalized ("F")
			// before "X".
			assertEquals("bacbaxFX", rec());
			return null;
		});
	}

	@Test
	void callErrors() throws Throwable {
		ChildJvm.fresh(() -> {
			codePrefix();
			CallOverflowException e = assertThrows(CallOverflowException.class, () -> call("NOSUCH"));
			assertEquals(16, e.getErrNum());
			// An unknown name fails with error 16, and the cause is the loader's
			// ClassNotFoundException.
			assertInstanceOf(ClassNotFoundException.class, e.getCause());
			// A class that exists but is not a program also gives error 16, as the general runtime
			// exception.
			assertEquals(16, assertThrows(VelteraRuntimeException.class, () -> call("notp")).getErrNum());
			// CNT has not been called on this thread yet, so it must be loaded through the new
			// prefix, which points at an empty path.
			Config.setProperty(".code_prefix", dir.resolve("none").toString());
			assertThrows(CallOverflowException.class, () -> call("CNT"));
			return null;
		});
	}

	@Test
	void invokeTakesAParameterOfASupertype() {
		java.util.List<Object> l = new java.util.ArrayList<>();
		// addAll is found although its parameter is declared as Collection and the argument is a
		// List.
		assertEquals(true, Factory.univInvoke(l, "addAll", new Object[] { java.util.List.of("a") }));
		com.veltera.types.PicX x = Factory.getVarAlphanum(Factory.getMem(2), 0, 2, false, null, null, null, "X", false, false);
		assertEquals(true, Factory.univInvoke(l, "add", new Object[] { x }));
		// The PicX is stored as the object itself, not converted to text.
		assertEquals(java.util.List.of("a", x), l);
	}
}
