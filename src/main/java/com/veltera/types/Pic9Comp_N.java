package com.veltera.types;

/**
 * Numeric item of USAGE COMP-N: binary in the native byte order whose range is given by its
 * bytes.
 */
public class Pic9Comp_N extends PicNativeBinary {

	private static final long serialVersionUID = 123L;

	/**
	 * @param pl the length in bytes required for the value.
	 * @param digits the number of digits.
	 * @param scale the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 */
	public Pic9Comp_N(byte[] mem, int offs, int pl, int digits, int scale, int[] dimSize, int[] dim,
			boolean s, String name, boolean pComma) {
		// Integer digits are the total digits less the scale; digits 9 with scale 2 gives 7.
		super(mem, offs, pl, s, digits - scale, scale, dimSize, dim, name, pComma);
		// Set after super, so range checks use the byte width, not the digit count.
		lenInBytes = true;
	}

	public Pic9Comp_N(CobolVar par, int offs, int pl, int digits, int scale, int[] dimSize, int[] dim,
			boolean s, String name, boolean pComma) {
		super(par, offs, pl, s, digits - scale, scale, dimSize, dim, name, pComma);
		lenInBytes = true;
	}
}
