package com.veltera.types;

/**
 * A national edited item: the value is laid into the picture's positions, with B, 0 and /
 * inserted.
 */
public class PicAlphaEditN extends PicN {

	private static final long serialVersionUID = 123L;

	public PicAlphaEditN(byte[] mem, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(mem, offs, len, szDim, nDim, name, pComma, false);
		throw new UnsupportedOperationException("not written yet");
	}

	public PicAlphaEditN(CobolVar parent, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(parent, offs, len, szDim, nDim, name, pComma, false);
		throw new UnsupportedOperationException("not written yet");
	}
}
