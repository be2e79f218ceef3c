/*
 * Keeps a static map from each Thread to a table of values keyed by Class. Several threads may
 * share one table, and such a group is treated as a family. A Context can be pushed over a
 * thread's table and later popped, which restores the table it hid. The class also records the
 * names of loaded classes and a process-wide AS flag.
 */
package com.veltera.rts;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Per-thread environment: each thread maps to a table of values keyed by class.
 */
public class VelteraSystem implements RuntimeErrorsNumbers {
	private static boolean isAS;
	/**
	 * Holds class names rather than Class objects, so isLoadedClass takes a String.
	 */
	private static HashSet _loadedClasses = new HashSet();

	public static synchronized void setLoaded(Class c) {
		_loadedClasses.add(c.getName());
	}

	public static synchronized boolean isLoadedClass(String bName) {
		return _loadedClasses.contains(bName);
	}

	/**
	 * A Context is itself a Hashtable, so it can stand as a thread's table. thd and ctx remember
	 * the thread and the table it replaced, and unsetContext uses them to restore that table.
	 */
	public static class Context extends Hashtable {
		Thread thd;
		Object ctx;
		public final Object extraInfo;

		Context(Object xInfo) {
			extraInfo = xInfo;
		}

		/**
		 * Pushes this context for the current thread and pops it again, so that thread's entry
		 * ends as it was before the call.
		 */
		public void finalize() {
			VelteraSystem.setContext(this);
			VelteraSystem.unsetContext();
		}
	}

	private static Hashtable threads = new Context(null); // key: Thread, entry:
															// Hashtable

	private static synchronized Hashtable getHashtable(Thread thr) {
		return (Hashtable) threads.get(thr);
	}

	private static synchronized Hashtable getHashtable() {
		Thread ct = Thread.currentThread();
		Hashtable Return = (Hashtable) threads.get(ct);
		if (Return == null) {
			// The stored Exception captures the stack trace at the moment the table is created,
			// and info later prints it.
			threads.put(ct, Return = new Context(null));
			Return.put(Exception.class, new Exception()); // just to trigger
															// info()
		}
		return Return;
	}

	public static synchronized void duplicateEnv(Thread src, Thread dst) {
		Hashtable ht;
		// Links dst only when it has no table yet. The same Hashtable object is stored, so later
		// set or remove calls on either thread are seen by both.
		if (threads.get(dst) == null && (ht = (Hashtable) threads.get(src)) != null) {
			threads.put(dst, ht);

		}
	}

	public static synchronized void duplicateEnv(Thread t) {
		duplicateEnv(Thread.currentThread(), t);
	}

	public static synchronized void duplicateVar(Class key, Thread t) {
		// get goes through getHashtable, so this call creates the current thread's table if it is
		// missing. A plain Hashtable, not a Context, is created for t.
		Object value = get(key);
		if (value == null) {
			return;
		}
		Hashtable ht;
		if ((ht = (Hashtable) threads.get(t)) == null) {
			threads.put(t, ht = new Hashtable());
			ht.put(Exception.class, new Exception()); // just to trigger
														// info()
		}
		ht.put(key, value);
	}

	public static synchronized Hashtable destroyEnv(Thread t) {
		return (Hashtable) threads.remove(t);
	}

	public static void destroyAndFinalizeEnv(Thread t) {
		// Only values implementing Finalizable are handed to myFinalize, and that happens outside
		// the class lock.
		Hashtable ht = destroyEnv(t);
		if (ht != null) {
			for (Enumeration e = ht.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				if (o instanceof Finalizable) {
					((Finalizable) o).myFinalize();
				}
			}
		}
	}

	/**
	 * set, get and remove all go through getHashtable, so the first use on a thread creates its
	 * table. get(Thread, Class) and getIfExists never create one.
	 */
	public static void set(Class key, Object value) {
		getHashtable().put(key, value);
	}

	public static Object get(Class key) {
		return getHashtable().get(key);
	}

	public static Object get(Thread thr, Class key) {
		Hashtable hs;
		if ((hs = getHashtable(thr)) != null) {
			return hs.get(key);
		} else {
			return null;
		}
	}

	public static Object getIfExists(Class key, Thread ct) {
		Hashtable ht = (Hashtable) threads.get(ct);
		if (ht != null) {
			return ht.get(key);
		}
		return null;
	}

	public static Object remove(Class key) {
		return getHashtable().remove(key);
	}

	public synchronized static boolean removeThread(Thread tt) {
		return (threads.remove(tt) != null);
	}

	public synchronized static void removeThreadFamily(Vector thv) {
		for (int i = thv.size() - 1; i >= 0; i--)
			threads.remove(thv.elementAt(i));
	}

	/**
	 * Returns an empty Vector when tt has no table. Example: after duplicateEnv(A, B),
	 * getThreadFamily(A) yields [A, B].
	 */
	public synchronized static Vector getThreadFamily(Thread tt) {
		Vector Return = new Vector();
		Hashtable ht = (Hashtable) threads.get(tt);
		if (ht != null) {
			Return.addElement(tt);
			Enumeration en = threads.keys();
			Object key;
			while (en.hasMoreElements()) {
				// Compares tables by identity, so the family is every thread sharing tt's table.
				// tt itself is skipped, as it is already first.
				if ((key = en.nextElement()) != tt && threads.get(key) == ht) {
					Return.addElement((Thread) key);
				}
			}
		}
		return Return;
	}

	public synchronized static Exception getException(Thread tt) {
		Hashtable ht = (Hashtable) threads.get(tt);
		return (Exception) ht.get(Exception.class);
	}

	/**
	 * Reads the map under the class lock, and assumes every value is a Hashtable.
	 */
	public static synchronized String info(String eol) {
		Hashtable ht = threads;
		ByteArrayOutputStream Return = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(Return);
		ps.print(eol);
		ps.print("==>>VelteraSystem ThreadFamilies List");
		Enumeration en = ht.keys();
		Object k;
		while (en.hasMoreElements()) {
			ps.print(eol);
			ps.print(" =>>key [" + (k = en.nextElement()) + "]" + k.getClass());
			Exception e = (Exception) ((Hashtable) ht.get(k)).get(Exception.class);
			if (e != null) {
				ps.print(eol);
				e.printStackTrace(ps);
			}
		}
		return Return.toString();
	}

	/**
	 * A null ctx is replaced by a new Context carrying xInfo; otherwise xInfo is ignored. Pushes
	 * nest: C1 over T, then C2 over C1; popping once restores C1, and popping again restores T.
	 */
	public static void setContext(Context ctx, Object xInfo) {
		if (ctx == null) {
			ctx = new Context(xInfo);
		}
		ctx.thd = Thread.currentThread();
		ctx.ctx = threads.get(ctx.thd);
		threads.put(ctx.thd, ctx);
	}

	public static void setContext(Context ctx) {
		setContext(ctx, null);
	}

	/**
	 * Expects the current thread's entry to be a Context pushed by setContext.
	 */
	public static Context unsetContext() {
		Context Return = (Context) threads.remove(Thread.currentThread());
		if (Return != null && Return.ctx != null)
			threads.put(Return.thd, Return.ctx);
		return Return;
	}

	public static Object getContextExtraInfo() {
		// Only Context entries carry extraInfo. A plain Hashtable entry gives null, and so does a
		// table created by getHashtable.
		Object ctx = threads.get(Thread.currentThread());
		if (ctx instanceof Context) {
			return ((Context) ctx).extraInfo;
		}
		return null;
	}

	public static void setAS(boolean as) {
		// A single static value shared by all threads.
		isAS = as;
	}

	public static boolean isAS() {
		return isAS;
	}

	public static void debug() {
		Enumeration e = threads.keys();
		System.out.println("-->Threads<--");
		while (e.hasMoreElements())
			System.out.println(e.nextElement());
		System.out.println("-->End Thr<--");
	}

	/**
	 * Fixed results: getCoverage always returns null and isUnitTest always returns false.
	 */
	public static ICoverage getCoverage() {return null;}
	public static boolean isUnitTest() {return false;}

}
