package com.veltera.types;

/**
 * An alphanumeric item declared through Factory.getVarAlphaFast.
 */
public class PicXF extends PicX {

	private static final long serialVersionUID = 123L;

	public PicXF(byte[] mem, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(mem, start, len, occ, occurs, name, decPointComma, justified);
		throw new UnsupportedOperationException("not written yet");
	}

	public PicXF(CobolVar parent, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(parent, start, len, occ, occurs, name, decPointComma, justified);
		throw new UnsupportedOperationException("not written yet");
	}
}
