package com.veltera.rts;

/**
 * A regular expression (java.util.regex syntax) matched approximately: the input may differ from
 * a match by a number of inserted, deleted or substituted characters.
 */
public class FuzzyRegexp {

	/**
	 * @param regex the regular expression.
	 * @param caseInsensitive true to ignore the case.
	 */
	public FuzzyRegexp(String regex, boolean caseInsensitive) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * @param maxEdits the most insertions, deletions and substitutions allowed (0: exact match).
	 * @param input the text to match as a whole.
	 * @return true when input matches the expression within maxEdits edits.
	 */
	public boolean isInDistance(int maxEdits, String input) {
		throw new UnsupportedOperationException("not written yet");
	}
}
