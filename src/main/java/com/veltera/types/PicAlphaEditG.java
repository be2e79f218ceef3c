package com.veltera.types;

/**
 * A DBCS edited item: the value is laid into the picture's positions, with B and 0 inserted.
 */
public class PicAlphaEditG extends PicG {

	private static final long serialVersionUID = 123L;

	private final String mask;

	public PicAlphaEditG(byte[] mem, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(mem, offs, len, szDim, nDim, name, pComma, false);
		// B positions take the DBCS space, so the mask has the same width as the stored
		// characters.
		mask = PicAlphaEdit.mask(picture, SPACE);
	}

	public PicAlphaEditG(CobolVar parent, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(parent, offs, len, szDim, nDim, name, pComma, false);
		mask = PicAlphaEdit.mask(picture, SPACE);
	}

	public boolean set(byte[] src, int srcStart, int srcLen, int destLen, boolean pad) {
		if (pad) {
			// Decoded from national bytes, edited, then re-encoded; unused data positions get the
			// DBCS space.
			src = PicN.toBytes(PicAlphaEdit.edit(PicN.toStr(src, srcStart, srcLen), mask, SPACE));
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
