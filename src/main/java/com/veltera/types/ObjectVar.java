package com.veltera.types;

/**
 * A handle or object reference item: it holds the number under which an object is registered in
 * {@link com.veltera.rts.UserHandles}.
 */
public class ObjectVar extends PicNativeBinary {

	private static final long serialVersionUID = 123L;

	public ObjectVar(CobolVar parent, int offs, int[] szDim, int[] nDim, String name) {
		super(parent, offs, 4, true, 9, 0, szDim, nDim, name, false);
		throw new UnsupportedOperationException("not written yet");
	}

	public ObjectVar(byte[] mem, int offs, int[] szDim, int[] nDim, String name) {
		super(mem, offs, 4, true, 9, 0, szDim, nDim, name, false);
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * @return the object registered under the handle, null when the handle is unknown.
	 */
	public static Object getId(int id) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Registers an object under a new handle.
	 *
	 * @return the handle.
	 */
	public static int ssetId(Object obj) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * @return the object this item refers to.
	 */
	public Object getId() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Makes this item refer to an object.
	 */
	public void setId(Object obj) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Releases the handle this item holds.
	 */
	public void free() {
		throw new UnsupportedOperationException("not written yet");
	}
}
