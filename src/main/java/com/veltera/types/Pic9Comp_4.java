package com.veltera.types;

/**
 * Numeric item of USAGE COMPUTATIONAL, COMP-4 or BINARY: big-endian two's complement.
 */
public class Pic9Comp_4 extends PicBinary {

	private static final long serialVersionUID = 123L;

	/**
	 * @param pl the length in bytes required for the value.
	 * @param s if the number can have the sign or not.
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param lenInBytes in case of defined length, indicates if this length is in bytes or digits.
	 */
	public Pic9Comp_4(byte[] mem, int offs, int pl, boolean s, int il, int dl,
			int[] dimSize, int[] dim, String name, boolean pComma, boolean lenInBytes) {
		super(mem, offs, pl, s, il, dl, dimSize, dim, name, pComma);
		// Set after super() returns, so the PicBinary constructor runs with lenInBytes at its
		// default.
		this.lenInBytes = lenInBytes;
	}

	public Pic9Comp_4(CobolVar par, int offs, int pl, boolean s, int il, int dl,
			int[] dimSize, int[] dim, String name, boolean pComma, boolean lenInBytes) {
		super(par, offs, pl, s, il, dl, dimSize, dim, name, pComma);
		this.lenInBytes = lenInBytes;
	}
}
