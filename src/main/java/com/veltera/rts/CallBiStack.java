package com.veltera.rts;

import java.util.ArrayList;

/**
 * The active CALL stack: two parallel stacks of programs and their arguments. Each entry also
 * records whether it came from a CALL (push) or from a main program (pushMain).
 */
public class CallBiStack {

	/**
	 * The three lists always hold the same number of entries. Each change goes through one
	 * synchronized method, so entry i of each list belongs together.
	 */
	private final ArrayList calls = new ArrayList();
	private final ArrayList argvs = new ArrayList();
	private final ArrayList called = new ArrayList();

	public synchronized void push(Object call, Object[] argv) {
		calls.add(call);
		argvs.add(argv);
		called.add(Boolean.TRUE);
	}

	public synchronized void pushMain(VelteraCall call, Object[] argv) {
		calls.add(call);
		argvs.add(argv);
		called.add(Boolean.FALSE);
	}

	/**
	 * On an empty stack remove(-1) throws IndexOutOfBoundsException, so every pop must follow a
	 * push.
	 */
	public synchronized void pop() {
		int top = calls.size() - 1;
		calls.remove(top);
		argvs.remove(top);
		called.remove(top);
	}

	/**
	 * The program on top, or null when the stack is empty.
	 */
	public synchronized Object peekCall() {
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	/**
	 * The arguments on top, or null when the stack is empty.
	 */
	public synchronized Object[] peekArgv() {
		return argvs.isEmpty() ? null : (Object[]) argvs.get(argvs.size() - 1);
	}

	public synchronized int size() {
		return calls.size();
	}

	/**
	 * Entry i, counting from the bottom (0).
	 */
	public synchronized Object callAt(int i) {
		return calls.get(i);
	}

	public synchronized Object[] argvAt(int i) {
		return (Object[]) argvs.get(i);
	}

	/**
	 * The index of the topmost entry holding call, or -1.
	 */
	public synchronized int searchCall(Object call) {
		// Searches from the top, so a program on the stack more than once gives its latest entry.
		// Entries are compared by identity, not equals.
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i) == call)
				return i;
		}
		return -1;
	}

	/**
	 * True when the entry on top came from a CALL; false for a main program or an empty stack.
	 */
	public synchronized boolean isCalled() {
		return !called.isEmpty() && ((Boolean) called.get(called.size() - 1)).booleanValue();
	}
}
