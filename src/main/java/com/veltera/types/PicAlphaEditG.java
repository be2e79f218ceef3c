package com.veltera.types;

/**
 * A DBCS edited item: the value is laid into the picture's positions, with B and 0 inserted.
 */
public class PicAlphaEditG extends PicG {

	private static final long serialVersionUID = 123L;

	public PicAlphaEditG(byte[] mem, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(mem, offs, len, szDim, nDim, name, pComma, false);
		throw new UnsupportedOperationException("not written yet");
	}

	public PicAlphaEditG(CobolVar parent, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(parent, offs, len, szDim, nDim, name, pComma, false);
		throw new UnsupportedOperationException("not written yet");
	}
}
