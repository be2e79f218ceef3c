package com.veltera.rts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A recursive program when ".recursion_data_global" is false: one instance per recursion level.
 * Level 0 is kept between calls like any loaded program; a deeper level gets a new instance,
 * dropped again when it returns. The program's ENTRY points are registered on this wrapper and run
 * on the instance of the current level.
 */
public class LeveledRecursiveCall implements VelteraCall, WithEntryPoints {

	private final ArrayList levels = new ArrayList();
	private final FactoryData f;
	private final List key;
	/** Levels running now. */
	private int depth;
	/** The ENTRY names of the program, none when it has no entry points. */
	private final String[] entryPoints;

	private LeveledRecursiveCall(FactoryData f, List key, VelteraCall call) {
		this.f = f;
		this.key = key;
		entryPoints = call instanceof WithEntryPoints ? ((WithEntryPoints) call).getEntryPoints() : new String[0];
	}

	/**
	 * The wrapper of call, kept in f.recurCallList per thread and program class; call becomes its
	 * level 0 when it has none.
	 */
	public static LeveledRecursiveCall get(VelteraCall call, FactoryData f) {
		// Thread data plus program class, so each thread gets its own wrapper for each recursive
		// program.
		List key = Arrays.asList(f.getTdd(), call.getClass());
		synchronized (f.recurCallList) {
			LeveledRecursiveCall lrc = (LeveledRecursiveCall) f.recurCallList.get(key);
			if (lrc == null)
				f.recurCallList.put(key, lrc = new LeveledRecursiveCall(f, key, call));
			// A wrapper with no levels takes call as its level 0.
			if (lrc.levels.isEmpty())
				lrc.levels.add(call);
			return lrc;
		}
	}

	public Object call(Object[] argv) {
		// depth counts the running levels, so levels 0 to depth-1 are running and this call runs
		// at level d.
		int d = depth;
		VelteraCall prg;
		if (d < levels.size()) {
			prg = (VelteraCall) levels.get(d);
		} else {
			try {
				// A deeper level is a new instance made with the no-argument constructor of the
				// level 0 class; if that fails, runtime error 2 is raised.
				prg = (VelteraCall) levels.get(0).getClass().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException ex) {
				throw new VelteraRuntimeException(2, levels.get(0).getClass().getName() + " (" + ex + ")");
			}
			levels.add(prg);
		}
		depth = d + 1;
		try {
			return prg.call(argv);
		} finally {
			// Restored even when the call throws, so the next call does not run at a stale level.
			depth = d;
			// a deeper level ends with its call
			if (d > 0 && d < levels.size()) {
				levels.remove(d);
				prg.finalize();
			}
		}
	}

	/**
	 * Drops one level that is not running (CANCEL).
	 */
	public void finalize() {
		// Only a level above the running ones can be dropped; while every held level is running,
		// CANCEL does nothing.
		if (levels.size() > depth) {
			((VelteraCall) levels.remove(levels.size() - 1)).finalize();
			if (levels.isEmpty())
				f.recurCallList.remove(key);
		}
	}

	/**
	 * Close on exit: finalizes the level that just returned, which stays loaded.
	 */
	public void closeFiles() {
		// levels.get(depth) is the lowest level that is not running.
		if (levels.size() > depth)
			((VelteraCall) levels.get(depth)).finalize();
	}

	public String[] getEntryPoints() {
		return entryPoints;
	}

	public boolean isEmpty() {
		return levels.isEmpty();
	}

	/**
	 * STOP RUN and CHAIN: finalizes and drops every level.
	 */
	public void forceAllFinalize() {
		while (!levels.isEmpty())
			((VelteraCall) levels.remove(levels.size() - 1)).finalize();
		f.recurCallList.remove(key);
	}

	/**
	 * The instance of the innermost running level, level 0 when none runs.
	 */
	public Object getMostRecent() {
		if (levels.isEmpty())
			return null;
		// With depth 2 and three levels held, index 1 is returned; with depth 0, level 0.
		return levels.get(depth > 0 && depth <= levels.size() ? depth - 1 : 0);
	}
}
