package com.veltera.debugger;

/**
 * Tokenizer of a typed debugger line, split on DebuggerConstants.COMMAND_DELIMITERS.
 */
public class DebugTM {
	/**
	 * A position in the line, taken by setMarker.
	 */
	public static class Marker {
	}

	/**
	 * The next token, skipping blanks and separators; null at the end of the line.
	 */
	public String getToken() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Steps back one token of getToken.
	 */
	public void ungetToken() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * The next token, blanks included; null at the end of the line.
	 */
	public String getAllToken() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Steps back one token of getAllToken.
	 */
	public void ungetAllToken() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Marks the current position.
	 */
	public Marker setMarker() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * The text of the line from the first marker through the token at the second.
	 */
	public String toString(Marker from, Marker to) {
		throw new UnsupportedOperationException("not written yet");
	}
}
