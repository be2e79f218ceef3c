package com.veltera.types;

/**
 * Numeric item of USAGE COMP-3, packed decimal: two digits per byte and a sign nibble; mode
 * chooses the sign nibbles.
 */
public class Pic9Comp_3 extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 * @param mode the code choosing the sign convention.
	 */
	public Pic9Comp_3(byte[] mem, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			int mode, boolean pComma) {
		super(mem, offs, (il + dl) / 2 + 1, il, dl, s, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	public Pic9Comp_3(CobolVar par, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			int mode, boolean pComma) {
		super(par, offs, (il + dl) / 2 + 1, il, dl, s, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}
}
