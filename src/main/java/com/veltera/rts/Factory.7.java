package com.veltera.rts;
import com.veltera.so.DynamicCall;
import com.veltera.so.StaticCall;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class Factory implements RuntimeErrorsNumbers, Serializable {
	/**
	 * Resolves a program by trying, in order: a cached entry under the prepared name, then under
	 * the name as given; a program passed in; and, by the recorded CallType, a static call, a
	 * native call, a library class, a user class, an open-and-load native call, and each remote
	 * connection. The case reached sets where the next lookup starts.
	 */
	public static Object call(String origName, VelteraCall prg, Object[] argv, boolean isNew, CallHandler hdl) throws VelteraRuntimeException {
		DynamicCall dynC = null;
		String name = prepareCallName(origName);
		FactoryData f = getd(true);
		if (hdl == null) {
			hdl = f.callHandler;
		}
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		Hashtable<String, CallType> callsTypes = f.callsTypes;
		CallBiStack activeCalls = tdd.activeCalls;
		Object call = calls.get(name);
		ClassNotFoundException cnfex = null;
		if (call == null) {
			// retry with the name as given
			call = calls.get(origName);
		}
		Object result;
		if (call == null) {
			/* the called program is not present in calls
			 */
			if (prg != null) {
				/* the program has been passed as a parameter
				 */
				if (hdl != null) {
					hdl.beforeCall(prg, argv);
				}
				// The passed program is registered before it runs, so nested calls to the same
				// name reuse this instance.
				calls.put(name, prg);
				activeCalls.push(prg, argv);
				try {
					if (f.log != null) {
						f.log.info("ENTER PROGRAM '" + name + "' {");
					}
					result = prg.call(argv);
					if (hdl != null) {
						hdl.afterCall(prg, argv);
					}
				} finally {
					if (f.log != null) {
						f.log.info("EXIT PROGRAM '" + name + "' }");
					}
					if (f.closeOnExit) {
						if (prg instanceof LeveledRecursiveCall) {
							((LeveledRecursiveCall) prg).closeFiles();
						} else {
							prg.finalize();
						}
					}
					// Popping in finally keeps activeCalls balanced even when the program throws.
					activeCalls.pop();
				}
				return result;
			}
			/* the program is not present,
			 * not passed as a parameter
			 */
			{
				CallType ct = callsTypes.get(name);
				if (ct == null) {
					ct = CallType.UNKNOWN;
				}
				switch (ct) {
					default:
						/* a known native function skips the static call attempt
						 */
						if (ct != CallType.DYNAMIC) {
							try {
								/* try it as a static call
								 */
								call = new StaticCall(origName);
								try {
									activeCalls.push(call, argv);
									result = ((VelteraCall) call).call(argv);
								} finally {
									activeCalls.pop();
								}
								if (f.log != null) {
									f.log.info("EXECUTED STATIC CALL '" + origName + "'");
								}
								/* register the call
								 */
								calls.put(name, call);
								callsTypes.put(name, CallType.STATIC);
								return result;
							} catch (StopRunException ex) {
								if (f.log != null) {
									f.log.info("EXECUTED STATIC CALL '" + origName + "'");
								}
								throw ex;
							} catch (VelteraRuntimeException ignore) {
							}
						}
						{
							/* try to call it as a native function
							 */
							int callConv = Config.getProperty(".dll_convention", 0);
							call = dynC = new DynamicCall(origName, callConv);
							try {
								try {
									activeCalls.push(call, argv);
									result = ((VelteraCall) call).call(argv);
								} finally {
									activeCalls.pop();
								}
								if (f.log != null) {
									f.log.info("EXECUTED DYNAMIC CALL '" + origName + "'");
								}
								/* register the call
								 */
								calls.put(origName, call);
								callsTypes.put(name, CallType.DYNAMIC);
								return result;
							} catch (VelteraRuntimeException ignore) {
							}
						}
						// no break - fall through
					case LIBRARY_ROUTINE:
					case STANDARD:
						try {
							// Breaking out of "load" skips the user-program lookup once a library
							// class is found.
							load: {
								switch (ct) {
									// A name already known as a user program skips the library
									// lookup.
									case STANDARD:
										break;
									default:
										try {
											/* try veltera library routines. Pattern
											 * is com.veltera.lib.<prg-name>
											 */
											call = classForName("com.veltera.lib." + name).newInstance();
											ct = CallType.LIBRARY_ROUTINE;
											break load;
										} catch (ClassNotFoundException ex) {
										}
								}
								/* try to find the user program
								 */
								CallLoader ld;
								if ((ld = getLoader()) == null) {
									call = classForName(name).newInstance();
								} else {
									call = ld.loadClass(name).newInstance();
								}
								ct = CallType.STANDARD;
							}
							if (call instanceof VelteraCall) {
								/* before calling it, look for a "Package" to enable/disable
								 * the veltera lib trace
								 */
								Package pkg = call.getClass().getPackage();
								VelteraCall theCall = (VelteraCall) call;
								if (hdl != null) {
									hdl.beforeCall(theCall, argv);
								}
								/* register the call
								 */
								call = storeCall(calls, theCall, name, f);
								/* finally call the program
								 */
								activeCalls.push(call, argv);
								// Recording the type makes the next call to this name start at
								// this case.
								callsTypes.put(name, ct);
								try {
									if (f.log != null) {
										if (call instanceof EntryPoint) {
											f.log.info("ENTER ENTRY '" + name + "' {");
										} else if (pkg != null && pkg.getName().equals("com.veltera.lib")) {
											if (f.traceLib) {
												f.log.info("ENTER velteRa LIB '" + name + "' {");
											}
										} else {
											f.log.info("ENTER PROGRAM '" + name + "' {");
										}
									}
									theCall = (VelteraCall) call;
									result = theCall.call(argv);
									if (hdl != null) {
										hdl.afterCall(theCall, argv);
									}
								} finally {
									if (f.log != null) {
										if (call instanceof EntryPoint) {
											f.log.info("EXIT ENTRY '" + name + "' }");
										} else if (pkg != null && pkg.getName().equals("com.veltera.lib")) {
											if (f.traceLib) {
												f.log.info("EXIT velteRa LIB '" + name + "' }");
											}
										} else {
											f.log.info("EXIT PROGRAM '" + name + "' }");
										}
									}
									if (f.closeOnExit) {
										if (call instanceof LeveledRecursiveCall) {
											((LeveledRecursiveCall) call).closeFiles();
										} else {
											((VelteraCall) call).finalize();
										}
									}
									activeCalls.pop();
								}
								return result;
							}
							// The class loaded but is not a program. The error names its code
							// source so the wrong jar can be found.
							String fName = name + " (" + call.getClass().getProtectionDomain().getCodeSource().getLocation().getPath() + ")";
							VelteraRuntimeException ex = new VelteraRuntimeException(16, fName);
							if (f.log != null) {
								f.log.info("CALL '" + name + "' FAILED (" + ex + ")");
							}
							throw ex;
						} catch (ExceptionInInitializerError ex) {
							// An error thrown by a program's static initializer is rethrown as it
							// was thrown, not wrapped.
							if (ex.getException() instanceof VelteraRuntimeException) {
								throw (VelteraRuntimeException) ex.getException();
							}
							throw new VelteraRuntimeException(ex.getException());
						} catch (ClassNotFoundException ex) {
							// A missing class falls through to the native and remote attempts, and
							// cnfex becomes the cause if all of them fail.
							cnfex = ex;
							// !!! falls trough
						} catch (InstantiationException ex) {
							if (f.log != null) {
								f.log.info("CALL '" + name + "' FAILED (" + ex + ")");
							}
							throw new VelteraRuntimeException(16, name + " (" + ex + ")");
						} catch (IllegalAccessException ex) {
							if (f.log != null) {
								f.log.info("CALL '" + name + "' FAILED (" + ex + ")");
							}
							throw new VelteraRuntimeException(16, name + " (" + ex + ")");
						}
					case DYNAMIC_OPEN_LOAD:
						// When falling through from the default case, dynC is still the
						// DynamicCall built for the native attempt.
						if (ct == CallType.DYNAMIC_OPEN_LOAD) {
							int callConv = Config.getProperty(".dll_convention", 0);
							call = dynC = new DynamicCall(origName, callConv);
						}
						try {
							try {
								activeCalls.push(call, argv);
								result = dynC.openAndLoad(argv);
							} finally {
								activeCalls.pop();
							}
							if (f.log != null) {
								f.log.info("EXECUTED DYNAMIC CALL '" + origName + "'");
							}
							/* register the call
							 */
							calls.put(origName, call);
							callsTypes.put(name, CallType.DYNAMIC_OPEN_LOAD);
							return result;
						} catch (VelteraRuntimeException ignore) {
						}
						// fall through, retry as server call
					case SERVER_CALL:
						// Entered directly, there is no earlier ClassNotFoundException, so one is
						// made for the final error.
						if (ct == CallType.SERVER_CALL) {
							cnfex = new ClassNotFoundException(name);
						}
						int n = f.remoteConns.getConnectionCount();
						if (n > 0) {
							result = null;
							int k;
							// Connections are tried in order and the first to return wins. A
							// runtime error from the program ends the search, and any other
							// exception moves on to the next connection.
							for (k = 0; k < n; ++k) {
								try {
									if (f.log != null) {
										try {
											String url = f.remoteConns.getRemoteURL(k);
											f.log.info("TRY LOADING:" + url + "/" + name);
										} catch (ArrayIndexOutOfBoundsException ex1) {
										}
									}
									IsRemote isr = f.remoteConns.getIsRemote(k, name);
									call = isr;
									if (hdl != null) {
										hdl.beforeCall(isr, argv);
									}
									activeCalls.push(call, argv);
									try {
										if (f.log != null) {
											if (call instanceof EntryPoint) {
												f.log.info("ENTER ENTRY '" + name + "' {");
											} else if (call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib")) {
												if (f.traceLib) {
													f.log.info("ENTER velteRa LIB '" + name + "' {");
												}
											} else {
												f.log.info("ENTER PROGRAM '" + name + "' {");
											}
										}
										result = isr.call(name, argv, isNew);
										if (hdl != null) {
											hdl.afterCall(isr, argv);
										}
									} finally {
										if (f.log != null) {
											if (call instanceof EntryPoint) {
												f.log.info("EXIT ENTRY '" + name + "' }");
											} else if (call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib")) {
												if (f.traceLib) {
													f.log.info("EXIT velteRa LIB '" + name + "' }");
												}
											} else {
												f.log.info("EXIT PROGRAM '" + name + "' }");
											}
										}
										activeCalls.pop();
									}
									calls.put(name, call);
									break;
								} catch (VelteraRuntimeException irex) {
									if (f.log != null) {
										f.log.info("CALL '" + name + "' FAILED (" + irex + ")");
									}
									throw irex;
								} catch (Exception ex) {
								}
								if (f.log != null) {
									try {
										String url = f.remoteConns.getRemoteURL(k);
										f.log.info(url + "/" + name + " FAILED!");
									} catch (ArrayIndexOutOfBoundsException ex1) {
									}
								}
							}
							// k only reaches n when every connection failed.
							if (k == n) {
								if (f.log != null) {
									f.log.info("CALL '" + name + "' FAILED (" + cnfex + ")");
								}
								throw new CallOverflowException(name, cnfex);
							}
							callsTypes.put(name, CallType.SERVER_CALL);
							return result;
						}
						if (f.log != null) {
							f.log.info("CALL '" + name + "' FAILED (" + cnfex + ")");
						}
						throw new CallOverflowException(name, cnfex);
				}
			}
		}
		/* a call is already present
		 */
		if (isNew || call instanceof Class) {
			try {
				/* get an instance of the call or class
				 */
				if (call instanceof Class) {
					call = ((Class) call).newInstance();
				} else {
					call = call.getClass().newInstance();
				}
			} catch (IllegalAccessException ex) {
				if (f.log != null) {
					f.log.info("CALL '" + name + "' FAILED (" + ex + ")");
				}
				// Instantiation failures here use error 2, not the 16 used on first load.
				throw new VelteraRuntimeException(2, name + " (" + ex + ")");
			} catch (InstantiationException ex) {
				if (f.log != null) {
					f.log.info("CALL '" + name + "' FAILED (" + ex + ")");
				}
				throw new VelteraRuntimeException(2, name + " (" + ex + ")");
			}
		}
		VelteraCall theCall = (VelteraCall) call;
		if (hdl != null) {
			hdl.beforeCall(theCall, argv);
		}
		activeCalls.push(call, argv);
		try {
			/* finally call the program
			 */
			if (f.log != null) {
				if (call instanceof EntryPoint) {
					f.log.info("ENTER ENTRY '" + name + "' {");
				} else if (call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib")) {
					if (f.traceLib) {
						f.log.info("ENTER velteRa LIB '" + name + "' {");
					}
				} else {
					f.log.info("ENTER PROGRAM '" + name + "' {");
				}
			}
			result = theCall.call(argv);
			if (hdl != null) {
				hdl.afterCall(theCall, argv);
			}
		} finally {
			if (f.log != null) {
				if (call instanceof EntryPoint) {
					f.log.info("EXIT ENTRY '" + name + "' }");
				} else if (call.getClass().getPackage() != null && call.getClass().getPackage().getName().equals("com.veltera.lib")) {
					if (f.traceLib) {
						f.log.info("EXIT velteRa LIB '" + name + "' }");
					}
				} else {
					f.log.info("EXIT PROGRAM '" + name + "' }");
				}
			}
			if (f.closeOnExit) {
				if (call instanceof LeveledRecursiveCall) {
					((LeveledRecursiveCall) call).closeFiles();
				} else {
					((VelteraCall) call).finalize();
				}
			}
			activeCalls.pop();
		}
		return result;
	}

	/**
	 * The check and the put run under the table's lock, so two threads loading the same name end
	 * up using one stored instance.
	 */
	public static VelteraCall storeCall(Hashtable calls, VelteraCall call, String name, FactoryData f) {
		synchronized (calls) {
			/* check again if the program is present
			 */
			VelteraCall stCall = (VelteraCall) calls.get(name);
			if (stCall != null) {
				return stCall;
			}
			/* register the call
			 */
			if (call instanceof IsInitial) {
				calls.put(name, call.getClass());
			} else if (f.recurCallList != null) {
				calls.put(name, call = LeveledRecursiveCall.get(call, f));
			} else {
				calls.put(name, call);
			}
			/* get and register it's (optional) entry points
			 */
			if (call instanceof WithEntryPoints) {
				String[] ep = ((WithEntryPoints) call).getEntryPoints();
				if (call instanceof IsResident) {
					for (int i = 0; i < ep.length; i++) {
						calls.put(ep[i], new EntryPointResident((WithEntryPoints) call, i));
					}
				} else if (call instanceof IsInitial) {
					for (int i = 0; i < ep.length; i++) {
						calls.put(ep[i], new EntryPointInitial(call.getClass(), i));
					}
				} else {
					for (int i = 0; i < ep.length; i++) {
						calls.put(ep[i], new EntryPoint((WithEntryPoints) call, i));
					}
				}
			}
			return call;
		}
	}

	public static void syncMemory(String origName){
		String name = prepareCallName(origName);
		FactoryData f = getd(true);
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		Object call = calls.get(name);
		if (call != null) {
			try {
				Class fp[] = {};
				// Only a no-argument syncMemory declared on the program's own class is found.
				// Inherited ones are not. If there is none, nothing happens.
				Method m = call.getClass().getDeclaredMethod("syncMemory", fp);
				if (m != null) {
					m.setAccessible(true);
					m.invoke(call, fp);
				}
			} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
				// ignored
			}
		}
	}

	public static boolean isCalled(String name) {
		FactoryData f = getd(true);
		CallBiStack activeCalls = f.getTdd().activeCalls;
		return activeCalls.isCalled();
	}

	/**
	 * Entry points, resident programs and programs still on the active stack stay registered. A
	 * LeveledRecursiveCall is removed only once it has no levels left. If nothing was removed, the
	 * log reports a failure.
	 */
	public static void cancel(String origName) {
		boolean progRemoved = false;
		String name = prepareCallName(origName);
		FactoryData f = getd(true);
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		CallBiStack activeCalls = tdd.activeCalls;
		Object call = calls.get(name);
		if (call != null) {
			CallHandler hdl = f.callHandler;
			VelteraCall theCall = null;
			// The handler can veto the cancel, but it is not asked for native or static calls.
			if (hdl != null && call instanceof VelteraCall && !(call instanceof DynamicCall) && !(call instanceof StaticCall)) {
				if (!hdl.beforeCancel(theCall = (VelteraCall) call)) {
					return;
				}
			}
			if (call instanceof IsRemote) {
				/* remove the program from the list
				 */
				progRemoved = calls.remove(name) != null;
				/* finally cancel the remote program
				 */
				((IsRemote) call).cancel();
			} else if (call instanceof IsResident) {
				// do nothing
			} else if (call instanceof LeveledRecursiveCall) {
				((VelteraCall) call).finalize();
				if (((LeveledRecursiveCall) call).isEmpty()) {
					/* remove the program from the list
					 */
					progRemoved = calls.remove(name) != null;
				}
			} else if (call instanceof EntryPoint || activeCalls.searchCall(call) >= 0) {
				// do nothing
			} else {
				/* remove the program from the list
				 */
				progRemoved = calls.remove(name) != null;
				/* finally cancel the program
				 */
				if (call instanceof VelteraCall) {
					((VelteraCall) call).finalize();
				}
				// The program's entry-point names go with it, so later calls cannot reach a
				// finalized instance.
				if (call instanceof WithEntryPoints) {
					String[] ep = ((WithEntryPoints) call).getEntryPoints();
					for (int i = 0; i < ep.length; i++) {
						calls.remove(ep[i]);
					}
				}
			}
			if (hdl != null && theCall != null) {
				hdl.afterCancel(theCall);
			}
		}
		if (f.log != null) {
			if (progRemoved) {
				f.log.info("SUCCESSFUL CANCEL PROGRAM '" + name + "'");
			} else {
				f.log.info("FAILED CANCEL PROGRAM '" + name + "'");
			}
		}
	}

	public static void cancelAll() {
		FactoryData f = getd(true);
		CallHandler hdl = f.callHandler;
		if (hdl != null && !hdl.beforeCancelAll()) {
			return;
		}
		ThreadDependingData tdd = f.getTdd();
		CallBiStack activeCalls = tdd.activeCalls;
		Object call = null;
		// The key snapshot lets entries be removed while looping. The first pass finalizes
		// everything, and the second removes only what the first made removable.
		Object keys[] = tdd.calls.keySet().toArray();
		for (Object key : keys) {
			call = tdd.calls.get(key);
			if (call instanceof IsRemote) {
				((IsRemote) call).cancel();
			} else if (call instanceof IsResident) {
				// do nothing
			} else if (call instanceof LeveledRecursiveCall) {
				((VelteraCall) call).finalize();
			} else if (activeCalls.searchCall(call) < 0 && call instanceof VelteraCall) {
				((VelteraCall) call).finalize();
			}
		}
		for (Object key : keys) {
			call = tdd.calls.get(key);
			if (call instanceof IsRemote) {
				tdd.calls.remove(key);
			} else if (call instanceof IsResident) {
				// do nothing
			} else if (call instanceof LeveledRecursiveCall) {
				if (((LeveledRecursiveCall) call).isEmpty()) {
					tdd.calls.remove(key);
				}
			} else if (activeCalls.searchCall(call) < 0) {
				tdd.calls.remove(key);
			}
		}
		if (hdl != null) {
			hdl.afterCancelAll();
		}
	}

	/**
	 * Unlike cancelAll, this drops every entry, including resident and active programs, and
	 * consults no handler.
	 */
	public static void removeAllCalls(FactoryData f) {
		ThreadDependingData tdd = f.getTdd();
		Object keys[] = new Object[tdd.calls.size()];
		tdd.calls.keySet().toArray(keys);
		for (int i = 0; i < keys.length; i++) {
			Object call = tdd.calls.get(keys[i]);
			if (call instanceof IsRemote) {
				tdd.calls.remove(keys[i]);
				((IsRemote) call).cancel();
				continue;
			}
			if (call instanceof VelteraCall) {
				((VelteraCall) call).finalize();
			}
			tdd.calls.remove(keys[i]);
		}
	}

	/**
	 * Always false on AS. The name is trimmed but keeps its case, matching how native calls were
	 * registered.
	 */
	public static boolean unloadNative(String origName) {
		if (!VelteraSystem.isAS()) {
			FactoryData f = getd(true);
			ThreadDependingData tdd = f.getTdd();
			Hashtable calls = tdd.calls;
			origName = origName.trim();
			// We search the library as originally set (with case-sensitive)
			Object call = calls.get(origName);
			if (call != null && call instanceof DynamicCall) {
				DynamicCall dycall = (DynamicCall) call;
				String calls2Del = DynamicCall.unload(origName);
				// unload returns the names to forget, one per line. An empty result means nothing
				// was unloaded.
				if (calls2Del.length() > 0) {
					String call2DelArray[] = calls2Del.split("\n");
					for (int i = 0; i < call2DelArray.length; i++) {
						calls.remove(call2DelArray[i]);
					}
					return true;
				}
			}
		}
		return false;
	}

	public static Object clientCall(String name, Object[] argv) throws VelteraRuntimeException {
		return clientCall(name, argv, false);
	}

	private static Object getRemoteArg(Object arg) {
		if (arg instanceof CobolVar) {
			CobolVar cv = (CobolVar) arg;
			if (!cv.isDynamicLength() && !(cv instanceof IPicAnyLength)) {
				byte mem[] = cv.getMemory();
				int offs = cv.getOffset();
				int len = cv.getLength();
				// Only the variable's own bytes are sent. For example, offset 4 and length 10 in a
				// 30-byte buffer give a new 10-byte array.
				if (offs > 0 || len < mem.length) {
					byte tmp[] = mem;
					mem = new byte[len];
					myArraycopy(tmp, offs, mem, 0, len);
				} else if (cv.hasChildren() || cv.getParent() != null) {
					// wrap the whole memory in a standalone PicX
				} else {
					return arg;
				}
				PicX picx = new PicX(mem, 0, len, null, null, null, cv.isDecimalPointComma(), cv.isJustified());
				picx.setByVal(cv.isByVal());
				return picx;
			}
		}
		return arg;
	}

	private static void setRemoteArg(Object retVal, Object arg) {
		if (arg instanceof CobolVar && retVal != null) {
			CobolVar src = (CobolVar) retVal;
			CobolVar dst = (CobolVar) arg;
			// Variable-length targets cannot take a raw byte copy, so the value is moved instead.
			if (dst.isDynamicLength() || dst instanceof IPicAnyLength) {
				// Cannot just copy the memory area
				src.moveTo(dst);
			} else {
				dst.set(src.getMemory(), src.getOffset(), src.getLength(), dst.getLength(), false);
			}
		}
	}

}
