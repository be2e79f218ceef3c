package com.veltera.io;

import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.types.CobolVar;

/**
 * A file handed to the rts.DynamicFile class that the clazz item names, loaded by name at OPEN.
 */
public class GenericFile extends CobolFile {

	private final CobolVar clazz;

	public GenericFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional,
			int access, CobolVar clazz) {
		super(lname, maxLen, memBuf, minLen, optional);
		this.access = access;
		this.clazz = clazz;
	}

	public boolean open(int mode) {
		// The driver is made only while the file is closed, so every OPEN after a CLOSE builds a
		// new instance, and clazz may name another class each time.
		if (openMode == 0) {
			// Trimmed because the item is padded with spaces.
			String name = clazz.toString().trim();
			try {
				df = (DynamicFile) Factory.classForName(name).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | ClassCastException e) {
				throw new VelteraRuntimeException(5, name);
			}
		}
		return super.open(mode);
	}
}
