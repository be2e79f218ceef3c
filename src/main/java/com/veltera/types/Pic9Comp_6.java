package com.veltera.types;

/**
 * Numeric item of USAGE COMP-6, unsigned packed decimal: two digits per byte, no sign nibble.
 */
public class Pic9Comp_6 extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 */
	public Pic9Comp_6(byte[] mem, int offs, int il, int dl, int[] dimSize, int[] dim, String name,
			boolean pComma) {
		super(mem, offs, (il + dl + 1) / 2, il, dl, false, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	public Pic9Comp_6(CobolVar par, int offs, int il, int dl, int[] dimSize, int[] dim, String name,
			boolean pComma) {
		super(par, offs, (il + dl + 1) / 2, il, dl, false, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}
}
