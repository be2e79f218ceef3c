package com.veltera.rts;

/**
 * ENTRY point of an INITIAL program: each CALL runs the entry on a new instance of the program.
 */
public class EntryPointInitial implements VelteraCall {

	private final Class owner;
	private final int index;

	public EntryPointInitial(Class owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public Object call(Object[] argv) {
		WithEntryPoints prg;
		try {
			// A fresh instance per CALL means no state is kept between calls. A class without a
			// usable no-argument constructor gives error 2.
			prg = (WithEntryPoints) owner.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new VelteraRuntimeException(2, owner.getName() + " (" + ex + ")");
		}
		return EntryPoint.callEntry(prg, index, argv);
	}

	/**
	 * Does nothing: each CALL uses its own instance.
	 */
	public void finalize() {
	}
}
