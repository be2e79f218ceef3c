package com.veltera.io;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.types.CobolVar;

/**
 * A sort file: records released, sorted on the program's keys, returned in order. The records
 * are kept in memory (lname and sname, the work file, are not used); records with equal keys keep their
 * release order. fileStatus, when given, gets 00, or 10 at the end of RETURN.
 */
public class CobolSort {

	/**
	 * Copies of each record are kept in recs, so later changes to the record area do not alter
	 * released records.
	 */
	private final CobolVar memBuf;
	private final CobolVar fileStatus;
	private ICobolVar[] keys = new ICobolVar[0];
	private boolean[] ascending = new boolean[0];
	/** Each entry: the record bytes, then the value of each key. */
	private final ArrayList<Object[]> recs = new ArrayList<>();
	/** Index of the next record to return, -1 while records are released. */
	private int next = -1;

	public CobolSort(String lname, CobolVar sname, CobolVar memBuf, int minLen,
			CobolVar fileStatus) {
		this.memBuf = memBuf;
		this.fileStatus = fileStatus;
	}

	/**
	 * SORT: starts a sort on keys, ascending[i] for keys[i]; numeric keys compare by value,
	 * others by their bytes.
	 */
	public void sort(ICobolVar[] keys, boolean[] ascending) {
		this.keys = keys;
		this.ascending = ascending;
		recs.clear();
		next = -1;
	}

	/**
	 * RELEASE of the record area.
	 */
	public void release() {
		Object[] e = new Object[keys.length + 1];
		// Copied now, because the record area is overwritten by the next record the program
		// releases.
		e[0] = Arrays.copyOfRange(memBuf.getMemory(), memBuf.getOffset(),
				memBuf.getOffset() + memBuf.getLength());
		for (int i = 0; i < keys.length; i++) {
			// Key values are taken at RELEASE, while the record area holds this record; byte keys
			// are cloned so they do not follow later changes.
			e[i + 1] = keys[i] instanceof INumericVar ? ((INumericVar) keys[i]).num().bigDecimalValue()
					: keys[i].getBytes().clone();
		}
		recs.add(e);
	}

	/**
	 * RETURN into the record area: false with status 10 after the last record.
	 */
	public boolean returnRecord() {
		if (next < 0) {
			// Sorted once, at the first RETURN. List.sort is stable, so records with equal keys
			// keep their release order.
			recs.sort(this::compare);
			next = 0;
		}
		boolean r = next < recs.size();
		if (r) {
			byte[] b = (byte[]) recs.get(next++)[0];
			System.arraycopy(b, 0, memBuf.getMemory(), memBuf.getOffset(), b.length);
		}
		if (fileStatus != null) fileStatus.set(r ? "00" : "10");
		return r;
	}

	private int compare(Object[] a, Object[] b) {
		for (int i = 1; i < a.length; i++) {
			// Bytes compare unsigned, so 0xC1 sorts after 0x41 rather than before it as a signed
			// byte would.
			int c = a[i] instanceof BigDecimal ? ((BigDecimal) a[i]).compareTo((BigDecimal) b[i])
					: Arrays.compareUnsigned((byte[]) a[i], (byte[]) b[i]);
			// Entry i holds key i - 1, because entry 0 is the record itself.
			if (c != 0) return ascending[i - 1] ? c : -c;
		}
		return 0;
	}
}
