/*
 * Checks how tables, views and memory managers share a record. Element views follow a table into a
 * linked record, and OCCURS DEPENDING ON bounds the record without limiting subscripts unless
 * arrayCheck is set. An item can hold a pending value that the record pulls in when it is read.
 * The tests also cover synchronised memory and items with memory of their own.
 */
package com.veltera.types;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;
import org.junit.jupiter.api.Test;

class MemManTest {

	private static PicX group(int len) {
		return Factory.getVarAlphanum(new byte[len], 0, len, false, null, null, null, "G", false, false);
	}

	/**
	 * size holds the element stride per dimension and dims holds the counts.
	 */
	private static PicX child(PicX g, int off, int len, int[] size, int[] dims, String name) {
		return Factory.getVarAlphanum(g, off, len, false, null, size, dims, name, false, false);
	}

	@Test
	void tableElementsFollowTheirTable() {
		PicX g = group(10);
		PicX a = child(g, 0, 4, null, null, "A");
		// Three 2-byte elements at bytes 4-9.
		PicX t = child(g, 4, 2, new int[] {2}, new int[] {3}, "T");
		g.setSpace();
		a.set("AB");
		// Moving "XYZ" into a 2-byte element keeps only XY; its offset is 4 + (2 - 1) * 2 = 6.
		PicX.literal("XYZ").moveTo(t.at(2));
		assertEquals("AB    XY  ", g.toString());
		assertEquals(6, t.at(2).getOffset());
		PicX third = t.at(3);
		// a view taken before the record is linked elsewhere reads the new record
		g.link(new PicX("0123456789".getBytes(), false));
		assertEquals("89", third.toString());
		third.set("zz");
		assertEquals("01234567zz", g.toString());
		// two dimensions: sizes {6,2}, counts {2,3}
		PicX r = group(12);
		PicX t2 = child(r, 0, 2, new int[] {6, 2}, new int[] {2, 3}, "T2");
		r.setSpace();
		// Element (2,3) lies at (2 - 1) * 6 + (3 - 1) * 2 = 10.
		t2.at(new int[] {2, 3}).set("Z");
		assertEquals(10, r.toString().indexOf('Z'));
		// atNC repositions the table item itself rather than making a view, so t2 now sits at (1 -
		// 1) * 6 + (2 - 1) * 2 = 2.
		assertSame(t2, t2.atNC(new int[] {1, 2}));
		assertEquals(2, t2.getOffset());
	}

	@Test
	void dependingOnAndIndexCheck() {
		PicX g = group(8);
		PicX t = child(g, 0, 2, new int[] {2}, new int[] {4}, "T");
		NumericVar n = Factory.getVarDisplayAcu(new byte[1], 0, 1, false, null, null, null, "N", false, 1, 0, false, false, false);
		t.setDepending(n);
		n.set(4);
		PicX.literal("ABCDEFGH").moveTo(g);
		n.set(2);
		// With the count at 2, the record spans only 2 * 2 = 4 bytes, but element 4 can still be
		// read.
		assertEquals("ABCD", g.toString());
		assertEquals("GH", t.at(4).toString());
		int old = CobolVar.arrayCheck;
		// arrayCheck is static, so it is restored in finally. Set to 1, it rejects index 5 with
		// error 1 and also rejects 0.
		CobolVar.arrayCheck = 1;
		try {
			VelteraRuntimeException e = assertThrows(VelteraRuntimeException.class, () -> t.at(5));
			assertEquals(1, e.getErrNum());
			assertThrows(VelteraRuntimeException.class, () -> t.at(0));
		} finally {
			CobolVar.arrayCheck = old;
		}
	}

	/** An item that keeps its value in a field until the memory is read (the unsync protocol). */
	static class Cached extends PicX {
		/**
		 * pending holds the byte until the record asks for it.
		 */
		byte pending;
		Cached(CobolVar parent, int off) {
			super(parent, off, 1, new int[] {1}, new int[] {3}, "C", false, false);
		}
		void store(byte b) {
			pending = b;
			// Registering the item as unsynchronised makes the next read of the memory call
			// updateMemory.
			memory.setUnsync(this);
		}
		void updateMemory(byte[] b) {
			// Writes at the offset of this element, which for a view is the offset of its own
			// slot.
			b[getOffset()] = pending;
		}
	}

	@Test
	void viewsShareTheUnsyncStateOfTheirTable() {
		PicX g = group(3);
		Cached c = new Cached(g, 0);
		g.setSpace();
		// The view returned by at is itself a Cached, so store works on it.
		Cached e2 = (Cached) c.at(2);
		e2.store((byte) 'Q');
		assertTrue(g.getMemMan().isLastUsed(e2));
		// reading the record flushes the element's pending value
		assertEquals(" Q ", g.toString());
		// After the flush, the element is no longer the last unsynchronised user.
		assertFalse(e2.getMemMan().isLastUsed(e2));
	}

	@Test
	void managersCompareAndCopyWithPendingBytes() {
		MemMan plain = new MemMan(new byte[0]);
		MemMan dyn = new MemMan(new byte[0]);
		dyn.addDynamic();
		// With equal empty memory, the manager that has a dynamic part sorts after the plain one.
		assertTrue(plain.compareTo(dyn) < 0);
		// the copy takes the value still pending in an item
		PicX g = group(3);
		Cached c = new Cached(g, 0);
		g.setSpace();
		c.store((byte) 'Q');
		MemMan copy = new MemMan(new byte[0]);
		// The copy flag set to true pulls in the byte still pending in c.
		copy.copyFrom(c.getMemMan(), true);
		assertEquals("Q  ", copy.toString());
	}

	@Test
	void anyLengthTableBelowItsFirstElementUsesTheSpareSlot() {
		// Three elements of zero declared length; the read back shows that index 0 and index 4
		// reach the same slot.
		PicXAnyLength t = new PicXAnyLength(new byte[0], 0, 0, new int[] {0}, new int[] {3}, "T", false, false);
		t.at(0).set(PicX.literal("Z"));
		assertEquals("Z", t.at(4).toString());
	}

	@Test
	void syncAndPrivateMemoryKeepTheBytes() {
		PicX g = group(6);
		PicX a = child(g, 0, 6, null, null, "A");
		// The any-length item starts at offset 6, right after the 6 bytes of A, and takes whatever
		// length it is given.
		PicXAnyLength al = new PicXAnyLength(g, 6, 0, null, null, "AL", false, false);
		a.set("ABC");
		al.set(PicX.literal("HELLO"));
		// The array is captured before setMemSync so the check below can show it is kept.
		byte[] rec = g.getMemory();
		g.setMemSync();
		assertTrue(a.getMemMan() instanceof MemManSync);
		assertSame(rec, a.getMemory());
		assertEquals("HELLO", al.toString());
		al.set(PicX.literal("HI"));
		// The length follows the value stored, and A's bytes are untouched.
		assertEquals(2, al.getLength());
		assertEquals("ABC   ", a.toString());
		// VALUE stored first, then the item gets memory of its own
		PicX p = Factory.getVarAlphanumPrv(new byte[3], 0, 3, false, PicX.literal("XY"), null, null, "P", false, false);
		assertTrue(p.getMemMan() instanceof MemManX);
		assertEquals("XY ", p.toString());
	}
}
