/*
 * Checks line sequential and printer files byte for byte. It covers how advancing codes and PAGE
 * place line feeds, form feeds and carriage returns around records, and how trailing spaces are
 * dropped on write. It also checks how lines are split, cut and padded when a text file is read
 * back, and which open modes each kind refuses.
 */
package com.veltera.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.veltera.rts.Factory;
import com.veltera.types.PicX;

class LineSequentialDFileTest {
	@TempDir
	File dir;

	String path(String n) {
		return new File(dir, n).getPath();
	}

	/**
	 * Sets the record and, when pos is given, applies it as the advancing code through
	 * vsPositioning, with opts such as BEFORE. A null pos writes with no positioning call.
	 */
	static boolean write(CobolFile f, PicX r, String v, String pos, int opts) {
		r.set(v);
		if (pos != null) assertTrue(Factory.vsPositioning(f, Factory.getStrLiteral(pos), opts));
		return f.write();
	}

	@Test
	void lineSequentialWithAdvancingAndAPage() throws Exception {
		PicX r = CobolFileTest.rec(6);
		CobolFile f = Factory.getFileLineSeq8bit(path("ls"), r, 0, false);
		assertTrue(f.open(CobolFile.OUTPUT));
		write(f, r, "A", null, 0);
		write(f, r, "B  B", "0", 0);
		write(f, r, "C", "1", 0);
		write(f, r, "D", "+", 0);
		write(f, r, "E", " ", CobolFile.BEFORE);
		assertTrue(f.page(CobolFile.BEFORE));
		write(f, r, "F", null, 0);
		write(f, r, "G", null, 0);
		write(f, r, "H", "-", 0);
		f.close();
		// Trailing spaces are cut and inner ones kept. "0" puts a blank line before B, "1" a form
		// feed before C, and "+" a carriage return before D.
		assertEquals("A\n\nB  B\fC\rD\nE\nF\fG\n\n\nH\n", Files.readString(new File(path("ls")).toPath()));

		Files.writeString(new File(path("in")).toPath(), "one\r\n\nlonger line\n\flast\fnext");
		CobolFile in = Factory.getFileLineSeq(path("in"), r, 0, false);
		// Opening a line sequential file for IO gives 37.
		assertFalse(in.open(CobolFile.IO));
		assertEquals("37", in.getStatus());
		in.open(CobolFile.INPUT);
		StringBuilder sb = new StringBuilder();
		while (in.read()) sb.append('[').append(r.toString()).append(']');
		assertEquals("10", in.getStatus());
		// Lines end at \n, \r\n or \f. The empty line reads as spaces, the long line is cut to six
		// bytes with the rest dropped, and the last line needs no terminator.
		assertEquals("[one   ][      ][longer][last  ][next  ]", sb.toString());
		in.close();
	}

	@Test
	void printerFileIsOnlyWritten() throws Exception {
		PicX r = CobolFileTest.rec(5);
		CobolFile f = Factory.getFilePrinter(path("prn"), r, 0, false);
		// A printer file refuses input with 37.
		assertFalse(f.open(CobolFile.INPUT));
		assertEquals("37", f.getStatus());
		assertTrue(f.open(CobolFile.OUTPUT));
		write(f, r, "TITLE", "1", 0);
		write(f, r, "x", "0", 0);
		f.close();
		assertTrue(f.open(CobolFile.EXTEND));
		write(f, r, "y", null, 0);
		f.close();
		// "1" puts a form feed before the title, "0" leaves a blank line before x, and extend adds
		// y after a newline.
		assertEquals("\fTITLE\n\nx\ny\n", Files.readString(new File(path("prn")).toPath()));
	}
}
