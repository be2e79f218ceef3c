package com.veltera.types;

/**
 * Numeric item of USAGE DISPLAY in the "LZ" variant of the display layout. It reads and writes
 * as PicDisplay (leading spaces read as zeros); the class only names the variant for EXTERNAL
 * items.
 */
public class PicDisplayLZ extends PicDisplay {

	private static final long serialVersionUID = 123L;

	public PicDisplayLZ(byte[] mem, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim,
			String name, int dialect, boolean signSep, boolean signLead, boolean pComma) {
		// Adds nothing to the layout; every read and write is PicDisplay's.
		super(mem, offs, il, dl, s, dimSize, dim, name, dialect, signSep, signLead, pComma);
	}

	public PicDisplayLZ(CobolVar par, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim,
			String name, int dialect, boolean signSep, boolean signLead, boolean pComma) {
		// Adds nothing to the layout; every read and write is PicDisplay's.
		super(par, offs, il, dl, s, dimSize, dim, name, dialect, signSep, signLead, pComma);
	}
}
