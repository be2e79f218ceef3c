package com.veltera.types;

/**
 * A national edited item: the value is laid into the picture's positions, with B, 0 and /
 * inserted.
 */
public class PicAlphaEditN extends PicN {

	private static final long serialVersionUID = 123L;

	private final String mask;

	public PicAlphaEditN(byte[] mem, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(mem, offs, len, szDim, nDim, name, pComma, false);
		// B is a plain space here, written as a national space when the text is encoded.
		mask = PicAlphaEdit.mask(picture, ' ');
	}

	public PicAlphaEditN(CobolVar parent, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(parent, offs, len, szDim, nDim, name, pComma, false);
		mask = PicAlphaEdit.mask(picture, ' ');
	}

	public boolean set(byte[] src, int srcStart, int srcLen, int destLen, boolean pad) {
		if (pad) {
			// Decoded from national bytes, edited, then re-encoded; unused data positions get a
			// space.
			src = toBytes(PicAlphaEdit.edit(toStr(src, srcStart, srcLen), mask, ' '));
			// src is now the edited array, so the copy starts at 0 and covers all of it.
			srcStart = 0;
			srcLen = src.length;
		}
		return super.set(src, srcStart, srcLen, destLen, pad);
	}

	/**
	 * SPACE (INITIALIZE too) is moved as any value, so the inserted characters stay.
	 */
	public void setSpace() {
		set("");
	}
}
