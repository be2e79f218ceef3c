package com.veltera.rts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

/**
 * A regular expression (java.util.regex syntax) matched approximately: the input may differ from
 * a match by a number of inserted, deleted or substituted characters.
 * The expression becomes an automaton (one state per character test, empty moves between them);
 * the input is run through it keeping, for each state, the fewest edits that reach it.
 * Supported: literals, ., classes ([..], [^..], ranges, \d \w \s and their negations), groups,
 * |, *, +, ?, {m}, {m,}, {m,n}; ^ and $ are ignored (the whole input is matched anyway).
 */
public class FuzzyRegexp {

	private static final class Node {
		char kind; // c: char test, s: sequence, a: alternatives, r: repetition
		IntPredicate test;
		List<Node> subs = new ArrayList<Node>();
		/**
		 * max -1 means no upper bound.
		 */
		int min, max;
		Node(char kind) {
			this.kind = kind;
		}
	}

	private final String rx;
	private final boolean ci;
	private int pos;
	// the automaton: a state tests a char (test != null, then goes to out) or moves to eps
	private final List<IntPredicate> tests = new ArrayList<IntPredicate>();
	private final List<Integer> outs = new ArrayList<Integer>();
	private final List<int[]> eps = new ArrayList<int[]>();
	private int start;
	/**
	 * Set when parsing fails; every match then returns false.
	 */
	private boolean invalid;

	/**
	 * @param regex the regular expression.
	 * @param caseInsensitive true to ignore the case.
	 */
	public FuzzyRegexp(String regex, boolean caseInsensitive) {
		rx = regex;
		ci = caseInsensitive;
		try {
			Node n = alt();
			if (pos < rx.length()) {
				// Text left over here can only be an unmatched ')'.
				throw new IllegalArgumentException(rx);
			}
			// state 0 is the final one
			state(null, -1, null);
			// States are built back to front from the final state, so each piece always knows
			// where it continues.
			start = compile(n, 0);
		} catch (RuntimeException e) {
			// as LIKE: an invalid expression matches nothing
			invalid = true;
		}
	}

	/**
	 * @param maxEdits the most insertions, deletions and substitutions allowed (0: exact match).
	 * @param input the text to match as a whole.
	 * @return true when input matches the expression within maxEdits edits.
	 */
	public boolean isInDistance(int maxEdits, String input) {
		if (invalid) {
			return false;
		}
		// Costs are capped at maxEdits+1, since any higher count fails just the same. A negative
		// maxEdits never matches.
		int inf = Math.max(maxEdits, 0) + 1;
		int n = tests.size();
		int[] cost = new int[n];
		Arrays.fill(cost, inf);
		cost[start] = 0;
		// Closing before any input lets an empty input match by inserting the pattern's chars. For
		// example, "ab" against "" costs 2.
		close(cost, inf);
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			int[] next = new int[n];
			Arrays.fill(next, inf);
			for (int s = 0; s < n; s++) {
				int c = cost[s];
				if (c < inf) {
					// the input char is left out (deleted)
					next[s] = Math.min(next[s], c + 1);
					IntPredicate t = tests.get(s);
					if (t != null) {
						int o = outs.get(s);
						// taken as it is, or substituted
						next[o] = Math.min(next[o], t.test(ch) ? c : c + 1);
					}
				}
			}
			cost = next;
			close(cost, inf);
		}
		// For example, a.c against "abd" costs 1 (d in place of c).
		return cost[0] <= maxEdits;
	}

	/**
	 * Spreads costs along empty moves, and along char tests without input (a char inserted).
	 */
	private void close(int[] cost, int inf) {
		// Repeats until no cost drops. Costs only fall and cannot go below 0, so the loop ends.
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int s = 0; s < cost.length; s++) {
				int c = cost[s];
				if (c >= inf) {
					continue;
				}
				if (tests.get(s) != null) {
					int o = outs.get(s);
					// Passing a char test without consuming input costs one edit.
					if (c + 1 < cost[o]) {
						cost[o] = c + 1;
						changed = true;
					}
				} else if (eps.get(s) != null) {
					for (int o : eps.get(s)) {
						if (c < cost[o]) {
							cost[o] = c;
							changed = true;
						}
					}
				}
			}
		}
	}

	/**
	 * States are numbered in creation order. A state with no test and null eps has no moves: the
	 * final one, or a loop whose eps are set later.
	 */
	private int state(IntPredicate t, int out, int[] e) {
		tests.add(t);
		outs.add(out);
		eps.add(e);
		return tests.size() - 1;
	}

	/**
	 * Builds the states of n, ending in next; returns the first state.
	 */
	private int compile(Node n, int next) {
		switch (n.kind) {
		case 'c':
			return state(n.test, next, null);
		case 's':
			// The last element is built first, since each one must end in the state of the one
			// after it.
			for (int i = n.subs.size() - 1; i >= 0; i--) {
				next = compile(n.subs.get(i), next);
			}
			return next;
		case 'a':
			int[] e = new int[n.subs.size()];
			for (int i = 0; i < e.length; i++) {
				e[i] = compile(n.subs.get(i), next);
			}
			// One empty-move state leads to each alternative's first state.
			return state(null, -1, e);
		default:
			Node sub = n.subs.get(0);
			if (n.max < 0) {
				// The loop state is made before sub, so sub can end in it. It then moves into sub
				// again or on to next.
				int loop = state(null, -1, null);
				eps.set(loop, new int[] {compile(sub, loop), next});
				next = loop;
			} else {
				// Optional copies are built first and so come after the required ones. Each may
				// enter sub or skip to next. For example, {2,4} is 2 required copies, then 2
				// optional ones.
				for (int i = n.max - n.min; i > 0; i--) {
					next = state(null, -1, new int[] {compile(sub, next), next});
				}
			}
			for (int i = 0; i < n.min; i++) {
				next = compile(sub, next);
			}
			return next;
		}
	}

	private boolean more() {
		return pos < rx.length();
	}

	private Node alt() {
		Node a = new Node('a');
		a.subs.add(seq());
		while (more() && rx.charAt(pos) == '|') {
			pos++;
			a.subs.add(seq());
		}
		// A single branch is returned bare, without an empty-move state.
		return a.subs.size() == 1 ? a.subs.get(0) : a;
	}

	private Node seq() {
		Node s = new Node('s');
		// An empty sequence, as in "a|" or "()", builds no states and matches the empty text.
		while (more() && rx.charAt(pos) != '|' && rx.charAt(pos) != ')') {
			Node atom = atom();
			while (more() && "*+?{".indexOf(rx.charAt(pos)) >= 0) {
				Node r = new Node('r');
				r.subs.add(atom);
				char q = rx.charAt(pos++);
				r.min = q == '+' ? 1 : 0;
				// '*' means 0 to unbounded, '+' 1 to unbounded and '?' 0 to 1. '{' sets both
				// bounds below.
				r.max = q == '?' ? 1 : -1;
				if (q == '{') {
					// {m} is exactly m and {m,} is unbounded. A missing '}' or an empty m throws,
					// and the expression becomes invalid.
					int e = rx.indexOf('}', pos);
					String[] mn = rx.substring(pos, e).split(",", -1);
					r.min = Integer.parseInt(mn[0].trim());
					r.max = mn.length == 1 ? r.min : mn[1].trim().length() == 0 ? -1 : Integer.parseInt(mn[1].trim());
					pos = e + 1;
				}
				// lazy and possessive forms match the same texts
				if (more() && (rx.charAt(pos) == '?' || rx.charAt(pos) == '+')) {
					pos++;
				}
				atom = r;
			}
			s.subs.add(atom);
		}
		return s;
	}

	private Node atom() {
		char c = rx.charAt(pos++);
		Node n = new Node('c');
		switch (c) {
		case '(':
			// Groups capture nothing here, so "(?:" and "(" parse alike.
			if (rx.startsWith("?:", pos)) {
				pos += 2;
			}
			Node g = alt();
			if (!more() || rx.charAt(pos++) != ')') {
				throw new IllegalArgumentException(rx);
			}
			return g;
		case '^':
		case '$':
			// Anchors become an empty sequence, which consumes nothing.
			return new Node('s');
		case '.':
			// Any char except '\n'. It returns early, so the case wrapping below does not apply to
			// it.
			n.test = ch -> ch != '\n';
			return n;
		case '[':
			n.test = cls();
			break;
		case '\\':
			n.test = escape();
			break;
		// A quantifier or ')' where an atom is expected makes the expression invalid.
		case '*': case '+': case '?': case '{': case ')':
			throw new IllegalArgumentException(rx);
		default:
			n.test = ch -> ch == c;
		}
		if (ci) {
			IntPredicate t = n.test;
			// Case is folded at test time, so classes and ranges ignore case as well.
			n.test = ch -> t.test(ch) || t.test(Character.toLowerCase(ch)) || t.test(Character.toUpperCase(ch));
		}
		return n;
	}

	private IntPredicate escape() {
		char c = rx.charAt(pos++);
		switch (c) {
		case 'd': return Character::isDigit;
		case 'D': return ch -> !Character.isDigit(ch);
		case 'w': return FuzzyRegexp::isWord;
		case 'W': return ch -> !isWord(ch);
		case 's': return Character::isWhitespace;
		case 'S': return ch -> !Character.isWhitespace(ch);
		case 't': return ch -> ch == '\t';
		case 'n': return ch -> ch == '\n';
		case 'r': return ch -> ch == '\r';
		default:
			// Escapes of other letters and digits, such as \b or \1, are refused. Any other
			// escaped char stands for itself.
			if (Character.isLetterOrDigit(c)) {
				throw new IllegalArgumentException(rx);
			}
			return ch -> ch == c;
		}
	}

	private static boolean isWord(int ch) {
		// ASCII letters and digits plus '_' only.
		return ch == '_' || (ch < 128 && Character.isLetterOrDigit(ch));
	}

	private IntPredicate cls() {
		boolean neg = more() && rx.charAt(pos) == '^';
		if (neg) {
			pos++;
		}
		IntPredicate p = ch -> false;
		boolean first = true;
		// A ']' right after "[" or "[^" is a member. A class with no closing ']' runs off the text
		// and throws, making the expression invalid.
		while (rx.charAt(pos) != ']' || first) {
			first = false;
			IntPredicate q;
			// A '-' before ']' is a literal, so [a-] holds 'a' and '-'.
			char c = rx.charAt(pos++);
			if (c == '\\') {
				q = escape();
			} else if (rx.charAt(pos) == '-' && rx.charAt(pos + 1) != ']') {
				char to = rx.charAt(pos + 1);
				pos += 2;
				q = ch -> ch >= c && ch <= to;
			} else {
				q = ch -> ch == c;
			}
			p = p.or(q);
		}
		// Skips the closing ']'.
		pos++;
		return neg ? p.negate() : p;
	}
}
