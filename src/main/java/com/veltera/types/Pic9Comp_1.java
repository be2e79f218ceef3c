package com.veltera.types;

/**
 * Numeric item of USAGE COMP-1 as a short binary: big-endian two's complement with a scale.
 */
public class Pic9Comp_1 extends PicBinary {

	private static final long serialVersionUID = 123L;

	/**
	 * @param pl the length in bytes required for the value.
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 */
	public Pic9Comp_1(byte[] mem, int offs, int pl, int il, int dl, int[] dimSize, int[] dim,
			boolean s, String name, boolean pComma) {
		// Unlike Pic9Comp_4, il and dl come before s here; PicBinary receives s first.
		super(mem, offs, pl, s, il, dl, dimSize, dim, name, pComma);
	}

	public Pic9Comp_1(CobolVar par, int offs, int pl, int il, int dl, int[] dimSize, int[] dim,
			boolean s, String name, boolean pComma) {
		super(par, offs, pl, s, il, dl, dimSize, dim, name, pComma);
	}
}
