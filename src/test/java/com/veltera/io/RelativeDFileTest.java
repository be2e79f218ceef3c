/*
 * Checks a relative file whose three-digit key holds the record number. It covers random writes
 * into scattered slots and reads of empty or out-of-range slots, then delete, rewrite and START.
 * It also checks sequential reads that store each record's number in the key, and an extend write
 * that numbers the new record after the last one.
 */
package com.veltera.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.veltera.rts.Factory;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

class RelativeDFileTest {
	@TempDir
	File dir;

	/**
	 * A three-digit display number in its own memory, used as the relative key.
	 */
	static NumericVar key() {
		return Factory.getVarDisplayAcu(Factory.getMem(3), 0, 3, false, null, null, null, "K", false, 3, 0,
				false, false, false);
	}

	RelativeDFile file(PicX r, NumericVar k, int access) {
		RelativeDFile f = (RelativeDFile) Factory.getFileRelative(new File(dir, "rel").getPath(), r, 0, false,
				access);
		f.setKey(k);
		return f;
	}

	/**
	 * Sets the key to slot n and then reads it.
	 */
	static String at(CobolFile f, NumericVar k, int n, PicX r) {
		k.set(n);
		return f.read(0) ? r.toString() : f.getStatus();
	}

	@Test
	void recordNumberIsTheKeyAndSlotsMayBeEmpty() {
		PicX r = CobolFileTest.rec(4);
		NumericVar k = key();
		CobolFile f = file(r, k, CobolFile.RANDOM);
		assertTrue(f.open(CobolFile.OUTPUT));
		for (int n : new int[] {3, 1, 5}) {
			k.set(n);
			r.set("R" + n);
			assertTrue(f.write(), f.getStatus());
		}
		// The key is still 5 from the last write, so writing to that slot again gives 22.
		assertFalse(f.write());
		assertEquals("22", f.getStatus());
		f.close();

		f.open(CobolFile.IO);
		assertEquals("R3  ", at(f, k, 3, r));
		// Slot 2 was never written and slot 9 is past the end; both give 23.
		assertEquals("23", at(f, k, 2, r));
		assertEquals("23", at(f, k, 9, r));
		k.set(3);
		assertTrue(f.delete());
		assertFalse(f.delete());
		assertEquals("23", f.getStatus());
		k.set(1);
		r.set("NEW");
		assertTrue(f.rewrite());
		k.set(2);
		// With 3 deleted, START GE from the empty slot 2 reaches slot 5, and the read sets the key
		// to 5.
		assertTrue(f.start(0, CobolFile.GE));
		assertEquals("R5  ", CobolFileTest.next(f, r));
		assertEquals(5, k.toint());
		assertEquals("10", CobolFileTest.next(f, r));
		k.set(4);
		// START LT from 4 finds slot 1, holding the rewritten data.
		assertTrue(f.start(0, CobolFile.LT));
		assertEquals("NEW ", CobolFileTest.next(f, r));
		k.set(5);
		// No used slot comes after 5, so START GT gives 23.
		assertFalse(f.start(0, CobolFile.GT));
		assertEquals("23", f.getStatus());
		f.close();

		CobolFile s = file(r, k, CobolFile.SEQUENTIAL);
		s.open(CobolFile.IO);
		// In sequential access, a rewrite before any read gives 43.
		assertFalse(s.rewrite());
		assertEquals("43", s.getStatus());
		assertEquals("NEW ", CobolFileTest.next(s, r));
		assertEquals(1, k.toint());
		assertEquals("R5  ", CobolFileTest.next(s, r));
		assertEquals(5, k.toint());
		s.close();
		// Extend writes to the slot after the last used one, 6, and stores that number in the key.
		s.open(CobolFile.EXTEND);
		r.set("R6");
		assertTrue(s.write());
		assertEquals(6, k.toint());
		s.close();
	}
}
