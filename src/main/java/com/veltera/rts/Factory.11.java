package com.veltera.rts;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class Factory implements RuntimeErrorsNumbers, Serializable {
	/**
	 * Byte value of a space in the runtime's literal encoding. It is used as the padding byte in
	 * the comparisons.
	 */
	public static final byte	SPACE	= getStrLiteral(" ").tobyte();
	
	/**
	 * If not zero a runtime check is made when using reference modification
	 */
	public static int substringCheck = 0;

	public static final void subMv(String	src, 
								   CobolVar	dstB,
								   int		dstStrt, 
								   int		dstLen,
								   boolean	dstToEnd) {
		byte[] b;
		try {
			// If CobolVar.encoding is not supported, the platform default charset is used instead
			// of failing.
			b = src.getBytes(CobolVar.encoding);
		} catch(UnsupportedEncodingException e) {
			b = src.getBytes();
		}
		subMv(b, dstB, dstStrt, dstLen, dstToEnd);
	}
	public static final void subMv(byte[] bValue, CobolVar dstB, int dstStrt, int dstLen, boolean dstToEnd) {

		int		dstPhL		= dstB.length();
		int		dstOff		= dstB.getOffset();
		
		if(substringCheck != 0)
			checkSubString(dstB.getName(), dstPhL, dstStrt, dstLen);

		if(dstStrt < 1)
			dstStrt = 1;
		dstOff += (dstStrt - 1);

		int 	subLen		= getSubLen(dstStrt, dstPhL, dstLen, dstToEnd);
		if(subLen == 0)
			return;
		// bValue must not be empty when subLen is positive, because i % bValue.length would then
		// divide by zero. A 2-byte "AB" over 5 bytes writes "ABABA".
		byte[] 	mem			= dstB.getMemory();
		
		// the value is repeated to fill the whole substring
		for(int i = 0, j = dstOff; i < subLen; i++, j++)
			mem[j] = bValue[i % bValue.length];
	}

	public static final void subMv(CobolVar	srcB,
								   int		srcStrt,
								   int		srcLen,
								   boolean	srcToEnd,
								   CobolVar	dstB,
								   int		dstStrt, 
								   int		dstLen,
								   boolean	dstToEnd){

		int		srcPhL		= srcB.length();
		int		dstPhL		= dstB.length();
		int		srcOff		= srcB.getOffset();
		int		dstOff		= dstB.getOffset();

        // Here the starts are clamped to 1 before checkSubString sees them. The byte-array
        // overload checks the raw start first and clamps afterwards.
        if(srcStrt < 1)
            srcStrt = 1;
        if(dstStrt < 1)
            dstStrt = 1;
		
		if(substringCheck != 0) {
			checkSubString(srcB.getName(), srcPhL, srcStrt, srcLen);
			checkSubString(dstB.getName(), dstPhL, dstStrt, dstLen);
		}
		
		srcLen = getSubLen(srcStrt, srcPhL, srcLen, srcToEnd);
		dstLen = getSubLen(dstStrt, dstPhL, dstLen, dstToEnd);
		if(dstLen == 0)
			return;
		byte[] 	srcMem		= srcB.getMemory();
		byte[] 	dstMem		= dstB.getMemory();
		int		srcFrom		= srcOff + srcStrt - 1;
		int		dstTo		= dstOff + dstStrt - 1;
		
		// A justified destination taken as a whole field is filled right-aligned. With dstPhL 5
		// and srcLen 3, spl handles the first 2 bytes and the source lands in the last 3.
		if(dstB.isJustified() && dstToEnd && dstStrt == 1) {
			if(srcLen < dstLen) {
				spl(dstMem, dstTo, dstPhL - srcLen);
				dstTo += (dstPhL - srcLen);
				System.arraycopy(srcMem, srcFrom, dstMem, dstTo, srcLen);
			} else {
				// When the source is longer, only its rightmost bytes are kept. A 7-byte "ABCDEFG"
				// into 5 bytes gives "CDEFG".
				System.arraycopy(srcMem, srcFrom + srcLen - dstLen, dstMem, dstTo + dstPhL - dstLen, dstLen);
			}
		} else if(srcLen < dstLen) {
			// Otherwise the copy is left-aligned, and spl handles the dstLen - srcLen bytes after
			// it. A longer source is cut on the right.
			System.arraycopy(srcMem, srcFrom, dstMem, dstTo, srcLen);
			dstTo += srcLen;
			spl(dstMem, dstTo, dstLen - srcLen);
		} else {
			// System.arraycopy copies as if through a temporary buffer, so overlapping ranges in a
			// shared memory array are moved correctly.
			System.arraycopy(srcMem, srcFrom, dstMem, dstTo, dstLen);
		} 
	}

	//-------------------------------------------------------------------------

	public static void setErrorProc(int eType, String eProc) {
		ThreadDependingData tdd = getd(true).getTdd();
		// eType 0 installs eProc. eType 1 clears it only when it names the procedure currently
		// set, and then eProc must not be null. Other values do nothing.
		if(eType == 0) 
			tdd.errorProc = eProc;
		else if(eType == 1) {
			if(eProc.equals(tdd.errorProc))
				tdd.errorProc = null;
		}
	}

	/** Runs the error procedure, if one is set; otherwise shows the error box.
	 */
	public static boolean errorShow(Throwable ex, boolean stopIt) {
		// Always returns true. The error box is shown when no error procedure is set, or when
		// ".exception.dump" makes the other overload return false.
		LayoutExceptionCobol le = new LayoutExceptionCobol(ex);
		if(!errorShow(le, stopIt))
			ErrorBox.showDirect(le, false);
		return true;
		}
	public static boolean errorShow(LayoutExceptionCobol le) {
		return errorShow(le, true);
	}
	public static boolean errorShow(LayoutExceptionCobol le, boolean stopIt) {
		ThreadDependingData tdd = getd(true).getTdd();
		if(tdd.errorProc != null) {		
			try {
				callErrorProc(le, tdd.errorProc);
			} catch(Exception e) {
				ErrorBox.showDirect(e);
			}
			if(stopIt)
				Factory.stopRun(255);
			// Returning false makes callers also show the error box. With ".exception.dump" set,
			// that happens even after the error procedure ran.
			return !Config.getProperty(".exception.dump", false);
		}
		return false;
		}
	public static void callErrorProc(Throwable le) throws Exception {
		ThreadDependingData tdd = getd(true).getTdd();
		if(tdd.errorProc != null) 		
			callErrorProc(new LayoutExceptionCobol(le), tdd.errorProc);
		}
	private static void callErrorProc(LayoutExceptionCobol le, String pgmN) throws Exception {
		PicX[] argv = new PicX[1];
		// The procedure receives one 325-byte record: MESG occupies bytes 0-323 and STOPPER is
		// byte 324, set to zero.
		PicX ERROR = getVarAlphanum(getMem(325), 0, 325, 
					false, null, null, null, 
					"ERROR", false, false);
		PicX MESG = getVarAlphanum(ERROR, 0, 324, 
					false, null, null, null, 
					"MESG", false, false);
		PicX STOPPER = getVarAlphanum(ERROR, 324, 1, 
					false, null, null, null, 
					"STOPPER", false, false);
		StringWriter sw = new StringWriter();
		le.printStackTrace(new PrintWriter(sw));
		StringBuffer bMsg = sw.getBuffer();
		// keep only the first two lines of the stack trace
		int len, i = bMsg.indexOf("\n");
		// The text is cut at the second newline, keeping the exception line and the first frame.
		// With fewer than two newlines, it is kept whole.
		if(i >=0 && (len = bMsg.indexOf("\n", i+1)) > 0)
			bMsg.delete(len, bMsg.length());
		MESG.set(bMsg.toString());
		STOPPER.set(new byte[]{(byte)0});
		argv[0] = ERROR;
		Factory.call(pgmN, null, argv);
	}

	//-------------------------------------------------------------------------

	public static void setExitProc(int eType, String eProc, int position) {
		ThreadDependingData tdd = getd(true).getTdd();
		if(eType == 0) 
			tdd.exitProc = eProc;
		else if(eType == 1) {
			if(eProc.equals(tdd.exitProc))
				tdd.exitProc = null;
		}
	}

	//-------------------------------------------------------------------------	
	public static Hashtable getCalls() {

		// Returns the current thread's live calls table itself.
		return getd(true).getTdd().calls;
	}

    public static final String rTrimSpc(String val) {
        // Each char is compared with the SPACE byte as ints. An all-space string yields "".
        int i = val.length() - 1;
        while(i >= 0 && val.charAt(i) == SPACE) i--;
        return val.substring(0, i + 1);
    }

	/**
	 * Compares rl bytes of l against one repeated byte. rl 0 always returns 0.
	 */
	public static final int cmp(byte[] l, int ol, byte sr, int rl) {
		int i=0;
		while(i<rl) {
			if(l[ol] != sr) {
				// Bytes are compared unsigned. The result is the difference of the first unequal
				// pair, not just its sign.
				return (l[ol]&0xff) - (sr&0xff);
			}
			i++;
			ol++;
		}
		return 0;
	}
	public static final int cmp(byte sl, byte[] r, int or, int rl) {
		int i=0;
		while(i<rl) {
			if(sl != r[or]) {
				return (sl&0xff) - (r[or]&0xff);
			}
			i++;
			or++;
		}
		return 0;
	}
	public static final int cmp(byte[] l, int ol, byte[] r, int or, int rl) {
		int i=0;
		while(i<rl) {
			if(l[ol] != r[or]) {
				return (l[ol]&0xff) - (r[or]&0xff);
			}
			i++;
			ol++;
			or++;
		}
		return 0;
	}
	public static final int cmp(byte[] l, int ol, int ll, byte[] r, int or, int rl) {
		int i=0;
		
		// The shorter operand is treated as padded with SPACE, so "AB" equals "AB " and "AB"
		// versus "ABC" yields SPACE minus 'C'.
		int minLen = ll < rl ? ll : rl;
		while(i<minLen) {
			if(l[ol] != r[or]) {
				return (l[ol]&0xff) - (r[or]&0xff);
			}
			i++;
			ol++;
			or++;
		}
		
		if(ll < rl) {
			while(i<rl) {
				if(r[or] != SPACE) {
					return (SPACE&0xff) - (r[or]&0xff);
				}
				i++;
				or++;
			}
		} else {
			while(i<ll) {
				if(l[ol] != SPACE) {
					return (l[ol]&0xff) - (SPACE&0xff);
				}
				i++;
				ol++;
			}
		}
		return 0;
	}
	/**
	 * Compares left part and right part
     * @return less than 0 if left < right
     *          0 if left == right 
     *          greater than 0 if left > right 
     */ 
	public static final int cmp(byte[] l, int ol, byte sr, int rl, int[] collatingSeq) {
		for(int i = 0; i < rl; i++, ol++) {
			if(l[ol] != sr) {
				// Order follows collatingSeq indexed by unsigned byte, so the table needs 256
				// entries.
				return collatingSeq[l[ol] & 0xff] - collatingSeq[sr & 0xff];
			}
		}
		return 0;
	}
	/**
	 * Compares left part and right part
     * @return less than 0 if left < right
     *          0 if left == right 
     *          greater than 0 if left > right 
     */ 
	public static final int cmp(byte sl, byte[] r, int or, int rl, int[] collatingSeq) {
		for(int i = 0; i < rl; i++, or++) {
			if(sl != r[or]) {
				return collatingSeq[sl & 0xff] - collatingSeq[r[or] & 0xff];
			}
		}
		return 0;
	}
	/**
	 * Compares left part and right part
     * @return less than 0 if left < right
     *          0 if left == right 
     *          greater than 0 if left > right 
     */ 
	public static final int cmp(byte[] l, int ol, byte[] r, int or, int rl, int[] collatingSeq) {
		for(int i = 0; i < rl; i++, ol++, or++) {
			if(l[ol] != r[or]) {
				return collatingSeq[l[ol] & 0xff] - collatingSeq[r[or] & 0xff];
			}
		}
		return 0;
	}
	/**
	 * Compares left part and right part
     * @return less than 0 if left < right
     *          0 if left == right 
     *          greater than 0 if left > right 
     */ 
	public static final int cmp(byte[] l, int ol, int ll, byte[] r, int or, int rl, int[] collatingSeq) {
		int minLen = ll < rl ? ll : rl;
		for(int i=0; i < minLen; i++, ol++, or++) {
			if(l[ol] != r[or]) {
				return collatingSeq[l[ol] & 0xff] - collatingSeq[r[or] & 0xff];
			}
		}
		if(ll < rl) {
			for(int i=minLen; i < rl; i++, or++) {
				if(r[or] != SPACE) {
					return collatingSeq[SPACE & 0xff] - collatingSeq[r[or] & 0xff];
				}
			}
		} else {
			for(int i = minLen; i < ll; i++, ol++) {
				if(l[ol] != SPACE) {
					return collatingSeq[l[ol] & 0xff] - collatingSeq[SPACE & 0xff];
				}
			}
		}
		return 0;
	}

	public static void checkCompileFlags(String[] argv) {
		String	p = Config.getProperty(".runtime.compile_flags.mandatory", null);
		if(p != null) {
            StringTokenizer st = new StringTokenizer(p);
            while(st.hasMoreTokens()) {
            	p = st.nextToken();
            	int j = argv.length - 1;
            	// argv[0] only names the program in the message. Flags are searched from index 1,
            	// and reaching j == 0 means the mandatory token is absent.
            	for(; j > 0 && !argv[j].equals(p); j--);
            	if(j == 0) {
            		throw new VelteraRuntimeException(26, p+", "+argv[0]);
            	}
            }
		}
        // Tokens are whitespace-separated. Any prohibited token found anywhere after argv[0]
        // raises error 27.
        p = Config.getProperty(".runtime.compile_flags.prohibited", null);
        if(p != null) {
            StringTokenizer st = new StringTokenizer(p);
            while(st.hasMoreTokens()) {
            	p = st.nextToken();
            	for(int j = argv.length-1; j > 0; j--) {
                	if(argv[j].equals(p)) {
                		throw new VelteraRuntimeException(27, p+", "+argv[0]);
                	}
            	}
            }
        }
	}

    public static boolean setCommandLineArgs(Object allocatedCall, String[] pgmCmdLineArgs) {
    	try {
    		// Every failure is swallowed: a missing _setCommandLineArgs, a thrown exception, or a
    		// non-Boolean result. In each case the method answers true.
    		Method meth = allocatedCall.getClass().getDeclaredMethod("_setCommandLineArgs", new Class[] {String[].class});
            return ((Boolean)meth.invoke(allocatedCall, new Object[] {pgmCmdLineArgs})).booleanValue();
    	} catch (Exception e) {}
        return true;
    }
    
    /**
     * The method invokes the public method "mthdName" of the object "obj" using
     * the supplied arguments.
     * 
     * @param obj
     *            The object in which the method "mthdName" is called
     * @param mthdName
     *            The name of the method to be invoked
     * @param args
     *            The arguments to pass to the public method "mthdName"
     */
    public static Object univInvoke(Object obj, String mthdName, Object[] args)
            throws VelteraRuntimeException {
        Class clazz = obj.getClass();
        // Class.getMethods returns methods in no particular order, so when several overloads
        // accept the same arguments, which one gets invoked is not fixed.
        Method[] mthd = clazz.getMethods();
        int i = 0;
        int j = 0;
        if (args == null)
            args = new Object[0];
        Object[] arg2pass = new Object[args.length];
        // First try to find method by parameter's class based matching
        for (i = 0; i < mthd.length; i++) {
            if (mthdName.equals(mthd[i].getName())) {
                Class[] mpar = mthd[i].getParameterTypes();
                if (mpar.length == args.length) {
                    for (j = 0; j < args.length; j++) {
                        // An ICobolVar argument is converted to fit the parameter: to a primitive
                        // through its to<type> accessor, to a String through toString, or passed
                        // as is when the parameter is itself ICobolVar.
                        if (args[j] instanceof ICobolVar) {
                            if (mpar[j].isPrimitive()) {
                                if (int.class.isAssignableFrom(mpar[j])) {
                                    arg2pass[j] = new Integer(
                                            ((ICobolVar) args[j]).toint());
                                } else if (long.class.isAssignableFrom(mpar[j])) {
                                    arg2pass[j] = new Long(
                                            ((ICobolVar) args[j]).tolong());
                                } else if (short.class.isAssignableFrom(mpar[j])) {
                                    arg2pass[j] = new Short(
                                            ((ICobolVar) args[j]).toshort());
                                } else if (char.class.isAssignableFrom(mpar[j])) {
                                    arg2pass[j] = new Character(
                                            ((ICobolVar) args[j]).tochar());
                                } else if (byte.class.isAssignableFrom(mpar[j])) {
                                    arg2pass[j] = new Byte(
                                            ((ICobolVar) args[j]).tobyte());
                                } else if (double.class
                                        .isAssignableFrom(mpar[j])) {
                                    arg2pass[j] = new Double(
                                            ((ICobolVar) args[j]).todouble());
                                } else if (float.class
                                        .isAssignableFrom(mpar[j])) {
                                    arg2pass[j] = new Float(
                                            ((ICobolVar) args[j]).tofloat());
                                } else {
                                    // The only primitive left at this point is boolean, so a
                                    // boolean parameter with an ICobolVar argument aborts the
                                    // whole search instead of trying other overloads.
                                    throw new RuntimeException("primitive "
                                                + mpar[j]);
                                }
                            } else if (String.class.isAssignableFrom(mpar[j])) {
                                arg2pass[j] = ((ICobolVar) args[j]).toString();
                            } else if (ICobolVar.class.isAssignableFrom(mpar[j])) {
                                arg2pass[j] = args[j];
                            } else {
                                break;
                            }
                        } else {
                            // A plain argument matches a primitive parameter only through its
                            // exact wrapper type. There is no widening, so an Integer never
                            // matches a long parameter.
                            if (mpar[j].isPrimitive()) {
                                if ((int.class.isAssignableFrom(mpar[j])
                                        && args[j] instanceof Integer)
                                        ||
                                    (long.class.isAssignableFrom(mpar[j])
                                        && args[j] instanceof Long)
                                        ||
                                    (short.class.isAssignableFrom(mpar[j])
                                        && args[j] instanceof Short)
                                        ||
                                    (char.class.isAssignableFrom(mpar[j])
                                        && args[j] instanceof Character)
                                        ||
                                    (byte.class.isAssignableFrom(mpar[j])
                                     && args[j] instanceof Byte)
                                        ||
                                    (double.class
                                        .isAssignableFrom(mpar[j])
                                        && args[j] instanceof Double)
                                        ||
                                    (float.class
                                        .isAssignableFrom(mpar[j])
                                        && args[j] instanceof Float)) {
                                    arg2pass[j] = args[j];
                                } else {
                                    break;
                                }
                            } else if (args[j].getClass().isAssignableFrom(mpar[j])) {
                                arg2pass[j] = args[j];
                            } else {
                                break;
                            }
                        }
                    }
                    if (j == args.length) {
                        // try to invoke the specific method
                        try {
                            return mthd[i].invoke(obj, arg2pass);
                        } catch (IllegalAccessException ex) {
							throw new VelteraRuntimeException(7, ex);
                        } catch (InvocationTargetException ex) {
								Throwable toThrow = ex.getTargetException();
                                if (toThrow != null) {
                                	// Runtime exceptions thrown by the target propagate unchanged.
                                	// Checked ones are wrapped as runtime error 7.
                                	if (toThrow instanceof RuntimeException)
                                		throw (RuntimeException)toThrow;
                                	throw new VelteraRuntimeException(7, toThrow);
                                }
								throw new VelteraRuntimeException(7, ex);
						}
                    }
                }
            }
        }
        // if the specific method can't be found, build a descriptive message
        String msg = obj.getClass().getName();

        msg += ".";
        msg += mthdName;
        msg += "(";

        j = 0;
        if (args.length > 0) {
            for (;;) {
                // Builds the signature that was asked for from the arguments' runtime classes,
                // e.g. "a.B.foo(java.lang.Integer,java.lang.String)", and reports it as error 6.
                msg += args[j].getClass().getName();
                if (++j >= args.length)
                    break;
                msg += ",";
            }
        }

        msg += ")";

        throw new VelteraRuntimeException(6, msg);
    }
   
    /** Launches the software updater 
     * @return false if nothing was updated and the main class was not to be run
     */
    public static boolean launchSoftwareUpdater(String url, String updaterMainClass, String[] updaterArgs, boolean runMainClass, String propFileName) 
    throws Exception {
        // The updater is loaded by name, so it must be on the classpath at run time.
        SoftwareUpdaterIntf	sw = (SoftwareUpdaterIntf)Class.forName("com.veltera.updater.SoftwareUpdater").newInstance();
        if(propFileName == null)
        	propFileName = sw.findPropertiesFileName();  
        Properties props = null;
        if(propFileName != null) {
	        props = new Properties();
	    	RtsUtil.loadProperties(props, propFileName);
        }
   	 	return launchSoftwareUpdater(sw, propFileName, props, url, updaterMainClass, updaterArgs, runMainClass) ;
    }
    public static boolean launchSoftwareUpdater(SoftwareUpdaterIntf sw, String propFileName, Properties props, String url, String updaterMainClass, String[] updaterArgs, boolean runMainClass) 
    throws Exception {
        Properties	swprops = new Properties();
        if (url != null) {
            swprops.setProperty("swupdater.site", url);
        }
        String velteraVersion = RuntimeProperties.getShortBuildNumber();
        String velteraInstallLocation = RtsUtil.getVelteraInstallLocation();
        
        swprops.setProperty("swupdater.version.veltera", velteraVersion);
        swprops.setProperty("swupdater.directory.veltera", velteraInstallLocation + 
            java.io.File.separator + "lib");
        swprops.setProperty("swupdater.directory.clean.veltera", "true");
        swprops.setProperty("swupdater.version.velteraNative", velteraVersion);
        String velteraNativeLocation;
        if (OSValidator.isWindows()) {   
        	velteraNativeLocation = velteraInstallLocation + java.io.File.separator + "bin";
        } else {
	        velteraNativeLocation = velteraInstallLocation + java.io.File.separator + "native" +
	        	java.io.File.separator + "lib";
        }
        swprops.setProperty("swupdater.directory.velteraNative", velteraNativeLocation);
        swprops.setProperty("swupdater.directory.clean.velteraNative", "true");
        
        // Values from the properties file override the defaults above, but "swupdater.mainclass"
        // is never passed to the updater.
        if(props != null) {
	        swprops.putAll(props);
			swprops.remove("swupdater.mainclass");							
        }

        // Wait only 1 second when trying to see if there are any updates.
        sw.setConnectionTimeout(1000);
  		sw.setLocalProperties(swprops);
  		sw.start(null, null, false, false);
        
  		// Always clean directories.
  		sw.cleanDirectories();
  		
	    // Write down all the properties that might be changed by the software updater.
        if(propFileName != null && sw.getSuccessfulUpdateCount() > 0) {
	        FileOutputStream out = null;
		    try {
		        out = new FileOutputStream(propFileName);
            	for(Enumeration en=props.propertyNames(); en.hasMoreElements();) {
        			String p = (String)en.nextElement();
        			props.setProperty(p, swprops.getProperty(p));
            	}
            	props.store(out, "Automatically updated");
		    } catch (IOException e) {
		    } finally {
		        if (out != null)
		            out.close();
		    }
        }
                
        // Returns false only when no update succeeded and runMainClass is false. Exceptions from
        // the main class are swallowed and true is still returned.
        if (runMainClass || sw.getSuccessfulUpdateCount() > 0) {
			// updaterArgs must not be null. "-noupdate" always becomes the first argument.
			String[] args = new String[updaterArgs.length+1];
  			args[0] = "-noupdate";
			System.arraycopy(updaterArgs, 0, args, 1, updaterArgs.length);
        	try {
        	    sw.runMainClass(updaterMainClass, args);
        	} catch (Exception e) {
            }
        } else
        	return false;
        return true;
    }
    
    public static List<String> getJVMArguments() {
    	
        RuntimeMXBean mxbean = ManagementFactory.getRuntimeMXBean();
        List<String> Return = new ArrayList<String>();
      
        // Defaults used when neither the running JVM nor ".jvm_options" gives a heap size.
        String xmx = "-Xmx128m";
        String xms = "-Xms128m";
        if (mxbean != null) {
        	for(String arg: mxbean.getInputArguments()) {
        		if (!"-cp".equals(arg) && !"-classpath".equals(arg)) {
        			// Debugger agent options are dropped. The -cp/-classpath tokens themselves are
        			// dropped too.
        			if (!"-Xdebug".equals(arg) && !arg.startsWith("-Xrunjdwp")) {
        				if (arg.startsWith("-Xmx"))
        					xmx = arg;
        				else if (arg.startsWith("-Xms"))
        					xms = arg;
        				else
        					Return.add(arg);
        			}
        		}
        	}
        }
        String jvmOpt = Config.getProperty(".jvm_options", null);
        boolean foundXmx = false;
        boolean foundXms = false;
        if (jvmOpt != null) {
            StringTokenizer stn = new StringTokenizer(jvmOpt);
            while(stn.hasMoreTokens()) {
                String arg = stn.nextToken();
        		if (!"-cp".equals(arg) && !"-classpath".equals(arg)) {
        			if (arg.startsWith("-Xmx"))
        				foundXmx = true;
        			else if (arg.startsWith("-Xms"))
        				foundXms = true;
        			// Configured options follow the inherited ones. A configured -Xmx or -Xms
        			// replaces the inherited or default one. For example, running with -Xmx512m
        			// and ".jvm_options" set to "-Xms64m" ends with "-Xms64m, -Xmx512m".
        			Return.add(arg);
        		}
            }
        }
        if (!foundXmx)
        	Return.add(xmx);
        if (!foundXms)
        	Return.add(xms);
        
        return Return;
    }

	public static Class classForName(String cName) throws ClassNotFoundException {
		ClassLoader cl = null;
	    try {
	    	cl = Thread.currentThread().getContextClassLoader();
	    } catch(Throwable th) {}
    	// The context class loader is preferred, and the class is initialized. If it is
    	// unavailable or cannot be read, Class.forName with the caller's loader is used.
    	return cl != null ? Class.forName(cName, true, cl) : Class.forName(cName);
	}
	
    /** Case conversion method, read from the property "veltera.upper_lower_method".
     */ 
	public static final int upper_lower_method = Config.getProperty("veltera.upper_lower_method", 1);
	
	public static String toUpperCase(String s) {
		return toUpperCase(s, upper_lower_method);		
	}
    
    /**
     * Method 2 maps char by char with Character.toUpperCase, which ignores the default locale and
     * keeps the length. String.toUpperCase uses the default locale and may change the length ("ß"
     * becomes "SS").
     */
    public static String toUpperCase(String s, int method) {
		if (method == 2) {
			StringBuilder sb = new StringBuilder();
			for (char c : s.toCharArray())
			    sb.append(Character.toUpperCase(c));
			return sb.toString();
		}
		return s.toUpperCase();		
	} 
	 
	public static String toLowerCase(String s) {
		return toLowerCase(s, upper_lower_method);		
	}
	 
	public static String toLowerCase(String s, int method) {
		if (method == 2) {
			StringBuilder sb = new StringBuilder();
			for (char c : s.toCharArray())
			    sb.append(Character.toLowerCase(c));
			return sb.toString();
		}
		return s.toLowerCase();		
	}

    private static Logger log = LoggerFactory.get(-1);
    /** 
     * Logs the string received on the current logger.
     * 
     * @param str the string to log
     */
    public static void log(String str) {
        // When the logger factory returns null, messages are dropped silently.
        if (log != null) {
            log.info(str);
        }
    }
}
