/*
 * Holds the runtime-wide state shared by the calling code: the cache of call types, the class
 * loader for the current code prefix, the call handler, external files, and the settings read from
 * Config and LoggerFactory. The constructor registers the object as a listener on both, and
 * propertyChange then refreshes or clears the cached values that depend on the changed key.
 * Per-thread data is kept in a map that is created lazily and dropped when it becomes empty.
 * getTdd returns the calling thread's own entry, or the shared default when that thread has none.
 */
package com.veltera.rts;

import com.veltera.gui.ClientCall;
import com.veltera.gui.ScreenUtility;
import com.veltera.io.CobolFile;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ResourceBundle;

public class FactoryData implements RuntimeErrorsNumbers, Serializable,
		PropertyChangeListener {

	/**
	 * Cleared in propertyChange when the code_prefix property changes, so entries never outlive
	 * the prefix they were built for.
	 */
	public Hashtable<String, CallType> callsTypes = new Hashtable<String, CallType>();
	/**
	 * Fallback returned by getTdd for any thread that has no entry of its own.
	 */
	private ThreadDependingData ptdd = new ThreadDependingData();
	/**
	 * Created on the first addThreadDependingData call and set back to null once the last entry is
	 * removed, so getTdd can skip the lookup.
	 */
	private Hashtable htdd; // hashtable thread <---> ThreadDependingData
	public Hashtable externVars = new Hashtable();
	public final LinkedList monitorList = new LinkedList();
	public Hashtable sharedMem = new Hashtable();
	public final Hashtable extFiles = new Hashtable();
	/**
	 * Paired with loader: getCallLoader compares it with the requested prefix to decide whether
	 * the cached loader can be reused.
	 */
	public String loaderDesc = "";
	public CallLoader loader;
	public ClientCall clientCall;
	public RemoteConnections remoteConns;
	public boolean closeOnExit;
	public Hashtable recurCallList;
	public boolean decimalPointIsComma;
	public char currencyChar;
	public Hashtable automatedActionTable = new Hashtable();
	public Logger log;
	public boolean traceLib;
	public ResourceBundle resource, systemResource;
	public Factory xArgs = new Factory();
	public String[] gArgs;
	public String envName;
	public String envValue;
	public CallHandler callHandler;

	
	public FactoryData() {
		// Both registrations route later changes to propertyChange. The two LoggerFactory lookups
		// below are repeated there for tracelevel, so the two copies must stay in step.
		Config.addPropertyChangeListener(this);
		this.log = LoggerFactory.get(2);
		this.traceLib = LoggerFactory.get(1024) != null;
		LoggerFactory.addPropertyChangeListener(this);
		// Copies the file.indd and file.outdd settings, when present, to the GUI factory; an
		// IOException there is reported on stderr and construction still succeeds.
		for (String prop : new String[]{Config.getPrefix()+"file.indd", Config.getPrefix()+"file.outdd"}) {
			String value = Config.getProperty(prop,null);
            if (value != null) {
				try {
					ScreenUtility.getGuiFactory().setProperty(prop, value);
				} catch (IOException e) {
					ScreenUtility.handleIOException(e);
				}
			}
		}
	}


	/**
	 * Uses the prefix's loader when there is one, and Factory.classForName otherwise, then calls
	 * the no-argument constructor. Any failure is only printed, and callHandler keeps its previous
	 * value.
	 */
	public void createCallHandler(String callHdlClassName, String codePrefix) {
		try {
	        CallLoader ld = getCallLoader(codePrefix);
	        Class<CallHandler> cls;
	        if (ld!=null) {
	        	cls = (Class<CallHandler>) ld.loadClass(callHdlClassName);
	        } else {
	        	cls = (Class<CallHandler>) Factory.classForName(callHdlClassName);
	        }
			this.callHandler = cls.newInstance();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public CallLoader getCallLoader(String codePrefix) {
		// Example: calls with "A", then "A" again, return the same cached loader. A later call
		// with "B" replaces both fields.
		if (!loaderDesc.equals(codePrefix)) {
			loaderDesc = codePrefix;
			loader = CallLoader.getInstance(codePrefix);
		}
		return loader;
	}

	/**
	 * Each key is matched with the Config prefix in front. The resource key matches by prefix,
	 * while the other three must match exactly.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String key = evt.getPropertyName();
		if (key.startsWith(Config.getPrefix()+"resource.")) {
			resource = null;
		} else if (key.equals(Config.getPrefix()+"tracelevel")) {
			log = LoggerFactory.get(2);
			traceLib = LoggerFactory.get(1024) != null;
		} else if (key.equals(Config.getPrefix()+"remote.code_prefix")) {
			remoteConns.load();
		} else if (key.equals(Config.getPrefix()+"code_prefix")) {
			callsTypes.clear();
		}
	}

	public RemoteConnections getRemoteConnections() {
		return remoteConns;
	}

	synchronized public void addThreadDependingData(Thread t) {
		if (htdd == null)
			htdd = new Hashtable();
		// Replaces any earlier entry for t with a fresh instance.
		htdd.put(t, new ThreadDependingData());
	}

	synchronized public void removeThreadDependingData(Thread t) {
		if (htdd == null)
			return;
		// The map is dropped only when a real removal has left it empty.
		if (htdd.remove(t) != null && htdd.isEmpty()) {
			htdd = null;
		}
	}

	/**
	 * Synchronized together with add and remove, so htdd cannot be set to null during the lookup.
	 */
	synchronized public ThreadDependingData getTdd() {
		ThreadDependingData Return;

		if (htdd == null)
			Return = ptdd;
		else {

			Return = (ThreadDependingData) htdd.get(Thread.currentThread());
			if (Return == null)
				Return = ptdd;
		}
		return Return;
	}

	public void closeExtFiles() {
		try {
			if (extFiles.isEmpty()) {
				return;
			}
			for ( Enumeration en = extFiles.elements(); en.hasMoreElements();) {
				((CobolFile) en.nextElement()).finalize();
			}
			extFiles.clear();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable propagates as it is.
		// The RuntimeException return type lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}

}
