/*
 * Drives the DynamicJIsam driver directly with 12-byte records that have a four-byte primary key
 * and a two-byte alternate key. The tests build and open files, write, read by key, start with
 * various modes, read forward and backward, apply a collating table, rewrite, delete, lock records
 * across handles, and open, rename and remove files. A call returns 1 or a byte count when it
 * succeeds and 0 when it fails, after which getCobErrno gives the code these tests expect, such as
 * 100 for a duplicate, 110 at the end and 111 when a record is not found.
 */
package com.veltera.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.veltera.rts.KeyDescription;

class DynamicJIsamTest {
	@TempDir
	File dir;

	/** Records of 12 bytes: primary key 0-3, alternate key 4-5 (duplicates if dup), data 6-11. */
	static KeyDescription[] keys(boolean dup) {
		KeyDescription p = new KeyDescription(1, false), a = new KeyDescription(1, dup);
		// Segment 0 of the primary key is 4 bytes at offset 0, and segment 0 of the alternate key
		// is 2 bytes at offset 4.
		p.setSegment(0, 4, 0);
		a.setSegment(0, 2, 4);
		return new KeyDescription[] {p, a};
	}

	String path(String n) {
		return new File(dir, n).getPath();
	}

	/**
	 * Builds the file with the given collating table, opens it in mode 3 and writes each record,
	 * asserting success at every step. Other handles can also open and write the file in mode 3,
	 * as the lock test shows.
	 */
	DynamicJIsam build(String n, boolean dup, byte[] collating, String... recs) {
		DynamicJIsam d = new DynamicJIsam();
		assertEquals(1, d.build(path(n), null, 0, 0, 0, 0, 0, 12, 12, keys(dup), collating, false));
		assertEquals(1, d.open(path(n), 3, 0, null, 12, 12, 2, 0, false, false));
		for (String r : recs) assertEquals(1, d.write(r.getBytes(), 0, 12, false), r);
		return d;
	}

	/**
	 * Returns the record as text when next fills all 12 bytes, and otherwise the error code as
	 * text.
	 */
	static String next(DynamicJIsam d, byte[] b) {
		return d.next(b, 0, 0) == 12 ? new String(b) : "" + d.getCobErrno();
	}

	@Test
	void buildWriteAndDuplicate() {
		DynamicJIsam d = build("a", true, null, "0002XXdata02", "0001YYdata01", "0003XXdata03");
		// The primary key 0002 already exists, so the write fails with 100.
		assertEquals(0, d.write("0002ZZdata99".getBytes(), 0, 12, false));
		assertEquals(100, d.getCobErrno());
		assertEquals(3, d.getNumRecords());
		assertEquals(2, d.getNumKeys());
		// getKey returns a description equal to the one passed to build.
		assertEquals(keys(true)[1], d.getKey(1));
		assertEquals(12, d.getMaxRecordSize());
		assertEquals(1, d.close());
		// an alternate key without duplicates refuses a second value too
		d = build("b", false, null, "0001XXdata01");
		assertEquals(0, d.write("0002XXdata02".getBytes(), 0, 12, false));
		assertEquals(100, d.getCobErrno());
		d.close();
	}

	@Test
	void readByPrimaryAndAlternateKey() {
		DynamicJIsam d = build("a", true, null, "0002XXdata02", "0001YYdata01", "0003XXdata03");
		byte[] b = "0001        ".getBytes();
		// Key number 0 takes the primary key from the buffer's first four bytes and fills the
		// buffer with the record found.
		assertEquals(12, d.read(b, 0, 0, 0));
		assertEquals("0001YYdata01", new String(b));
		b = "    XX      ".getBytes();
		// Here the key is given as a description equal to the alternate key; the first XX record
		// written, 0002, is found.
		assertEquals(12, d.read(b, 0, keys(true)[1], 0));
		assertEquals("0002XXdata02", new String(b));
		// duplicates follow in the order they were written
		assertEquals("0003XXdata03", next(d, b));
		// After the XX duplicates, the alternate order continues with YY, and 110 follows at the
		// end.
		assertEquals("0001YYdata01", next(d, b));
		assertEquals("110", next(d, b));
		b = "0009        ".getBytes();
		assertEquals(0, d.read(b, 0, 0, 0));
		// A primary key that is not in the file gives 111.
		assertEquals(111, d.getCobErrno());
		// a key number out of range gives 102, a key the file lacks 103
		assertEquals(0, d.read(b, 0, 5, 0));
		assertEquals(102, d.getCobErrno());
		assertEquals(0, d.start(b, 0, 2, 0, 7));
		assertEquals(102, d.getCobErrno());
		assertEquals(0, d.read(b, 0, new KeyDescription(1, true), 0));
		assertEquals(103, d.getCobErrno());
		d.close();
	}

	@Test
	void startThenNextToEndOfFile() {
		DynamicJIsam d = build("a", true, null, "0030AAdata30", "0010BBdata10", "0020CCdata20", "0110DDdata11");
		byte[] b = "0015        ".getBytes();
		// Mode 7 positions at the first key at or above 0015; 0015 is absent, so reading starts at
		// 0020.
		assertEquals(1, d.start(b, 0, 0, 0, 7));
		assertEquals("0020CCdata20", next(d, b));
		assertEquals("0030AAdata30", next(d, b));
		assertEquals("0110DDdata11", next(d, b));
		assertEquals("110", next(d, b));
		// greater, less, less or equal, on a leading part of the key
		b = "0020        ".getBytes();
		// Mode 6 skips the equal key 0020 and starts at 0030.
		assertEquals(1, d.start(b, 0, 0, 0, 6));
		assertEquals("0030AAdata30", next(d, b));
		b = "0020        ".getBytes();
		// After mode 8 on 0020, previous reads backward: first 0010, then 110 because no lower key
		// exists.
		assertEquals(1, d.start(b, 0, 0, 0, 8));
		assertEquals(12, d.previous(b, 0, 0));
		assertEquals("0010BBdata10", new String(b));
		assertEquals(0, d.previous(b, 0, 0));
		assertEquals(110, d.getCobErrno());
		b = "01          ".getBytes();
		// The fourth argument, 2, compares only the first two key bytes, so "01" finds 0110.
		assertEquals(1, d.start(b, 0, 0, 2, 5));
		assertEquals("0110DDdata11", next(d, b));
		b = "0200        ".getBytes();
		// Mode 5 on the missing key 0200 fails with 111, and the failed start leaves no position,
		// so next gives 112.
		assertEquals(0, d.start(b, 0, 0, 0, 5));
		assertEquals(111, d.getCobErrno());
		assertEquals("112", next(d, b));
		// Mode 9 on 0200 lands on the last lower key, 0110.
		assertEquals(1, d.start(b, 0, 0, 0, 9));
		assertEquals("0110DDdata11", next(d, b));
		// first and last of the alternate key
		assertEquals(1, d.start(b, 0, 1, 0, 1));
		assertEquals("0110DDdata11", next(d, b));
		assertEquals(1, d.start(b, 0, 1, 0, 0));
		assertEquals("0030AAdata30", next(d, b));
		d.close();
	}

	@Test
	void collatingSequenceOrdersKeys() {
		byte[] desc = new byte[256];
		// Each byte maps to 255 minus itself, which reverses the order, so 0002 sorts before 0001.
		for (int i = 0; i < 256; i++) desc[i] = (byte) (255 - i);
		DynamicJIsam d = build("a", true, desc, "0001AAdata01", "0002BBdata02");
		byte[] b = new byte[12];
		// next with no start reads from the first key in this reversed order.
		assertEquals("0002BBdata02", next(d, b));
		assertEquals("0001AAdata01", next(d, b));
		assertArrayEquals(desc, d.getSequence());
		d.close();
	}

	@Test
	void rewriteAndDelete() {
		DynamicJIsam d = build("a", false, null, "0001AAdata01", "0002BBdata02");
		// Rewrite finds the record by its primary key 0001 and moves its alternate value from AA
		// to CC, so AA is then not found.
		assertEquals(1, d.rewrite("0001CCnew001".getBytes(), 0, 12, false));
		byte[] b = "    CC      ".getBytes();
		assertEquals(12, d.read(b, 0, 1, 0));
		assertEquals("0001CCnew001", new String(b));
		b = "    AA      ".getBytes();
		assertEquals(0, d.read(b, 0, 1, 0));
		assertEquals(111, d.getCobErrno());
		// BB belongs to 0002 and this alternate key allows no duplicates, so 100; 0009 does not
		// exist, so 111.
		assertEquals(0, d.rewrite("0001BBnew001".getBytes(), 0, 12, false));
		assertEquals(100, d.getCobErrno());
		assertEquals(0, d.rewrite("0009ZZnew009".getBytes(), 0, 12, false));
		assertEquals(111, d.getCobErrno());
		// Delete takes the primary key from the buffer, and a second delete of the same key gives
		// 111.
		assertEquals(1, d.delete("0001        ".getBytes(), 0));
		assertEquals(0, d.delete("0001        ".getBytes(), 0));
		assertEquals(111, d.getCobErrno());
		assertEquals(1, d.getNumRecords());
		// the deleted alternate value is free again
		assertEquals(1, d.write("0003CCdata03".getBytes(), 0, 12, false));
		d.close();
	}

	@Test
	void lockedRecordSeenFromSecondHandle() throws InterruptedException {
		DynamicJIsam d1 = build("a", false, null, "0001AAdata01", "0002BBdata02");
		DynamicJIsam d2 = new DynamicJIsam();
		assertEquals(1, d2.open(path("a"), 3, 0, null, 12, 12, 2, 0, false, false));
		byte[] b = "0001        ".getBytes();
		// Lock mode 1 on d1's read makes d2's locking read and its rewrite fail with 107, while a
		// read with lock 0 still succeeds.
		assertEquals(12, d1.read(b, 0, 0, 1));
		assertEquals(0, d2.read(b, 0, 0, 1));
		assertEquals(107, d2.getCobErrno());
		assertEquals(0, d2.rewrite("0001AAother1".getBytes(), 0, 12, false));
		assertEquals(107, d2.getCobErrno());
		assertEquals(12, d2.read(b, 0, 0, 0));
		// reading the next record drops the single lock
		assertEquals(12, d1.next(b, 0, 1));
		b = "0001        ".getBytes();
		// d1's lock is now on 0002, so d2 can lock 0001. After d1 unlocks, d2 can rewrite 0002.
		assertEquals(12, d2.read(b, 0, 0, 1));
		assertEquals(1, d1.unlock());
		assertEquals(1, d2.rewrite("0002BBother2".getBytes(), 0, 12, false));
		// an exclusive open is refused while the file is open
		DynamicJIsam d3 = new DynamicJIsam();
		// Open mode 2 is refused with 113 while other handles have the file open.
		assertEquals(0, d3.open(path("a"), 2, 0, null, 12, 12, 2, 0, false, false));
		assertEquals(113, d3.getCobErrno());
		// after the failed exclusive open the handle still takes record locks
		assertEquals(1, d3.open(path("a"), 3, 0, null, 12, 12, 2, 0, false, false));
		assertEquals(12, d3.read("0002        ".getBytes(), 0, 0, 1));
		assertEquals(0, d2.read("0002        ".getBytes(), 0, 0, 1));
		assertEquals(107, d2.getCobErrno());
		d3.close();
		// lock 3 waits until the holder lets go
		assertEquals(12, d1.read("0001        ".getBytes(), 0, 0, 1));
		long[] got = new long[1];
		// A read with lock mode 3 blocks: the thread is still alive after 200 ms and returns 12
		// once d1 unlocks. The one-element array carries the result out of the lambda.
		Thread t = new Thread(() -> got[0] = d2.read("0001        ".getBytes(), 0, 0, 3));
		t.start();
		t.join(200);
		assertTrue(t.isAlive());
		d1.unlock();
		t.join(5000);
		assertEquals(12, got[0]);
		d1.close();
		d2.close();
	}

	@Test
	void reopenAfterClose() {
		DynamicJIsam d = build("a", false, null, "0001AAdata01");
		assertEquals(1, d.close());
		assertFalse(d.isOpen());
		// once open exclusively, the same handle takes record locks again after a reopen
		assertEquals(1, d.open(path("a"), 3, 1, null, 12, 12, 2, 0, false, false));
		assertEquals(1, d.close());
		assertEquals(1, d.open(path("a"), 3, 0, null, 12, 12, 2, 0, false, false));
		assertEquals(1, d.getNumRecords());
		byte[] b = "0001        ".getBytes();
		assertEquals(12, d.read(b, 0, 0, 1));
		DynamicJIsam d2 = new DynamicJIsam();
		// d2 opens in mode 1, and its locking read of 0001 runs into d's lock.
		assertEquals(1, d2.open(path("a"), 1, 0, null, 12, 12, 2, 0, false, false));
		assertEquals(0, d2.read(b, 0, 0, 1));
		assertEquals(107, d2.getCobErrno());
		// a file open for input takes no writes
		assertEquals(0, d2.write("0005EEdata05".getBytes(), 0, 12, false));
		assertEquals(134, d2.getCobErrno());
		d2.close();
		d.close();
		// a missing file fails with 130; rename and remove
		assertEquals(0, d.open(path("none"), 1, 0, null, 12, 12, 2, 0, false, false));
		assertEquals(130, d.getCobErrno());
		assertEquals(1, d.rename(path("a"), path("b")));
		assertEquals(1, d.open(path("b"), 1, 0, null, 12, 12, 2, 0, false, false));
		assertEquals(1, d.getNumRecords());
		d.close();
		// Remove succeeds once; the second call gives 130 because the file is gone.
		assertEquals(1, d.remove(path("b")));
		assertEquals(0, d.remove(path("b")));
		assertEquals(130, d.getCobErrno());
		// building again over an existing file empties it
		d = build("a", false, null);
		assertEquals(0, d.getNumRecords());
		d.close();
	}
}
