/*
 * Formats decimal values as text laid out by a COBOL numeric-edited PICTURE, and reads such text
 * back into a value. Each constructor expands the PICTURE once through parse, which fills pic,
 * digit, intD, decD and the floating-symbol fields. edit turns a value into text from those
 * fields, put writes the text into the item's bytes, and num decodes the digit positions of the
 * stored text. Every numeric setter ends in set(CobolNum, boolean, boolean), while comparisons and
 * moves to PicX or PicN targets treat the item as plain text.
 */
package com.veltera.types;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.VelteraRuntimeException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Numeric-edited item: a value laid out as text by its PICTURE (Z * + - CR DB . , B 0 / and the
 * currency sign), optionally BLANK WHEN ZERO.
 */
public class PicNumEdit extends CobolVar implements IPicNumEdit {

	private static final long serialVersionUID = 123L;

	/** The PICTURE expanded, without V. */
	private char[] pic;
	/** If a position of pic takes a digit. */
	private boolean[] digit;
	/**
	 * Counts of the digit positions left and right of the decimal point. Their sum is the number
	 * of digits edit keeps, for example 4 and 2 for $$,$$9.99.
	 */
	private int intD, decD;
	/** The floating symbol (+, - or currency) and its first position, or 0 and -1. */
	private char fc;
	private int ffirst = -1;
	/**
	 * point follows isDecPointComma and is set in parse. curr stays '$' unless a ten-argument
	 * constructor gives another sign.
	 */
	private char point, curr = '$';
	private boolean blankWhenZero;

	/**
	 * @param len the length in bytes of the item.
	 * @param picture the PICTURE string.
	 */
	public PicNumEdit(byte[] mem, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma) {
		super(mem, offs, len, dimSize, dim, name, pComma);
		parse(picture);
	}

	public PicNumEdit(CobolVar par, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma) {
		super(par, offs, len, dimSize, dim, name, pComma);
		parse(picture);
	}

	/**
	 * @param blankWhenZero if the item is all spaces when its value is zero.
	 * @param currChar the currency sign of the PICTURE.
	 */
	public PicNumEdit(byte[] mem, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma, boolean blankWhenZero, char currChar) {
		super(mem, offs, len, dimSize, dim, name, pComma);
		// blankWhenZero and curr are set before parse, since parse compares each PICTURE character
		// with curr.
		this.blankWhenZero = blankWhenZero;
		curr = currChar;
		parse(picture);
	}

	public PicNumEdit(CobolVar par, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma, boolean blankWhenZero, char currChar) {
		super(par, offs, len, dimSize, dim, name, pComma);
		this.blankWhenZero = blankWhenZero;
		curr = currChar;
		parse(picture);
	}

	private void parse(String picture) {
		point = isDecPointComma ? ',' : '.';
		StringBuilder sb = new StringBuilder();
		int v = -1;
		for (int i = 0; i < picture.length(); i++) {
			char c = picture.charAt(i);
			// The currency sign keeps its own case, so a lower-case sign still matches curr; every
			// other character is upper-cased.
			c = c == curr ? c : Character.toUpperCase(c);
			if (c == '(') {
				int j = picture.indexOf(')', i);
				// A count repeats the character stored before it, so 9(3) appends two more 9s to
				// the one already stored. S and P are dropped, and V only records its position.
				char r = sb.charAt(sb.length() - 1);
				for (int k = Integer.parseInt(picture.substring(i + 1, j).trim()); k > 1; k--) {
					sb.append(r);
				}
				i = j;
			} else if (c == 'V') {
				v = sb.length();
			} else if (c != 'P' && c != 'S') {
				sb.append(c);
			}
		}
		pic = sb.toString().toCharArray();
		digit = new boolean[pic.length];
		// A +, - or currency sign floats only when the next position that is not an insertion
		// character holds the same sign. For $$,$$9.99 that is position 0, so fc is $ and ffirst
		// is 0. The loop stops at the first such run.
		for (int i = 0; i < pic.length && ffirst < 0; i++) {
			char c = pic[i];
			if (c == '+' || c == '-' || c == curr) {
				int j = i + 1;
				while (j < pic.length && isInsertion(pic[j])) {
					j++;
				}
				if (j < pic.length && pic[j] == c) {
					fc = c;
					ffirst = i;
				}
			}
		}
		// The decimal point splits integer digits from fraction digits. It falls at V if one was
		// given, else at the first point character, else after the last position.
		int dp = v >= 0 ? v : pic.length;
		for (int i = 0; i < pic.length; i++) {
			char c = pic[i];
			// The first position of a floating run only holds the sign, so it is not a digit
			// position; the later positions of the run are.
			digit[i] = c == '9' || c == 'Z' || c == '*' || c == fc && i > ffirst;
			if (c == point && v < 0 && dp == pic.length) {
				dp = i;
			}
		}
		for (int i = 0; i < pic.length; i++) {
			if (digit[i]) {
				if (i < dp) {
					intD++;
				} else {
					decD++;
				}
			}
		}
	}

	/**
	 * In edit the decimal point is tested first, so only the other of ',' and '.' reaches this
	 * test there.
	 */
	private boolean isInsertion(char c) {
		return c == ',' || c == '.' || c == 'B' || c == '0' || c == '/';
	}

	/**
	 * The text of a value edited by the PICTURE; err[0] is set when integer digits are lost.
	 */
	String edit(BigDecimal val, boolean round, boolean[] err) {
		// The value is scaled to decD places, rounded half up or truncated toward zero, and only
		// its unscaled digits are kept: 12.5 with decD 2 gives 1250.
		BigInteger u = val.setScale(decD, round ? RoundingMode.HALF_UP : RoundingMode.DOWN).unscaledValue();
		boolean neg = u.signum() < 0;
		String ds = u.abs().toString();
		int nd = intD + decD;
		// Surplus digits are dropped from the high-order end and flagged as a size error: 12345.67
		// into six digits keeps 234567.
		if (ds.length() > nd) {
			err[0] = true;
			ds = ds.substring(ds.length() - nd);
		}
		while (ds.length() < nd) {
			ds = "0" + ds;
		}
		boolean zero = ds.replace("0", "").isEmpty();
		boolean star = false, nine = false;
		for (int i = 0; i < pic.length; i++) {
			star |= pic[i] == '*';
			nine |= pic[i] == '9';
		}
		char[] out = new char[pic.length];
		// A value that is zero after scaling gives all spaces under BLANK WHEN ZERO, or when no 9
		// forces a digit. With * suppression and no BLANK WHEN ZERO, every position except the
		// decimal point becomes *.
		if (zero && (blankWhenZero || !nine)) {
			for (int i = 0; i < pic.length; i++) {
				out[i] = star && !blankWhenZero && pic[i] != point ? '*' : star && !blankWhenZero ? point : ' ';
			}
			return new String(out);
		}
		// sig turns true at the first nonzero digit, at any 9, at any fraction digit, or at the
		// decimal point. Until then digits and insertion characters are suppressed, and lastSupp
		// tracks the last suppressed position.
		boolean sig = false;
		int di = 0, lastSupp = -1;
		for (int i = 0; i < pic.length; i++) {
			char c = pic[i];
			if (digit[i]) {
				char d = ds.charAt(di++);
				sig |= d != '0' || c == '9' || di > intD;
				if (sig) {
					out[i] = d;
				} else {
					out[i] = c == '*' ? '*' : ' ';
					lastSupp = i;
				}
			} else if (i == ffirst) {
				out[i] = ' ';
				lastSupp = i;
			} else if (c == point) {
				out[i] = point;
				sig = true;
			} else if (isInsertion(c)) {
				out[i] = sig ? (c == 'B' ? ' ' : c) : star ? '*' : ' ';
				if (!sig) {
					lastSupp = i;
				}
			} else if (c == '+') {
				out[i] = neg ? '-' : '+';
			} else if (c == '-') {
				out[i] = neg ? '-' : ' ';
			} else if ((c == 'C' || c == 'D') && i + 1 < pic.length) {
				out[i] = neg ? c : ' ';
				out[++i] = neg ? pic[i] : ' ';
			} else {
				out[i] = c;
			}
		}
		// The floating symbol goes into the last suppressed position, just left of the first
		// printed digit. For $$,$$9.99 and 12.5 the digits are 001250: positions 0 to 3 are
		// suppressed and 4 and 5 print 12, so the result is "   $12.50".
		if (fc != 0 && lastSupp >= ffirst) {
			out[lastSupp] = fc == '+' ? (neg ? '-' : '+') : fc == '-' ? (neg ? '-' : ' ') : fc;
		}
		return new String(out);
	}

	/** The value read back from the digit positions of the text. */
	CobolNum num() {
		// Digits are read only at digit positions, and any other character there counts as 0, so "
		// $12.50" reads back as 12.50. The leading "0" keeps an empty digit list valid. A '-', CR
		// or DB anywhere in the text makes the value negative.
		String t = text();
		StringBuilder sb = new StringBuilder("0");
		for (int i = 0; i < pic.length && i < t.length(); i++) {
			if (digit[i]) {
				char c = t.charAt(i);
				sb.append(c >= '0' && c <= '9' ? c : '0');
			}
		}
		BigDecimal bd = new BigDecimal(new BigInteger(sb.toString()), decD);
		boolean neg = t.indexOf('-') >= 0 || t.contains("CR") || t.contains("DB");
		return CobolNum.noo(neg ? bd.negate() : bd);
	}

	/** The item's bytes as text. */
	String text() {
		return basicToString();
	}

	/** Writes text into the item, padded with spaces. */
	void put(String s) {
		try {
			byte[] b = s.getBytes(encoding);
			set(b, 0, b.length, true);
		} catch (UnsupportedEncodingException e) {
			throw new VelteraRuntimeException(e);
		}
	}

	/**
	 * Stores the VALUE literal, unedited, in every element of the table.
	 */
	public void valueToTable(CobolVar value, int[] idxs, int[] nDim, int dim) {
		// Without dimensions the literal text goes into this item. Otherwise each index from 1 to
		// nDim[dim] is set in idxs, and the recursion reaches every element of the last dimension.
		if (nDim == null) {
			put(value.toString());
		} else {
			for (int i = 1; i <= nDim[dim]; i++) {
				idxs[dim] = i;
				if (dim == nDim.length - 1) {
					((PicNumEdit) intAtNC(idxs)).put(value.toString());
				} else {
					valueToTable(value, idxs, nDim, dim + 1);
				}
			}
		}
	}

	/**
	 * Edits a decimal value into the item, rounded or truncated. Returns true on size error.
	 */
	public boolean set(CobolNum val, boolean rounded, boolean roundByDefault) {
		// A final item keeps its bytes and reports no size error.
		if (isFinal) {
			return false;
		}
		boolean[] err = new boolean[1];
		put(edit(val.bigDecimalValue(), rounded || roundByDefault, err));
		return err[0];
	}

	public boolean set(CobolNum val) {
		return set(val, false, false);
	}

	public void setBytes(byte[] src, int start, int len) {
		set(src, start, len, true);
	}

	public boolean set(String s) {
		boolean[] err = new boolean[1];
		// Text that does not parse as a number is stored as it stands, with no size error; numeric
		// text is edited like any other value.
		CobolNum n = CobolNum.valueOf(s, isDecPointComma, err);
		if (err[0]) {
			put(s);
			return false;
		}
		return set(n);
	}

	public boolean set(Object o) {
		// A PicNumEdit source passes its decoded value, so the value is re-edited by this PICTURE.
		// Any other object passes through its text.
		if (o instanceof CobolNum) {
			return set((CobolNum) o);
		} else if (o instanceof NumericVar) {
			return set(((NumericVar) o).num());
		} else if (o instanceof PicNumEdit) {
			return set(((PicNumEdit) o).num());
		}
		return set(o.toString());
	}

	public boolean set(boolean b) {
		// true edits as 1 and false as 0.
		return set(b ? 1L : 0L);
	}

	public boolean set(byte b) {
		return set((long) b);
	}

	public boolean set(char c) {
		// A character goes through set(String), so a digit edits as its value and any other
		// character is stored as text.
		return set(String.valueOf(c));
	}

	public boolean set(short s) {
		return set((long) s);
	}

	public boolean set(int i) {
		return set((long) i);
	}

	public boolean set(long l) {
		return set(CobolNum.noo(l, 0));
	}

	public boolean set(float f) {
		// Floats and doubles pass through Float.toString or Double.toString, so 0.1f edits as 0.1
		// rather than as its binary expansion.
		return set(CobolNum.noo(new BigDecimal(Float.toString(f))));
	}

	public boolean set(double d) {
		return set(CobolNum.noo(new BigDecimal(Double.toString(d))));
	}

	public boolean toboolean() {
		return num().signum() != 0;
	}

	public byte tobyte() {
		// Narrower types are cast from toint and wrap on overflow.
		return (byte) toint();
	}

	public char tochar() {
		return (char) toint();
	}

	public short toshort() {
		return (short) toint();
	}

	public int toint() {
		return num().intValue();
	}

	public long tolong() {
		return num().longValue();
	}

	public float tofloat() {
		return (float) todouble();
	}

	public double todouble() {
		return num().doubleValue();
	}

	void updateMemory(byte[] mem) {
		// values are never cached
	}

	/** Compared as alphanumeric text, like PicX. */
	public int compareTo(NumericVar val) {
		try {
			return new PicX(text().getBytes(encoding)).compareTo(val);
		} catch (UnsupportedEncodingException e) {
			throw new VelteraRuntimeException(e);
		}
	}

	public int compareTo(NumericVar val, int[] collSeq) {
		try {
			return new PicX(text().getBytes(encoding)).compareTo(val, collSeq);
		} catch (UnsupportedEncodingException e) {
			throw new VelteraRuntimeException(e);
		}
	}

	int internalCompare(ICobolVar var) {
		// The other item compares itself with this one, and the sign is flipped to give the result
		// from this item's side.
		return -((CobolVar) var).compareTo(this);
	}

	public CobolVar moveTo(NumericVar dest) {
		// Numeric targets receive the decoded value, truncated.
		dest.set(num(), false, false);
		return this;
	}

	public CobolVar moveTo(PicX dest) {
		dest.set(this);
		return this;
	}

	public CobolVar moveTo(PicNumEdit dest) {
		dest.set(num(), false, false);
		return this;
	}

	public CobolVar moveTo(PicN dest) {
		dest.set(text());
		return this;
	}

	void internalSet(CobolVar val) {
		// The moveTo(PicNumEdit) overload of the source's class does the conversion.
		val.moveTo(this);
	}

	/**
	 * Zero is edited, so a PICTURE without a 9, or one with BLANK WHEN ZERO, initializes to
	 * spaces.
	 */
	public void defaultInitialize() {
		set(0L);
	}

	protected void initialize(int[] cats, CobolVar[] src) {
		// As NumericVar, with the NUMERIC-EDITED category (5).
		if (cats == ALL_TO_VALUE && dynValue != null) {
			this.setValue(dynValue);
		} else if (src != null) {
			for (int i = 0; i < cats.length; i++) {
				if (cats[i] == NUMERIC_EDITED) {
					src[i].moveTo(this);
					break;
				}
			}
		} else {
			defaultInitialize();
		}
	}
}
