package com.veltera.types;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.IPicNumEdit;

/**
 * Numeric-edited item: a value laid out as text by its PICTURE (Z * + - CR DB . , B 0 / and the
 * currency sign), optionally BLANK WHEN ZERO.
 */
public class PicNumEdit extends CobolVar implements IPicNumEdit {

	private static final long serialVersionUID = 123L;

	/**
	 * @param len the length in bytes of the item.
	 * @param picture the PICTURE string.
	 */
	public PicNumEdit(byte[] mem, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma) {
		super(mem, offs, len, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	public PicNumEdit(CobolVar par, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma) {
		super(par, offs, len, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * @param blankWhenZero if the item is all spaces when its value is zero.
	 * @param currChar the currency sign of the PICTURE.
	 */
	public PicNumEdit(byte[] mem, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma, boolean blankWhenZero, char currChar) {
		super(mem, offs, len, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	public PicNumEdit(CobolVar par, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma, boolean blankWhenZero, char currChar) {
		super(par, offs, len, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Stores the VALUE literal, unedited, in every element of the table.
	 */
	public void valueToTable(CobolVar value, int[] idxs, int[] nDim, int dim) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Edits a decimal value into the item, rounded or truncated. Returns true on size error.
	 */
	public boolean set(CobolNum val, boolean rounded, boolean roundByDefault) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean set(String s) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean set(Object o) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean set(boolean b) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean set(byte b) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean set(char c) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean set(short s) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean set(int i) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean set(long l) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean set(float f) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean set(double d) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean toboolean() {
		throw new UnsupportedOperationException("not written yet");
	}

	public byte tobyte() {
		throw new UnsupportedOperationException("not written yet");
	}

	public char tochar() {
		throw new UnsupportedOperationException("not written yet");
	}

	public short toshort() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int toint() {
		throw new UnsupportedOperationException("not written yet");
	}

	public long tolong() {
		throw new UnsupportedOperationException("not written yet");
	}

	public float tofloat() {
		throw new UnsupportedOperationException("not written yet");
	}

	public double todouble() {
		throw new UnsupportedOperationException("not written yet");
	}

	void updateMemory(byte[] mem) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int compareTo(NumericVar val) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int compareTo(NumericVar val, int[] collSeq) {
		throw new UnsupportedOperationException("not written yet");
	}

	int internalCompare(ICobolVar var) {
		throw new UnsupportedOperationException("not written yet");
	}

	public CobolVar moveTo(PicNumEdit dest) {
		throw new UnsupportedOperationException("not written yet");
	}

	public CobolVar moveTo(PicN dest) {
		throw new UnsupportedOperationException("not written yet");
	}

	void internalSet(CobolVar val) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void defaultInitialize() {
		throw new UnsupportedOperationException("not written yet");
	}

	protected void initialize(int[] cats, CobolVar[] src) {
		throw new UnsupportedOperationException("not written yet");
	}
}
