package com.veltera.rts;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ENTRY point number index of a loaded program: CALL of the entry name runs the program's
 * method {@code _entry_Point$<name>(Object[])}, '-' in the name written as '_'.
 */
public class EntryPoint implements VelteraCall {

	private final WithEntryPoints owner;
	private final int index;

	public EntryPoint(WithEntryPoints owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public Object call(Object[] argv) {
		// The owner is resolved again on each call, so a recursive program runs the entry on its
		// current level's instance.
		return callEntry((WithEntryPoints) getCall(), index, argv);
	}

	/**
	 * Does nothing: the owning program is registered under its own name and released there.
	 */
	public void finalize() {
	}

	/**
	 * The program that owns this entry point; for a recursive program, the instance of its
	 * current level.
	 */
	public Object getCall() {
		if (owner instanceof LeveledRecursiveCall)
			return ((LeveledRecursiveCall) owner).getMostRecent();
		return owner;
	}

	/**
	 * Runs entry point index of owner with argv.
	 */
	static Object callEntry(WithEntryPoints owner, int index, Object[] argv) {
		// Entry names are trimmed and '-' becomes '_'. For example "GET-REC " is looked up as
		// _entry_Point$GET_REC.
		String name = "_entry_Point$" + owner.getEntryPoints()[index].trim().replace('-', '_');
		Method m;
		try {
			// getMethod finds only public methods, inherited ones included. The declared lookup
			// below also finds a non-public method of the class itself.
			m = owner.getClass().getMethod(name, Object[].class);
		} catch (NoSuchMethodException ex) {
			try {
				m = owner.getClass().getDeclaredMethod(name, Object[].class);
				m.setAccessible(true);
			} catch (NoSuchMethodException ex2) {
				throw new VelteraRuntimeException(6, owner.getClass().getName() + "." + name);
			}
		}
		try {
			return m.invoke(owner, new Object[] { argv });
		} catch (InvocationTargetException ex) {
			// Unwrapped so the program's own runtime exception or error reaches the caller as it
			// was thrown. Checked ones become error 7.
			Throwable t = ex.getCause();
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			throw new VelteraRuntimeException(7, t);
		} catch (IllegalAccessException ex) {
			throw new VelteraRuntimeException(7, ex);
		}
	}
}
