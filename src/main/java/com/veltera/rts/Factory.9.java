package com.veltera.rts;
import com.veltera.io.CobolFile;
import com.veltera.io.CobolSort;
import com.veltera.io.GenericFile;
import com.veltera.io.IndexFile;
import com.veltera.io.RelativeDFile;
import com.veltera.io.TransactionException;
import com.veltera.logger.LoggerFactory;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * <b>
 * This class contains the Factory of the most types used in the Runtime.
 * </b>
 */
public class Factory implements RuntimeErrorsNumbers, Serializable {

	public String[] gArgs;
	
	public static CobolFile getFileIndexed(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional, int access) {		
		return new IndexFile(lname, maxLen, memBuf, minLen, optional, access);
	}

	public static CobolFile getFileIndexed(String lname, CobolVar memBuf, int minLen, boolean optional, int access) {
		// These overloads without a length pass a maximum length of 0.
		return new IndexFile(lname, 0, memBuf, minLen, optional, access);
	}

	public static CobolFile getFileIndexedExt(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional, int access) {		
		// EXTERNAL files are shared by logical name. The first declaration creates the file; later
		// ones get the same instance with its key state reset.
		CobolFile result = (CobolFile)getd(true).extFiles.get(lname);
		if (result == null) {
			result = getFileIndexed(lname, maxLen, memBuf, minLen, optional, access);
			getd(true).extFiles.put(lname, result);
		} else {
			result.keyReset();
		}
		return result;
	}
	
	public static CobolFile getFileIndexedExt(String lname, CobolVar memBuf, int minLen, boolean optional, int access) {
		CobolFile result = (CobolFile)getd(true).extFiles.get(lname);
		if (result == null) {
			result = getFileIndexed(lname, memBuf, minLen, optional, access);
			getd(true).extFiles.put(lname, result);
		} else {
			result.keyReset();
		}
		return result;
	}
	
    public static CobolFile getFileRelative(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional, int access) {
    	return new RelativeDFile(lname, maxLen, memBuf, minLen, optional, access); 
	}
	
	public static CobolFile getFileRelative(String lname, CobolVar memBuf, int minLen, boolean optional, int access) {
		return new RelativeDFile(lname, 0, memBuf, minLen, optional, access); 
	}
	
	public static CobolFile getFileRelativeExt(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional, int access) {		
		CobolFile result = (CobolFile)getd(true).extFiles.get(lname);
		if (result == null) {
			result = getFileRelative(lname, maxLen, memBuf, minLen, optional, access);
			getd(true).extFiles.put(lname, result);
		}
		return result;
	}
	
	public static CobolFile getFileRelativeExt(String lname, CobolVar memBuf, int minLen, boolean optional, int access) {
		CobolFile result = (CobolFile)getd(true).extFiles.get(lname);
		if (result == null) {
			result = getFileRelative(lname, memBuf, minLen, optional, access);
			getd(true).extFiles.put(lname, result);
		}
		return result;
	}
	
	public static CobolFile getFileGeneric(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional, int access, CobolVar clazz) {		
		return new GenericFile(lname, maxLen, memBuf, minLen, optional, access, clazz);
	}
	
	public static CobolFile getFileGeneric(String lname, CobolVar memBuf, int minLen, boolean optional, int access, CobolVar clazz) {
		return new GenericFile(lname, 0, memBuf, minLen, optional, access, clazz);
	}
	
	public static CobolFile getFileGenericExt(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional, int access, CobolVar clazz) {		
		CobolFile result = (CobolFile)getd(true).extFiles.get(lname);
		if (result == null) {
			result = getFileGeneric(lname, maxLen, memBuf, minLen, optional, access, clazz);
			getd(true).extFiles.put(lname, result);
		} else {
			result.keyReset();
		}
		return result;
	}
	
	public static CobolFile getFileGenericExt(String lname, CobolVar memBuf, int minLen, boolean optional, int access, CobolVar clazz) {
		CobolFile result = (CobolFile)getd(true).extFiles.get(lname);
		if (result == null) {
			result = getFileGeneric(lname, 0, memBuf, minLen, optional, access, clazz);
			getd(true).extFiles.put(lname, result);
		} else {
			result.keyReset();
		}
		return result;
	}
	
	public static CobolSort getSort(String lname, CobolVar sname, CobolVar memBuf, int minLen, CobolVar fileStatus) {		
		return new CobolSort(lname, sname, memBuf, minLen, fileStatus);
	}
	
	public static void beginTrans() {
		FactoryData f = getd(true);
		try {
			IndexFile.begin();
			// Logging happens only when both the run's log and logger 8 exist. The exception is
			// always rethrown after logging.
			if (f.log!=null && LoggerFactory.get(8) != null) {
				f.log.info("BEGIN TRANSACTION ");
			}
		} catch (TransactionException e) {
			if (f.log!=null && LoggerFactory.get(8) != null) {
				f.log.info("BEGIN TRANSACTION ERROR TS=["+e.getFileStatus()+"], EXTS=["+
						e.getExtendedStatus()+"]:"+e.getStatusMessage());
			}
			throw e;
		}
	}
	
	public static void commit(int i) {
		FactoryData f = getd(true);
		try {
			IndexFile.commit(i);
			if (f.log!=null && LoggerFactory.get(8) != null) {
				f.log.info("COMMIT TRANSACTION ");
			}
		} catch (TransactionException e) {
			if (f.log!=null && LoggerFactory.get(8) != null) {
				f.log.info("COMMIT TRANSACTION ERROR TS=["+e.getFileStatus()+"], EXTS=["+
						e.getExtendedStatus()+"]:"+e.getStatusMessage());
			}
			throw e;
		}
	}
	
	public static void rollback() {
		FactoryData f = getd(true);
		try {
			IndexFile.rollback();
			if (f.log!=null && LoggerFactory.get(8) != null) {
				f.log.info("ROLLBACK TRANSACTION ");
			}
		} catch (TransactionException e) {
			if (f.log!=null && LoggerFactory.get(8) != null) {
				f.log.info("ROLLBACK TRANSACTION ERROR TS=["+e.getFileStatus()+"], EXTS=["+
						e.getExtendedStatus()+"]:"+e.getStatusMessage());
			}
			throw e;
		}
	}
	
	
	// Key under which the shared switches are kept in VelteraSystem
	private class Switches {
	}
	
	
	public static void fillInitSwitches(boolean[] bsw) {
		// The ".switches" property is a comma-separated list of switch indexes. With 8 switches,
		// "1,3,x,99" sets only 1 and 3. Tokens with spaces, such as " 3", fail parseInt and are
		// ignored too.
		String value = Config.getProperty(".switches", "");
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			try {
				int n = Integer.parseInt(st.nextToken());
				if (n >= 0 && n < bsw.length)
					bsw[n] = true;
			} catch (NumberFormatException e) {
			}
		}
	}

	
	public static NumericVar[] setSwitches(NumericVar[] sw) {
		// The first caller's array becomes the shared set, stored under Switches.class. Later
		// callers link their entries to the shared ones, fill shared gaps with their own entries,
		// and only set those new entries from the configuration. Indexes past the shorter array
		// are neither linked nor initialized.
		NumericVar[] switches = (NumericVar[])VelteraSystem.get(Switches.class);
		boolean[] bsw = new boolean[sw.length];
		fillInitSwitches(bsw);
		if (switches == null ) {
			switches = sw;
			VelteraSystem.set(Switches.class, switches);
			for (int i = 0; i < sw.length; i++)
				if (bsw[i] && sw[i] != null)
					sw[i].set(1);
		} else
			for (int i = 0; i < sw.length && i < switches.length; i++)
				if (sw[i] != null)
					if (switches[i] != null)
						sw[i].link(switches[i]);
					else {
						switches[i] = sw[i];
						if (bsw[i] && sw[i] != null)
							sw[i].set(1);
					}
		return sw;
	}

	public static void pushCallParams(Object[] argv) {
	}
	
	public static void pushCallParams(Class c, Object[] argv) {
	}
	
	public static void popCallParams() {
	}
	
	public static Object[] peekCallParams() {
		return getd(true).getTdd().activeCalls.peekArgv();
	}
	
	public static Object peekCall(int lev) {
		FactoryData f = getd(true);
		ThreadDependingData tdd = f.getTdd();
		int size = tdd.activeCalls.size();
		Object result;
		if (size >= lev) {
			// lev counts down from the top of the stack: lev 1 reads index size-1. When lev
			// exceeds the stack depth, the result is null.
			result = tdd.activeCalls.callAt(size - lev);
		} else {
			result = null;
		}
		// A recursive program is resolved to its most recent active instance, and an entry point
		// to the call that owns it.
		if (result instanceof LeveledRecursiveCall) {
			result = ((LeveledRecursiveCall)result).getMostRecent(); 
		} else if (result instanceof EntryPoint) {
			result = ((EntryPoint)result).getCall();
		}
		return result;
	}
	
	public static Object[] peekCallParams(int lev) {
		FactoryData f = getd(true);
		ThreadDependingData tdd = f.getTdd();
		int size = tdd.activeCalls.size();
		Object[] result;
		if (size >= lev) {
			result = tdd.activeCalls.argvAt(size - lev);
		} else {
			result = null;
		}
		return result;
	}
	
	public static Object[] getMonitors() {
		FactoryData f = getd(true);
		final LinkedList monList = f.monitorList;
		synchronized(monList) {
			// The list is never left empty: a monitor with an empty launch is added on first use,
			// so getMonitorsCount is at least 1. A copy is returned so callers can iterate without
			// holding the lock.
			if(monList.isEmpty())
				monList.addLast(new Monitor() {
					@Override
					public void launch() {
					}
				});
			return monList.toArray();
		}
	}
	
	public static Monitor getMonitorById(int id) {
		Object[] monList = getMonitors();
		Monitor result;
		for(int i = 0; i < monList.length; i++) {
			if((result = (Monitor)monList[i]).getId() == id)
				return result;
		}
		return null;
	}
	
	public static Monitor getLastThread() {
		Monitor me = getCurrentMonitor();
		return me.getLastMonitor();
	}
	
	static void addMonitor(Monitor mon, Thread t) {
		FactoryData f = getd(true);
		LinkedList monList = f.monitorList;
		synchronized(monList) {
			monList.addLast(mon);
		}
		// The thread's data is registered outside the list lock, after the monitor is visible in
		// the list.
		f.addThreadDependingData(t);
	}
	
	static void removeMonitor(Monitor mon, Thread t) {
		FactoryData f = getd(true);
		LinkedList monList = f.monitorList;
		synchronized(monList) {
			monList.remove(mon);
		}
		f.removeThreadDependingData(t);
	}
	
	public static VelteraCall checkCallThread(final String origName, final boolean ni) {
		final String name = prepareCallName(origName);
		CallLoader ld;
		Class call = null;
		FactoryData f = getd(true);
		try {
			try {
				// Lookup order: the built-in com.veltera.lib package first, then the installed
				// CallLoader, and classForName only when no loader is set.
				call = classForName("com.veltera.lib." + name);
			} catch (ClassNotFoundException ex) {
				if ((ld = getLoader()) == null)
					call = classForName(name);
				else
					call = ld.loadClass(name);
			}
			// A class that exists but is not an VelteraCall fails with error 16. The message
			// includes the location it was loaded from, to show which copy was picked up.
			if (!VelteraCall.class.isAssignableFrom(call)) {
				String fName = name
						+ " ("
						+ call.getProtectionDomain()
								.getCodeSource().getLocation().getPath() + ")";
				VelteraRuntimeException ex = new VelteraRuntimeException(
						16, fName);
				if(f.log!=null) {
					f.log.info("CALL '" + name + "' FAILED ("
								+ ex + ")");
				}
				throw ex;
			}
		} catch (ClassNotFoundException ex) {
			if(f.log!=null) {
				f.log.info("CALL THREAD '" + name + "' FAILED ("
							+ ex + ")");
			}
			throw new CallOverflowException(name, ex);
		}
		// With ni false the method only validates and returns null.
		if (ni)
			try {
				return (VelteraCall) call.newInstance();
			} catch (InstantiationException ex) {
				if(f.log!=null) {
					f.log.info("CALL THREAD '" + name + "' FAILED ("
						 	+ ex + ")");
				}
				throw new VelteraRuntimeException(16, name + " ("
						+ ex + ")");
			} catch (IllegalAccessException ex) {
				if(f.log!=null) {
					f.log.info("CALL THREAD '" + name + "' FAILED ("
								+ ex + ")");
				}
				throw new VelteraRuntimeException(16, name + " ("
						+ ex + ")");
			}
		else
			return null;
	}
	
	public static Object callThread(NumericVar handle, String origName, VelteraCall prg, Object[] argv) {
		return callThread(handle, origName, prg, argv, null);
	}
	
	public static Object callThread(NumericVar handle, final String origName, final VelteraCall prg, final Object[] argv, final MonitorNotifier notifier) {
		// Store parameters
		FactoryData f = getd(true);
		ThreadDependingData tdd = f.getTdd();
		// The caller's top call and arguments are read on the calling thread. They are pushed
		// again inside the new thread so the started program finds its caller on its own call
		// stack.
		final Object call = tdd.activeCalls.peekCall();
		final Object[] args = tdd.activeCalls.peekArgv();
		// Prepare call
		checkCallThread(origName, false);

		new Monitor(handle, getCurrentMonitor()) {
			@Override
			public void launch() {
				if (notifier != null)
					notifier.startThread();
				Factory.activeCallsPush(call, args);
				try {
					Factory.call(origName, prg, argv, false);
				} finally {
					Factory.activeCallsPop();
					if (notifier != null)
						notifier.endThread();
					Thread t = Thread.currentThread();
					FactoryData f = (FactoryData)VelteraSystem.getIfExists(
							FactoryData.class, t);
					// Recursive calls are removed using the thread's own FactoryData, and only if
					// it still exists.
					if (f != null && f.recurCallList != null)
						Factory.removeAllCalls(f);
				}
			}
		}.start();
		// The result is returned at once, without waiting for the started thread.
		return getNumLiteral(0L, 1, 0, false);
	}

	public static Object callRun(String origName, VelteraCall prg, Object[] argv) {
		return callRun(origName, prg, argv, null);
	}
	
	public static Object callRun(final String origName, final VelteraCall prg, final Object[] argv, final MonitorNotifier notifier) {
		final FactoryData f = getd(true);
		ThreadDependingData tdd = f.getTdd();
		// Store parameters
		tdd.activeCalls.peekCall();
		tdd.activeCalls.peekArgv();
		// Prepare call
		checkCallThread(origName, false);

		new CallRun(f.xArgs.gArgs) {
			@Override
			public void launch() {
				if (notifier != null)
					notifier.startThread();
				Thread t = Thread.currentThread();
				// The new run unit registers its thread on the starting FactoryData, then
				// unregisters it and stops the run when the call ends, even when it throws.
				f.addThreadDependingData(t);
				try {
					Factory.call(origName, prg, argv, true);
				} finally {
					f.removeThreadDependingData(t);
					Factory.stopRun(0, false);
					if (notifier != null)
						notifier.endThread();
				}
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}

	public static Object clientCallThread(NumericVar handle, String origName, Object[] argv) {
		return clientCallThread(handle, origName, argv, null);
	}
	
	public static Object clientCallThread(NumericVar handle, final String origName, final Object[] argv, final MonitorNotifier notifier) {
		new Monitor(handle, getCurrentMonitor()) {
			@Override
			public void launch() {
				if (notifier != null)
					notifier.startThread();
				Factory.clientCall(origName, argv, true);
				if (notifier != null)
					notifier.endThread();
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}

	public static Object clientCallRun(String origName, Object[] argv) {
		return clientCallRun(origName, argv, null);
	}

	public static Object clientCallRun(final String origName, final Object[] argv, final MonitorNotifier notifier) {
		final FactoryData f = getd(true);
		new CallRun(f.xArgs.gArgs) {
			@Override
			public void launch() {
				if (notifier != null)
					notifier.startThread();
				Thread t = Thread.currentThread();
				f.addThreadDependingData(t);
				try {
					Factory.clientCall(origName, argv, true);
				} finally {
					f.removeThreadDependingData(t);
					if (notifier != null)
						notifier.endThread();
				}
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}

	public static Object callProgram(String origName, VelteraCall prg, Object[] argv) {
		VelteraCall call;
		FactoryData f = getd(true);
		Hashtable externVars = f.externVars;
		Hashtable sharedMem = f.sharedMem;
		try {
			// EXTERNAL data and shared memory are swapped for empty tables before the program is
			// resolved. If resolution or cleanup throws, the caller's tables are restored, so a
			// failed call leaves its state unchanged.
			f.externVars = new Hashtable();
			f.sharedMem = new Hashtable();
			call = checkCallThread(origName, true);
			removeAllCalls(f);
		} catch(RuntimeException ex) {
			f.externVars = externVars;
			f.sharedMem = sharedMem;
			throw ex;
		}
		// callProgram never returns normally: it always ends by throwing NewRunUnitException, and
		// the caller's run unit is replaced by the resolved program.
		throw new NewRunUnitException(call, argv);
	}

	public static Object chainProgram(String origName, Object[] argv) {
		VelteraCall call;
		FactoryData f = getd(true);
		Hashtable externVars = f.externVars;
		Hashtable sharedMem = f.sharedMem;
		// External files are closed before the try block, so they stay closed even when resolving
		// the chained program fails and the tables are restored.
		f.closeExtFiles();
		try {
		f.externVars = new Hashtable();
		f.sharedMem = new Hashtable();
		call = checkCallThread(origName, true);
		removeAllCalls(f);
		} catch(RuntimeException ex) {
			f.externVars = externVars;
			f.sharedMem = sharedMem;
			throw ex;
		}
		// The chaining program is finalized only after resolution has succeeded. A recursive
		// program finalizes every level it holds.
		VelteraCall me = (VelteraCall)f.getTdd().activeCalls.peekCall();
		if(me instanceof LeveledRecursiveCall)
			((LeveledRecursiveCall)me).forceAllFinalize();
		else
			me.finalize();
		throw new NewRunUnitException(call, argv);
	}
	
	public static void send(NumericVar handle, CobolVar msg, boolean last) {
		Monitor from = getCurrentMonitor(), to = null;
		// A handle with no matching monitor sends nothing and raises no error. A handle of the
		// wrong type raises error 9.
		if(handle != null)
			try {
				to = Factory.getMonitorById(handle.toint());
				if(to != null)
					from.send(to, msg);
			} catch(ClassCastException e) {
				throw new VelteraRuntimeException(9, handle.getName());
			}
		else if(last) {
			if((to = from.getLastMonitor()) == null)
				throw new ThreadException(10);
			from.send(to, msg);
		} else {
			// Without a handle or LAST, the message is broadcast to every monitor except the
			// sender.
			Object[] monList = Factory.getMonitors();
			for(int i = 0; i < monList.length; i++) {
				if((to = (Monitor)monList[i]) != from)
					from.send(to, msg);
			}
		}
	}
	
	public static void receive(NumericVar handle, CobolVar msg, boolean last, CobolVar timeout, NumericVar thread, CobolVar size, CobolVar status) throws ThreadException {
		Monitor to = getCurrentMonitor();
		// With no handle, and no LAST or no last monitor, the thread id is 0.
		int from = 0;
		if(handle != null)
			from = handle.toint();
		else if(last) {
			Monitor lm = to.getLastMonitor();
			if(lm != null)
				from = lm.getId();
			else
				from = 0;
		}
		try {
			if(thread != null)
				thread.set(from);
			int sz;
			if(timeout != null)
				sz = to.receive(from, msg, timeout.tolong() * 10L);
			else
				sz = to.receive(from, msg, -1L);
			if(size != null)
				size.set(sz);
			if(status != null) {
				// Status 4 is reported when the received size is larger than the receiving field.
				if(sz > msg.length())
					status.set(ThreadException.getCode(4));
				else
					status.set(ThreadException.getCode(0));
			}
		} catch(ThreadException e) {
			if(status != null)
				status.set(e.getCode());
			throw e;
		}
	}
	
	public static void setPriority(NumericVar handle, CobolVar priority) {
		Monitor mon;
		if(handle != null)
			mon = getMonitorById(handle.toint());
		else
			mon = getCurrentMonitor();
		if(mon == null)
			throw new ThreadException(10);
		int prio = priority.toint();
		// The priority is clamped to 1..10, the range Thread accepts: 15 becomes 10 and 0 becomes
		// 1.
		if(prio > 10)
			prio = 10;
		else if(prio < 1)
			prio = 1;
		mon.setPriority(prio);
	}
	
	public static void receiveAll(CobolVar msg, NumericVar thread, CobolVar size, CobolVar status) throws ThreadException {
		Monitor to = getCurrentMonitor();
		try {
			int sz = to.receiveAll(msg, thread);
			if(size != null)
				size.set(sz);
			if(status != null) {
				if(sz > msg.length())
					status.set(ThreadException.getCode(4));
				else
					status.set(ThreadException.getCode(0));
			}
		} catch(ThreadException e) {
			// Error 99 becomes error 10 when the current thread is the only monitor.
			if(e.getNum() == 99 && getMonitorsCount() == 1)
				e = new ThreadException(10);
			if(status != null)
				status.set(e.getCode());
			throw e;
		}
	}
	
	public static void waitEnd(NumericVar handle, boolean last, CobolVar timeout, NumericVar thread, CobolVar size, CobolVar status) throws ThreadException {
		Monitor to = getCurrentMonitor();
		int from = 0;
		if(handle != null)
			from = handle.toint();
		else if(last) {
			Monitor lm = to.getLastMonitor();
			if(lm != null)
				from = lm.getId();
			else
				from = 0;
		}
		try {
			if(thread != null)
				thread.set(from);
			int sz;
			if(timeout != null)
				sz = to.waitEnd(from, timeout.tolong() * 10L);
			else
				sz = to.waitEnd(from, -1L);
			if(size != null)
				size.set(sz);
			if(status != null)
				status.set(ThreadException.getCode(0));
		} catch(ThreadException e) {
			if(status != null)
				status.set(e.getCode());
			throw e;
		}
	}
	
	public static int getMonitorsCount() {
		return getMonitors().length;
	}
	
	public static Monitor getCurrentMonitor() {
		Monitor result = null;
		Object[] monList = getMonitors();
		Thread ct = Thread.currentThread();
		// If no monitor belongs to the current thread, the loop ends with result set to the last
		// entry of the list, not null.
		for(int i = 0; i < monList.length && !(result = (Monitor)monList[i]).isThread(ct); i++);
		return result;
	}
	
	public static Monitor getMonitorIfExists(Thread ct) {
		Monitor result = null;
		FactoryData f = (FactoryData)VelteraSystem.getIfExists(FactoryData.class, ct);
		if(f != null && f.monitorList != null) {
			Object[] monList = f.monitorList.toArray();
			// Null entries are skipped. This lookup neither creates FactoryData nor adds the
			// placeholder monitor.
			for(int i = 0; i < monList.length && ((result = (Monitor)monList[i]) == null || !result.isThread(ct)); i++);
		}
		return result;
	}
	
	public static Monitor getMainMonitor() {
		return getCurrentMonitor().getMainMonitor();
	}
	
	public static int getCurrentThreadId() {
		Monitor mon = getCurrentMonitor();
		return mon == null ? 0 : mon.getId();
	}
	
	public static void stopExtThread() {
		Thread ct = Thread.currentThread();
		// The run is stopped before its environment is destroyed, while the thread's data is still
		// reachable.
		stopRun(0, false);
		VelteraSystem.destroyEnv(ct);
	}
	
}
