/*
 * Exercises the CobolFile verbs on real files in a temporary directory and checks the
 * two-character file status after each call. It covers sequential, line sequential, indexed and
 * generic files, variable length records with a length prefix, the end of file statuses 10 and 46,
 * open errors, and verbs that the current open mode does not allow. The helpers all follow one
 * pattern: set the record area, call the verb, then return either the record text or the status.
 * The other file tests reuse these helpers.
 */
package com.veltera.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.types.PicX;

class CobolFileTest {
	@TempDir
	File dir;

	String path(String n) {
		return new File(dir, n).getPath();
	}

	/**
	 * Builds a record area of len bytes in its own memory, named REC.
	 */
	static PicX rec(int len) {
		return Factory.getVarAlphanum(Factory.getMem(len), 0, len, false, null, null, null, "REC", false, false);
	}

	/**
	 * Writes one record; on failure the test message is the file status.
	 */
	static void put(CobolFile f, PicX r, String v) {
		r.set(v);
		assertTrue(f.write(), f.getStatus());
	}

	/**
	 * Returns the record text after a successful read, or the status after a failed one, so a
	 * single string covers both outcomes.
	 */
	static String next(CobolFile f, PicX r) {
		return f.read() ? r.toString() : f.getStatus();
	}

	@Test
	void sequentialWriteExtendThenReadAndRewrite() {
		PicX r = rec(4);
		CobolFile f = Factory.getFileSequential(path("seq"), r, 0, false);
		assertTrue(f.open(CobolFile.OUTPUT));
		put(f, r, "AAAA");
		put(f, r, "BBBB");
		assertTrue(f.close());
		assertTrue(f.open(CobolFile.EXTEND));
		// In extend mode the record is added after the two existing ones, and the short value is
		// padded with spaces to four bytes.
		put(f, r, "CC");
		f.close();
		assertTrue(f.open(CobolFile.IO));
		assertEquals("AAAA", next(f, r));
		assertEquals("BBBB", next(f, r));
		r.set("bbbb");
		// Rewrite replaces the record read last, the second one, in place.
		assertTrue(f.rewrite());
		assertEquals("CC  ", next(f, r));
		// Status 10 marks end of file, and any further read gives 46.
		assertEquals("10", next(f, r));
		assertEquals("46", next(f, r));
		f.close();
		// Reopening for input starts again at the first record, so the second read shows the
		// rewritten value.
		f.open(CobolFile.INPUT);
		next(f, r);
		assertEquals("bbbb", next(f, r));
		f.close();
	}

	@Test
	void variableLengthRecords() throws Exception {
		PicX r = rec(20);
		// As the file length check below shows, each record here is stored after a two-byte
		// length.
		CobolFile f = Factory.getFileSequential(path("var"), 20, r, 2, false);
		f.open(CobolFile.OUTPUT);
		r.set("ABCDE");
		assertTrue(f.write(5));
		r.set("12345678901234567890");
		assertTrue(f.write(20));
		r.set("XY");
		assertTrue(f.write(2));
		// A one-byte record is refused with status 44.
		assertFalse(f.write(1));
		assertEquals("44", f.getStatus());
		f.close();
		// Three two-byte prefixes plus 5, 20 and 2 data bytes make 33 bytes.
		assertEquals(2 + 5 + 2 + 20 + 2 + 2, new File(path("var")).length());
		f.open(CobolFile.IO);
		int[] lens = new int[3];
		for (int i = 0; i < 3; i++) {
			assertTrue(f.read());
			lens[i] = f.getRecordLength();
		}
		assertArrayEquals(new int[] {5, 20, 2}, lens);
		// A rewrite of 5 bytes over the 2-byte record read last gives 44, while a length of 2 is
		// accepted.
		assertFalse(f.rewrite(5));
		assertEquals("44", f.getStatus());
		assertTrue(f.rewrite(2));
		assertEquals("10", next(f, r));
		f.close();
	}

	@Test
	void readAfterTheEndGives46UntilStartOrOpen() {
		PicX r = rec(4);
		// The same end of file behaviour is checked for a variable sequential, a line sequential
		// and an indexed file.
		CobolFile[] files = {Factory.getFileSequential(path("v46"), 4, r, 1, false),
				Factory.getFileLineSeq(path("l46"), r, 0, false),
				Factory.getFileIndexed(path("i46"), r, 0, false, CobolFile.DYNAMIC)};
		// The indexed file uses the whole record as its key, without duplicates.
		files[2].addKey(false, r);
		for (CobolFile f : files) {
			f.open(CobolFile.OUTPUT);
			put(f, r, "AAAA");
			put(f, r, "BBBB");
			f.close();
			f.open(CobolFile.INPUT);
			// After 10, every further read gives 46 until the file is opened again.
			for (String st : new String[] {"AAAA", "BBBB", "10", "46", "46"}) assertEquals(st, next(f, r));
			f.close();
			f.open(CobolFile.INPUT);
			assertEquals("AAAA", next(f, r));
			f.close();
		}
		CobolFile f = files[2];
		f.open(CobolFile.INPUT);
		next(f, r);
		next(f, r);
		assertEquals("10", next(f, r));
		r.set("B");
		// START GE with "B" padded by spaces positions at the first key not lower than it, BBBB.
		assertTrue(f.start(0, CobolFile.GE));
		assertEquals("BBBB", next(f, r));
		assertEquals("10", next(f, r));
		r.set("AAAA");
		// A keyed read also ends the end-of-file state and sets the position, so the next
		// sequential read returns the record after AAAA.
		assertTrue(f.read(0));
		assertEquals("BBBB", next(f, r));
		f.close();
	}

	@Test
	void recordsOverSixtyFourKGetAFourBytePrefix() {
		// With a record size above 65535, every length prefix takes four bytes, even for
		// three-byte records.
		PicX r = rec(0x10000 + 10);
		CobolFile f = Factory.getFileSequential(path("big"), r, 1, false);
		f.open(CobolFile.OUTPUT);
		for (String v : new String[] {"one", "two", "six"}) {
			r.set(v);
			assertTrue(f.write(3));
		}
		f.close();
		// 3 records of (4 prefix + 3 data) bytes make 21 bytes.
		assertEquals(3 * (4 + 3), new File(path("big")).length());
		f.open(CobolFile.IO);
		f.read();
		f.read();
		r.set("TWO");
		// Rewriting the second record with the same length leaves the third readable after it.
		assertTrue(f.rewrite(3));
		assertTrue(f.read());
		assertEquals("six", r.toString().trim());
		assertEquals("10", next(f, r));
		f.close();
		f.open(CobolFile.INPUT);
		f.read();
		f.read();
		assertEquals("TWO", r.toString().trim());
		f.close();
	}

	@Test
	void openModesAndVerbErrors() throws Exception {
		PicX r = rec(4);
		CobolFile f = Factory.getFileSequential(path("none"), r, 0, false);
		// A missing file that is not optional gives 35 for input and for extend, and closing a
		// file that never opened gives 42.
		assertFalse(f.open(CobolFile.INPUT));
		assertEquals("35", f.getStatus());
		assertFalse(f.open(CobolFile.EXTEND));
		assertEquals("35", f.getStatus());
		assertFalse(f.close());
		assertEquals("42", f.getStatus());

		CobolFile o = Factory.getFileSequential(path("opt"), r, 0, true);
		// An optional missing file opens for input with 05 and reads as empty. Closing it does not
		// create the file, but opening it for extend does.
		assertTrue(o.open(CobolFile.INPUT));
		assertEquals("05", o.getStatus());
		assertEquals("10", next(o, r));
		assertTrue(o.close());
		assertFalse(new File(path("opt")).exists());
		assertTrue(o.open(CobolFile.EXTEND));
		assertEquals("05", o.getStatus());
		assertTrue(new File(path("opt")).exists());
		// Opening a file that is already open gives 41; in extend mode, a read gives 47 and a
		// rewrite gives 49.
		assertFalse(o.open(CobolFile.INPUT));
		assertEquals("41", o.getStatus());
		assertFalse(o.read());
		assertEquals("47", o.getStatus());
		assertFalse(o.rewrite());
		assertEquals("49", o.getStatus());
		put(o, r, "ZZZZ");
		o.close();

		o.open(CobolFile.INPUT);
		// In input mode, write gives 48 and delete gives 49.
		assertFalse(o.write());
		assertEquals("48", o.getStatus());
		assertFalse(o.delete());
		assertEquals("49", o.getStatus());
		// After finalize the close fails, and the record written in extend mode is on disk as its
		// four bytes with no prefix.
		o.finalize();
		assertFalse(o.close());
		assertEquals("ZZZZ", Files.readString(new File(path("opt")).toPath()));
	}

	@Test
	void genericFileLoadsItsDriverByName() {
		PicX r = rec(3);
		PicX cls = Factory.getStrLiteral("com.veltera.io.DynamicSequential");
		// The driver class is named by a literal and chosen by name for this file.
		CobolFile f = Factory.getFileGeneric(path("gen"), r, 0, false, CobolFile.SEQUENTIAL, cls);
		assertTrue(f.open(CobolFile.OUTPUT));
		put(f, r, "abc");
		f.close();
		f.open(CobolFile.INPUT);
		assertEquals("abc", next(f, r));
		f.close();
		// An unknown class name fails only when the file is opened, with runtime error 5.
		CobolFile bad = Factory.getFileGeneric(path("gen"), r, 0, false, 0, Factory.getStrLiteral("no.Such"));
		assertEquals(5, assertThrows(VelteraRuntimeException.class, () -> bad.open(CobolFile.INPUT)).getErrNum());
	}
}
