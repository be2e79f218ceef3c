/*
 * Runs its first test inside ChildJvm.fresh. A value set on the test thread reaches a new thread
 * only if duplicateEnv is called for it before it starts. A Context installed with setContext
 * answers lookups and getContextExtraInfo until unsetContext brings back the thread's own table.
 * The second test checks Version.checkVersion against stub classes.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The per-thread tables, and Version.checkVersion that compiled classes run. */
class VelteraSystemTest {
	static class K {
	}

	@Test
	void tablesArePerThreadAndAContextRestoresThePreviousOne() throws Throwable {
		ChildJvm.fresh(() -> {
			VelteraSystem.set(K.class, "v");
			Object[] seen = new Object[2];
			Thread shared = new Thread(() -> seen[0] = VelteraSystem.get(K.class));
			Thread own = new Thread(() -> seen[1] = VelteraSystem.get(K.class));
			// Only shared gets a copy of the current tables, so own starts without one and its
			// lookup gives null.
			VelteraSystem.duplicateEnv(shared);
			shared.start();
			own.start();
			shared.join();
			own.join();
			assertEquals("v", seen[0]);
			assertNull(seen[1]);
			VelteraSystem.Context c = new VelteraSystem.Context("x");
			c.put(K.class, "in context");
			VelteraSystem.setContext(c);
			assertEquals("in context", VelteraSystem.get(K.class));
			assertEquals("x", VelteraSystem.getContextExtraInfo());
			VelteraSystem.unsetContext();
			c.finalize();
			assertEquals("v", VelteraSystem.get(K.class));
			return null;
		});
	}

	static VelteraClass compiled(int version, int required) {
		return new VelteraClass() {
			public int velteraVersion() {
				return version;
			}

			public int velteraRequired() {
				return required;
			}
		};
	}

	@Test
	void checkVersion() {
		Version.checkVersion(compiled(261, Version.build));
		// A class with version 260 fails with error number 13, and so does one that requires
		// Version.build + 1.
		assertEquals(13, assertThrows(VelteraRuntimeException.class, () -> Version.checkVersion(compiled(260, 1))).getErrNum());
		assertEquals(13, assertThrows(VelteraRuntimeException.class,
				() -> Version.checkVersion(compiled(300, Version.build + 1))).getErrNum());
	}
}
