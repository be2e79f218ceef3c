package com.veltera.debugger;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Tokenizer of a typed debugger line, split on DebuggerConstants.COMMAND_DELIMITERS.
 */
public class DebugTM {
	/**
	 * A position in the line, taken by setMarker.
	 */
	public static class Marker {
		final int pos;

		Marker(int pos) {
			this.pos = pos;
		}
	}

	/**
	 * Every token of the line, delimiters and blanks included.
	 */
	private final ArrayList<String> tokens = new ArrayList<String>();

	/**
	 * Index of the next token; it may pass the end, so an unget after a null result steps back
	 * over nothing.
	 */
	private int pos;

	public DebugTM(String line) {
		StringTokenizer st = new StringTokenizer(line, DebuggerConstants.COMMAND_DELIMITERS + "\t", true);
		while (st.hasMoreTokens())
			tokens.add(st.nextToken());
	}

	/**
	 * Blanks, tabs, "," and ";" only separate tokens.
	 */
	private boolean isSignificant(int i) {
		String tk = tokens.get(i);
		return !tk.equals(" ") && !tk.equals("\t") && !tk.equals(",") && !tk.equals(";");
	}

	/**
	 * The next token, skipping blanks and separators; null at the end of the line.
	 */
	public String getToken() {
		while (pos < tokens.size() && !isSignificant(pos))
			pos++;
		return pos < tokens.size() ? tokens.get(pos++) : null;
	}

	/**
	 * Steps back one token of getToken.
	 */
	public void ungetToken() {
		for (int i = Math.min(pos, tokens.size()) - 1; i >= 0; i--)
			if (isSignificant(i)) {
				pos = i;
				return;
			}
		pos = 0;
	}

	/**
	 * The next token, blanks included; null at the end of the line.
	 */
	public String getAllToken() {
		return pos++ < tokens.size() ? tokens.get(pos - 1) : null;
	}

	/**
	 * Steps back one token of getAllToken.
	 */
	public void ungetAllToken() {
		if (pos > 0)
			pos--;
	}

	/**
	 * Marks the current position, at the next significant token.
	 */
	public Marker setMarker() {
		int i = pos;
		while (i < tokens.size() && !isSignificant(i))
			i++;
		return new Marker(i);
	}

	/**
	 * The text of the line from the first marker through the token at the second.
	 */
	public String toString(Marker from, Marker to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from.pos; i <= to.pos && i < tokens.size(); i++)
			sb.append(tokens.get(i));
		return sb.toString();
	}
}
