package com.veltera.gui;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;

/**
 * ACCEPT and DISPLAY on the console: stdin and stdout, or the files named in the statement or
 * by the properties file.indd (input) and file.outdd (output). A file is opened at its first use
 * (output files are emptied then) and read or written line after line until the run ends.
 */
public class GuiFactory {

	private final HashMap readers = new HashMap();
	private final HashMap writers = new HashMap();
	private BufferedReader stdin;
	private String indd;
	private String outdd;

	/**
	 * No application server client exists in a console run.
	 */
	public ClientCall getClientCall() throws IOException {
		throw new IOException("no application server client in a console run");
	}

	/**
	 * ACCEPT OMITTED: waits for one line of input and drops it.
	 */
	public synchronized void acceptOmitted(String file) throws IOException {
		reader(file).readLine();
	}

	/**
	 * One line of input without its line end; "" at end of input.
	 */
	public synchronized String acceptFromSysIn(String file) throws IOException {
		String line = reader(file).readLine();
		return line == null ? "" : line;
	}

	/**
	 * Writes text, then a line end when eol is set. A record sequential file (lineSeq false)
	 * gets text padded with spaces or cut to recLen instead.
	 */
	public synchronized void displayUponSysOut(boolean flush, String text, String file, int recLen,
			boolean lineSeq, boolean eol) throws IOException {
		if (file == null)
			file = outdd;
		PrintStream ps;
		if (file == null) {
			ps = System.out;
		} else {
			ps = (PrintStream) writers.get(file);
			if (ps == null)
				writers.put(file, ps = new PrintStream(new FileOutputStream(file), false));
		}
		if (file != null && !lineSeq && recLen > 0) {
			StringBuilder sb = new StringBuilder(text.length() > recLen ? text.substring(0, recLen) : text);
			while (sb.length() < recLen)
				sb.append(' ');
			ps.print(sb);
		} else if (eol) {
			ps.println(text);
		} else {
			ps.print(text);
		}
		if (flush || file != null)
			ps.flush();
		if (ps.checkError())
			throw new IOException("DISPLAY failed" + (file == null ? "" : ": " + file));
	}

	/**
	 * Takes the settings key (prefix + "file.indd" or "file.outdd") to value.
	 */
	public synchronized void setProperty(String key, String value) throws IOException {
		if (key.endsWith("file.indd"))
			indd = value;
		else if (key.endsWith("file.outdd"))
			outdd = value;
	}

	private BufferedReader reader(String file) throws IOException {
		if (file == null)
			file = indd;
		if (file == null) {
			if (stdin == null)
				stdin = new BufferedReader(new InputStreamReader(System.in));
			return stdin;
		}
		BufferedReader r = (BufferedReader) readers.get(file);
		if (r == null)
			readers.put(file, r = new BufferedReader(new InputStreamReader(new FileInputStream(file))));
		return r;
	}
}
