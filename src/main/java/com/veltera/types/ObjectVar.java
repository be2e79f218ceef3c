package com.veltera.types;

import com.veltera.rts.UserHandles;

/**
 * A handle or object reference item: it holds the number under which an object is registered in
 * {@link com.veltera.rts.UserHandles}.
 */
public class ObjectVar extends PicNativeBinary {

	private static final long serialVersionUID = 123L;

	public ObjectVar(CobolVar parent, int offs, int[] szDim, int[] nDim, String name) {
		// 4 bytes, signed, 9 integer digits and no decimals.
		super(parent, offs, 4, true, 9, 0, szDim, nDim, name, false);
	}

	public ObjectVar(byte[] mem, int offs, int[] szDim, int[] nDim, String name) {
		super(mem, offs, 4, true, 9, 0, szDim, nDim, name, false);
	}

	/**
	 * @return the object registered under the handle, null when the handle is unknown.
	 */
	public static Object getId(int id) {
		return UserHandles.getId(id);
	}

	/**
	 * Registers an object under a new handle.
	 *
	 * @return the handle.
	 */
	public static int ssetId(Object obj) {
		return UserHandles.ssetId(obj);
	}

	/**
	 * @return the object this item refers to.
	 */
	public Object getId() {
		return UserHandles.getId(toint());
	}

	/**
	 * Makes this item refer to an object; the handle it held before is freed.
	 */
	public void setId(Object obj) {
		int id = toint();
		// Re-registers unless obj already sits under the current handle; a null obj always frees
		// the current handle and registers anew.
		if (obj == null || UserHandles.getId(id) != obj) {
			UserHandles.free(id);
			set(UserHandles.ssetId(obj));
		}
	}

	/**
	 * Releases the handle this item holds.
	 */
	public void free() {
		// The item is set to 0 afterwards, so it no longer holds the freed number.
		UserHandles.free(toint());
		set(0);
	}
}
