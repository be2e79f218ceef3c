package com.veltera.types;

/**
 * A DBCS item (PIC G): two bytes a character.
 */
public class PicG extends PicX {

	private static final long serialVersionUID = 123L;

	public PicG(byte[] mem, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(mem, start, len, occ, occurs, name, decPointComma, justified);
		throw new UnsupportedOperationException("not written yet");
	}

	public PicG(CobolVar parent, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(parent, start, len, occ, occurs, name, decPointComma, justified);
		throw new UnsupportedOperationException("not written yet");
	}
}
