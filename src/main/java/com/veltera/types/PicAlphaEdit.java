package com.veltera.types;

/**
 * An alphanumeric-edited item: the value is laid into the A, X and 9 positions of the picture,
 * with B, 0 and / inserted.
 */
public class PicAlphaEdit extends PicX {

	private static final long serialVersionUID = 123L;

	public PicAlphaEdit(byte[] mem, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(mem, offs, len, szDim, nDim, name, pComma, false);
		throw new UnsupportedOperationException("not written yet");
	}

	public PicAlphaEdit(CobolVar parent, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(parent, offs, len, szDim, nDim, name, pComma, false);
		throw new UnsupportedOperationException("not written yet");
	}
}
