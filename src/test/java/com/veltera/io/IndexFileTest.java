/*
 * Runs an indexed CobolFile over a 12-byte record whose primary key K and alternate key ALT share
 * the record's memory. It checks writes, keyed and sequential reads, START, rewrite and delete
 * with their statuses, and the transaction calls. It also checks the TransactionException raised
 * when a proxy driver refuses BEGIN, and how Config properties map file names.
 */
package com.veltera.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.types.PicX;

class IndexFileTest {
	@TempDir
	File dir;

	/** 01 REC. 05 K PIC X(4). 05 ALT PIC X(2). 05 DATA PIC X(6). KEY K, ALTERNATE KEY ALT WITH DUPLICATES. */
	final byte[] mem = Factory.getMem(12);
	/**
	 * K and ALT are views on the bytes of REC, so setting a key changes the record area the file
	 * takes its keys from.
	 */
	final PicX rec = Factory.getVarAlphanum(mem, 0, 12, false, null, null, null, "REC", false, false);
	final PicX k = Factory.getVarAlphanum(mem, 0, 4, false, null, null, null, "K", false, false);
	final PicX alt = Factory.getVarAlphanum(mem, 4, 2, false, null, null, null, "ALT", false, false);

	/**
	 * The first key added is the primary and allows no duplicates; ALT allows duplicates.
	 */
	CobolFile file(String n, boolean optional) {
		CobolFile f = Factory.getFileIndexed(new File(dir, n).getPath(), rec, 0, optional, CobolFile.DYNAMIC);
		f.addKey(false, k);
		f.addKey(true, alt);
		return f;
	}

	/**
	 * Sets the chosen key, reads by that key number, and returns the record or the status.
	 */
	String read(CobolFile f, int key, String v) {
		(key == 0 ? k : alt).set(v);
		return f.read(key) ? rec.toString() : f.getStatus();
	}

	@Test
	void declaredIndexedFile() {
		CobolFile f = file("idx", false);
		assertTrue(f.open(CobolFile.OUTPUT));
		for (String r : new String[] {"0003XXthree", "0001YYone", "0002XXtwo"}) CobolFileTest.put(f, rec, r);
		rec.set("0001ZZagain");
		// A second record with key 0001 gives 22.
		assertFalse(f.write());
		assertEquals("22", f.getStatus());
		assertTrue(f.close());

		assertTrue(f.open(CobolFile.INPUT));
		assertEquals("0002XXtwo   ", read(f, 0, "0002"));
		assertEquals("23", read(f, 0, "0009"));
		// Reading by ALT finds the first XX record written, 0003. next then follows the alternate
		// order: 0002, then 0001 with YY.
		assertEquals("0003XXthree ", read(f, 1, "XX"));
		assertEquals("0002XXtwo   ", CobolFileTest.next(f, rec));
		assertEquals("0001YYone   ", CobolFileTest.next(f, rec));
		assertEquals("10", CobolFileTest.next(f, rec));
		k.set("0002");
		// START GT on K switches back to the primary order and positions after 0002.
		assertTrue(f.start(0, CobolFile.GT));
		assertEquals("0003XXthree ", CobolFileTest.next(f, rec));
		assertEquals("10", CobolFileTest.next(f, rec));
		k.set("0003");
		// After START LE on 0003, two previous reads end on 0002, so the first one returns 0003
		// itself.
		assertTrue(f.start(0, CobolFile.LE));
		assertTrue(f.readPrevious());
		assertTrue(f.readPrevious());
		assertEquals("0002XXtwo   ", rec.toString());
		// Write in input mode gives 48.
		assertFalse(f.write());
		assertEquals("48", f.getStatus());
		f.close();

		assertTrue(f.open(CobolFile.IO));
		read(f, 0, "0002");
		rec.set("0002ZZtwo2");
		// Rewrite keeps the primary key 0002 and moves its alternate value to ZZ, where a read by
		// ALT then finds it.
		assertTrue(f.rewrite());
		assertEquals("0002ZZtwo2  ", read(f, 1, "ZZ"));
		k.set("0001");
		assertTrue(f.delete());
		// The second delete finds no 0001 and gives 23.
		assertFalse(f.delete());
		assertEquals("23", f.getStatus());
		// transactions reach the open file's driver
		Factory.beginTrans();
		Factory.commit(0);
		Factory.rollback();
		f.close();
		assertTrue(f.open(CobolFile.INPUT));
		// Only 0002, with its rewritten data, and 0003 remain.
		assertEquals("0002ZZtwo2  ", CobolFileTest.next(f, rec));
		assertEquals("0003XXthree ", CobolFileTest.next(f, rec));
		f.close();
	}

	@Test
	void errorPaths() {
		CobolFile f = file("none", false);
		assertFalse(f.open(CobolFile.INPUT));
		assertEquals("35", f.getStatus());
		assertFalse(f.open(CobolFile.IO));
		assertEquals("35", f.getStatus());
		CobolFile o = file("opt", true);
		// An optional missing file opens with 05, for input and for IO.
		assertTrue(o.open(CobolFile.INPUT));
		assertEquals("05", o.getStatus());
		assertEquals("10", CobolFileTest.next(o, rec));
		o.close();
		assertTrue(o.open(CobolFile.IO));
		assertEquals("05", o.getStatus());
		CobolFileTest.put(o, rec, "0001AAone");
		// a driver that refuses BEGIN fails the transaction with its status
		DynamicFile real = o.df;
		// The proxy answers getErrMsg with "refused", getCobErrno with 105 and every other call
		// with 0, which beginTrans reports as a failure.
		o.df = (DynamicFile) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {DynamicFile.class},
				(p, m, a) -> m.getName().equals("getErrMsg") ? "refused" : m.getName().equals("getCobErrno") ? 105 : 0);
		TransactionException e = assertThrows(TransactionException.class, Factory::beginTrans);
		o.df = real;
		// The exception carries status 30, the driver's code 105 as the extended status, and the
		// driver's message.
		assertEquals("30", e.getFileStatus());
		assertEquals("105", e.getExtendedStatus());
		assertEquals("refused", e.getStatusMessage());
		o.close();
	}

	@Test
	void fileNameMapping() throws Exception {
		File a = new File(dir, "a"), b = new File(dir, "b");
		b.mkdir();
		new File(b, "OLD.txt").createNewFile();
		// The mapping gives CUSTOMERS a full path, the prefix lists two directories joined by the
		// platform path separator, and the suffix is .txt.
		Config.setProperty(".filename.mapping.CUSTOMERS", new File(dir, "cust").getPath());
		Config.setProperty(".file.prefix", a + File.pathSeparator + b);
		Config.setProperty(".file.suffix", ".txt");
		try {
			CobolFile f = Factory.getFileIndexed("CUSTOMERS", rec, 0, false, CobolFile.DYNAMIC);
			f.addKey(false, k);
			assertTrue(f.open(CobolFile.OUTPUT));
			f.close();
			// The mapped file is created with .dat added, not the configured suffix.
			assertTrue(new File(dir, "cust.dat").exists());
			// A name without an extension is looked up through the prefix directories, and here it
			// is found in b as OLD.txt.
			assertEquals(new File(b, "OLD.txt").getPath(), BaseFile.expandFileName("OLD"));
			// Blanks are trimmed, and a name with an extension that exists nowhere is placed in
			// the first prefix directory unchanged.
			assertEquals(new File(a, "NEW.dat").getPath(), BaseFile.expandFileName(" NEW.dat "));
			// An absolute path skips the prefix but still takes the suffix.
			assertEquals("/abs/X.txt", BaseFile.expandFileName("/abs/X"));
		} finally {
			Config.unsetProperty(".filename.mapping.CUSTOMERS");
			Config.unsetProperty(".file.prefix");
			Config.unsetProperty(".file.suffix");
		}
	}
}
