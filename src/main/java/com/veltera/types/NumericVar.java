package com.veltera.types;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;

/**
 * Base of every numeric data item. The value logic (setters, getters, moves, comparisons,
 * rounding and size error) belongs here, once; each storage format only encodes, decodes and
 * bounds the value in its own bytes.
 */
public abstract class NumericVar extends CobolVar implements INumericVar {

	private static final long serialVersionUID = 123L;

	/** The shared final literal 0, one integer digit and no decimals. */
	public static final NumericVar ZERO = literal(0L, 1, 0, false);

	/** Number of integer digits. */
	protected int intLen;
	/** Number of decimal digits. */
	protected int decLen;

	/**
	 * @param len the length in bytes of the item.
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 */
	protected NumericVar(byte[] mem, int offs, int len, int il, int dl, boolean s,
			int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, len, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	protected NumericVar(CobolVar par, int offs, int len, int il, int dl, boolean s,
			int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, len, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Final literal; val is unscaled (1234 with 2 decimals is 12.34).
	 */
	public static NumericVar literal(long val, int intDigits, int decDigits, boolean pComma) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Final integer literal.
	 */
	public static NumericVar literal(long val, boolean pComma) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Final literal from a double, with limited precision.
	 */
	public static NumericVar literal(double val, boolean pComma) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Final literal parsed from numeric text (spaces, sign, CR/DB, point or comma by pComma).
	 */
	public static NumericVar literal(String val, boolean pComma) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Final literal wrapping a computed number; digits and scale come from the number.
	 */
	public static NumericVar literal(CobolNum val, boolean pComma) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * The current value, with scale equal to the decimal digits.
	 */
	public CobolNum num() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * The value as an int, truncated.
	 */
	public int integer() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isSigned() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int intLength() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int scale() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Stores a decimal value, rounded (half away from zero) when rounded or roundByDefault,
	 * truncated otherwise. Returns true on size error.
	 */
	public boolean set(CobolNum val, boolean rounded, boolean roundByDefault) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Stores the unscaled value val with the given scale, as set(CobolNum, boolean, boolean).
	 */
	public boolean set(long val, int scale, boolean rounded, boolean roundByDefault) {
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

	public NumericVar at(int[] idxs) {
		throw new UnsupportedOperationException("not written yet");
	}

	public NumericVar copy() {
		throw new UnsupportedOperationException("not written yet");
	}
}
