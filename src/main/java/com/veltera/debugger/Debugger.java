package com.veltera.debugger;

import com.veltera.rts.Factory;

/**
 * The debugger's view of a running program: finds its data items by name.
 */
public class Debugger {
	/**
	 * Stands for the value of an item that has none.
	 */
	public static final Object NULL_OBJECT = new Object() {
		@Override
		public String toString() {
			throw new UnsupportedOperationException("not written yet");
		}
	};

	/**
	 * A data item found in the program, with the subscripts it was found with.
	 */
	public static class VelteraField {
		/**
		 * The item: a data item, a Level88 or another field of the program.
		 */
		public Object getVar() {
			throw new UnsupportedOperationException("not written yet");
		}

		public Class getType() {
			throw new UnsupportedOperationException("not written yet");
		}

		/**
		 * The subscripts as text; null when there are none.
		 */
		public String indexesToString() {
			throw new UnsupportedOperationException("not written yet");
		}

		/**
		 * Looks the item up again and returns it.
		 */
		public Object refresh(Debugger dbg) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	/**
	 * The data item the reference names in the current program.
	 */
	public VelteraField findObjectVar(VarName vn) throws DebuggerException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Gives literals (getStrLiteral) and environment values (acceptFromEnv).
	 */
	public Factory getHelper() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * The program being debugged.
	 */
	public Object getCurrClass() {
		throw new UnsupportedOperationException("not written yet");
	}
}
