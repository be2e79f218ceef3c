package com.veltera.rts;

/**
 * ENTRY point of a resident program: CANCEL leaves it in place.
 */
public class EntryPointResident extends EntryPoint implements IsResident {

	/**
	 * Differs from EntryPoint only by the IsResident marker.
	 */
	public EntryPointResident(WithEntryPoints owner, int index) {
		super(owner, index);
	}
}
