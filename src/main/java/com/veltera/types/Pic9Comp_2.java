package com.veltera.types;

/**
 * Numeric item of decimal storage: one digit value 0-9 per byte; mode chooses the sign
 * convention.
 */
public class Pic9Comp_2 extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 * @param mode the code choosing the sign convention.
	 */
	public Pic9Comp_2(byte[] mem, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			int mode, boolean pComma) {
		super(mem, offs, il + dl, il, dl, s, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	public Pic9Comp_2(CobolVar par, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			int mode, boolean pComma) {
		super(par, offs, il + dl, il, dl, s, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}
}
