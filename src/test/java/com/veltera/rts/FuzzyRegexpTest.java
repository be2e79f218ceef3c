/*
 * Tests approximate regular expression matching. FuzzyRegexp.isInDistance accepts an input that is
 * within the given number of single-character edits of a match, and PicX.isLike applies the same
 * idea with flags for case and trailing spaces.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.types.PicX;
import org.junit.jupiter.api.Test;

class FuzzyRegexpTest {

	/**
	 * A second argument of false keeps matching case sensitive: "ABC" fails against "abc" with
	 * false and matches with true.
	 */
	private static boolean near(String rx, String in, int d) {
		return new FuzzyRegexp(rx, false).isInDistance(d, in);
	}

	@Test
	void likeWithinADistance() {
		PicX s = PicX.literal("hELL0 w0RLD   ");
		assertTrue(s.isLike(PicX.literal("hell0 w0rld"), ICobolVar.LIKE_NOT_CS | ICobolVar.LIKE_TRIM, 0));
		assertTrue(s.isLike(PicX.literal("hELLO wORLD"), ICobolVar.LIKE_TRIM, 2));
		// "hELL0 w0RLD" differs from "hELLO wORLD" in two places, where 0 stands for O, so
		// distance 2 matches and distance 1 does not.
		assertFalse(s.isLike(PicX.literal("hELLO wORLD"), ICobolVar.LIKE_TRIM, 1));
	}

	@Test
	void editsCounted() {
		assertTrue(near("hello", "hello", 0));
		assertFalse(near("hello", "helo", 0));
		assertTrue(near("hello", "helo", 1));
		assertTrue(near("hello", "hallo", 1));
		assertTrue(near("hello", "helloo", 1));
		// kitten becomes sitting in three edits: k to s, e to i, and an added g.
		assertFalse(near("kitten", "sitting", 2));
		assertTrue(near("kitten", "sitting", 3));
		assertTrue(near("h[a-e]l+o", "hello", 0));
		assertFalse(near("h[^a-e]llo", "hello", 0));
		assertTrue(near("(ab|cd)*", "abcdab", 0));
		// Changing the x in abcxab to d is the one edit that makes it match.
		assertTrue(near("(?:ab|cd)*", "abcxab", 1));
		assertFalse(near("a{2,3}", "aaaa", 0));
		// aaaa exceeds a{2,3}, but deleting one a brings it within the range at a distance of 1.
		assertTrue(near("a{2,3}", "aaaa", 1));
		assertTrue(near("\\d+-\\d+", "12-34", 0));
		assertTrue(near("colou?r", "colr", 1));
		assertTrue(near("^a.c$", "abc", 0));
		assertFalse(new FuzzyRegexp("ABC", false).isInDistance(0, "abc"));
		assertTrue(new FuzzyRegexp("ABC", true).isInDistance(0, "abc"));
		// an invalid expression matches nothing
		assertFalse(near("x(", "x", 3));
		assertFalse(near("*a", "a", 3));
	}
}
