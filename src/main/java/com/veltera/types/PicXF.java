/*
 * An alphanumeric item whose subscript, DEPENDING, copy and offset accessors return PicXF. Each
 * accessor forwards to the matching inherited int method and casts the result, so a result of
 * another class throws ClassCastException.
 */
package com.veltera.types;

/**
 * An alphanumeric item declared through Factory.getVarAlphaFast.
 */
public class PicXF extends PicX {

	private static final long serialVersionUID = 123L;

	public PicXF(byte[] mem, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(mem, start, len, occ, occurs, name, decPointComma, justified);
	}

	public PicXF(CobolVar parent, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(parent, start, len, occ, occurs, name, decPointComma, justified);
	}

	public PicXF at(int[] idxs) {
		return (PicXF) intAt(idxs);
	}
	public PicXF at(int idx) {
		return (PicXF) intAt(idx);
	}
	public PicXF atNC(int[] idxs) {
		return (PicXF) intAtNC(idxs);
	}
	public PicXF atNC(int idx) {
		return (PicXF) intAtNC(idx);
	}
	public PicXF setDepending(CobolVar dependsOn) {
		return (PicXF) intSetDepending(dependsOn);
	}
	public PicXF copy() {
		return (PicXF) intCopy();
	}
	public PicXF offs(int newOffs) {
		return (PicXF) intOffs(newOffs);
	}
}
