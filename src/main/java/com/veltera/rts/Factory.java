/*
 * Builds the run-time objects that generated programs use, and runs their calls. It makes data
 * items over shared byte arrays or inside a parent item, literals, and file and sort objects. It
 * also runs program CALL and CANCEL, threads and new run units, ACCEPT and DISPLAY, the
 * environment helpers, and low-level byte copy, fill and compare routines. State shared across
 * these methods lives in one FactoryData, which getd creates lazily inside VelteraSystem.
 * Per-thread state comes from its getTdd(): the table of loaded programs and the stack of active
 * calls. External items and external files are kept in FactoryData maps keyed by name, so the
 * first definition creates an object and later definitions reuse it. Call resolution remembers in
 * callsTypes which strategy found each name, so repeat calls go straight to it.
 */
package com.veltera.rts;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.ServerCall;
import com.veltera.interfaces.debugger.IDebuggerExtension2;
import com.veltera.io.BaseFile;
import com.veltera.io.CobolFile;
import com.veltera.io.CobolSort;
import com.veltera.io.GenericFile;
import com.veltera.io.IndexFile;
import com.veltera.io.LineSeqFile;
import com.veltera.io.LineSequentialDFile;
import com.veltera.io.PrinterFile;
import com.veltera.io.RelativeDFile;
import com.veltera.io.SequentialDFile;
import com.veltera.io.StringFile;
import com.veltera.io.TransactionException;
import com.veltera.lib.C$KEYSTROKE;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.so.DynamicCall;
import com.veltera.so.StaticCall;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.LiteralAll;
import com.veltera.types.LiteralAllN;
import com.veltera.types.NumericLiteralAll;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.Pic9Comp_1;
import com.veltera.types.Pic9Comp_2;
import com.veltera.types.Pic9Comp_3;
import com.veltera.types.Pic9Comp_4;
import com.veltera.types.Pic9Comp_5;
import com.veltera.types.Pic9Comp_6;
import com.veltera.types.Pic9Comp_9;
import com.veltera.types.Pic9Comp_N;
import com.veltera.types.Pic9Comp_X;
import com.veltera.types.PicAlphaEdit;
import com.veltera.types.PicAlphaEditG;
import com.veltera.types.PicAlphaEditN;
import com.veltera.types.PicDisplay;
import com.veltera.types.PicDisplayLZ;
import com.veltera.types.PicDisplayWP;
import com.veltera.types.PicG;
import com.veltera.types.PicGAnyLength;
import com.veltera.types.PicInt;
import com.veltera.types.PicIntLE;
import com.veltera.types.PicLong;
import com.veltera.types.PicLongLE;
import com.veltera.types.PicN;
import com.veltera.types.PicNAnyLength;
import com.veltera.types.PicNativeDouble;
import com.veltera.types.PicNativeFloat;
import com.veltera.types.PicNumEdit;
import com.veltera.types.PicNumEditN;
import com.veltera.types.PicShort;
import com.veltera.types.PicShortLE;
import com.veltera.types.PicX;
import com.veltera.types.PicXAnyLength;
import com.veltera.types.PicXF;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class Factory implements RuntimeErrorsNumbers,Serializable {

	/**
	 * Package name without a trailing dot; libPkg below is the same name with a dot, ready for a
	 * class name to be appended.
	 */
	static final String LIBPKG = "com.veltera.lib";
	static final String libPkg = "com.veltera.lib.";

	// --------------------------------------------------------------------------
	// Costanti di inizializzazione
	public static final byte SPACE = getStrLiteral(" ").tobyte();
	public static final byte ZERO = getStrLiteral("0").tobyte();

	/**
	 * Size of the spaces, lowValues and highValues buffers, and so the chunk size used by spl, lvl
	 * and hvl when they fill long areas. A fill longer than this is done in several array copies.
	 */
	public static final int CONST_LEN = 1024;// Dimension of constants used

	// Constants
	// initialization
	public static byte[] spaces = new byte[CONST_LEN];// all spaces
	/**
	 * Only 32 bytes, unlike the other constant buffers; the static block fills it with ZERO.
	 */
	public static byte[] zeroes = new byte[32];// all zeros
	/**
	 * Left as the JVM creates it, so every byte is 0; lvl copies from it in CONST_LEN chunks.
	 */
	public static byte[] lowValues = new byte[CONST_LEN];// all chars set to (0)
	/**
	 * Filled with 0xFF by the static block and used by hvl as its copy source.
	 */
	public static byte[] highValues = new byte[CONST_LEN];// all chars set to (255)

	/**
	 * Maps a raw program name to the class name prepareCallName builds from it. It is static and
	 * shared by every thread and run unit, and entries are never removed, so the map grows with
	 * each distinct name ever called.
	 */
	private static Hashtable callNamesCache = new Hashtable();

	/**
	 * Read once when the class loads, from the ".little_endian" property with Config.LITTLE_ENDIAN
	 * as the default, so later changes to the property do not affect variables built afterwards.
	 * It decides between the LE and plain classes for every short, int and long variable built here.
	 */
	public static final boolean LITTLE_ENDIAN = Config.getProperty(".little_endian", Config.LITTLE_ENDIAN);
	/**
	 * Read once at class load with false as its default; later changes to the property have no
	 * effect on this value.
	 */
	public static final boolean UTF16LE = Config.getProperty(".utf16.little_endian", false);

	// CHECK SUBSTRING: 1 = throw on out of bound, -1 = log it, 0 = no check
	// 0-False, 1-True
	public static int substringCheck;
	// property veltera.substring.zero_len_all
	public static final boolean substr0lenAll = Config.getProperty("veltera.substring.zero_len_all", true);

	/** Case conversion method, read from the property "veltera.upper_lower_method". */
	public static final int upper_lower_method = Config.getProperty("veltera.upper_lower_method", 1);
	// when set, changing the close_on_exit setting also updates the runtime data
	public static final boolean m20970 = Config.getProperty(".m20970", true);

	/**
	 * Character prefixed to program names that cannot start a Java identifier, in prepareCallName.
	 */
	public static final char NUM_PREFIX = '$';

	/**
	 * May be null when no logger is configured; the log method at the end of the class checks for
	 * this before writing.
	 */
	private static Logger log = LoggerFactory.get(-1);

	/**
	 * Command-line arguments kept on the Factory instance that FactoryData holds as xArgs; getd
	 * copies them in from CallRun.CommandLineArgs when that data exists for the current thread,
	 * and callRun passes them to new run units.
	 */
	public String[] gArgs;

	/**
	 * Cached reflective handle for ResourceBundle.clearCache, looked up once by clearResources and
	 * reused on later calls.
	 */
	private static Method clearCache;

	static {
		// The value read here is replaced on the next line before it is used.
		char tmp;
		tmp = Config.getProperty("veltera.array_check", "N").charAt(0);

		// Takes the first character of the substring-check property, trying the second key when
		// the first is unset. Y, S, T or 1 in either case turn checking on (1), N, F or 0 turn it
		// off (0), and any other character makes the property be read again as a number, which is
		// how -1 (log only) is chosen.
		tmp = Config.getProperty("veltera.substring_check", "veltera.substring.check", "N").charAt(0);
		// 0-False, 1-True
		if (tmp == 'Y' || tmp == 'y' || tmp == 'S' || tmp == 's' || tmp == 'T' || tmp == 't' || tmp == '1')
			substringCheck = 1;
		else if (tmp == 'N' || tmp == 'n' || tmp == 'F' || tmp == 'f' || tmp == '0')
			substringCheck = 0;
		else
			substringCheck = Config.getProperty("veltera.substring_check", "veltera.substring.check", 0);

		// Marks this class as loaded in VelteraSystem, so code that asks
		// VelteraSystem.isLoadedClass for it sees it once this initializer has run.
		VelteraSystem.setLoaded(Factory.class);
		// Shows the error box whenever the .expired property is true, and true is the default when
		// the property is unset; the class still finishes initializing afterwards.
		if (Config.getProperty(".expired", true)) {
			ErrorBox.showError("LicenseExpired",
					"The license key has expired. Contact Example Vendor or your distributor for technical support.");
		}

		// Walks down from the last index; spaces gets SPACE and highValues gets 0xFF, so both
		// buffers are ready before any fill method runs.
		for (int i = CONST_LEN - 1; i >= 0; i--) {
			spaces[i] = SPACE;
			highValues[i] = (byte) 255;// U+00FF denota l'ultimo carattere appartenente al range del latin1
		}
		// zeroes has its own length of 32, so it is filled in a separate loop rather than inside
		// the CONST_LEN loop above.
		for (int i = zeroes.length - 1; i >= 0; i--)
			zeroes[i] = ZERO;
	}

	/**
	 * Holds everything needed for one remote static-method call and performs it when invoke is
	 * called. The server reply is a two-slot array: slot 0 is the return value and slot 1 is
	 * either null or the error to raise.
	 */
	static class IsRemoteMethodImpl implements IsRemoteMethod {
		private ServerCall serverCall;
		private final String className;
		private final String methodName;
		private final String signature;
		private final Object[] parameters;

		public IsRemoteMethodImpl(ServerCall serverCall, String className, String methodName, String signature,
				Object[] parameters) {
			this.serverCall = serverCall;
			this.className = className;
			this.methodName = methodName;
			this.signature = signature;
			this.parameters = parameters;
		}

		public Object invoke() {
			Object[] result;
			try {
				// An IOException is turned into the same two-slot shape, with the error in slot 1,
				// so transport failures and server-side errors leave through the single throw
				// below.
				result = serverCall.callStaticMethod(className, methodName, signature, parameters);
			} catch (IOException e) {
				result = new Object[] { null, new VelteraRuntimeException(e) };
			}
			// A non-null slot 1 is thrown, so callers receive either a value or an exception,
			// never a reply that carries both.
			if (result[1] != null) {
				// Slot 1 must be null or an VelteraRuntimeException, or this cast fails.
				throw (VelteraRuntimeException) result[1];
			}
			return result[0];
		}
	}

	/**
	 * Proxy for a program that runs on a remote server, as returned by RemoteConnections. Calls go
	 * to serverCall under the stored callName, and cancel also passes isCp through to the server.
	 */
	private static class IsRemoteImpl implements IsRemote {
		private final ServerCall serverCall;
		private final String callName;
		private final boolean isCp;

		public IsRemoteImpl(ServerCall sCall, String name, boolean isCp) {
			this.serverCall = sCall;
			this.callName = name;
			this.isCp = isCp;
		}

		/**
		 * Wraps the checked IOException of the three-argument call in a CallOverflowException, so
		 * callers of the IsRemote interface deal only with unchecked exceptions.
		 */
		@Override
		public Object call(Object[] argv) {
			try {
				return call(callName, argv, false);
			} catch (java.io.IOException ex) {
				throw new CallOverflowException(callName, ex);
			}
		}

		/**
		 * Asks the server to cancel the program; a transport failure becomes a
		 * VelteraRuntimeException.
		 */
		@Override
		public void cancel() {
			try {
				serverCall.cancel(callName, isCp);
			} catch (IOException ex) {
				throw new VelteraRuntimeException(ex);
			}
		}

		/**
		 * Left empty: the proxy keeps no local resources, and the remote program is released
		 * through cancel.
		 */
		@Override
		public void finalize() {
		}

		/**
		 * Left empty for the remote proxy, which has no local paragraphs to run.
		 */
		@Override
		public void perform(int begin, int end) {
		}

		@Override
		public String getName() {
			return callName;
		}

		@Override
		public Object call(String name, Object[] argv, boolean isNew) throws java.io.IOException {
			// Each argument is turned into its transmittable form by getRemoteArg, and a null argv
			// is sent as an empty array.
			int argLen = argv == null ? 0 : argv.length;
			Object[] argv0 = new Object[argLen], rv;
			int j;
			for (j = 0; j < argLen; j++)
				argv0[j] = getRemoteArg(argv[j]);
			// The reply holds the arguments as the server left them, followed by one more slot
			// with the return value or a Throwable. The name passed in is not used; the call goes
			// under callName.
			rv = serverCall.call(callName, argv0, false, isCp);
			// If the reply is shorter than expected, argLen is cut so that the last reply slot is
			// taken as the result. For example, with 2 arguments and a reply of length 2, only
			// argument 0 is copied back and rv[1] is the result.
			if (argLen >= rv.length)
				argLen = rv.length - 1;
			// A Throwable in the result slot is rethrown with its own type when it is a
			// StopRunException, a RuntimeException or an Error. Any other kind is wrapped in a
			// VelteraRuntimeException, so no copy-back happens on failure.
			if (rv[argLen] instanceof Throwable) {
				if (rv[argLen] instanceof StopRunException)
					throw (StopRunException) rv[argLen];
				else if (rv[argLen] instanceof RuntimeException)
					throw (RuntimeException) rv[argLen];
				else if (rv[argLen] instanceof Error)
					throw (Error) rv[argLen];
				throw new VelteraRuntimeException((Throwable) rv[argLen]);
			}
			// Copies each returned argument back into the caller's item, so BY REFERENCE changes
			// made on the server become visible locally.
			for (j = 0; j < argLen; j++) {
				setRemoteArg(rv[j], argv[j]);
			}
			// After the loop j equals argLen, so this returns the slot just past the copied
			// arguments. With 2 arguments and a 3-slot reply, rv[0] and rv[1] are copied back and
			// rv[2] is returned.
			return rv[j];
		}
	}

	/**
	 * Factory that getd hands to RemoteConnections, so the remote layer can build the method and
	 * program proxies defined above without knowing their classes.
	 */
	static class IsRemoteFactoryImpl implements IsRemoteFactory {
		@Override
		public IsRemoteMethod getIsRemoteMethod(ServerCall serverCall, String className, String methodName,
				String signature, Object[] parameters) {
			return new IsRemoteMethodImpl(serverCall, className, methodName, signature, parameters);
		}

		@Override
		public IsRemote getIsRemote(ServerCall serverCall, String name, boolean isCp) {
			return new IsRemoteImpl(serverCall, name, isCp);
		}
	}

	/**
	 * The .code_prefix property chooses the loader. The result may be null; callers then fall back
	 * to classForName, which uses the thread context loader.
	 */
	public static CallLoader getLoader() {
		return getd(true).getCallLoader(Config.getProperty(".code_prefix", ""));
	}

	// Methods
	private static FactoryData getd(boolean createNew) {
		// One FactoryData exists per VelteraSystem context. With createNew false, as in stopRun,
		// an absent one is not created just to be torn down.
		FactoryData Return = (FactoryData) VelteraSystem.get(FactoryData.class);
		if (Return == null && createNew) {
			// The new object is registered before its fields are filled, so every later getd in
			// this context returns this same instance.
			VelteraSystem.set(FactoryData.class, Return = new FactoryData());
			// Remote connections are created with the proxy factory above and also published in
			// VelteraSystem under their own class, so other code can reach them without going
			// through Factory.
			Return.remoteConns = new RemoteConnections(new IsRemoteFactoryImpl());
			VelteraSystem.set(RemoteConnections.class, Return.remoteConns);
			// The .file.close_on_exit key is tried before .close_on_exit. call checks this flag
			// after every program to close its files or finalize it, and setEnv can change it
			// later.
			Return.closeOnExit = Config.getProperty(".file.close_on_exit", ".close_on_exit", false);
			// recurCallList is created only when recursion data is not global. Being non-null is
			// the switch that makes activeCallsPush, storeCall and callThread wrap programs in
			// LeveledRecursiveCall.
			if (!Config.getProperty(".recursion_data_global", true))
				Return.recurCallList = new Hashtable();
			Return.decimalPointIsComma = Config.getProperty(".runtime.decimal_point_is_comma", false);
			// Only the first character of the currency property is kept; an empty value falls back
			// to '$'.
			String s = Config.getProperty(".runtime.currency", "$");
			Return.currencyChar = s.length() > 0 ? s.charAt(0) : '$';

			// getIfExists is used so the lookup for this thread creates nothing when CallRun has
			// not stored any arguments; xArgs.gArgs is then left as it is.
			CallRun.CommandLineArgs gArgs = (CallRun.CommandLineArgs) VelteraSystem
					.getIfExists(CallRun.CommandLineArgs.class, Thread.currentThread());
			if (gArgs != null)
				Return.xArgs.gArgs = gArgs.commandLineArgs;

			// When a cancel hook class is configured, FactoryData creates the CallHandler that
			// call and cancel later consult through f.callHandler.
			String callHdlClassName = Config.getProperty("veltera.call_cancel.hook", null);
			if (callHdlClassName != null)
				Return.createCallHandler(callHdlClassName, Config.getProperty(".code_prefix", ""));
		}
		return Return;
	}

	/**
	 * Same object as getd(true); public so run-unit threads can reach their thread data.
	 */
	public static FactoryData getCurrent() {
		return getd(true);
	}

	/**
	 * Returns the Factory instance stored inside FactoryData, which carries the command-line
	 * arguments in gArgs.
	 */
	public static Factory get() {
		return getd(true).xArgs;
	}

	/**
	 * Reimplementazione di System.arraycopy con sanity checks bypassati.
	 */
	final public static void myArraycopy(byte[] src, int srcPos, byte[] dst, int dstPos, int len)
			throws ArrayIndexOutOfBoundsException {
		// Lengths 1 to 16 enter the switch at their own case and fall through every case below it,
		// so each one copies one byte. For example, len 3 enters at case 3 and copies three bytes
		// forward. Longer lengths, and negative ones, go to System.arraycopy, which checks bounds.
		switch (len) {
		case 0:
			break;
		case 16:
			dst[dstPos++] = src[srcPos++];
		case 15:
			dst[dstPos++] = src[srcPos++];
		case 14:
			dst[dstPos++] = src[srcPos++];
		case 13:
			dst[dstPos++] = src[srcPos++];
		case 12:
			dst[dstPos++] = src[srcPos++];
		case 11:
			dst[dstPos++] = src[srcPos++];
		case 10:
			dst[dstPos++] = src[srcPos++];
		case 9:
			dst[dstPos++] = src[srcPos++];
		case 8:
			dst[dstPos++] = src[srcPos++];
		case 7:
			dst[dstPos++] = src[srcPos++];
		case 6:
			dst[dstPos++] = src[srcPos++];
		case 5:
			dst[dstPos++] = src[srcPos++];
		case 4:
			dst[dstPos++] = src[srcPos++];
		case 3:
			dst[dstPos++] = src[srcPos++];
		case 2:
			dst[dstPos++] = src[srcPos++];
		case 1:
			dst[dstPos++] = src[srcPos++];
			break;
		// For len up to 16 the copy runs strictly forward, one byte at a time. When source and
		// destination overlap in one array with dstPos after srcPos, this differs from
		// System.arraycopy, which behaves as if it copied through a temporary buffer.
		default:
			System.arraycopy(src, srcPos, dst, dstPos, len);
			break;
		}
	}

	/**
	 * Reimplementazione di System.arraycopy con sanity checks bypassati.
	 */
	final public static void myArraycopy(int[] src, int srcPos, int[] dst, int dstPos, int len)
			throws ArrayIndexOutOfBoundsException {
		// A plain forward loop with no argument checks. len of 0 or less copies nothing, and an
		// out-of-range index fails on the array access itself.
		int end = srcPos + len;
		while (srcPos < end) {
			dst[dstPos] = src[srcPos];
			srcPos++;
			dstPos++;
		}
	}

	/**
	 * Reimplementazione di System.arraycopy con sanity checks bypassati.
	 */
	final public static void myArraycopy(char[] src, int srcPos, char[] dst, int dstPos, int len)
			throws ArrayIndexOutOfBoundsException {
		// Same forward loop for char arrays; with overlapping ranges in one array and dstPos after
		// srcPos, earlier copies feed later ones.
		int end = srcPos + len;
		while (srcPos < end) {
			dst[dstPos] = src[srcPos];
			srcPos++;
			dstPos++;
		}
	}

	/**
	 * Reimplementazione di System.arraycopy con sanity checks bypassati.
	 */
	final public static void myArraycopy(Object[] src, int srcPos, Object[] dst, int dstPos, int len)
			throws ArrayIndexOutOfBoundsException {
		// Copies references only; the objects themselves are shared between the two arrays
		// afterwards.
		int end = srcPos + len;
		while (srcPos < end) {
			dst[dstPos] = src[srcPos];
			srcPos++;
			dstPos++;
		}
	}

	/**
	 * Misura piu' efficiente di
	 * java.util.Arrays.fill(byte[],int,int,byte) che evita sanity checks sui
	 * parametri in ingresso.
	 */
	final public static void myFill(byte[] src, int fromIdx, int toIdx, byte val)
			throws IndexOutOfBoundsException {
		// Fill 'src' from 'fromIdx' up to (but not including) 'toIdx'
		// with 'val'
		while (fromIdx < toIdx) {
			// When fromIdx is not below toIdx nothing is written; indexes are not checked until
			// the array access fails.
			src[fromIdx++] = val;
		}
	}

	/**
	 * Fills a range with a repeating two-byte pattern.
	 */
	final public static void myFill(byte[] src, int fromIdx, int toIdx, byte[] val)
			throws IndexOutOfBoundsException {
		// Fill 'src' from 'fromIdx' up to (but not including) 'toIdx'
		// with the byte pair 'val'; an odd length starts with val[1]
		if (((toIdx - fromIdx) & 1) != 0) {
			src[fromIdx++] = val[1];
		}
		// Worked example: fromIdx 0, toIdx 5, val {a, b}. The length 5 is odd, so index 0 gets b,
		// then pairs give a b a b, leaving b a b a b. With an even length the pattern starts with
		// a.
		while (fromIdx < toIdx) {
			src[fromIdx++] = val[0];
			src[fromIdx++] = val[1];
		}
	}

	/**
	 * Misura piu' efficiente di
	 * java.util.Arrays.fill(char[],int,int,char) che evita sanity checks sui
	 * parametri in ingresso.
	 */
	final public static void myFill(char[] src, int fromIdx, int toIdx, char val)
			throws IndexOutOfBoundsException {
		// Fill 'src' from 'fromIdx' up to (but not including) 'toIdx'
		// with 'val'
		while (fromIdx < toIdx) {
			// Char version of the single-value fill; an empty or reversed range writes nothing.
			src[fromIdx++] = val;
		}
	}

	/**
	 * Convenience form that fills a newly created block with zero bytes.
	 */
	public static byte[] getSharedMem(String name, int size) {
		return getSharedMem(name, size, (byte) 0x00);
	}

	public static byte[] getSharedMem(String name, int size, byte val) {
		byte[] Return;
		// Blocks are shared by name across all callers in this FactoryData. The first caller's
		// size and fill value decide the block, and later calls return that same array whatever
		// size or val they pass.
		Return = (byte[]) getd(true).sharedMem.get(name);
		if (Return == null) {
			Return = getMem(size, val);
			// callProgram and chainProgram swap sharedMem for a fresh map, so blocks created here
			// do not outlive the run unit that made them.
			getd(true).sharedMem.put(name, Return);
		}
		return Return;
	}

	/**
	 * Creazione di un area di memoria normale (per variabili)
	 */
	public static byte[] getMemN(int size) {
		// New storage is filled with SPACE rather than the JVM's zeros, so a new item starts out
		// as blanks.
		byte[] Return = new byte[size];
		myFill(Return, 0, size, SPACE);
		return Return;
	}

	/**
	 * Creazione di un area di memoria normale (per variabili)
	 */
	public static byte[] getMem(int size) {
		// Same result as getMemN: a new array of the given size, with every byte SPACE.
		byte[] Return = new byte[size];
		myFill(Return, 0, size, SPACE);
		return Return;
	}

	/**
	 * Creazione di un area di memoria inizializzata con un qualsiasi valore
	 */
	public static byte[] getMem(int size, byte val) {
		// Fills with any byte; getSharedMem uses it for zero-filled shared blocks.
		byte[] Return = new byte[size];
		myFill(Return, 0, size, val);
		return Return;
	}

	/**
	 * True when an external item with this name is already registered in the current FactoryData.
	 */
	public static boolean isExternal(String name) {
		return getd(true).externVars.get(name) != null;
	}

	private static CobolVar getExt(String name, String type, int len) {
		CobolVar Return = (CobolVar) getd(true).externVars.get(name);
		// A registered item must match both the exact runtime class name and the maximum length,
		// or error 18 is raised. For example, an item first defined as 10 bytes and later declared
		// as 12 fails here. When nothing is registered the result is null, which callers take as
		// the signal to create and register.
		if (Return != null && (!(Return.getClass().getName().equals(type)) || Return.getMaxLength() != len)) {
			throw new VelteraRuntimeException(18, name);
		}
		return Return;
	}

	/**
	 * The typed getExt helpers below only cast getExt's result; the class-name and length check
	 * has already been done by getExt.
	 */
	private static PicXAnyLength getExtPicXAnyLength(String name, String type, int len) {
		return (PicXAnyLength) getExt(name, type, len);
	}

	private static PicGAnyLength getExtPicGAnyLength(String name, String type, int len) {
		return (PicGAnyLength) getExt(name, type, len);
	}

	private static PicNAnyLength getExtPicNAnyLength(String name, String type, int len) {
		return (PicNAnyLength) getExt(name, type, len);
	}

	private static PicN getExtPicN(String name, String type, int len) {
		return (PicN) getExt(name, type, len);
	}

	private static PicX getExtPicX(String name, String type, int len) {
		return (PicX) getExt(name, type, len);
	}

	private static PicG getExtPicG(String name, String type, int len) {
		return (PicG) getExt(name, type, len);
	}

	private static NumericVar getExtNumVar(String name, String type, int len) {
		return (NumericVar) getExt(name, type, len);
	}

	private static PicNumEdit getExtNumEdit(String name, String type, int len) {
		return (PicNumEdit) getExt(name, type, len);
	}

	private static PicNumEditN getExtNumEditN(String name, String type, int len) {
		return (PicNumEditN) getExt(name, type, len);
	}

	private static ObjectVar getExtObjVar(String name, String type, int len) {
		return (ObjectVar) getExt(name, type, len);
	}

	/**
	 * Overwrites any earlier entry with the same name; callers only reach it after getExt has
	 * returned null.
	 */
	private static void setExt(String name, CobolVar var) {
		getd(true).externVars.put(name, var);
	}

	/**
	 * With a parent item external definition is not allowed, and error 3 is raised. Otherwise the
	 * edited item is built inside the parent, and any VALUE is applied through valueToTable.
	 */
	public static PicNumEdit getVarNumEdit(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			CobolVar value, int[] szDim, int[] nDim, String name, boolean pComma, String picture) {
		PicNumEdit Return;

		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}

		Return = new PicNumEdit(parent, offs, phisicLen, szDim, nDim, name, picture, pComma);
		// The index array passed is new and as long as nDim, so valueToTable can walk every
		// occurrence of a table; scalars pass null for both.
		if (value != null)
			Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);

		return Return;
	}

	public static PicNumEdit getVarNumEdit(byte[] mem, int offs, int phisicLen, boolean isExternal, CobolVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, String picture) {
		PicNumEdit Return;

		// For an external item, only the first definition builds the item over this mem and
		// applies VALUE. A later definition gets the registered object, so its own mem, offs and
		// value are ignored.
		if (isExternal) {
			if ((Return = getExtNumEdit(name, PicNumEdit.class.getName(), phisicLen)) == null) {
				setExt(name, Return = new PicNumEdit(mem, offs, phisicLen, szDim, nDim, name, picture, pComma));
				if (value != null)
					Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicNumEdit(mem, offs, phisicLen, szDim, nDim, name, picture, pComma);
			if (value != null)
				Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}

		return Return;
	}

	/**
	 * Overload adding BLANK WHEN ZERO and a currency character; the rules for external items and
	 * VALUE are the same as the shorter form.
	 */
	public static PicNumEdit getVarNumEdit(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			CobolVar value, int[] szDim, int[] nDim, String name, boolean pComma, String picture,
			boolean blankWhenZero, char currChar) {
		PicNumEdit Return;

		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}

		Return = new PicNumEdit(parent, offs, phisicLen, szDim, nDim, name, picture, pComma, blankWhenZero, currChar);
		if (value != null)
			Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);

		return Return;
	}

	/**
	 * External lookup uses the PicNumEdit class name and phisicLen; the blank-when-zero and
	 * currency options of a later definition are not compared.
	 */
	public static PicNumEdit getVarNumEdit(byte[] mem, int offs, int phisicLen, boolean isExternal, CobolVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, String picture, boolean blankWhenZero,
			char currChar) {
		PicNumEdit Return;

		if (isExternal) {
			if ((Return = getExtNumEdit(name, PicNumEdit.class.getName(), phisicLen)) == null) {
				setExt(name, Return = new PicNumEdit(mem, offs, phisicLen, szDim, nDim, name, picture, pComma,
						blankWhenZero, currChar));
				if (value != null)
					Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicNumEdit(mem, offs, phisicLen, szDim, nDim, name, picture, pComma, blankWhenZero, currChar);
			if (value != null)
				Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}

		return Return;
	}

	/**
	 * National edited variant built in a parent item. As in the alphanumeric edited forms,
	 * external is refused with error 3.
	 */
	public static PicNumEditN getVarNumEditN(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			CobolVar value, int[] szDim, int[] nDim, String name, boolean pComma, String picture) {
		PicNumEditN Return;

		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}

		Return = new PicNumEditN(parent, offs, phisicLen, szDim, nDim, name, picture, pComma);
		if (value != null)
			Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);

		return Return;
	}

	/**
	 * National edited variant over raw memory: only the first external definition applies VALUE.
	 */
	public static PicNumEditN getVarNumEditN(byte[] mem, int offs, int phisicLen, boolean isExternal, CobolVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, String picture) {
		PicNumEditN Return;

		if (isExternal) {
			if ((Return = getExtNumEditN(name, PicNumEditN.class.getName(), phisicLen)) == null) {
				setExt(name, Return = new PicNumEditN(mem, offs, phisicLen, szDim, nDim, name, picture, pComma));
				if (value != null)
					Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicNumEditN(mem, offs, phisicLen, szDim, nDim, name, picture, pComma);
			if (value != null)
				Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}

		return Return;
	}

	/**
	 * National edited variant with blank-when-zero and currency inside a parent; external
	 * definitions are rejected with error 3.
	 */
	public static PicNumEditN getVarNumEditN(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			CobolVar value, int[] szDim, int[] nDim, String name, boolean pComma, String picture,
			boolean blankWhenZero, char currChar) {
		PicNumEditN Return;

		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}

		Return = new PicNumEditN(parent, offs, phisicLen, szDim, nDim, name, picture, pComma, blankWhenZero, currChar);
		if (value != null)
			Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);

		return Return;
	}

	/**
	 * The external key is the PicNumEditN class name together with phisicLen, so a national edited
	 * item and an alphanumeric edited item with the same name conflict with error 18.
	 */
	public static PicNumEditN getVarNumEditN(byte[] mem, int offs, int phisicLen, boolean isExternal, CobolVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, String picture, boolean blankWhenZero,
			char currChar) {
		PicNumEditN Return;

		if (isExternal) {
			if ((Return = getExtNumEditN(name, PicNumEditN.class.getName(), phisicLen)) == null) {
				setExt(name, Return = new PicNumEditN(mem, offs, phisicLen, szDim, nDim, name, picture, pComma,
						blankWhenZero, currChar));
				if (value != null)
					Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicNumEditN(mem, offs, phisicLen, szDim, nDim, name, picture, pComma, blankWhenZero, currChar);
			if (value != null)
				Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}

		return Return;
	}

	/**
	 * Alphanumeric edited items take their VALUE through value.moveToTable, so the source item
	 * drives the move. The numeric edited forms above call valueToTable on the new item instead.
	 */
	public static PicX getVarAlphaEdit(CobolVar parent, int offs, int phisicLen, boolean isExternal, CobolVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, String picture) {
		PicX Return;

		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}

		Return = new PicAlphaEdit(parent, offs, phisicLen, szDim, nDim, name, picture, pComma);
		if (value != null)
			value.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);

		return Return;
	}

	/**
	 * For an external item, the first definition registers a PicAlphaEdit under its name. The
	 * lookup uses that class name, so an external name first defined as a plain PicX fails the
	 * type check here.
	 */
	public static PicX getVarAlphaEdit(byte[] mem, int offs, int phisicLen, boolean isExternal, CobolVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, String picture) {
		PicX Return;

		if (isExternal) {
			if ((Return = getExtPicX(name, PicAlphaEdit.class.getName(), phisicLen)) == null) {
				setExt(name, Return = new PicAlphaEdit(mem, offs, phisicLen, szDim, nDim, name, picture, pComma));
				if (value != null)
					value.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicAlphaEdit(mem, offs, phisicLen, szDim, nDim, name, picture, pComma);
			if (value != null)
				value.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}

		return Return;
	}


	/**
	 * static factory method
	 */
	public static PicN getVarAlphaEditN(CobolVar parent, int offs, int len, boolean ext, CobolVar vmem, int dim[],
			int[] nDim, String vname, boolean pComma, String img) {
		// External items are refused inside a parent, since only a byte[] owner can be registered
		// by name.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicN Return = new PicAlphaEditN(parent, offs, len, dim, nDim, vname, img, pComma);
		if (vmem != null)
			vmem.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicN getVarAlphaEditN(byte[] vmem, int offs, int len, boolean ext, CobolVar v, int dim[], int[] nDim,
			String vname, boolean pComma, String img) {
		// National alphanumeric-edited over raw memory; a repeat external definition returns the
		// registered item unchanged and skips VALUE.
		PicN Return;
		if (ext) {
			if ((Return = getExtPicN(vname, PicAlphaEditN.class.getName(), len)) == null) {
				setExt(vname, Return = new PicAlphaEditN(vmem, offs, len, dim, nDim, vname, img, pComma));
				if (v != null)
					v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
			}
		} else {
			Return = new PicAlphaEditN(vmem, offs, len, dim, nDim, vname, img, pComma);
			if (v != null)
				v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicG getVarAlphaEditG(CobolVar vparent, int offs, int len, boolean ext, CobolVar vmem, int dim[],
			int nDim[], String vname, boolean pComma, String img) {
		// Same rules for the G (graphic) edited form built inside a parent: external is refused
		// and VALUE is moved in when given.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicG Return = new PicAlphaEditG(vparent, offs, len, dim, nDim, vname, img, pComma);
		if (vmem != null)
			vmem.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicG getVarAlphaEditG(byte[] vmem, int offs, int len, boolean ext, CobolVar v, int dim[], int nDim[],
			String vname, boolean pComma, String img) {
		// G edited over raw memory, registered under the PicAlphaEditG class name when external.
		PicG Return;
		if (ext) {
			if ((Return = getExtPicG(vname, PicAlphaEditG.class.getName(), len)) == null) {
				setExt(vname, Return = new PicAlphaEditG(vmem, offs, len, dim, nDim, vname, img, pComma));
				if (v != null)
					v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
			}
		} else {
			Return = new PicAlphaEditG(vmem, offs, len, dim, nDim, vname, img, pComma);
			if (v != null)
				v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method (Creates X ANY LENGTH)
	 */
	public static PicXAnyLength getVarXAnyLength(byte[] vmem, int offs, int len, boolean ext, CobolVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, boolean isJust) {
		// ANY LENGTH item over raw memory. VALUE is moved through the IPicAnyLength overload of
		// moveToTable, chosen by the cast, so the move can adjust the item's length.
		PicXAnyLength Return;
		if (ext) {
			if ((Return = getExtPicXAnyLength(vname, PicXAnyLength.class.getName(), len)) == null) {
				setExt(vname, Return = new PicXAnyLength(vmem, offs, len, dim, nDim, vname, pComma, isJust));
				// The cast picks the moveToTable overload for variable-length targets; without it,
				// the fixed-length overload for PicX would be used.
				if (v != null)
					v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicXAnyLength(vmem, offs, len, dim, nDim, vname, pComma, isJust);
			if (v != null)
				v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method (Creates X ANY LENGTH)
	 */
	public static PicXAnyLength getVarXAnyLength(CobolVar vparent, int offs, int len, boolean ext, CobolVar vmem,
			int[] dim, int[] nDim, String vname, boolean pComma, boolean isJust) {
		// Parent-owned ANY LENGTH items cannot be external; error 3.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicXAnyLength Return = new PicXAnyLength(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (vmem != null)
			vmem.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method (Creates G ANY LENGTH)
	 */
	public static PicGAnyLength getVarGAnyLength(byte[] vmem, int offs, int len, boolean ext, CobolVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, boolean isJust) {
		// Graphic ANY LENGTH over raw memory; the external lookup works as in the X form.
		PicGAnyLength Return;
		if (ext) {
			if ((Return = getExtPicGAnyLength(vname, PicGAnyLength.class.getName(), len)) == null) {
				setExt(vname, Return = new PicGAnyLength(vmem, offs, len, dim, nDim, vname, pComma, isJust));
				if (v != null)
					v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicGAnyLength(vmem, offs, len, dim, nDim, vname, pComma, isJust);
			if (v != null)
				v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method (Creates G ANY LENGTH)
	 */
	public static PicGAnyLength getVarGAnyLength(CobolVar vparent, int offs, int len, boolean ext, CobolVar vmem,
			int[] dim, int[] nDim, String vname, boolean pComma, boolean isJust) {
		// Graphic ANY LENGTH inside a parent; VALUE is moved through the IPicAnyLength overload.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicGAnyLength Return = new PicGAnyLength(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (vmem != null)
			vmem.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method Creates alpha private var
	 */
	public static PicX getVarAlphanumPrv(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// Builds the item with getVarAlphanum, including all its external handling, and then marks
		// it as having private memory.
		PicX Return = getVarAlphanum(mem, offs, len, ext, v, dim, nDim, vname, pComma, isJust);
		Return.setPrivateMem();
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicX getVarAlphanum(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// Unlike most factories here, a new PicX is always built over this mem, even for an
		// external name that is already registered.
		PicX Return = new PicX(mem, offs, len, dim, nDim, vname, pComma, isJust);
		// For an external name, the first definition registers this new item and applies VALUE. A
		// later definition keeps its own new object but points it at the registered item's memory
		// through useMemoryOf. Each definition thus gets a distinct object over one shared
		// storage, and VALUE is not applied again.
		if (ext) {
			CobolVar o;
			if ((o = getExtPicX(vname, PicX.class.getName(), len)) == null) {
				setExt(vname, Return);
				if (v != null)
					v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			} else
				Return.useMemoryOf(o);
		} else if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicX getVarAlphanum(CobolVar vparent, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// Inside a parent an alphanumeric item cannot be external; error 3.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicX Return = new PicX(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicG getVarGAlphanumPrv(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, boolean isJust) {
		// Graphic counterpart of getVarAlphanumPrv: built by getVarGAlphanum, then given private
		// memory.
		PicG Return = getVarGAlphanum(mem, offs, len, ext, v, dim, nDim, vname, pComma, isJust);
		Return.setPrivateMem();
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicG getVarGAlphanum(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// As in getVarAlphanum, a new PicG is built on this mem first, and a repeat external
		// definition shares the registered memory through useMemoryOf.
		PicG Return = new PicG(mem, offs, len, dim, nDim, vname, pComma, isJust);
		if (ext) {
			CobolVar o;
			// The lookup key is the PicG class name, so an external name first registered as a
			// plain PicX fails the type check with error 18.
			if ((o = getExtPicX(vname, PicG.class.getName(), len)) == null) {
				setExt(vname, Return);
				if (v != null)
					v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			} else
				Return.useMemoryOf(o);
		} else if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicG getVarGAlphanum(CobolVar vparent, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// Graphic item built inside a parent; error 3 for external.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicG Return = new PicG(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicXF getVarAlphaFast(byte[] mem, int offs, int len, boolean ext, CobolVar vmem, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// PicXF counterpart of getVarAlphanum: always a new object, which shares memory with the
		// registered item on a repeat external definition.
		PicXF Return = new PicXF(mem, offs, len, dim, nDim, vname, pComma, isJust);
		if (ext) {
			CobolVar o;
			if ((o = getExtPicX(vname, PicXF.class.getName(), len)) == null) {
				setExt(vname, Return);
				if (vmem != null)
					vmem.moveToTable(Return, ((nDim != null) ? new int[nDim.length] : null), nDim, 0);
			} else
				Return.useMemoryOf(o);
		} else if (vmem != null)
			vmem.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicXF getVarAlphaFast(CobolVar vparent, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// PicXF built inside a parent; external definition raises error 3.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicXF Return = new PicXF(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (v != null)
			v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicNAnyLength getVarNAnyLength(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, boolean isJust) {
		// National ANY LENGTH over raw memory; the first external definition registers it and
		// moves in VALUE.
		PicNAnyLength Return;
		if (ext) {
			if ((Return = getExtPicNAnyLength(vname, PicNAnyLength.class.getName(), len)) == null) {
				setExt(vname, Return = new PicNAnyLength(mem, offs, len, dim, nDim, vname, pComma, isJust));
				if (v != null)
					v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicNAnyLength(mem, offs, len, dim, nDim, vname, pComma, isJust);
			if (v != null)
				v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicNAnyLength getVarNAnyLength(CobolVar vparent, int offs, int len, boolean ext, CobolVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, boolean isJust) {
		// National ANY LENGTH inside a parent; external is refused.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicNAnyLength Return = new PicNAnyLength(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (v != null)
			v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicN getVarNationalPrv(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// Builds a national item with getVarNational and then marks its memory private.
		PicN Return = getVarNational(mem, offs, len, ext, v, dim, nDim, vname, pComma, isJust);
		Return.setPrivateMem();
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicN getVarNational(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// Unlike getVarAlphanum, a repeat external national definition returns the registered
		// object itself rather than a new object sharing its memory.
		PicN Return;
		if (ext) {
			if ((Return = getExtPicN(vname, PicN.class.getName(), len)) == null) {
				setExt(vname, Return = new PicN(mem, offs, len, dim, nDim, vname, pComma, isJust));
				if (v != null)
					v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicN(mem, offs, len, dim, nDim, vname, pComma, isJust);
			if (v != null)
				v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicN getVarNational(CobolVar vparent, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// National item inside a parent; error 3 when marked external.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicN Return = new PicN(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method Creates display numeric var
	 */
	public static NumericVar getVarDisplayAcu(byte[] mem, int offs, int len, boolean ext, NumericVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, int intDigits, int decDigits, boolean isSigned, boolean isSepared,
			boolean isLead) {
		// The PicDisplay constructor takes integer digits, not total digits, so intDigits -
		// decDigits is passed. For example, 7 total digits with 2 decimals gives 5 integer digits.
		// This factory passes flavour code 0.
		NumericVar Return;
		if (ext) {
			// The length compared against a registered external item is len, the physical length.
			if ((Return = getExtNumVar(vname, PicDisplay.class.getName(), len)) == null) {
				setExt(vname, Return = new PicDisplay(mem, offs, intDigits - decDigits, decDigits, isSigned, dim, nDim,
						vname, 0, isSepared, isLead, pComma));
				if (v != null)
					v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
			}
		} else {
			Return = new PicDisplay(mem, offs, intDigits - decDigits, decDigits, isSigned, dim, nDim, vname, 0, isSepared,
					isLead, pComma);
			if (v != null)
				v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static NumericVar getVarDisplayAcu(CobolVar vparent, int offs, int len, boolean ext, NumericVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, int intDigit, int decDigit, boolean s, boolean seps,
			boolean isLead) {
		// Same flavour code 0 for a display item inside a parent; external is refused.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		NumericVar Return = new PicDisplay(vparent, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 0, seps,
				isLead, pComma);
		if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static NumericVar getVarDisplay1(byte[] vmem, int offs, int len, boolean ext, NumericVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, int intDigit, int decDigit, boolean s, boolean seps, boolean isLead) {
		// Display numeric with flavour code 1. Apart from that code it is built the same way as
		// getVarDisplayAcu.
		NumericVar Return;
		if (ext) {
			if ((Return = getExtNumVar(vname, PicDisplay.class.getName(), len)) == null) {
				setExt(vname, Return = new PicDisplay(vmem, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 1, seps,
						isLead, pComma));
				if (v != null)
					v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicDisplay(vmem, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 1, seps, isLead, pComma);
			if (v != null)
				v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static NumericVar getVarDisplay1(CobolVar vparent, int offs, int len, boolean ext, NumericVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, int intDigit, int decDigit, boolean s, boolean seps,
			boolean islead) {
		// Flavour code 1 inside a parent; error 3 when external.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		NumericVar Return = new PicDisplay(vparent, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 1, seps,
				islead, pComma);
		if (v != null)
			v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static NumericVar getVarDisplayMF(byte[] mem, int offs, int len, boolean ext, NumericVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, int intDigit, int decDigit, boolean s, boolean seps, boolean isLead) {
		// Display numeric with flavour code 2, over raw memory.
		NumericVar Return;
		if (ext) {
			if ((Return = getExtNumVar(vname, PicDisplay.class.getName(), len)) == null) {
				setExt(vname, Return = new PicDisplay(mem, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 2, seps,
						isLead, pComma));
				if (v != null)
					v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicDisplay(mem, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 2, seps, isLead, pComma);
			if (v != null)
				v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static NumericVar getVarDisplayMF(CobolVar vparent, int offs, int len, boolean ext, NumericVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, int intDigit, int decDigit, boolean s, boolean seps,
			boolean isLead) {
		// Flavour code 2 inside a parent; error 3 when external.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		NumericVar Return;
		Return = new PicDisplay(vparent, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 2, seps, isLead, pComma);
		if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}


	//-----------------------------------------------------------------------
	// PicDisplayLZ, type 0
	public static NumericVar getVarDisplayAcuLZ(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma,
			int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplayLZ with flavour code 0. The external lookup uses the PicDisplayLZ class name,
		// so an item first registered as a plain PicDisplay with the same name fails with error
		// 18.
		NumericVar var = null;
		if (isExternal) {

			// The item is created and registered only when this lookup returns null; VALUE is
			// moved in only in that case.
			var = getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplayAcuLZ(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma,
			int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplayLZ flavour 0 inside a parent; external is always rejected.
		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);
		} else {

			var = new PicDisplayLZ(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplayLZ, type 1
	public static NumericVar getVarDisplay1LZ(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplayLZ with flavour code 1; logicLen - decimals gives the integer digit count, as
		// for PicDisplay.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}

			}

		} else {

			var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplay1LZ(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplayLZ flavour 1 inside a parent; error 3 for external.
		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayLZ(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplayLZ, type 2
	public static NumericVar getVarDisplayMFLZ(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplayLZ with flavour code 2 over raw memory.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}

			}

		} else {

			var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplayMFLZ(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplayLZ flavour 2 inside a parent; error 3 for external.
		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayLZ(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplay, type 3
	public static NumericVar getVarDisplayMBP(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, 
			int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// Plain PicDisplay with flavour code 3. External registration uses the PicDisplay class
		// name and phisicLen.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplay.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplay(mem, offs, logicLen - decimals, decimals,
									 isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplay(mem, offs, logicLen - decimals, decimals,
								 isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplayMBP(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplay flavour 3 inside a parent; external is refused.
		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplay(parent, offs, logicLen - decimals, decimals,
								 isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplayLZ, type 3
	public static NumericVar getVarDisplayMBPLZ(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplayLZ with flavour code 3 over raw memory.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}

		}

		return var;
	}

	public static NumericVar getVarDisplayMBPLZ(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplayLZ flavour 3 inside a parent; error 3 for external.
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);
		} else {

			var = new PicDisplayLZ(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}

		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplay and PicDisplayLZ, type 4
	public static NumericVar getVarDisplayRea(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		// Plain PicDisplay with flavour code 4 over raw memory.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplay.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplay(mem, offs, logicLen - decimals, decimals,
									 isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplay(mem, offs, logicLen - decimals, decimals,
								 isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplayRea(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplay flavour 4 inside a parent; external is refused.
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);
		} else {
			var = new PicDisplay(parent, offs, logicLen - decimals, decimals,
								 isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplayReaLZ(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplayLZ with flavour code 4 over raw memory.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplayReaLZ(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		// PicDisplayLZ flavour 4 inside a parent; error 3 for external.
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);
		} else {
			var = new PicDisplayLZ(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplayWP
	public static NumericVar getVarDisplayAcuWP(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma,
			int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		// PicDisplayWP takes an extra pNum argument after the usual ones and uses flavour code 0.
		// External items are keyed by the PicDisplayWP class name.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayWP.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma, pNum);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplayAcuWP(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma,
			int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		// PicDisplayWP flavour 0 inside a parent, with pNum passed through; external is refused.
		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayWP(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplay1WP(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		// PicDisplayWP with flavour code 1 over raw memory.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayWP.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma, pNum);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplay1WP(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		// PicDisplayWP flavour 1 inside a parent; error 3 for external.
		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayWP(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplayMFWP(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		// PicDisplayWP with flavour code 2 over raw memory.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayWP.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma, pNum);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplayMFWP(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading, int pNum) {

		// PicDisplayWP flavour 2 inside a parent; error 3 for external.
		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayWP(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplayMBPWP(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		// PicDisplayWP with flavour code 3 over raw memory.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayWP.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma, pNum);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	public static NumericVar getVarDisplayMBPWP(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		// PicDisplayWP flavour 3 inside a parent; error 3 for external.
		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayWP(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}


    /**
     * PicDisplayWP with flavour code 4. The first external definition registers and initializes
     * it; later ones return the registered item.
     */
    public static NumericVar getVarDisplayReaWP(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, int pNum) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, PicDisplayWP.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new PicDisplayWP(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma, pNum));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new PicDisplayWP(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma, pNum);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * PicDisplayWP flavour 4 inside a parent; var and ret refer to the same new object.
     */
    public static NumericVar getVarDisplayReaWP(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, int pNum) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new PicDisplayWP(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma, pNum);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Binary item built as Pic9Comp_4. Unlike the display forms it receives phisicLen itself and
     * the lenInBytes flag, and its external key is the Pic9Comp_4 class name.
     */
    public static NumericVar getVarBinary(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, boolean lenInBytes) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_4.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Binary item inside a parent, with the caller's lenInBytes flag; external raises error 3.
     */
    public static NumericVar getVarBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, boolean lenInBytes) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_4(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Overload without lenInBytes, which passes false for it; otherwise identical to the form
     * above.
     */
    public static NumericVar getVarBinary(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_4.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Parent-owned binary item with lenInBytes false; external is refused.
     */
    public static NumericVar getVarBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_4(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Native binary, built as Pic9Comp_5 with the caller's lenInBytes flag.
     */
    public static NumericVar getVarNativeBinary(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, boolean lenInBytes) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_5.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Native binary inside a parent; error 3 when external.
     */
    public static NumericVar getVarNativeBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, boolean lenInBytes) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_5(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Native binary without lenInBytes, which passes false.
     */
    public static NumericVar getVarNativeBinary(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_5.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Parent-owned native binary with lenInBytes false; error 3 when external.
     */
    public static NumericVar getVarNativeBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_5(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * The float item is always built with 4 bytes whatever phisicLen says, while the external
     * lookup still compares phisicLen. The digit, decimal and sign arguments are not passed to
     * PicNativeFloat.
     */
    public static NumericVar getVarFloat(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, PicNativeFloat.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new PicNativeFloat(mem, offs, 4, szDim, nDim, name, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new PicNativeFloat(mem, offs, 4, szDim, nDim, name, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Float inside a parent, always 4 bytes; external raises error 3.
     */
    public static NumericVar getVarFloat(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new PicNativeFloat(parent, offs, 4, szDim, nDim, name, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Double item, always built with 8 bytes; the external check compares phisicLen against the
     * registered maximum length.
     */
    public static NumericVar getVarDouble(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, PicNativeDouble.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new PicNativeDouble(mem, offs, 8, szDim, nDim, name, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new PicNativeDouble(mem, offs, 8, szDim, nDim, name, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Double inside a parent, always 8 bytes; error 3 for external.
     */
    public static NumericVar getVarDouble(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new PicNativeDouble(parent, offs, 8, szDim, nDim, name, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Pic9Comp_2 with flavour code 0. It has no physical-length argument, so the item's size comes
     * from its digit counts.
     */
    public static NumericVar getVarDecimalStorageAcu(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_2.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Pic9Comp_2 flavour 0 inside a parent; external is refused.
     */
    public static NumericVar getVarDecimalStorageAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_2(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Same as getVarDecimalStorageAcu except for flavour code 10.
     */
    public static NumericVar getVarDecimalStorageNoAcu(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_2.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Pic9Comp_2 flavour 10 inside a parent; error 3 for external.
     */
    public static NumericVar getVarDecimalStorageNoAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_2(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Packed item built as Pic9Comp_3 with flavour code 0; its size follows from integer digits
     * plus decimals.
     */
    public static NumericVar getVarPackedAcu(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_3.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Pic9Comp_3 flavour 0 inside a parent; external is refused.
     */
    public static NumericVar getVarPackedAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_3(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Pic9Comp_3 with flavour code 10 over raw memory.
     */
    public static NumericVar getVarPackedNoAcu(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_3.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Pic9Comp_3 flavour 10 inside a parent; error 3 for external.
     */
    public static NumericVar getVarPackedNoAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_3(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Pic9Comp_3 with flavour code 3 over raw memory; external items share the Pic9Comp_3 key with
     * the other packed flavours.
     */
    public static NumericVar getVarPackedNCR(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_3.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 3, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 3, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }



	/**
	 * Pic9Comp_3 flavour 3 inside a parent; external raises error 3 before anything is built.
	 */
	public static NumericVar getVarPackedNCR(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name,
		boolean pComma, int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new Pic9Comp_3(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 3, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Pic9Comp_6 is built from integer digits, decimals and dimensions only; no sign flag or
	 * flavour code is passed to its constructor.
	 */
	public static NumericVar getVarPackedUnsignedAcu(byte[] mem, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, Pic9Comp_6.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	/**
	 * Pic9Comp_6 inside a parent; error 3 for external.
	 */
	public static NumericVar getVarPackedUnsignedAcu(CobolVar parent, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new Pic9Comp_6(parent, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Builds exactly the same Pic9Comp_6 as getVarPackedUnsignedAcu, with the same external key.
	 */
	public static NumericVar getVarPackedUnsignedNoAcu(byte[] mem, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, Pic9Comp_6.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	/**
	 * Parent-owned Pic9Comp_6, identical to the Acu parent form.
	 */
	public static NumericVar getVarPackedUnsignedNoAcu(CobolVar parent, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new Pic9Comp_6(parent, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Pic9Comp_9 inside a parent, with the sign flag passed through; external is refused.
	 */
	public static NumericVar getVarOrderedPacked(CobolVar parent, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new Pic9Comp_9(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Pic9Comp_9 over raw memory; external items are keyed by its class name.
	 */
	public static NumericVar getVarOrderedPacked(byte[] mem, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, Pic9Comp_9.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	/**
	 * Pic9Comp_X with logicLen as its digit count, 0 decimals and the signed flag fixed at false,
	 * whatever isSigned says.
	 */
	public static NumericVar getVarCompX(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, Pic9Comp_X.class.getName(), phisicLen);
			if (result == null) {
				// The registered item keeps the memory given by the first definition; later
				// external definitions get that same object.
				setExt(name, result = new Pic9Comp_X(mem, offs, phisicLen, logicLen, 0, szDim, nDim, false, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_X(mem, offs, phisicLen, logicLen, 0, szDim, nDim, false, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	/**
	 * Pic9Comp_X inside a parent, unsigned and without decimals; error 3 for external.
	 */
	public static NumericVar getVarCompX(CobolVar parent, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new Pic9Comp_X(parent, offs, phisicLen, logicLen, 0, szDim, nDim, false, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Index items are built exactly as native int items, through getVarInt over raw memory.
	 */
	public static NumericVar getVarIndex(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		return getVarInt(mem, offs, phisicLen,
			isExternal, value, szDim, nDim, name,
			pComma, logicLen, decimals, isSigned,
			isSignSeparated, isSignLeading);
	}

	public static NumericVar getVarIndex(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		// Delegates to the parent form of getVarInt, passing false for isSigned.
		return getVarInt(parent, offs, phisicLen, isExternal, value,
			szDim, nDim, name, pComma, logicLen, decimals, false,
			isSignSeparated, isSignLeading);
	}

	/**
	 * Pic9Comp_N with logicLen digits and 0 decimals; unlike the COMP-X form, the caller's
	 * isSigned is passed through.
	 */
	public static NumericVar getVarCompN(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, Pic9Comp_N.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new Pic9Comp_N(mem, offs, phisicLen, logicLen, 0, szDim, nDim, isSigned, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_N(mem, offs, phisicLen, logicLen, 0, szDim, nDim, isSigned, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	/**
	 * Pic9Comp_N inside a parent; external is refused.
	 */
	public static NumericVar getVarCompN(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new Pic9Comp_N(parent, offs, phisicLen, logicLen, 0, szDim, nDim, isSigned, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Pic9Comp_1, given phisicLen and the split of integer and decimal digits.
	 */
	public static NumericVar getVarShortBinary(byte[] mem, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, Pic9Comp_1.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new Pic9Comp_1(mem, offs, phisicLen, logicLen - decimals, decimals, szDim, nDim, isSigned, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_1(mem, offs, phisicLen, logicLen - decimals, decimals, szDim, nDim, isSigned, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	/**
	 * Pic9Comp_1 inside a parent; error 3 for external.
	 */
	public static NumericVar getVarShortBinary(CobolVar parent, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new Pic9Comp_1(parent, offs, phisicLen, logicLen - decimals, decimals, szDim, nDim, isSigned, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Object reference item; only offset, dimensions and name reach ObjectVar, and VALUE is moved
	 * in when given.
	 */
	public static ObjectVar getVarObject(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		ObjectVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new ObjectVar(parent, offs, szDim, nDim, name);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Object reference over raw memory; external items are matched by the ObjectVar class name and
	 * phisicLen.
	 */
	public static ObjectVar getVarObject(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		ObjectVar result;
		if (isExternal) {
			result = getExtObjVar(name, ObjectVar.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new ObjectVar(mem, offs, szDim, nDim, name));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new ObjectVar(mem, offs, szDim, nDim, name);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	/**
	 * Native short inside a parent; always the plain PicShort class, whatever LITTLE_ENDIAN says,
	 * unlike getVarShortN.
	 */
	public static NumericVar getVarShort(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new PicShort(parent, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Native short over raw memory, always PicShort; the external key uses that class name.
	 */
	public static NumericVar getVarShort(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, PicShort.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new PicShort(mem, offs, logicLen, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new PicShort(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	/**
	 * Native int inside a parent, always PicInt.
	 */
	public static NumericVar getVarInt(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new PicInt(parent, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Native int over raw memory, always PicInt; getVarIndex reaches it too.
	 */
	public static NumericVar getVarInt(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, PicInt.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new PicInt(mem, offs, logicLen, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new PicInt(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	/**
	 * Native long inside a parent, always PicLong.
	 */
	public static NumericVar getVarLong(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new PicLong(parent, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Native long over raw memory, always PicLong.
	 */
	public static NumericVar getVarLong(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, PicLong.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new PicLong(mem, offs, logicLen, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new PicLong(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	/**
	 * LITTLE_ENDIAN, fixed at class load, chooses between PicShortLE and PicShort, so every short
	 * built in this JVM uses the same byte order.
	 */
	public static NumericVar getVarShortN(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = LITTLE_ENDIAN ? new PicShortLE(parent, offs, logicLen, szDim, nDim, name, pComma) : new PicShort(parent, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarShortN(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			// The external key is the class that LITTLE_ENDIAN chooses. An item registered through
			// getVarShort as plain PicShort therefore only matches here when LITTLE_ENDIAN is
			// false; otherwise error 18 is raised.
			result = getExtNumVar(name, (LITTLE_ENDIAN ? PicShortLE.class : PicShort.class).getName(), phisicLen);
			if (result == null) {
				setExt(name, result = LITTLE_ENDIAN ? new PicShortLE(mem, offs, logicLen, szDim, nDim, name, pComma) : new PicShort(mem, offs, logicLen, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = LITTLE_ENDIAN ? new PicShortLE(mem, offs, logicLen, szDim, nDim, name, pComma) : new PicShort(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}


	//
	// numeric variables
	//

	public static NumericVar getVarIntN(com.veltera.types.CobolVar parent,int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		// Int counterpart of getVarShortN inside a parent: LITTLE_ENDIAN picks PicIntLE or PicInt.
		if (isExternal) {
			throw new VelteraRuntimeException(3,"Invalid external variable:"+name);
		}
		NumericVar result=LITTLE_ENDIAN?
				new PicIntLE(parent,offs,logicLen,szDim,nDim,name,pComma):
					new PicInt(parent,offs,logicLen,szDim,nDim,name,pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * result starts as null and is always assigned on every path below before it is returned.
	 */
	public static NumericVar getVarIntN(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result = null;
		if (isExternal) {
			// The lookup key is the class LITTLE_ENDIAN chooses. The first definition of an external
			// name creates and registers the variable and applies its initial value. Later
			// definitions reuse the registered one and skip the value.
			if ((result = getExtNumVar(name, (LITTLE_ENDIAN ? PicIntLE.class : PicInt.class).getName(), phisicLen)) == null) {
				setExt(name, result = LITTLE_ENDIAN?
						new PicIntLE(mem, offs, logicLen, szDim, nDim, name, pComma):
							new PicInt(mem, offs, logicLen, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result=LITTLE_ENDIAN?
					new PicIntLE(mem, offs, logicLen, szDim, nDim, name, pComma):
						new PicInt(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	/**
	 * Long counterpart inside a parent, choosing PicLongLE or PicLong by LITTLE_ENDIAN.
	 */
	public static NumericVar getVarLongN(com.veltera.types.CobolVar parent,int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		if (isExternal) {
			throw new VelteraRuntimeException(3,"Invalid external variable:"+name);
		}
		NumericVar result=LITTLE_ENDIAN?
				new PicLongLE(parent,offs,logicLen,szDim,nDim,name,pComma):
					new PicLong(parent,offs,logicLen,szDim,nDim,name,pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	/**
	 * Long item over raw memory whose class depends on LITTLE_ENDIAN; the rules for external items
	 * follow the comment inside.
	 */
	public static NumericVar getVarLongN(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result = null;
		if (isExternal) {
			// As for the int form, the key is the class LITTLE_ENDIAN chooses. The initial value
			// is moved only when this call creates the variable.
			if ((result = getExtNumVar(name, (LITTLE_ENDIAN ? PicLongLE.class : PicLong.class).getName(), phisicLen)) == null) {
				setExt(name, result = LITTLE_ENDIAN?
						new PicLongLE(mem, offs, logicLen, szDim, nDim, name, pComma):
							new PicLong(mem, offs, logicLen, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result=LITTLE_ENDIAN?
					new PicLongLE(mem, offs, logicLen, szDim, nDim, name, pComma):
						new PicLong(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	//
	// data literals
	//

	public static PicX getStrLiteral(String lit) {
		// Alphanumeric literal from a Java string, built by PicX.literal; the static SPACE and
		// ZERO bytes above are derived this way.
		return PicX.literal(lit);
	}

	/**
	 * National literal built by PicN.literalN.
	 */
	public static PicN getStrLiteralN(String lit) {
		return PicN.literalN(lit);
	}

	/**
	 * The hex text is turned into bytes by RtsUtil.hexToBytes and wrapped as a PicX literal.
	 */
	public static PicX getStrLiteralH(String hex) {
		return getStrLiteral(RtsUtil.hexToBytes(hex));
	}

	/**
	 * Wraps the bytes in a new PicX through its one-argument constructor.
	 */
	public static PicX getStrLiteral(byte[] lit) {
		return new PicX(lit);
	}

	/**
	 * National literal from hex text, decoded by RtsUtil.hexToBytes.
	 */
	public static PicN getStrLiteralNH(String hex) {
		return getStrLiteralN(RtsUtil.hexToBytes(hex));
	}

	/**
	 * Wraps raw bytes as a national literal.
	 */
	public static PicN getStrLiteralN(byte[] lit) {
		return new PicN(lit);
	}

	/**
	 * ALL literal from hex text, for repeated-pattern moves and comparisons.
	 */
	public static LiteralAll getAllLiteralH(String hex) {
		return getAllLiteral(RtsUtil.hexToBytes(hex));
	}

	/**
	 * ALL literal wrapping the given bytes.
	 */
	public static LiteralAll getAllLiteral(byte[] lit) {
		return new LiteralAll(lit);
	}
	
	/**
	 * Each call returns a new anonymous LiteralAll whose getFigurativeType override marks it as
	 * this figurative constant, so code receiving it can tell it apart from an ordinary ALL
	 * literal of the same text.
	 */
	public static LiteralAll getFigurativeQuote() {
		return new LiteralAll("\"") {
			protected final int getFigurativeType() {
				return -4;
			}
		};
	}
	
	/**
	 * ALL SPACE form, a LiteralAll whose override returns the same figurative type as the PicX
	 * SPACE below.
	 */
	public static LiteralAll getFigurativeAllSpace() {
		return new LiteralAll(" ") {
			protected final int getFigurativeType() {
				return -2;
			}
		};
	}
	/**
	 * PicX form of SPACE; it shares its figurative type with the LiteralAll form above but is a
	 * fixed one-character literal.
	 */
	public static PicX getFigurativeSpace() {
		return new PicX(" ") {
			protected final int getFigurativeType() {
				return -2;
			}
		};
	}

	/**
	 * ZERO as a numeric ALL literal with value 0, 1 integer digit and no decimals, marked by its
	 * own figurative type; pComma is captured by the anonymous subclass.
	 */
	public static NumericLiteralAll getFigurativeZero(final boolean pComma)
	{
		return new NumericLiteralAll(0L,1,0,pComma) {
			protected final int getFigurativeType() {
				return -3;
			}
		};
	}

	/**
	 * ALL literal from a Java string.
	 */
	public static LiteralAll getAllLiteral(String lit) {
		return new LiteralAll(lit);
	}

	/**
	 * National ALL literal from hex text.
	 */
	public static LiteralAllN getAllLiteralNH(String hex) {
		return getAllLiteralN(RtsUtil.hexToBytes(hex));
	}

	/**
	 * National ALL literal wrapping the given bytes.
	 */
	public static LiteralAllN getAllLiteralN(byte[] lit) {
		return new LiteralAllN(lit);
	}

	/**
	 * National ALL literal from a Java string.
	 */
	public static LiteralAllN getAllLiteralN(String lit) {
		return new LiteralAllN(lit);
	}

	/**
	 * Builds an unsigned COMP-N item over a new byte array of size bytes, with 4 digits, then
	 * stores lit in it. nInt and nDec are not passed on.
	 */
	public static NumericVar getNativeInt(long lit, int nInt, int nDec, int size, boolean pComma) {
		NumericVar result=getVarCompN(new byte[size],0,size,false,null,null,null,"",pComma,4,0,false,false,false);
		result.set(lit);
		return result;
	}

	//
	// numerical literals
	//
	public static NumericVar getNumLiteral(long lit, int nInt, int nDec, boolean pComma) {
		// A literal of 0 with 1 integer digit and no decimals returns the shared NumericVar.ZERO
		// object instead of a new one. Callers must treat the result as read-only, since every
		// such literal is that one instance.
		if (lit == 0 && nInt == 1 && nDec == 0) {
			return NumericVar.ZERO;
		}
		return NumericVar.literal(lit, nInt, nDec, pComma);
	}

	/**
	 * Numeric literal parsed from its text, with pComma passed on.
	 */
	public static NumericVar getNumLiteral(String val, boolean pComma) {
		return NumericVar.literal(val, pComma);
	}

	/**
	 * Numeric literal from a double value.
	 */
	public static NumericVar getNumLiteral(double val, boolean pComma) {
		return NumericVar.literal(val, pComma);
	}

	/**
	 * Numeric ALL literal with the given digit layout.
	 */
	public static NumericLiteralAll getAllNumLiteral(long lit, int nInt, int nDec, boolean pComma) {
		return new NumericLiteralAll(lit, nInt, nDec, pComma);
	}

	/**
	 * Shares its implementation with getNumLiteral(double, boolean) and returns a plain
	 * NumericVar, not a NumericLiteralAll.
	 */
	public static NumericVar getAllNumLiteral(double val, boolean pComma){
		return NumericVar.literal(val, pComma);
	}
	/**
	 * Looks a key up in the runtime's own message bundle and returns the key text itself when it
	 * has no entry.
	 */
	public static String getSysMsg(String lit) {
		FactoryData f=getd(true);
		// The bundle is loaded once per FactoryData and cached in systemResource; later changes to
		// the locale properties have no effect on it.
		if (f.systemResource == null) {
			String str = Config.getProperty(".resource.language",null);
			// Without .resource.language the default locale is used; with it, country and variant
			// default to empty strings.
			Locale lc = str == null ? Locale.getDefault()
					: new Locale(str,Config.getProperty(".resource.country",""),Config.getProperty(".resource.variant",""));
			// ResourceBundle.getBundle throws MissingResourceException when no bundle for this
			// name exists; nothing here catches that.
			f.systemResource = ResourceBundle.getBundle("com.veltera.rts.VelteraMessages", lc);
		}
		if (f.systemResource != null) {
			Object rsc;
			// getObject throws for a missing key; the empty catch below turns that into returning
			// the key unchanged.
			try {
				if ((rsc=f.systemResource.getObject(lit)) != null) {
					lit = rsc.toString();
				}
			} catch (Exception e) {
			}
		}
		return lit;
	}
	/**
	 * User resource lookup wrapped as a national item; see _getResource for the rules.
	 */
	public static PicN getResource(String lit) {
		return new PicN(_getResource(lit));
	}
	/**
	 * User resource lookup wrapped as an alphanumeric item.
	 */
	public static PicX getResourceX(String lit) {
		return new PicX(_getResource(lit));
	}
	/**
	 * Clears the JDK's bundle cache, so a bundle reloaded afterwards is read again instead of
	 * being served from the cache.
	 */
	private static void clearResources() {
		// ResourceBundle.clearCache is found reflectively once; failures are swallowed and leave
		// clearCache null, so the method then does nothing.
		if (clearCache == null) {
			try {
				clearCache=ResourceBundle.class.getMethod("clearCache", new Class[] {});
			} catch (Throwable e2) {
			}
		}
		if (clearCache != null) {
			try {
				// The empty Class array is passed as the varargs array, so clearCache is invoked
				// with no arguments.
				clearCache.invoke(null, new Class[] {});
			} catch (Throwable e2) {
			}
		}
	}
	/**
	 * Translates a key through the user bundle named by .resource.file. Without that property, or
	 * when the key is missing, the key is returned unchanged.
	 */
	public static String _getResource(String lit) {
		FactoryData f=getd(true);
		// The bundle is loaded at most once per FactoryData and cached in f.resource.
		if (f.resource == null) {
			String name=Config.getProperty(".resource.file",null);
			if (name != null) {
				// The JDK cache is cleared just before loading, so this first load reads the
				// current file.
				clearResources();
				String str = Config.getProperty(".resource.language",null);
				Locale lc = str == null ? Locale.getDefault()
						: new Locale(str,Config.getProperty(".resource.country",""),Config.getProperty(".resource.variant",""));
				f.resource = ResourceBundle.getBundle(name,lc);
			}
		}
		if (f.resource != null) {
			Object rsc;
			try {
				if ((rsc=f.resource.getObject(lit)) != null) {
					lit = rsc.toString();
				}
			} catch (Exception e) {
			}
		}
		return lit;
	}

	/**
	 * Calls a public static method or constructor by name. Parameter types are taken from the
	 * runtime classes of the arguments, so only an exact signature match is found; a primitive
	 * parameter or a supertype parameter is not matched. A null element in argv fails on getClass.
	 */
	public static Object invoke(String className, String method, Object[] argv)
	throws VelteraRuntimeException
	{
		Class cl = null;
		className = className.trim();
		method = method.trim();
		Class[] params = null;
		if (argv != null && argv.length > 0)
			params = new Class[argv.length];
		try {
			cl = Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new VelteraRuntimeException(5, className+" ("+ex+")");
		}
		Object result;
		// params stays null for no arguments, which getMethod and getConstructor treat as an empty
		// parameter list.
		if (params != null)
			for (int i = 0; i < argv.length; i++)
				params[i] = argv[i].getClass();
		// The method name "new" selects the public constructor with the matching types instead of
		// a static method.
		if ("new".equals(method))
		{
			Constructor m;
			try {
				m = cl.getConstructor(params);
			} catch(NoSuchMethodException ex) {
				throw new VelteraRuntimeException(6, method+" ("+ex+")");
			}
			// setAccessible is called before invoking. Failures to find the member raise error 6;
			// failures while running it raise error 7 with the cause's text in the message.
			m.setAccessible(true);
			try {
				result = m.newInstance(argv);
			} catch(InvocationTargetException ex) {
				throw new VelteraRuntimeException(7, method+" ("+ex+")");
			} catch(IllegalAccessException ex) {
				throw new VelteraRuntimeException(7, method+" ("+ex+")");
			} catch(InstantiationException ex) {
				throw new VelteraRuntimeException(7, method+" ("+ex+")");
			}
		} else
		{
			Method m;
			try {
				m = cl.getMethod(method, params);
			} catch(NoSuchMethodException ex) {
				throw new VelteraRuntimeException(6, method+" ("+ex+")");
			}
			m.setAccessible(true);
			try {
				result = m.invoke(null, argv);
			} catch(InvocationTargetException ex) {
				throw new VelteraRuntimeException(7, method+" ("+ex+")");
			} catch(IllegalAccessException ex) {
				throw new VelteraRuntimeException(7, method+" ("+ex+")");
			}
		}
		return result;
	}

	/**
	 * Instance version of invoke: the method is looked up on the runtime class of id, with the
	 * same exact-type matching. argv must not be null, since its length is read at once.
	 */
	public static Object invoke(Object id, String method, Object[] argv)
	throws VelteraRuntimeException
	{
		// The call below is made on id itself, so a static method found this way is also accepted
		// and id is then ignored by the JVM.
		Class cl = id.getClass();
		Class[] params = new Class[argv.length];
		for (int i = 0; i < argv.length; i++)
			params[i] = argv[i].getClass();
		Method m;
		try {
			m = cl.getMethod(method, params);
		} catch(NoSuchMethodException ex) {
			throw new VelteraRuntimeException(6, method+" ("+ex+")");
		}
		m.setAccessible(true);
		Object result;
		try {
			result = m.invoke(id, argv);
		} catch(InvocationTargetException ex) {
			throw new VelteraRuntimeException(7, method+" ("+ex+")");
        } catch(IllegalAccessException ex) {
			throw new VelteraRuntimeException(7, method+" ("+ex+")");
		}
		return(result);
	}
	// Turns a program name into a class name: keeps the directory, uppercases the name,
	// maps '-' to '_', stops at '.' or ' ' and prefixes '$' when the first char is not valid.
	public static String prepareCallName(String origName) {
		String result;
		// A hit returns the cached string; the cache has no size limit and is shared by all
		// threads.
		if ((result=(String)callNamesCache.get(origName)) != null) {
			return result;
		}
		StringBuffer sb=new StringBuffer();
		java.io.File f=new java.io.File(origName);
		char[] n;
		String parent;
		// The directory part is kept unchanged and only the last path element is converted. For
		// example, "lib/my-pgm.cbl" becomes "lib" + separator + "MY_PGM".
		if ((parent=f.getParent()) == null) {
			n=origName.toCharArray();
		} else {
			sb.append(parent);
			sb.append(java.io.File.separator);
			n=f.getName().toCharArray();
		}
		// A name whose first character cannot start a Java identifier gets NUM_PREFIX, so "1ABC"
		// becomes "$1ABC".
		if (n.length > 0 && !Character.isJavaIdentifierStart(n[0])) {
			sb.append('$');
		}
		// Conversion stops at the first '.' or ' ', so any extension and trailing blanks are
		// dropped.
		for (int i=0; i < n.length; i++) {
			if (n[i] == '-') {
				sb.append('_');
			} else if (n[i] == '.' || n[i] == ' ') {
				break;
			} else
				sb.append(Character.toUpperCase(n[i]));
		}
		// Cached under the original text, so differently spelled names that map to the same class
		// still take separate entries.
		callNamesCache.put(origName, result=sb.toString());
		return result;
	}
	/**
	 * Command-line entry point: argv[0] names the program class and must be present.
	 */
	public static void main(String[] argv) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		launchP(argv[0]);
	}
	public static void launchP(String name) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		CallLoader ld;
		Class prgClass;
		// Prefers the configured CallLoader; without one the context class loader is used through
		// classForName.
		if ((ld=getLoader()) == null) {
			prgClass=classForName(name);
		} else {
			prgClass=ld.loadClass(name);
		}
		// The program's own static main must be declared on the class itself and is run with an
		// empty argument array; exceptions from it arrive wrapped in InvocationTargetException.
		Method main = prgClass.getDeclaredMethod("main", new Class[] { String[].class });
		main.invoke(null, new Object[] { new String[0] });
	}

	/**
	 * Untyped entry point for callers that hold the program as Object; the cast inside raises
	 * ClassCastException for anything else.
	 */
	public static void activeCallsPush(Object c, Object[] argv) {
		// This throws ClassCastException if c is not an VelteraCall.
		activeCallsPush((VelteraCall)c,argv);
	}
	/**
	 * Pushes the program onto the current thread's active-call stack and registers it under its
	 * class name. The object returned may be a wrapper, so callers should use it rather than c.
	 */
	public static VelteraCall activeCallsPush(VelteraCall c, Object[] argv) {
		FactoryData f=getd(true);
		ThreadDependingData tdd=f.getTdd();
		Hashtable calls = tdd.calls;
		tdd.activeCalls.pushMain(c, argv);
		// An IsInitial program is registered as its Class, which makes call create a fresh
		// instance each time it is called.
		if (c instanceof IsInitial) {
			calls.put(c.getClass().getName(), c.getClass());
		} else if (f.recurCallList !=null) {
			calls.put(c.getClass().getName(),c=LeveledRecursiveCall.get(c,f));
		} else {
			calls.put(c.getClass().getName(),c);
		}
		// Entry points are registered under their own names as proxies to the same program, with
		// the resident form for IsResident programs. Unlike storeCall, this does not check whether
		// the names are already taken; existing entries are overwritten.
		if (c instanceof WithEntryPoints) {
			String[] ep=((WithEntryPoints)c).getEntryPoints();
			int i;
			if (c instanceof IsResident) {
				for (i=0; i < ep.length; i++) {
					calls.put(ep[i],new EntryPointResident((WithEntryPoints)c,i));
				}
			} else {
				for (i=0; i < ep.length; i++) {
					calls.put(ep[i],new EntryPoint((WithEntryPoints)c,i));
				}
			}
		}
		return c;
	}
	/**
	 * Must pair with each activeCallsPush on the same thread, or the stack used by peekCall and
	 * cancel goes out of step.
	 */
	public static void activeCallsPop() {
		getd(true).getTdd().activeCalls.pop();
	}

	//
	// program calls
	//
	public static Object call(String origName, VelteraCall prg, Object[] argv) throws VelteraRuntimeException {
		// Plain CALL: no forced new instance and the handler configured in FactoryData.
		return call(origName, prg, argv, false, null);
	}

	/**
	 * Lets the caller ask for a new instance while keeping the default handler.
	 */
	public static Object call(String origName, VelteraCall prg, Object[] argv, boolean isNew) throws VelteraRuntimeException {
		return call(origName, prg, argv, isNew, null);
	}
	/**
	 * Finds and runs a called program. It looks in the calls table under the prepared name, then
	 * the raw name; runs a program passed in; or resolves the name using the strategy remembered
	 * in callsTypes. Unknown names try, in order: static call, dynamic call, library class, user
	 * class, open-and-load and remote servers. Each success records which strategy worked and
	 * registers the program for the next call.
	 */
	public static Object call(String origName, VelteraCall prg, Object[] argv, boolean isNew, CallHandler hdl) throws VelteraRuntimeException {
		DynamicCall dynC = null;
		String name = prepareCallName(origName);
		FactoryData f = getd(true);
		// An explicit handler overrides the one configured in FactoryData; either may be null, and
		// every use below checks for that.
		if (hdl == null) {
			hdl = f.callHandler;
		}
		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		Hashtable<String, CallType> callsTypes = f.callsTypes;
		CallBiStack activeCalls = tdd.activeCalls;
		// The calls table and active stack belong to the current thread's data, while callsTypes
		// is shared in FactoryData.
		Object call = calls.get(name);
		ClassNotFoundException cnfex = null;
		// Dynamic calls are registered under the raw name, further below, so the prepared-name
		// lookup can miss them and this second lookup finds them.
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
					// Handler hooks run around a program passed in as well: beforeCall before it
					// is registered and run, afterCall only after it returns normally.
					hdl.beforeCall(prg, argv);
				}
				// Registered before it runs, so a nested CALL of the same name made while it runs
				// finds it in the table.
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
					// With close-on-exit, a LeveledRecursiveCall closes its files and any other
					// program is finalized, every time it returns, even on exception.
					if (f.closeOnExit) {
						if (prg instanceof LeveledRecursiveCall) {
							((LeveledRecursiveCall) prg).closeFiles();
						} else {
							prg.finalize();
						}
					}
					// Popped in finally, so an exception from the program still leaves the active
					// stack balanced.
					activeCalls.pop();
				}
				return result;
			}
			/* the program is not present,
			 * not passed as a parameter
			 */
			{
				// A name never resolved before counts as UNKNOWN and goes to the default branch,
				// which tries every strategy in turn.
				CallType ct = callsTypes.get(name);
				if (ct == null) {
					ct = CallType.UNKNOWN;
				}
				// Each case falls into the next on failure, so the strategy recorded in callsTypes
				// is simply where the search starts the next time.
				switch (ct) {
					default:
						/* a known native function skips the static call attempt
						 */
						if (ct != CallType.DYNAMIC) {
							// Skipped when the name is already known as DYNAMIC. A
							// VelteraRuntimeException here, whether from resolving the name or
							// raised by the called code, is swallowed and the dynamic attempt
							// follows.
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
								// On success the StaticCall is registered under the prepared name
								// and remembered as STATIC.
								callsTypes.put(name, CallType.STATIC);
								return result;
							} catch (StopRunException ex) {
								// A StopRunException is logged as a completed call and propagated,
								// rather than moving on to the next strategy.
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
							// dynC keeps this DynamicCall for the open-and-load case further down,
							// which reuses it after falling through.
							call = dynC = new DynamicCall(origName, callConv);
							// As with the static attempt, a VelteraRuntimeException from the
							// dynamic call is swallowed and the search moves on to class loading.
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
								// Registered under origName, keeping its case, while the type is
								// recorded under the prepared name; the raw-name lookup above
								// finds it again.
								callsTypes.put(name, CallType.DYNAMIC);
								return result;
							} catch (VelteraRuntimeException ignore) {
							}
						}
						// no break - fall through
					case LIBRARY_ROUTINE:
					// A name known as STANDARD or LIBRARY_ROUTINE starts here; the default branch
					// also reaches this point when both native attempts fail.
					case STANDARD:
						try {
							// Labelled block: break load leaves it as soon as the library lookup
							// has produced an instance, skipping the user-class lookup.
							load: {
								// STANDARD skips the library lookup; every other type first tries
								// the com.veltera.lib class with the prepared name.
								switch (ct) {
									case STANDARD:
										break;
									default:
										try {
											/* try veltera library routines. Pattern
											 * is com.veltera.lib.<prg-name>
											 */
											call = classForName("com.veltera.lib." + name).newInstance();
											// A class found in the library package is remembered
											// as LIBRARY_ROUTINE, so later calls skip the native
											// attempts.
											ct = CallType.LIBRARY_ROUTINE;
											break load;
										} catch (ClassNotFoundException ex) {
										}
								}
								/* try to find the user program
								 */
								CallLoader ld;
								// User programs are loaded through the CallLoader when one is
								// configured, otherwise through the context class loader; a
								// missing class ends up in the ClassNotFoundException catch below.
								if ((ld = getLoader()) == null) {
									call = classForName(name).newInstance();
								} else {
									call = ld.loadClass(name).newInstance();
								}
								// Only reached when the user class loaded, so the name is
								// remembered as STANDARD.
								ct = CallType.STANDARD;
							}
							// Classes that are not VelteraCall are reported further down with
							// error 16 and the location they were loaded from.
							if (call instanceof VelteraCall) {
								/* before calling it, look for a "Package" to enable/disable
								 * the veltera lib trace
								 */
								Package pkg = call.getClass().getPackage();
								// The package is captured before storeCall, because storeCall may
								// return a wrapper or an entry that is already registered, whose
								// class differs.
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
								// The strategy is recorded before the program runs, so it stays
								// recorded even when the program throws.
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
									// theCall is refreshed here, because call may now be the
									// object storeCall returned rather than the one just created.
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
									// Same close-on-exit handling as for a passed program, applied
									// to the stored object; a Class registered for an IsInitial
									// program is not what call holds here.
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
							// A loaded class that is not a VelteraCall raises error 16, with the
							// path it was loaded from in the message.
							String fName = name + " (" + call.getClass().getProtectionDomain().getCodeSource().getLocation().getPath() + ")";
							VelteraRuntimeException ex = new VelteraRuntimeException(16, fName);
							if (f.log != null) {
								f.log.info("CALL '" + name + "' FAILED (" + ex + ")");
							}
							throw ex;
						} catch (ExceptionInInitializerError ex) {
							if (ex.getException() instanceof VelteraRuntimeException) {
								throw (VelteraRuntimeException) ex.getException();
							}
							throw new VelteraRuntimeException(ex.getException());
						} catch (ClassNotFoundException ex) {
							// A class that is not found is remembered in cnfex and control falls
							// through to the open-and-load case below, so it becomes the cause of
							// the final error.
							cnfex = ex;
							// !!! falls trough
						} catch (InstantiationException ex) {
							// Instantiation and access failures are final: they raise error 16 and
							// no further strategy is tried.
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
					// When reached by falling through from the default branch, dynC already holds
					// the DynamicCall built there; a name remembered as DYNAMIC_OPEN_LOAD builds a
					// new one.
					case DYNAMIC_OPEN_LOAD:
						if (ct == CallType.DYNAMIC_OPEN_LOAD) {
							int callConv = Config.getProperty(".dll_convention", 0);
							call = dynC = new DynamicCall(origName, callConv);
						}
						// A VelteraRuntimeException from openAndLoad is swallowed and the search
						// continues with remote servers.
						try {
							try {
								activeCalls.push(call, argv);
								// openAndLoad is called on dynC rather than through call, while
								// the active stack records call for the duration.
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
						// When the name is known as SERVER_CALL, no earlier step set cnfex, so one
						// is made here for the final error message.
						if (ct == CallType.SERVER_CALL) {
							cnfex = new ClassNotFoundException(name);
						}
						// Each configured remote connection is tried in order until one succeeds.
						// With no connections at all, the call fails at the end with
						// CallOverflowException.
						int n = f.remoteConns.getConnectionCount();
						if (n > 0) {
							result = null;
							int k;
							for (k = 0; k < n; ++k) {
								try {
									if (f.log != null) {
										try {
											String url = f.remoteConns.getRemoteURL(k);
											f.log.info("TRY LOADING:" + url + "/" + name);
										} catch (ArrayIndexOutOfBoundsException ex1) {
										}
									}
									// The IsRemote proxy for this connection becomes the current
									// call and is what gets registered on success.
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
										// The remote call reports its own isNew flag to the
										// server; the log lines around it use the same ENTER and
										// EXIT format as local calls.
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
									// Registered under the prepared name and the loop is left, so
									// k stays below n and the success path below is taken.
									calls.put(name, call);
									break;
								} catch (VelteraRuntimeException irex) {
									if (f.log != null) {
										f.log.info("CALL '" + name + "' FAILED (" + irex + ")");
									}
									// A VelteraRuntimeException from the server stops the search
									// at once; any other exception moves on to the next
									// connection.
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
							// k equals n only when every connection failed, and the
							// CallOverflowException then carries the earlier
							// ClassNotFoundException as its cause.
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
						// Reached when no remote connection exists: the call fails with the cause
						// gathered from the earlier steps.
						throw new CallOverflowException(name, cnfex);
				}
			}
		}
		/* a call is already present
		 */
		if (isNew || call instanceof Class) {
			// A registered Class (an IsInitial program) or an explicit isNew gives a fresh
			// instance through its no-argument constructor. The new instance is not put into the
			// table, so the registered entry stays as it was.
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
				throw new VelteraRuntimeException(2, name + " (" + ex + ")");
			} catch (InstantiationException ex) {
				if (f.log != null) {
					f.log.info("CALL '" + name + "' FAILED (" + ex + ")");
				}
				throw new VelteraRuntimeException(2, name + " (" + ex + ")");
			}
		}
		// Whatever sits in the table here must be a VelteraCall, or this cast throws
		// ClassCastException.
		VelteraCall theCall = (VelteraCall) call;
		if (hdl != null) {
			hdl.beforeCall(theCall, argv);
		}
		// The remaining steps mirror the user-class path above: hooks, push, traced ENTER and
		// EXIT, close-on-exit and pop in finally.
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
	 * Registers a newly created program in the calls table, with its entry points, and returns the
	 * object that callers should run.
	 */
	public static VelteraCall storeCall(Hashtable calls, VelteraCall call, String name, FactoryData f) {
		// The lock makes the check and the insert one step, so two registrations of the same name
		// cannot both succeed.
		synchronized (calls) {
			/* check again if the program is present
			 */
			VelteraCall stCall = (VelteraCall) calls.get(name);
			// If the name is already taken, the existing object wins and the caller's new instance
			// is dropped.
			if (stCall != null) {
				return stCall;
			}
			/* register the call
			 */
			if (call instanceof IsInitial) {
				// An IsInitial program is stored as its Class, so each later call creates a new
				// instance.
				calls.put(name, call.getClass());
			} else if (f.recurCallList != null) {
				// With recursion data per level, the LeveledRecursiveCall wrapper replaces call,
				// and it is the wrapper that the entry points below refer to.
				calls.put(name, call = LeveledRecursiveCall.get(call, f));
			} else {
				calls.put(name, call);
			}
			/* get and register it's (optional) entry points
			 */
			if (call instanceof WithEntryPoints) {
				// Entry points are registered as proxies: a resident proxy for IsResident, a
				// class-based proxy for IsInitial, and an instance-bound EntryPoint otherwise.
				String[] ep = ((WithEntryPoints) call).getEntryPoints();
				if (call instanceof IsResident) {
					for (int i = 0; i < ep.length; i++) {
						calls.put(ep[i], new EntryPointResident((WithEntryPoints) call, i));
					}
				} else if (call instanceof IsInitial) {
					// The IsInitial proxy holds only the class and the entry index, matching the
					// way the program itself is stored as a Class.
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

	/**
	 * Runs the program's own syncMemory method, if it declares one, on the instance registered
	 * under this name; an unregistered name does nothing.
	 */
	public static void syncMemory(String origName){
		String name = prepareCallName(origName);
		Object call = getd(true).getTdd().calls.get(name);
		if (call != null) {
			try {
				Class fp[] = {};
				// getDeclaredMethod looks only at the program's own class, not at superclasses.
				// Missing methods and failures while it runs are ignored.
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

	/**
	 * The answer comes from the current thread's active-call stack.
	 */
	public static boolean isCalled(String name) {
		return getd(true).getTdd().activeCalls.isCalled();
	}

	/**
	 * CANCEL for one program. A handler may veto it; remote, resident, recursive, entry-point and
	 * active programs are each treated differently; and the log reports success only when an entry
	 * was removed from the table.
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
			// The handler is consulted only for an ordinary VelteraCall, not for a DynamicCall or
			// StaticCall. theCall is set only then, so afterCancel below runs only for programs
			// that went through beforeCancel.
			if (hdl != null && call instanceof VelteraCall && !(call instanceof DynamicCall) && !(call instanceof StaticCall)) {
				if (!hdl.beforeCancel(theCall = (VelteraCall) call)) {
					return;
				}
			}
			// A remote program is removed from the table before the server is told to cancel it.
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
				// A LeveledRecursiveCall is finalized but stays registered, with its entry points,
				// until it has no levels left.
				if (((LeveledRecursiveCall) call).isEmpty()) {
					/* remove the program from the list, with its entry points
					 */
					progRemoved = calls.remove(name) != null;
					String[] ep = ((LeveledRecursiveCall) call).getEntryPoints();
					for (int i = 0; i < ep.length; i++) {
						calls.remove(ep[i]);
					}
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
				// After finalizing, every entry point the program declared is dropped, so a later
				// CALL to one of them loads the program again.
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
		// When the name was not registered at all, this still logs a failed cancel.
		if (f.log != null) {
			if (progRemoved) {
				f.log.info("SUCCESSFUL CANCEL PROGRAM '" + name + "'");
			} else {
				f.log.info("FAILED CANCEL PROGRAM '" + name + "'");
			}
		}
	}

	/**
	 * Cancels every program in the current thread's table unless the handler's beforeCancelAll
	 * vetoes it.
	 */
	public static void cancelAll() {
		FactoryData f = getd(true);
		CallHandler hdl = f.callHandler;
		if (hdl != null && !hdl.beforeCancelAll()) {
			return;
		}
		ThreadDependingData tdd = f.getTdd();
		CallBiStack activeCalls = tdd.activeCalls;
		Object call = null;
		// Works on a snapshot of the keys, so entries can be removed in the second pass while the
		// table changes.
		Object keys[] = tdd.calls.keySet().toArray();
		// First pass: finalize. Remote programs are cancelled; resident ones are kept; recursive
		// wrappers are finalized; other VelteraCall objects are finalized only when not on the
		// active stack.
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
		// Second pass: remove. Remote entries always go, recursive ones only when empty, and any
		// other entry not on the active stack. This includes non-VelteraCall entries such as
		// stored Class objects, which the first pass did not finalize.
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
	 * Empties the current thread's call table without regard to the active stack. Remote programs
	 * are cancelled; every VelteraCall is finalized; all other entries are simply removed.
	 */
	public static void removeAllCalls(FactoryData f) {
		ThreadDependingData tdd = f.getTdd();
		Object keys[] = new Object[tdd.calls.size()];
		tdd.calls.keySet().toArray(keys);
		for (int i = 0; i < keys.length; i++) {
			Object call = tdd.calls.get(keys[i]);
			// Remote entries are removed before being cancelled and skip the finalize step below.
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
	 * Unloads a native library by the name it was called with. This does nothing when running
	 * under the application server, and it reports whether any table entries were dropped.
	 */
	public static boolean unloadNative(String origName) {
		if (!VelteraSystem.isAS()) {
			FactoryData f = getd(true);
			ThreadDependingData tdd = f.getTdd();
			Hashtable calls = tdd.calls;
			origName = origName.trim();
			// We search the library as originally set (with case-sensitive)
			Object call = calls.get(origName);
			// Dynamic calls are registered under their raw name, so the trimmed original name,
			// with its case, is what must be looked up.
			if (call != null && call instanceof DynamicCall) {
				DynamicCall dycall = (DynamicCall) call;
				// DynamicCall.unload returns the table names to drop, separated by newlines; an
				// empty string means nothing was unloaded and false is returned.
				String calls2Del = DynamicCall.unload(origName);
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

	/**
	 * Client call that keeps any existing instance, with isNew false.
	 */
	public static Object clientCall(String name, Object[] argv) throws VelteraRuntimeException {
		return clientCall(name, argv, false);
	}

	/**
	 * Prepares one argument for a remote or client call. Fixed-length items travel as a standalone
	 * PicX holding only their own bytes; anything else is sent unchanged.
	 */
	private static Object getRemoteArg(Object arg) {
		if (arg instanceof CobolVar) {
			CobolVar cv = (CobolVar) arg;
			// Dynamic-length and ANY LENGTH items are sent as they are, because their byte length
			// is not fixed.
			if (!cv.isDynamicLength() && !(cv instanceof IPicAnyLength)) {
				byte mem[] = cv.getMemory();
				int offs = cv.getOffset();
				int len = cv.getLength();
				// An item inside a larger area gets a copy of just its bytes. For example, offset
				// 10 and length 5 in a 100-byte record become a new 5-byte array.
				if (offs > 0 || len < mem.length) {
					byte tmp[] = mem;
					mem = new byte[len];
					myArraycopy(tmp, offs, mem, 0, len);
				} else if (cv.hasChildren() || cv.getParent() != null) {
					// wrap the whole memory in a standalone PicX
				} else {
					// A standalone item that spans its whole memory, with no parent or children,
					// is sent as the original object.
					return arg;
				}
				// The wrapper keeps the decimal-point and justification settings, but not the
				// original picture type.
				PicX picx = new PicX(mem, 0, len, null, null, null, cv.isDecimalPointComma(), cv.isJustified());
				// The BY VALUE flag travels with the wrapper, so the other side can tell whether
				// changes should come back.
				picx.setByVal(cv.isByVal());
				return picx;
			}
		}
		return arg;
	}

	/**
	 * Copies one returned argument back into the caller's item; a null return or a non-CobolVar
	 * argument is left untouched.
	 */
	private static void setRemoteArg(Object retVal, Object arg) {
		if (arg instanceof CobolVar && retVal != null) {
			CobolVar src = (CobolVar) retVal;
			CobolVar dst = (CobolVar) arg;
			// Variable-length targets take a move, which can adjust their length, instead of a raw
			// memory copy.
			if (dst.isDynamicLength() || dst instanceof IPicAnyLength) {
				// Cannot just copy the memory area
				src.moveTo(dst);
			} else {
				// Fixed-length targets get the returned bytes through set, with the target's own
				// length as the limit.
				dst.set(src.getMemory(), src.getOffset(), src.getLength(), dst.getLength(), false);
			}
		}
	}


	/**
	 * Outside the application server this is just a local call with no program passed in; inside
	 * it the call goes through the GUI factory's client channel.
	 */
	public static Object clientCall(String name,Object[] argv,boolean isNew) throws VelteraRuntimeException
	{
		if(!VelteraSystem.isAS()) return call(name,null,argv,isNew);
		Object ret=null;
		FactoryData prop=getd(true);
		try
		{
			// The client channel is fetched once per FactoryData from the GUI factory and reused
			// after that.
			if(prop.clientCall== null)
			{
				GuiFactory gf=ScreenUtility.getGuiFactory();
				prop.clientCall=gf.getClientCall();
			}
			if(prop.log!= null) prop.log.info("ENTER CLIENT PROGRAM '"+name+"' {");
			int argLen=argv==null ? 0 : argv.length;
			Object[] argv0=new Object[argLen];
			int i=0;
			for(;i<argLen;i++)
				argv0[i]=getRemoteArg(argv[i]);
			// Arguments are converted the same way as for server calls. The reply holds the
			// arguments first, with the result or an error at the end.
			Object[] rv=prop.clientCall.call(name,argv0,isNew,false);
			if(prop.log!= null) prop.log.info("EXIT CLIENT PROGRAM '"+name+"' }");
			// An error in the last slot is thrown before any argument is copied back.
			if(rv[rv.length-1] instanceof VelteraRuntimeException)
			{
				throw (VelteraRuntimeException)rv[rv.length-1];
			}
			// After the loop i equals the argument count, so rv[i] is the slot just past the
			// arguments, the result.
			for(i=0;i<argLen;i++) setRemoteArg(rv[i],argv[i]);
			ret=rv[i];
		}
		catch (IOException ioe)
		{
			// An IOException goes to ScreenUtility.handleIOException, and the method then returns
			// null.
			ScreenUtility.handleIOException(ioe);
		}
		return ret;
	}

	/**
	 * Outside the application server a client cancel is a local cancel; inside it, the request
	 * goes through the client channel only if one has been opened.
	 */
	public static void clientCancel(String origName)
	{
		if(!VelteraSystem.isAS())
		{
			cancel(origName);
			return;
		}
		FactoryData prop=getd(true);
		// With no client channel yet, nothing has been called on the client, so nothing is sent.
		if(prop.clientCall!= null)
		{
			try {prop.clientCall.cancel(origName,false);}
			catch (IOException ioe)
			{
				ScreenUtility.handleIOException(ioe);
			}
		}
	}

	/**
	 * Sends cancel-all over the client channel when one exists; this form has no local fallback.
	 */
	public static void clientCancelAll()
	{
		FactoryData prop=getd(true);
		if(prop.clientCall!= null)
		{
			try {prop.clientCall.cancelAll(false);}
			catch (IOException ioe)
			{
				ScreenUtility.handleIOException(ioe);
			}
		}
	}

	/**
	 * Builds a 16-digit number laid out as YYYYMMDDhhmmsscc from CurrentDate, with each field
	 * scaled to its place.
	 */
	public static NumericVar acceptFromTimestamp()
	{
		long result=0;
		GregorianCalendar now=CurrentDate.get();

		// The year is multiplied by 10^12, which needs long arithmetic; the L suffixes on these
		// constants make the products long.
		result=(now.get(GregorianCalendar.YEAR))*1000000000000L;
		result+=(now.get(GregorianCalendar.MONTH)+1)*10000000000L;
		result+=(now.get(GregorianCalendar.DAY_OF_MONTH))*100000000L;
		result+=(now.get(GregorianCalendar.HOUR_OF_DAY))*1000000;
		result+=(now.get(GregorianCalendar.MINUTE))*10000;
		result+=(now.get(GregorianCalendar.SECOND))*100;
		// Milliseconds are divided by 10 to give hundredths, so 987 ms becomes 98.
		result+=(now.get(GregorianCalendar.MILLISECOND))/10;
		// 16 integer digits, no decimals, comma flag false.
		return getNumLiteral(result,16,0,false);
	}

	/**
	 * Eight-digit hhmmsscc: for example, 13:05:09 and 870 ms gives 13050987.
	 */
	public static NumericVar acceptFromTime()
	{
		long result=0;
		GregorianCalendar now=CurrentDate.get();

		result+=(now.get(GregorianCalendar.HOUR_OF_DAY))*1000000;
		result+=(now.get(GregorianCalendar.MINUTE))*10000;
		result+=(now.get(GregorianCalendar.SECOND))*100;
		result+=(now.get(GregorianCalendar.MILLISECOND))/10;

		// Eight integer digits, so an hour below 10 is represented by the digit count rather than
		// a leading digit in the value.
		return getNumLiteral(result,8,0,false);
	}

	/**
	 * Date with a four-digit year, YYYYMMDD, returned as 8 digits.
	 */
	public static NumericVar acceptFromCenturyDate()
	{
		return acceptFromDate(true);
	}

	/**
	 * Date with a two-digit year, YYMMDD, returned as 6 digits.
	 */
	public static NumericVar acceptFromDate()
	{
		return acceptFromDate(false);
	}

	private static NumericVar acceptFromDate(boolean century)
	{
		long result=0;
		GregorianCalendar now=CurrentDate.get();

		int year=now.get(GregorianCalendar.YEAR);
		// Without the century only the last two digits of the year are kept, through year % 100.
		if(!century) year=year%100;
		result+=year*10000;
		result+=(now.get(GregorianCalendar.MONTH)+1)*100;
		result+=now.get(GregorianCalendar.DAY_OF_MONTH);

		if(century)
			return getNumLiteral(result,8,0,false);
		else
			return getNumLiteral(result,6,0,false);
	}

	public static NumericVar acceptFromCenturyDay()
	{
		return acceptFromDay(true);
	}

	public static NumericVar acceptFromDay()
	{
		return acceptFromDay(false);
	}

	/**
	 * Year and day of year as YYDDD or YYYYDDD; the day of year fills the last three digits, so
	 * day 45 appears as 045.
	 */
	private static NumericVar acceptFromDay(boolean century)
	{
		long result=0;
		GregorianCalendar now=CurrentDate.get();

		int year=now.get(GregorianCalendar.YEAR);
		if(!century) year=year%100;
		// Multiplying by 1000 leaves three digits for DAY_OF_YEAR, which is at most 366.
		result+=year*1000;
		result+=now.get(GregorianCalendar.DAY_OF_YEAR);

		if(century)
			return getNumLiteral(result,7,0,false);
		else
			return getNumLiteral(result,5,0,false);
	}

	/**
	 * Maps Calendar weekdays to 1 for Monday through 7 for Sunday; Calendar itself numbers Sunday
	 * as 1.
	 */
	public static NumericVar acceptFromDayOfWeek()
	{
		long result=0;
		GregorianCalendar now=CurrentDate.get();

		switch (now.get(GregorianCalendar.DAY_OF_WEEK))
		{
			case GregorianCalendar.MONDAY:
				result=1;break;
			case GregorianCalendar.TUESDAY:
				result=2;break;
			case GregorianCalendar.WEDNESDAY:
				result=3;break;
			case GregorianCalendar.THURSDAY:
				result=4;break;
			case GregorianCalendar.FRIDAY:
				result=5;break;
			case GregorianCalendar.SATURDAY:
				result=6;break;
			case GregorianCalendar.SUNDAY:
				result=7;break;
		}
		// One integer digit; the value stays 0 only if the calendar returned something outside the
		// seven cases.
		return getNumLiteral(result,1,0,false);
	}

	/**
	 * Builds a 68-byte SYSTEM-INFORMATION record: OS name at 0 (10 bytes), user at 10 (12),
	 * station at 22 (12), flag bytes at 34 to 37, runtime version at 38 (6), a flag at 44, serial
	 * number at 45 (20) and flags at 65 to 67.
	 */
	public static PicX acceptFromSystemInfo()
	{
		// The group owns a fresh 68-byte area of spaces; every field below is built inside it.
		PicX SYSTEM_INFORMATION=getVarAlphanum(getMem(68),0,68,false,null,null,null,"SYSTEM-INFORMATION",false,false);
		PicX OPERATING_SYSTEM=getVarAlphanum(SYSTEM_INFORMATION,0,10,false,null,null,null,"OPERATING-SYSTEM",false,false);
		PicX USER_ID=getVarAlphanum(SYSTEM_INFORMATION,10,12,false,null,null,null,"USER-ID",false,false);
		PicX STATION_ID=getVarAlphanum(SYSTEM_INFORMATION,22,12,false,null,null,null,"STATION-ID",false,false);
		PicX filler1=getVarAlphanum(SYSTEM_INFORMATION,34,1,false,null,null,null,"FILLER",false,false);
		PicX filler2=getVarAlphanum(SYSTEM_INFORMATION,35,1,false,null,null,null,"FILLER",false,false);
		PicX filler3=getVarAlphanum(SYSTEM_INFORMATION,36,1,false,null,null,null,"FILLER",false,false);
		PicX filler4=getVarAlphanum(SYSTEM_INFORMATION,37,1,false,null,null,null,"FILLER",false,false);
		PicX RUNTIME_VERSION=getVarAlphanum(SYSTEM_INFORMATION,38,6,false,null,null,null,"RUNTIME-VERSION",false,false);
		// The three version subfields are two-digit display items created inside RUNTIME_VERSION.
		NumericVar RUNTIME_MAJOR_VERSION=getVarDisplayAcu(RUNTIME_VERSION,38,2,false,null,null,null,"RUNTIME-MAJOR-VERSION",false,2,0,false,false,false);
		NumericVar RUNTIME_MINOR_VERSION=getVarDisplayAcu(RUNTIME_VERSION,40,2,false,null,null,null,"RUNTIME-MINOR-VERSION",false,2,0,false,false,false);
		NumericVar RUNTIME_RELEASE=getVarDisplayAcu(RUNTIME_VERSION,42,2,false,null,null,null,"RUNTIME-RELEASE",false,2,0,false,false,false);
		PicX filler5=getVarAlphanum(SYSTEM_INFORMATION,44,1,false,null,null,null,"FILLER",false,false);
		PicX SERIAL_NUMBER=getVarAlphanum(SYSTEM_INFORMATION,45,20,false,null,null,null,"SERIAL-NUMBER",false,false);
		PicX filler6=getVarAlphanum(SYSTEM_INFORMATION,65,1,false,null,null,null,"FILLER",false,false);
		getVarAlphanum(SYSTEM_INFORMATION,66,1,false,null,null,null,"FILLER",false,false);
		PicX filler8=getVarAlphanum(SYSTEM_INFORMATION,67,1,false,null,null,null,"FILLER",false,false);

		// OS and user names come from runtime properties first, then from the Java system
		// properties; the station comes only from the .station property.
		OPERATING_SYSTEM.set(Config.getProperty(".os.name",System.getProperty("os.name","")));
		USER_ID.set(  Config.getProperty(".user.name",System.getProperty("user.name","")));
		STATION_ID.set(Config.getProperty(".station",""));
		filler1.set("Y");
		filler2.set("Y");
		filler3.set("Y");
		filler4.set("Y");
		filler5.set("N");
		// Each version part is written as a two-digit number through CobolNum.noo with no
		// decimals.
		RUNTIME_MAJOR_VERSION.set(CobolNum.noo(Version.major,0),false,false);
		RUNTIME_MINOR_VERSION.set(CobolNum.noo(Version.minor,0),false,false);
		RUNTIME_RELEASE.set      (CobolNum.noo(Version.spack,0),false,false);
		// The serial number defaults to twenty X characters when no serial can be taken from
		// .licinfo.
		String serialNumber="XXXXXXXXXXXXXXXXXXXX";
		String licinfo=Config.getProperty(".licinfo",serialNumber);
		String[] ss;
		// Drops the last 9 characters of .licinfo and splits the rest on "##". When there are at
		// least two fields, the second becomes the serial, cut at its first '/'.
		if(licinfo.length()>0 && (ss=licinfo.substring(0,licinfo.length()-9).split("(##)")).length>1)
		{
			int idx=(serialNumber=ss[1]).indexOf('/');
			if(idx>=0) serialNumber=serialNumber.substring(0,idx);
		}
		SERIAL_NUMBER.set(serialNumber);

		filler6.set("Y");
		// The last flag byte reflects OSValidator.is64bit, "Y" or "N".
		filler8.set(OSValidator.is64bit() ? "Y" : "N");

		return SYSTEM_INFORMATION;
	}

	/**
	 * Parses the .station property, default "0", as a numeric value with numValC.
	 */
	public static NumericVar acceptFromLineNumber(boolean decPointComma)
	{
		return Functions.numValC(Config.getProperty(".station","0"),decPointComma,(char)0);
	}

	public static void acceptOmitted()
	{
		acceptOmitted(null);
	}

	/**
	 * Delegates to the GUI factory; an IOException is passed to ScreenUtility and the method
	 * returns normally.
	 */
	public static void acceptOmitted(String filename)
	{
		GuiFactory gf=ScreenUtility.getGuiFactory();
		try { gf.acceptOmitted(filename); }
		catch (IOException ioe)
		{
			ScreenUtility.handleIOException(ioe);
		}
	}

	public static PicX acceptFromConsole()
	{
		return acceptFromConsole(null);
	}

	/**
	 * A file name, if given, is expanded by BaseFile before the GUI factory reads from it.
	 */
	public static PicX acceptFromConsole(String filename)
	{
		GuiFactory gf=ScreenUtility.getGuiFactory();
		if(filename != null)
			filename=BaseFile.expandFileName(filename);
		// An IOException is handed to ScreenUtility and an empty literal is returned in its place.
		try { return getStrLiteral(gf.acceptFromSysIn(filename)); }
		catch (IOException ioe)
		{
			ScreenUtility.handleIOException(ioe);
		}

		return getStrLiteral("");
	}

	public static void displayUponSysErr(boolean flush,String str)
	{
		displayUponSysErr(flush,str,true);
	}

	/**
	 * Writes directly to System.err with or without a line end.
	 */
	public static void displayUponSysErr(boolean flush,String str,boolean eol)
	{
		if(eol)
			System.err.println(str);
		else
			System.err.print(str);
	}

	public static void displayUponSysOut(boolean flush,String str)
	{
		displayUponSysOut(null,0,true,flush,str,true);
	}

	public static void displayUponSysOut(boolean flush,String str,boolean eol)
	{
		displayUponSysOut(null,0,true,flush,str,eol);
	}

	public static void displayUponSysOut(String filename,int recLen,boolean lineSeq,boolean flush,String str)
	{
		displayUponSysOut(filename,recLen,lineSeq,flush,str,true);
	}

	/**
	 * All console DISPLAY forms end here. The file name is expanded when present, and recLen and
	 * lineSeq are passed to the GUI factory unchanged.
	 */
	public static void displayUponSysOut(String filename,int recLen,boolean lineSeq,boolean flush, String str,boolean eol)
	{
		GuiFactory gf=ScreenUtility.getGuiFactory();
		if(filename != null)
			filename=BaseFile.expandFileName(filename);
		try { gf.displayUponSysOut(flush,str,filename,recLen,lineSeq,eol); }
		catch (IOException ioe)
		{
			ScreenUtility.handleIOException(ioe);
		}
	}

	/**
	 * Joins the arguments with single spaces. For example, {"A", "B"} gives "A B"; null or no
	 * arguments give an empty literal.
	 */
	public static PicX acceptFromCommandLine(String[] args)
	{
		String result="";
		if(args!= null && args.length>0)
		{
			// The loop exits after appending the last argument, so no space is left at the end.
			for(int i=0;;)
			{
				result+=args[i];
				if(++i>=args.length) break;
				result+=" ";
			}
		}
		return getStrLiteral(result);
	}

	/**
	 * Wraps the value as the one-element argument array expected for a command line.
	 */
	public static String[] displayUponCommandLine(String arg)
	{
		return new String[] {arg};
	}

	public static String acceptFromEnv(String key)
	{
		return acceptFromEnv(key,false);
	}

	/**
	 * Reads an environment value from runtime properties. The key is trimmed, lowercased and '-'
	 * mapped to '_', with a '.' prefix: "MY-VAR" becomes ".my_var".
	 */
	public static String acceptFromEnv(String key,boolean excpt)
	{
		// A missing value throws the shared AcceptException instance when excpt is set and returns
		// an empty string otherwise.
		String ret=Config.getProperty("."+key.trim().toLowerCase().replace('-','_'),null);
		if(ret==null)
		{
			if(excpt) throw AcceptException.go;
			else return "";
		}
		else return ret;
	}

	/**
	 * Sets a runtime property from DISPLAY UPON ENVIRONMENT; the value loses its trailing SPACE
	 * bytes and the key is trimmed and lowercased.
	 */
	public static void setEnv(String key,String value)
	{
		value=rTrimSpc(value);
		key=key.trim().toLowerCase();
		// The keystroke key is not stored as a property; it is given to C$KEYSTROKE instead.
		if(key.equals("keystroke"))
		{
			C$KEYSTROKE.set(value);
		}
		else
		{
			// The '-' to '_' mapping is applied only here, after the keystroke test, so that test
			// must match the lowercased key as it was written.
			key=key.replace('-','_');
			Config.setProperty("."+key,value,true,true);
			// When m20970 is set, changing either close-on-exit key also updates FactoryData, so
			// call sees the new setting from its next return.
			if(m20970 && (key.equals("file.close_on_exit") || key.equals("close_on_exit")))
			{
				FactoryData data=(FactoryData)VelteraSystem.get(FactoryData.class);
				data.closeOnExit=Config.getProperty("."+key,false);
			}
		}
	}
	
	/**
	 * Copies every runtime property into a new map, printing each pair to standard output as it
	 * goes.
	 */
	public static HashMap getEnvList()
	{
		HashMap envList = new HashMap();
		Properties pp = Config.getVelteraProperties();
		for(Enumeration en = Config.getVelteraProperties().propertyNames();en.hasMoreElements();)
		{
        	String key = (en.nextElement()).toString();
        	String value = pp.getProperty(key);
        	System.out.println("In getEnvList add to Return(" + key + "," + value + ")");
        	envList.put(key, value);
		}
		return envList;
	}

	/**
	 * Second half of DISPLAY name then DISPLAY value. The value goes to the name remembered by
	 * displayUponEnvName and is also kept in envValue.
	 */
	public static void displayUponEnvValue(String value,boolean excp)
	{
		FactoryData f=getd(true);
		// With excp set, having no remembered name raises the accept exception before anything is
		// stored.
		if(excp && (f.envName==null || f.envName.isEmpty()))  throw AcceptException.go;
		if(f.envName!=null) setEnv(f.envName,value);
		f.envValue=value;
	}

	/**
	 * Remembers a name for a later value and looks up its current value, normalizing the key as
	 * acceptFromEnv does.
	 */
	public static void displayUponEnvName(String name,boolean excp)
	{
		FactoryData f=getd(true);
		// With excp set and no such property, the remembered name is cleared and the accept
		// exception is thrown.
		f.envValue=Config.getProperty("."+name.trim().toLowerCase().replace('-','_'),null);
		if(excp && f.envValue==null)
		{
			f.envName=null;
			throw AcceptException.go;
		}
		else
		{
			f.envName=name;
		}
	}

	/**
	 * Returns the property name after the remembered one, so repeated calls step through the
	 * properties. The order is that of the Properties enumeration, and the configured prefix is
	 * removed from the returned name.
	 */
	public static String acceptFromEnvName(boolean excp)
	{
		FactoryData f=getd(true);
		String prfx=Config.getPrefix();
		int prfxLen=prfx.length();
		String name;
		// With no remembered name the search starts at the beginning, so the first property name
		// is returned.
		if(f.envName==null) 
		{
			name="";
		}
		else if(f.envName.length()>prfxLen && f.envName.substring(0,prfxLen).equals(prfx))
		{
			// A remembered name that already carries the prefix is compared unchanged; otherwise
			// the prefix is added to its normalized form.
			name=f.envName;
		}
		else
		{
			name=prfx+f.envName.trim().toLowerCase().replace('-','_');
		}
		
		// move past the current name so that the next one is returned
		Enumeration e = Config.getAllProperties().propertyNames();
		String tmpName;
		// Moves the enumeration just past the current name. If that name is never found, the
		// enumeration is used up and the end-of-list rules below apply.
		if(f.envName!=null)
		{
			while(e.hasMoreElements())
			{
				tmpName = e.nextElement().toString();
				if(name.equals(tmpName))
				{
					break;
				}
			}	
		}
		
		// With excp set, reaching the end of the list raises the accept exception; without it,
		// the name is empty.
		if(excp && !e.hasMoreElements())
		{	
			throw AcceptException.go;
		}
		if(!e.hasMoreElements())
			return "";
		name = e.nextElement().toString();
		// The prefix is removed only when the name is longer than the prefix and starts with it.
		if(name.length()>prfxLen && name.substring(0,prfxLen).equals(prfx)) // rimuovo l'isc.prefix per l'interfaccia utente
			name = name.substring(prfxLen);
		return (name);	
	}

	/**
	 * Returns the value found by the last displayUponEnvName; with excp set, a missing value
	 * raises the accept exception, otherwise an empty string is returned.
	 */
	public static String acceptFromEnvValue(boolean excp)
	{
		FactoryData f=getd(true);
		if(excp && f.envValue==null) throw AcceptException.go;
		String ret;
		if(f.envValue==null)
		{
			ret="";
		}
		else
		{
			ret=f.envValue;
		}
		return ret;
	}

	/**
	 * Sequential file with an explicit maximum record length; the trailing 1 is passed to
	 * SequentialDFile unchanged.
	 */
	public static CobolFile getFileSequential(String lname,int maxLen,ICobolVar memBuf,int minLen,boolean optional)
	{
		return new SequentialDFile(lname,maxLen,memBuf,minLen,optional,1);
	}

	/**
	 * Without a maximum length, the record buffer's memory length is used instead.
	 */
	public static CobolFile getFileSequential(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		return new SequentialDFile(lname,memBuf.getMemoryLength(),memBuf,minLen,optional,1);
	}

	/**
	 * External files are shared by logical name through FactoryData.extFiles: the first definition
	 * creates the file and later ones reuse it, whatever lengths they pass.
	 */
	public static CobolFile getFileSequentialExt(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileSequential(lname,maxLen,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFileSequentialExt(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileSequential(lname,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	/**
	 * String file: vs and ls are passed to StringFile unchanged.
	 */
	public static CobolFile getFileString(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional,CobolVar vs,boolean ls)
	{
		return new StringFile(lname,maxLen,memBuf,minLen,optional,vs,ls);
	}

	/**
	 * Passes 0 as the maximum length when the caller gives none.
	 */
	public static CobolFile getFileString(String lname,CobolVar memBuf,int minLen,boolean optional,CobolVar vs,boolean ls)
	{
		return new StringFile(lname,0,memBuf,minLen,optional,vs,ls);
	}

	/**
	 * Shared by logical name like the other external files; a reused file is returned without any
	 * reset.
	 */
	public static CobolFile getFileStringExt(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional,CobolVar vs,boolean ls)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileString(lname,maxLen,memBuf,minLen,optional,vs,ls);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFileStringExt(String lname,CobolVar memBuf,int minLen,boolean optional,CobolVar vs,boolean ls)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileString(lname,memBuf,minLen,optional,vs,ls);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	/**
	 * Printer file with explicit maximum length.
	 */
	public static CobolFile getFilePrinter(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		return new PrinterFile(lname,maxLen,memBuf,minLen,optional);
	}

	public static CobolFile getFilePrinter(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		return new PrinterFile(lname,0,memBuf,minLen,optional);
	}

	public static CobolFile getFilePrinterExt(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFilePrinter(lname,maxLen,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFilePrinterExt(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFilePrinter(lname,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	/**
	 * Line-sequential file; the 0 maxLen overload follows below.
	 */
	public static CobolFile getFileLineSeq(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		return new LineSeqFile(lname,maxLen,memBuf,minLen,optional);
	}

	public static CobolFile getFileLineSeq(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		return new LineSeqFile(lname,0,memBuf,minLen,optional);
	}

	public static CobolFile getFileLineSeqExt(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileLineSeq(lname,maxLen,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFileLineSeqExt(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileLineSeq(lname,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	/**
	 * Built as LineSequentialDFile with the same trailing 1 as the sequential form.
	 */
	public static CobolFile getFileLineSeq8bit(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		return new LineSequentialDFile(lname,maxLen,memBuf,minLen,optional,1);
	}

	public static CobolFile getFileLineSeq8bit(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		return new LineSequentialDFile(lname,0,memBuf,minLen,optional,1);
	}

	public static CobolFile getFileLineSeq8bitExt(String lname,int maxLen,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileLineSeq8bit(lname,maxLen,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	public static CobolFile getFileLineSeq8bitExt(String lname,CobolVar memBuf,int minLen,boolean optional)
	{
		CobolFile file=(CobolFile)getd(true).extFiles.get(lname);
		if(file==null)
		{
			file=getFileLineSeq8bit(lname,memBuf,minLen,optional);
			getd(true).extFiles.put(lname,file);
		}
		return file;
	}

	
	/**
	 * Indexed file; access is passed to IndexFile unchanged.
	 */
	public static CobolFile getFileIndexed(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional, int access) {		
		return new IndexFile(lname, maxLen, memBuf, minLen, optional, access);
	}

	public static CobolFile getFileIndexed(String lname, CobolVar memBuf, int minLen, boolean optional, int access) {
		return new IndexFile(lname, 0, memBuf, minLen, optional, access);
	}

	/**
	 * Unlike the sequential kinds, a reused external indexed file gets keyReset each time another
	 * definition retrieves it.
	 */
	public static CobolFile getFileIndexedExt(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional, int access) {		
		CobolFile result = (CobolFile)getd(true).extFiles.get(lname);
		if (result == null) {
			result = getFileIndexed(lname, maxLen, memBuf, minLen, optional, access);
			getd(true).extFiles.put(lname, result);
		} else {
			// keyReset runs only on reuse; a newly created file is returned as built.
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
	
    /**
     * Relative file; the caller's access mode goes to RelativeDFile.
     */
    public static CobolFile getFileRelative(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional, int access) {
    	return new RelativeDFile(lname, maxLen, memBuf, minLen, optional, access); 
	}
	
	public static CobolFile getFileRelative(String lname, CobolVar memBuf, int minLen, boolean optional, int access) {
		return new RelativeDFile(lname, 0, memBuf, minLen, optional, access); 
	}
	
	/**
	 * Reused external relative files are returned without keyReset, unlike indexed and generic
	 * files.
	 */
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
	
	/**
	 * Generic file whose class is named by the clazz item.
	 */
	public static CobolFile getFileGeneric(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional, int access, CobolVar clazz) {		
		return new GenericFile(lname, maxLen, memBuf, minLen, optional, access, clazz);
	}
	
	public static CobolFile getFileGeneric(String lname, CobolVar memBuf, int minLen, boolean optional, int access, CobolVar clazz) {
		return new GenericFile(lname, 0, memBuf, minLen, optional, access, clazz);
	}
	
	/**
	 * As with indexed files, a reused external generic file gets keyReset.
	 */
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
	
	/**
	 * Sort file; the status item is handed to CobolSort with the record buffer.
	 */
	public static CobolSort getSort(String lname, CobolVar sname, CobolVar memBuf, int minLen, CobolVar fileStatus) {		
		return new CobolSort(lname, sname, memBuf, minLen, fileStatus);
	}
	
	/**
	 * Starts a transaction through IndexFile. Success and failure are logged only when both f.log
	 * and the logger from LoggerFactory.get(8) exist, and failures are always rethrown.
	 */
	public static void beginTrans() {
		FactoryData f = getd(true);
		try {
			IndexFile.begin();
			// The TransactionException carries file status, extended status and message, which the
			// error log line includes.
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
	
	/**
	 * Commits through IndexFile with the caller's argument passed through; logging follows the
	 * same rule as beginTrans.
	 */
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
	
	/**
	 * Rolls back through IndexFile; the error is logged with its statuses and rethrown.
	 */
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
	
	
	/**
	 * Reads the comma-separated .switches property and sets bsw[n] for each index in range. For
	 * example, "1,3" with 8 switches sets 1 and 3; tokens are not trimmed, so "1, 3" sets only 1.
	 */
	public static void fillInitSwitches(boolean[] bsw) {
		String value = Config.getProperty(".switches", "");
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			try {
				// Non-numeric tokens are skipped through the empty catch.
				int n = Integer.parseInt(st.nextToken());
				// Indexes outside 0 to bsw.length - 1 are ignored.
				if (n >= 0 && n < bsw.length)
					bsw[n] = true;
			} catch (NumberFormatException e) {
			}
		}
	}

	
	/**
	 * Makes programs share one set of switch items, stored in VelteraSystem under the Switches
	 * key. The first caller's array becomes the shared set; later callers link their items to it.
	 */
	public static NumericVar[] setSwitches(NumericVar[] sw) {
		NumericVar[] switches = (NumericVar[])VelteraSystem.get(Switches.class);
		boolean[] bsw = new boolean[sw.length];
		// The initial settings come from the property every time, but they are applied only when a
		// switch item is first registered.
		fillInitSwitches(bsw);
		// The first registration stores sw itself and sets to 1 each switch the property turns on.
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
						// A later program that supplies a switch no earlier program had fills that
						// slot and applies its initial setting. Indexes beyond the shared array's
						// length are not linked.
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
	
	/**
	 * Arguments of the program on top of the current thread's active stack.
	 */
	public static Object[] peekCallParams() {
		return getd(true).getTdd().activeCalls.peekArgv();
	}
	
	/**
	 * lev counts down from the top of the active stack: lev 1 gives callAt(size - 1), the top. For
	 * example, with size 3, lev 2 gives index 1. A lev greater than size gives null.
	 */
	public static Object peekCall(int lev) {
		FactoryData f = getd(true);
		ThreadDependingData tdd = f.getTdd();
		int size = tdd.activeCalls.size();
		Object result;
		// The test size >= lev also lets lev 0 through, which asks for callAt(size).
		if (size >= lev) {
			result = tdd.activeCalls.callAt(size - lev);
		} else {
			result = null;
		}
		// Wrappers are unwrapped so callers get the program itself: the most recent level of a
		// recursive wrapper, or the program behind an entry point.
		if (result instanceof LeveledRecursiveCall) {
			result = ((LeveledRecursiveCall)result).getMostRecent(); 
		} else if (result instanceof EntryPoint) {
			result = ((EntryPoint)result).getCall();
		}
		return result;
	}
	
	/**
	 * Same indexing as peekCall, but returns the argument array at that level, without unwrapping.
	 */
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
	
	/**
	 * Returns a snapshot array of the monitor list, taken under its lock.
	 */
	public static Object[] getMonitors() {
		FactoryData f = getd(true);
		final LinkedList monList = f.monitorList;
		synchronized(monList) {
			// An empty list gets a do-nothing monitor first, so callers such as getCurrentMonitor
			// always find at least one entry.
			if(monList.isEmpty())
				monList.addLast(new Monitor() {
					@Override
					public void launch() {
					}
				});
			return monList.toArray();
		}
	}
	
	/**
	 * Linear search over a snapshot; null when no monitor has that id.
	 */
	public static Monitor getMonitorById(int id) {
		Object[] monList = getMonitors();
		Monitor result;
		for(int i = 0; i < monList.length; i++) {
			if((result = (Monitor)monList[i]).getId() == id)
				return result;
		}
		return null;
	}
	
	/**
	 * Asks the current thread's monitor for its last started monitor; may return null.
	 */
	public static Monitor getLastThread() {
		return getCurrentMonitor().getLastMonitor();
	}
	
	/**
	 * Adds the monitor under the list lock and then creates thread data for t, so the new thread
	 * has its own call table.
	 */
	static void addMonitor(Monitor mon, Thread t) {
		FactoryData f = getd(true);
		LinkedList monList = f.monitorList;
		synchronized(monList) {
			monList.addLast(mon);
		}
		f.addThreadDependingData(t);
	}
	
	/**
	 * Reverses addMonitor: drops the monitor under the list lock and then the thread data of t.
	 */
	static void removeMonitor(Monitor mon, Thread t) {
		FactoryData f = getd(true);
		LinkedList monList = f.monitorList;
		synchronized(monList) {
			monList.remove(mon);
		}
		f.removeThreadDependingData(t);
	}
	
	/**
	 * Resolves a program class by name for threads and new run units, without using the calls
	 * table or the callsTypes cache.
	 */
	public static VelteraCall checkCallThread(final String origName, final boolean instantiate) {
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
				// The code-source path is read from the class's protection domain; classes without
				// a code source have none to give.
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
		// With instantiate false the method only validates and returns null.
		if (instantiate)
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
	
	/**
	 * CALL THREAD with no notifier.
	 */
	public static Object callThread(NumericVar handle, String origName, VelteraCall prg, Object[] argv) {
		return callThread(handle, origName, prg, argv, null);
	}
	
	/**
	 * Starts the program on a new monitor thread and returns 0 at once. The program's own result
	 * is not returned to the caller.
	 */
	public static Object callThread(NumericVar handle, final String origName, final VelteraCall prg, final Object[] argv, final MonitorNotifier notifier) {
		// Store parameters
		FactoryData f = getd(true);
		ThreadDependingData tdd = f.getTdd();
		// The caller's top call and arguments are captured here, on the calling thread, so the new
		// thread can start its stack with them.
		final Object call = tdd.activeCalls.peekCall();
		final Object[] args = tdd.activeCalls.peekArgv();
		// Prepare call
		checkCallThread(origName, false);

		// The class is checked synchronously before this point, so a missing program fails in the
		// caller instead of inside the new thread.
		new Monitor(handle, getCurrentMonitor()) {
			@Override
			public void launch() {
				if (notifier != null)
					notifier.startThread();
				// The captured caller is pushed first, so peekCall inside the thread sees it as
				// the caller; it is popped again in finally.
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
					// With recursion data per level, the thread's own call table is emptied when
					// it ends; FactoryData is looked up for this thread without creating one.
					if (f != null && f.recurCallList != null)
						Factory.removeAllCalls(f);
				}
			}
		}.start();
		// A zero literal is the immediate result whether or not the thread later succeeds.
		return getNumLiteral(0L, 1, 0, false);
	}

	public static Object callRun(String origName, VelteraCall prg, Object[] argv) {
		return callRun(origName, prg, argv, null);
	}
	
	/**
	 * Starts the program as a new run unit on a CallRun thread, passing the command-line
	 * arguments, and returns 0 at once.
	 */
	public static Object callRun(final String origName, final VelteraCall prg, final Object[] argv, final MonitorNotifier notifier) {
		final FactoryData f = getd(true);
		ThreadDependingData tdd = f.getTdd();
		// Store parameters: the caller goes on the new run unit's stack, unregistered there
		final Object call = tdd.activeCalls.peekCall();
		final Object[] args = tdd.activeCalls.peekArgv();
		// Prepare call
		checkCallThread(origName, false);

		// Like callThread, the name is checked in the caller's thread first, so an unknown program
		// fails here.
		new CallRun(f.xArgs.gArgs) {
			@Override
			public void launch() {
				if (notifier != null)
					notifier.startThread();
				// Pushed directly on the active stack, not through activeCallsPush, so the
				// captured caller is never added to the new thread's call table.
				Factory.getCurrent().getTdd().activeCalls.push(call, args);
				Thread t = Thread.currentThread();
				// Thread data for the new thread is registered on the same FactoryData the caller
				// uses, and is removed again in finally.
				f.addThreadDependingData(t);
				try {
					// isNew true makes call create a fresh instance even when the program is
					// already registered.
					Factory.call(origName, prg, argv, true);
				} finally {
					f.removeThreadDependingData(t);
					// The run unit ends with stopRun(0, false), which cleans up without ending the
					// JVM.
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
	
	/**
	 * Client-side CALL THREAD: starts a monitor that performs clientCall with isNew true and
	 * returns 0 at once.
	 */
	public static Object clientCallThread(NumericVar handle, final String origName, final Object[] argv, final MonitorNotifier notifier) {
		new Monitor(handle, getCurrentMonitor()) {
			@Override
			public void launch() {
				if (notifier != null)
					notifier.startThread();
				try {
					Factory.clientCall(origName, argv, true);
				} finally {
					if (notifier != null)
						notifier.endThread();
				}
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}

	public static Object clientCallRun(String origName, Object[] argv) {
		return clientCallRun(origName, argv, null);
	}

	/**
	 * Client-side CALL RUN: the new thread gets its own thread data on the shared FactoryData
	 * while clientCall runs.
	 */
	public static Object clientCallRun(final String origName, final Object[] argv, final MonitorNotifier notifier) {
		final FactoryData f = getd(true);
		new CallRun(f.xArgs.gArgs) {
			@Override
			public void launch() {
				if (notifier != null)
					notifier.startThread();
				Thread t = Thread.currentThread();
				// Thread data is registered for the new thread before the client call and removed
				// in finally.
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

	/**
	 * Prepares a new run unit and leaves by throwing NewRunUnitException with the instance and
	 * arguments; it never returns normally.
	 */
	public static Object callProgram(String origName, VelteraCall prg, Object[] argv) {
		VelteraCall call;
		FactoryData f = getd(true);
		Hashtable externVars = f.externVars;
		Hashtable sharedMem = f.sharedMem;
		try {
			// External items and shared memory are replaced with empty maps, so the new unit does
			// not see the old unit's data.
			f.externVars = new Hashtable();
			f.sharedMem = new Hashtable();
			// The program is resolved and instantiated before the old unit's calls are cleared, so
			// a failure leaves them in place.
			call = checkCallThread(origName, true);
			// Every registered program of the current thread is finalized and removed, whether or
			// not it is active.
			removeAllCalls(f);
		} catch(RuntimeException ex) {
			// On failure the old maps are restored before the exception is rethrown, so the
			// current unit continues with its data.
			f.externVars = externVars;
			f.sharedMem = sharedMem;
			throw ex;
		}
		// Control goes to whoever catches NewRunUnitException; this throw is the method's normal
		// exit.
		throw new NewRunUnitException(call, argv);
	}

	/**
	 * CHAIN: like callProgram, but external files are closed first and the chaining program itself
	 * is finalized before the new unit starts.
	 */
	public static Object chainProgram(String origName, Object[] argv) {
		VelteraCall call;
		FactoryData f = getd(true);
		Hashtable externVars = f.externVars;
		Hashtable sharedMem = f.sharedMem;
		// Files are closed before the try, so a failed chain still leaves them closed while the
		// old maps are restored.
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
		// The chaining program is the top of the active stack; a recursive wrapper finalizes all
		// its levels.
		VelteraCall me = (VelteraCall)f.getTdd().activeCalls.peekCall();
		if(me instanceof LeveledRecursiveCall)
			((LeveledRecursiveCall)me).forceAllFinalize();
		else
			me.finalize();
		// Ends the method the same way as callProgram, with a NewRunUnitException.
		throw new NewRunUnitException(call, argv);
	}
	
	/**
	 * SEND to one thread, to the last started thread, or to every other thread.
	 */
	public static void send(NumericVar handle, CobolVar msg, boolean last) {
		Monitor from = getCurrentMonitor(), to = null;
		// A handle names one target; an unknown id sends nothing, and a ClassCastException is
		// reported as error 9 with the handle's name.
		if(handle != null)
			try {
				to = Factory.getMonitorById(handle.toint());
				if(to != null)
					from.send(to, msg);
			} catch(ClassCastException e) {
				throw new VelteraRuntimeException(9, handle.getName());
			}
		else if(last) {
			// With the last flag, having no last monitor raises ThreadException(10).
			if((to = from.getLastMonitor()) == null)
				throw new ThreadException(10);
			from.send(to, msg);
		} else {
			// With neither handle nor last, the message goes to every monitor except the sender.
			Object[] monList = Factory.getMonitors();
			for(int i = 0; i < monList.length; i++) {
				if((to = (Monitor)monList[i]) != from)
					from.send(to, msg);
			}
		}
	}
	
	/**
	 * RECEIVE from a given thread, the last started one, or source 0 when neither is given.
	 * Optional items get the source id, the received size and a status code.
	 */
	public static void receive(NumericVar handle, CobolVar msg, boolean last, CobolVar timeout, NumericVar thread, CobolVar size, CobolVar status) throws ThreadException {
		Monitor to = getCurrentMonitor();
		int from = 0;
		if(handle != null)
			from = handle.toint();
		else if(last) {
			// With the last flag but no last monitor, the source falls back to 0.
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
			// The timeout value is multiplied by 10 before Monitor.receive gets it; without a
			// timeout, -1 is passed.
			if(timeout != null)
				sz = to.receive(from, msg, timeout.tolong() * 10L);
			else
				sz = to.receive(from, msg, -1L);
			if(size != null)
				size.set(sz);
			if(status != null) {
				// A received size larger than the message item sets the status from code 4;
				// otherwise the status comes from code 0.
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
	
	/**
	 * Sets a thread's priority, taken from its handle or the current thread, and raises
	 * ThreadException(10) when no monitor is found.
	 */
	public static void setPriority(NumericVar handle, CobolVar priority) {
		Monitor mon;
		if(handle != null)
			mon = getMonitorById(handle.toint());
		else
			mon = getCurrentMonitor();
		if(mon == null)
			throw new ThreadException(10);
		int prio = priority.toint();
		// The value is clamped to 1 through 10, the range Thread priorities allow: 15 becomes 10,
		// and 0 becomes 1.
		if(prio > 10)
			prio = 10;
		else if(prio < 1)
			prio = 1;
		mon.setPriority(prio);
	}
	
	/**
	 * Receives from any thread; size and status are set as in receive.
	 */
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
			// Error 99 while this is the only monitor is reported as ThreadException(10) instead.
			if(e.getNum() == 99 && getMonitorsCount() == 1)
				e = new ThreadException(10);
			if(status != null)
				status.set(e.getCode());
			throw e;
		}
	}
	
	/**
	 * Waits for a thread to end, choosing the source as receive does; the timeout is scaled by 10,
	 * and -1 means none.
	 */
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
			// The value Monitor.waitEnd returns is what the size item receives.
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
	
	/**
	 * Always at least 1, since getMonitors adds a placeholder to an empty list.
	 */
	public static int getMonitorsCount() {
		return getMonitors().length;
	}
	
	/**
	 * The loop stops at the first monitor running on this thread. If none matches, it ends with
	 * result on the last monitor examined, which is returned; getMonitorIfExists returns null in
	 * that case.
	 */
	public static Monitor getCurrentMonitor() {
		Monitor result = null;
		Object[] monList = getMonitors();
		Thread ct = Thread.currentThread();
		for(int i = 0; i < monList.length && !(result = (Monitor)monList[i]).isThread(ct); i++);
		return result;
	}
	
	/**
	 * Looks up the monitor of any thread, without creating FactoryData for it.
	 */
	public static Monitor getMonitorIfExists(Thread ct) {
		Monitor result = null;
		FactoryData f = (FactoryData)VelteraSystem.getIfExists(FactoryData.class, ct);
		if(f != null && f.monitorList != null) {
			Object[] monList;
			synchronized(f.monitorList) {
				monList = f.monitorList.toArray();
			}
			// Null entries are skipped. This lookup neither creates FactoryData nor adds the
			// placeholder monitor; null when no monitor runs on ct.
			for(int i = 0; i < monList.length && ((result = (Monitor)monList[i]) == null || !result.isThread(ct)); i++);
			if(result != null && !result.isThread(ct))
				result = null;
		}
		return result;
	}
	
	/**
	 * The main monitor as known by the current thread's monitor.
	 */
	public static Monitor getMainMonitor() {
		return getCurrentMonitor().getMainMonitor();
	}
	
	/**
	 * 0 when no current monitor is returned.
	 */
	public static int getCurrentThreadId() {
		Monitor mon = getCurrentMonitor();
		return mon == null ? 0 : mon.getId();
	}
	
	/**
	 * Ends an external thread: runs the stop-run cleanup without exiting, then destroys that
	 * thread's VelteraSystem environment.
	 */
	public static void stopExtThread() {
		Thread ct = Thread.currentThread();
		stopRun(0, false);
		VelteraSystem.destroyEnv(ct);
	}
	
    

    /**
     * STOP RUN with exit code 0.
     */
    public static void stopRun() {
        stopRun(0);
    }
    
    /**
     * STOP RUN with the given code, asking for the JVM to exit when allowed.
     */
    public static void stopRun(int xCode) {
    	stopRun(xCode, true);
    }

     /**
      * Shuts down the current run unit: exit procedure, program finalization, external files,
      * monitor, SQL runtime and log. It ends the JVM only when exit is still true and nothing
      * prevents it.
      */
     public static void stopRun(
            int xCode, 
            boolean exit) {
        Thread t = Thread.currentThread();
        ThreadGroup tg = t.getThreadGroup();
        // getd(false) creates nothing; without FactoryData there are no programs or files to clean
        // up.
        FactoryData f = getd(false);
        if(f!=null) {
            ThreadDependingData tdd = f.getTdd();
            Hashtable calls = tdd.calls;
            // The exit procedure is cleared before it is called, so a STOP RUN from inside it does
            // not run it again.
            if(tdd.exitProc != null) {
                String c = tdd.exitProc;
                tdd.exitProc = null;
                call(c, null, null);
            }
            // Every registered program is finalized under the table lock; recursive wrappers
            // finalize all their levels. The table is then cleared.
            synchronized(calls) {
                for (Enumeration e = calls.elements(); e.hasMoreElements();) {
                    Object call = e.nextElement();
                    if(call instanceof LeveledRecursiveCall) {
                        ((LeveledRecursiveCall)call).forceAllFinalize();
                    } else if(call instanceof VelteraCall) {
                        ((VelteraCall)call).finalize();
                    }
                }
                calls.clear();
            }
            // External files close after the programs have been finalized.
            f.closeExtFiles();
            // The current monitor is finalized; with no matching monitor this is whatever
            // getCurrentMonitor returns.
            getCurrentMonitor().finalize();
        }
        // EsqlRuntime is reached only when it has already been loaded, so a program without SQL
        // never loads it here.
        if (VelteraSystem.isLoadedClass("com.veltera.rts.EsqlRuntime")) {
            EsqlRuntime.stopRun(t);
        }
        RuntimeEnvironmentType rt = (RuntimeEnvironmentType) VelteraSystem.get(RuntimeEnvironmentType.class);
        if (rt!=null) {
            // WD2, MOBILE and J2EE fall through to the same assignment, which turns exit off;
            // other environments keep the caller's value.
            switch(rt) {
            case WD2       :    		
            case MOBILE    : //Mobile
            case J2EE      : //J2EE
            	exit = false;
            default        :    
            }
        }
        // The log is closed except in threads whose group is an AsKill.
        boolean isAsKill = tg instanceof AsKill;
        if (!isAsKill) {
        	LoggerFactory.closeLog();
        }
        // Exit happens only when exit is still true, no CallRun or NoExit is registered in
        // VelteraSystem, and then by the AsKill group's kill when there is one, otherwise by
        // System.exit.
        if (exit) {
        	if(VelteraSystem.get(CallRun.class) == null) {
        		if (VelteraSystem.get(NoExit.class) == null) {
        			if (isAsKill) {
        				((AsKill)tg).kill(xCode);
        			} else {
        				System.exit(xCode);
        			}
        		}
        	}
        }
    }

    /**
     * Calls the ICobolVar overload through a cast.
     */
    public static void stopThread(CobolVar handle) {
        stopThread((ICobolVar) handle);
    }

    /**
     * A null handle stops the current thread's monitor; an unknown id does nothing.
     */
    public static void stopThread(ICobolVar handle) {
        Monitor toStop;
        if (handle == null) {
            toStop = getCurrentMonitor();
        } else {
            toStop = getMonitorById(handle.toint());
        }
        if (toStop != null) {
            toStop.stopThread();
        }
    }

    /**
     * Yield through the current monitor.
     */
    public static void yield() {
        getCurrentMonitor().yield();
    }

    /**
     * Maps an exception value to an action name. A positive value adds or replaces the mapping;
     * zero or a negative value removes every key mapped to actionName.
     */
    public static void putAction(int excValue, String actionName) {
        Hashtable automatedActionTable = getd(true).automatedActionTable;
        if (excValue > 0) {
            automatedActionTable.put(new Integer(excValue), actionName);
        } else {
            // Keys are collected first and removed afterwards, since removing while walking the
            // key set would break the iterator.
            ArrayList keyToRemove = new ArrayList();
            Iterator it = automatedActionTable.keySet().iterator();
            while (it.hasNext()) {
                Integer key = (Integer) it.next();
                String val = (String) automatedActionTable.get(key);
                if (val.equals(actionName))
                    keyToRemove.add(key);
            }
            it = keyToRemove.iterator();
            while (it.hasNext()) {
                automatedActionTable.remove(it.next());
            }
        }
    }

    /**
     * null when no action is mapped to the value.
     */
    public static String getAction(int excValue) {
        return (String) getd(true).automatedActionTable
                .get(new Integer(excValue));
    }

    /**
     * Read from FactoryData, which takes it from the .runtime.decimal_point_is_comma property when
     * created.
     */
    public static final boolean isDPC() {
        return getd(true).decimalPointIsComma;
    }

    /**
     * The currency character set up by getd from the currency property.
     */
    public static final char getCS() {
        return getd(true).currencyChar;
    }


    /**
     * Loads the debugger by class name and, if it is suspending, prints the program found by
     * peekCall(size - 1), which is stack index 1, and warns when that class lacks debug
     * information. Every Throwable is ignored.
     */
    public static void setStepIntoDebugStatus() {
        /* Use reflection */
        try {
            IDebuggerExtension2 dbg = (IDebuggerExtension2) Class.forName(
                    "com.veltera.debugger.DebuggerImpl").newInstance();
            boolean ok = dbg.suspending();
            if (ok) {
                int size = getd(true).getTdd().activeCalls.size();
                Object call = peekCall(size - 1);
                if (call != null) {
                    System.out.println("Current program: '"
                            + call.getClass().getName() + "'");
                    if (!dbg.hasVelteraDebugInfos(call)) {
                        System.out.println("Warning: class '"
                                + call.getClass().getName()
                                + "' has not debugging information");
                    }
                } else {
                    System.out.println("Current program: unknown");
                }
            }
        } catch (Throwable e) {
            /* ignore */
        }
    }

    //remove blanks on right
    public static String rtrim(String s) {
        // null is returned as is; only ' ' characters are removed, not tabs or other whitespace.
        if (s == null)
            return s;
        int idx;
        for (idx = s.length() - 1;
             idx >= 0 && s.charAt(idx) == ' ';
             idx--)
            ;
        // idx ends one past the last non-space character, so idx 0 means the whole string was
        // spaces.
        idx++;
        if (idx < s.length()) {
            //needs trimming
            if (idx == 0) {
                //was all spaces
                return "";
            } else {
                return s.substring(0, idx);
            }
        } else
            return s;
    }

    /**
     * Compares each char with the SPACE byte widened to char, so it trims whatever character that
     * byte denotes; an all-space string gives "".
     */
    public static String rightTrim(String s) {
        if (s == null)
            return s;
        for (int idx = s.length() - 1; idx >= 0; idx--) {
            if (s.charAt(idx) != SPACE) {
                return s.substring(0, idx + 1);
            }
        }
        return "";
    }

    /**
     * Returns the tail starting at the first char that differs from SPACE; null stays null.
     */
    public static String leftTrim(String s) {
        if (s == null)
            return s;
        int end = s.length();
        for (int idx = 0; idx < end; idx++) {
            if (s.charAt(idx) != SPACE) {
                return s.substring(idx, end);
            }
        }
        return "";
    }

    /**
     * Folds negative hash codes into the non-negative range: for example, -5 becomes
     * Integer.MAX_VALUE - 5, which is 2147483642.
     */
    public static int getHashcode(String s) {
        int hc = s.hashCode();
        if (hc >= 0)
            return hc;
        else
            return (Integer.MAX_VALUE + hc);
    }

    /**
     * Error 9 unless either ignore-invalid-handle property is true.
     */
    public static void throwInvalidHandle(String cv) {
        if(!Config.getProperty(".gui.ignore_invalid_handle", ".ignore_invalid_handle", false))
           throw new VelteraRuntimeException(9,cv);
    }
    /**
     * Chooses the file's advance by the first character of p: '0' gives advance(2), '+'
     * advance(0), '-' advance(3), '1' page, and anything else advance(1). An empty p fails on
     * charAt(0).
     */
    public static boolean vsPositioning(CobolFile f, CobolVar p, int opts) {
        switch(p.toString().charAt(0)) {
        case '0':
            return f.advance(2, opts);
        case '+':
            return f.advance(0, opts);
        case '-':
            return f.advance(3, opts);
        case '1':
            return f.page(opts);
        default:
            return f.advance(1, opts);
        }
    }
    
    /**
     * Only '1' gives 3; every other first character gives 1, matching the page or advance choice
     * in vsPositioning.
     */
    public static int vsPositioningType(CobolVar p) {
        switch(p.toString().charAt(0)) {
        case '1':
            return 3;
        default:
            return 1;
        }
    }
    
    /**
     * Line count for the same characters: '0' is 2, '+' and '1' are 0, '-' is 3, and anything else
     * is 1.
     */
    public static int vsPositioningLines(CobolVar p) {
        switch(p.toString().charAt(0)) {
        case '0':
            return 2;
        case '+':
            return 0;
        case '-':
            return 3;
        case '1':
            return 0;
        default:
            return 1;
        }
    }
    
    /**
     * Single-byte copy, the one-length form of the cp family.
     */
    public static final void cp(byte[] src, int srcPos, byte[] dst, int dstPos) {
        dst[dstPos] = src[srcPos];
    }
    
    public static final void cp(
            byte[] src, int srcPos,
            byte[] dst, int dstPos,
            int len) {
        // Same fall-through copy as myArraycopy. Longer or negative lengths go to
        // System.arraycopy, which also does the bounds checks.
        switch(len) {
        case 0:
            break;
        case 16:
            dst[dstPos++] = src[srcPos++];
        case 15:
            dst[dstPos++] = src[srcPos++];
        case 14:
            dst[dstPos++] = src[srcPos++];
        case 13:
            dst[dstPos++] = src[srcPos++];
        case 12:
            dst[dstPos++] = src[srcPos++];
        case 11:
            dst[dstPos++] = src[srcPos++];
        case 10:
            dst[dstPos++] = src[srcPos++];
        case 9:
            dst[dstPos++] = src[srcPos++];
        case 8:
            dst[dstPos++] = src[srcPos++];
        case 7:
            dst[dstPos++] = src[srcPos++];
        case 6:
            dst[dstPos++] = src[srcPos++];
        case 5:
            dst[dstPos++] = src[srcPos++];
        case 4:
            dst[dstPos++] = src[srcPos++];
        case 3:
            dst[dstPos++] = src[srcPos++];
        case 2:
            dst[dstPos++] = src[srcPos++];
        case 1:
            dst[dstPos++] = src[srcPos++];
            break;
        default:
            System.arraycopy(src,srcPos,dst,dstPos,len);
        }
    }

    /**
     * Copies lenSrc bytes and then pads diff bytes with SPACE: "AB" with lenSrc 2 and diff 3 gives
     * "AB   ".
     */
    public static final void cp(
            byte[] src, int srcPos, 
            byte[] dst, int dstPos,
            int lenSrc, int diff) {
        switch(lenSrc) {
        case 0:
            break;
        case 16:
            dst[dstPos++] = src[srcPos++];
        case 15:
            dst[dstPos++] = src[srcPos++];
        case 14:
            dst[dstPos++] = src[srcPos++];
        case 13:
            dst[dstPos++] = src[srcPos++];
        case 12:
            dst[dstPos++] = src[srcPos++];
        case 11:
            dst[dstPos++] = src[srcPos++];
        case 10:
            dst[dstPos++] = src[srcPos++];
        case 9:
            dst[dstPos++] = src[srcPos++];
        case 8:
            dst[dstPos++] = src[srcPos++];
        case 7:
            dst[dstPos++] = src[srcPos++];
        case 6:
            dst[dstPos++] = src[srcPos++];
        case 5:
            dst[dstPos++] = src[srcPos++];
        case 4:
            dst[dstPos++] = src[srcPos++];
        case 3:
            dst[dstPos++] = src[srcPos++];
        case 2:
            dst[dstPos++] = src[srcPos++];
        case 1:
            dst[dstPos++] = src[srcPos++];
            break;
        default:
            System.arraycopy(src,srcPos,dst,dstPos,lenSrc);
            // In the unrolled cases dstPos has already advanced with each byte; only this branch
            // must move it by hand, so the padding starts right after the copied bytes.
            dstPos+=lenSrc;
        }
        // diff becomes the end index of the padding; a diff of 0 or less writes no spaces.
        for(diff+=dstPos; dstPos<diff; dstPos++) {
            dst[dstPos] = SPACE;
        }        
    }
    
    /**
     * Right-justified form: pads first and then copies, so "AB" with diff 3 gives "   AB".
     */
    public static final void cpj(
            byte[] src, int srcPos, 
            byte[] dst, int dstPos, 
            int lenSrc, int diff) {
        // The padding advances dstPos, so the copy that follows lands right after the spaces.
        for(diff+=dstPos; dstPos<diff; dstPos++) {
            dst[dstPos] = SPACE;
        }
        switch(lenSrc) {
        case 0:
            break;
        case 16:
            dst[dstPos++] = src[srcPos++];
        case 15:
            dst[dstPos++] = src[srcPos++];
        case 14:
            dst[dstPos++] = src[srcPos++];
        case 13:
            dst[dstPos++] = src[srcPos++];
        case 12:
            dst[dstPos++] = src[srcPos++];
        case 11:
            dst[dstPos++] = src[srcPos++];
        case 10:
            dst[dstPos++] = src[srcPos++];
        case 9:
            dst[dstPos++] = src[srcPos++];
        case 8:
            dst[dstPos++] = src[srcPos++];
        case 7:
            dst[dstPos++] = src[srcPos++];
        case 6:
            dst[dstPos++] = src[srcPos++];
        case 5:
            dst[dstPos++] = src[srcPos++];
        case 4:
            dst[dstPos++] = src[srcPos++];
        case 3:
            dst[dstPos++] = src[srcPos++];
        case 2:
            dst[dstPos++] = src[srcPos++];
        case 1:
            dst[dstPos++] = src[srcPos++];
            break;
        default:
            System.arraycopy(src,srcPos,dst,dstPos,lenSrc);
            dstPos+=lenSrc;
        }
    }

    /**
     * Copies only the first byte of src.
     */
    public static final void cp(byte[] src, byte[] dst, int dstPos) {
        dst[dstPos] = src[0];
    }

    /**
     * Left-aligned move of a whole array into dstLen bytes. A longer source is cut on the right,
     * so "ABCDE" into 3 gives "ABC"; a shorter one is padded with spaces.
     */
    public static final void cp(
            byte[] src, 
            byte[] dst, int dstPos,
            int dstLen) {
        int lenSrc = src.length;
        int diff = dstLen - lenSrc;
        // diff of 0 or less means the source fills the destination, so exactly dstLen bytes are
        // copied from its start.
        if(diff <= 0) {
           cp(src,0,dst,dstPos,dstLen);
        } else {
            cp(src,0, dst,dstPos, lenSrc, diff);
        }
    }
    /**
     * Right-justified counterpart: a longer source loses its leftmost bytes, and a shorter one is
     * padded on the left.
     */
    public static final void cpj(
            byte[] src,
            byte[] dst, int dstPos, 
            int dstLen) {
        int lenSrc = src.length;
        int diff = dstLen - lenSrc;
        if(diff <= 0) {
           // Starting at -diff keeps the rightmost dstLen bytes: "ABCDE" into 3 starts at index 2
           // and gives "CDE".
           cp(src,-diff,dst,dstPos,dstLen);
        } else {
            cpj(src, 0, dst,dstPos, lenSrc, diff);
        }
    }

    /**
     * Copies one byte within a single array.
     */
    public static final void cp(
            byte[] mem, int srcPos, 
            int dstPos) {
        mem[dstPos] = mem[srcPos];
    }

    /**
     * Same-array copy. For len up to 16 the copy runs forward byte by byte, so with overlapping
     * ranges and dstPos after srcPos, bytes already written are read again.
     */
    public static final void cp(
            byte[] mem, int srcPos, 
            int dstPos,
            int len) {
        cp(mem,srcPos,mem,dstPos,len);
    }

    /**
     * Same-array copy with space padding after it.
     */
    public static final void cp(
            byte[] mem, int srcPos, 
            int dstPos,
            int lenSrc, int diff) {
        cp(mem,srcPos,mem,dstPos,lenSrc,diff);
    }

    /**
     * Same-array right-justified copy, spaces first.
     */
    public static final void cpj(
            byte[] mem, int srcPos, 
            int dstPos,
            int lenSrc, int diff) {
        cpj(mem,srcPos,mem,dstPos,lenSrc,diff);
    }

    /**
     * Moves one byte between two items at their own offsets.
     */
    public final static void cp(CobolVar vSrc, CobolVar vDst) {
        vDst.getMemory()[vDst.getOffset()] = vSrc.getMemory()[vSrc.getOffset()];
    }

    /**
     * Uses each item's memory and offset, so the move reaches the shared storage under both items.
     */
    public final static void cp(
            CobolVar vSrc, 
            CobolVar vDst,
            int len) {
        cp(
            vSrc.getMemory(),vSrc.getOffset(),
            vDst.getMemory(),vDst.getOffset(),
            len);
    }

    /**
     * Item-to-item move with right padding of diff spaces.
     */
    public final static void cp(
            CobolVar vSrc, 
            CobolVar vDst,
            int lenSrc, int diff) {
        cp(
            vSrc.getMemory(),vSrc.getOffset(),
            vDst.getMemory(),vDst.getOffset(),
            lenSrc, diff);
    }

    /**
     * Right-justified item move. A diff of 0 or less skips the leftmost -diff source bytes and
     * copies lenSrc + diff: with lenSrc 5 and diff -2, bytes 2 to 4 are copied.
     */
    public final static void cpj(
            CobolVar vSrc, 
            CobolVar vDst,
            int lenSrc, int diff) {
        // Here diff is the destination length minus the source length, the same meaning as in the
        // byte-array forms.
        if(diff <= 0) {
            cp(
                vSrc.getMemory(),vSrc.getOffset() - diff,
                vDst.getMemory(),vDst.getOffset(),
                lenSrc + diff);
        } else {
            cpj(
                vSrc.getMemory(),vSrc.getOffset(),
                vDst.getMemory(),vDst.getOffset(),
                lenSrc, diff);
        }
    }

    /**
     * First byte of src into the item's first byte.
     */
    public final static void cp(
            byte[] src, 
            CobolVar vDst) {
        vDst.getMemory()[vDst.getOffset()] = src[0];
    }

    /**
     * Left-aligned array-to-item move, cut or padded as in cp(byte[], byte[], int, int).
     */
    public final static void cp(
            byte[] src, 
            CobolVar vDst,
            int dstLen) {
        int diff = dstLen - src.length;
        if(diff <= 0) {
            cp(
                src,0,
                vDst.getMemory(),vDst.getOffset(),
                dstLen);
        } else {
            cp(
                src,0,
                vDst.getMemory(),vDst.getOffset(),
                src.length, diff);
        }
    }

    /**
     * Right-justified array-to-item move, keeping the rightmost bytes when the source is longer.
     */
    public final static void cpj(
            byte[] src, 
            CobolVar vDst,
            int dstLen) {
        int diff = dstLen - src.length;
        if(diff <= 0) {
            cp(
                src,-diff,
                vDst.getMemory(),vDst.getOffset(),
                dstLen);
        } else {
            cpj(
                src,0,
                vDst.getMemory(),vDst.getOffset(),
                src.length,diff);
        }
    }
    /**
     * Writes one SPACE.
     */
    public final static void sps(byte[] src, int fromIdx) { //spaceStr
        src[fromIdx] = SPACE;
    }
    
    /**
     * Byte-by-byte space fill for short runs; spl below copies from the spaces buffer instead.
     */
    public final static void sps(byte[] src, int fromIdx, int len) { //spaceStr
        int counter = 0;
        for (counter = fromIdx, len+=fromIdx; counter < len; counter++) {
            src[counter] = SPACE;
        }
    }

    public final static void sps(CobolVar vSrc) { //spaceStr
        vSrc.getMemory()[vSrc.getOffset()] = SPACE;
    }
    
    /**
     * Fills len bytes from the item's offset with SPACE.
     */
    public final static void sps(CobolVar vSrc, int len) { //spaceStr
        byte[] src = vSrc.getMemory();
        int counter = 0;
        for (counter = vSrc.getOffset(), len+=counter; counter < len; counter++) {
            src[counter] = SPACE;
        }
    }

    /**
     * Copies from the spaces buffer in CONST_LEN chunks: len 2500 becomes copies of 1024, 1024 and
     * 452 bytes.
     */
    public final static void spl(byte[] src, int fromIdx, int len) { //spaceLongStr
        // The loop runs while len is greater than CONST_LEN, so the final copy is between 0 and
        // CONST_LEN bytes long; a negative len fails in System.arraycopy.
        while (len > CONST_LEN) { //ArrayCopy
            System.arraycopy(spaces, 0, src, fromIdx, CONST_LEN);
            len = len - CONST_LEN;
            fromIdx = fromIdx + CONST_LEN;
        }
        System.arraycopy(spaces, 0, src, fromIdx, len);
    }
    
    /**
     * Item form of spl, starting at the item's offset.
     */
    public final static void spl(CobolVar vSrc, int len) { //spaceLongStr
        byte[] src = vSrc.getMemory();
        int fromIdx = vSrc.getOffset();
        
        while (len > CONST_LEN) { //ArrayCopy
            System.arraycopy(spaces, 0, src, fromIdx, CONST_LEN);
            len = len - CONST_LEN;
            fromIdx = fromIdx + CONST_LEN;
        }
        System.arraycopy(spaces, 0, src, fromIdx, len);
    }

    /**
     * Byte-by-byte fill with 0.
     */
    public final static void lvs(byte[] src, int fromIdx, int len) { //lowvalStr
        int counter = 0;
        for (counter = fromIdx, len+=fromIdx; counter < len; counter++) {
            src[counter] = 0;
        }
    }
    
    public final static void lvs(CobolVar vSrc, int len) { //lowvalStr
        byte[] src = vSrc.getMemory();
        int counter = 0;
        for (counter = vSrc.getOffset(), len+=counter; counter < len; counter++) {
            src[counter] = 0;
        }
    }
    
    /**
     * Chunked zero fill from lowValues, like spl.
     */
    public final static void lvl(byte[] src, int fromIdx, int len) { //lowvalLongStr
        while (len > CONST_LEN) { //ArrayCopy
            System.arraycopy(lowValues, 0, src, fromIdx, CONST_LEN);
            len = len - CONST_LEN;
            fromIdx = fromIdx + CONST_LEN;
        }
        System.arraycopy(lowValues, 0, src, fromIdx, len);
    }
    
    public final static void lvl(CobolVar vSrc, int len) { //lowvalLongStr
        byte[] src = vSrc.getMemory();
        int fromIdx = vSrc.getOffset();
        
        while (len > CONST_LEN) { //ArrayCopy
            System.arraycopy(lowValues, 0, src, fromIdx, CONST_LEN);
            len = len - CONST_LEN;
            fromIdx = fromIdx + CONST_LEN;
        }
        System.arraycopy(lowValues, 0, src, fromIdx, len);
    }
    
    /**
     * Byte-by-byte fill with 0xFF.
     */
    public final static void hvs(byte[] src, int fromIdx, int len) { //highvalStr
        int counter = 0;
        for (counter = fromIdx, len+=fromIdx; counter < len; counter++) {
            // -1 as a byte has every bit set, the same value the static block stores in
            // highValues.
            src[counter] = -1; // high value (0xFF)
        }
    }
    
    public final static void hvs(CobolVar vSrc, int len) { //highvalStr
        byte[] src = vSrc.getMemory();
        int counter = 0;
        for (counter = vSrc.getOffset(), len+=counter; counter < len; counter++) {
            src[counter] = -1; // high value (0xFF)
        }
    }
    
    /**
     * Chunked 0xFF fill copying from highValues.
     */
    public final static void hvl(byte[] src, int fromIdx, int len) { //highvalLongStr
        while (len > CONST_LEN) { //ArrayCopy
            System.arraycopy(highValues, 0, src, fromIdx, CONST_LEN);
            len = len - CONST_LEN;
            fromIdx = fromIdx + CONST_LEN;
        }
        System.arraycopy(highValues, 0, src, fromIdx, len);
    }
    
    public final static void hvl(CobolVar vSrc, int len) { //highvalLongStr
        byte[] src = vSrc.getMemory();
        int fromIdx = vSrc.getOffset();
        while (len > CONST_LEN) { //ArrayCopy
            System.arraycopy(highValues, 0, src, fromIdx, CONST_LEN);
            len = len - CONST_LEN;
            fromIdx = fromIdx + CONST_LEN;
        }
        System.arraycopy(highValues, 0, src, fromIdx, len);
    }
    
    /**
     * Single-byte fill using the first pattern byte.
     */
    public final static void fl(byte[] dst, int fromIdx, byte[] src) {
        dst[fromIdx] = src[0];
    }
    
    /**
     * Repeats src cyclically over len bytes: src "AB" with len 5 gives "ABABA". An empty src fails
     * on its first read.
     */
    public final static void fl(byte[] dst, int fromIdx, byte[] src, int len) {
        int slen = src.length;
        int i = 0;
        // i wraps to 0 when it reaches the pattern length, so the pattern restarts without a
        // modulo.
        for (len+=fromIdx; fromIdx < len; fromIdx++) {
            dst[fromIdx] = src[i];
            if (++i == slen)
                i=0;
        }
    }

    public final static void fl(CobolVar vDst, byte[] src) {
        vDst.getMemory()[vDst.getOffset()] = src[0];
    }
    
    public final static void fl(CobolVar vDst, byte[] src, int len) {
        byte[] dst = vDst.getMemory();
        int fromIdx = vDst.getOffset();
        int slen = src.length;
        int i = 0;
        for (len+=fromIdx; fromIdx < len; fromIdx++) {
            dst[fromIdx] = src[i];
            if (++i == slen)
                i=0;
        }
    }
    
    /**
     * Writes one byte.
     */
    public final static void fl(byte[] dst, int fromIdx, byte src) {
        dst[fromIdx] = src;
    }
    
    /**
     * Fills len bytes with one value; len 0 or less writes nothing.
     */
    public final static void fl(byte[] dst, int fromIdx, byte src, int len) {
        for (len+=fromIdx; fromIdx < len; fromIdx++) {
            dst[fromIdx] = src;
        }
    }

    public final static void fl(CobolVar vDst, byte src) {
        vDst.getMemory()[vDst.getOffset()] = src;
    }
    
    public final static void fl(CobolVar vDst, byte src, int len) {
        byte[] dst = vDst.getMemory();
        int fromIdx = vDst.getOffset();
        for (len+=fromIdx; fromIdx < len; fromIdx++) {
            dst[fromIdx] = src;
        }
    }
    

    /**
     * Checks a reference-modification range against an item length, with start counted from 1. For
     * example, length 10, start 8 and length 4 give 8 + 4 - 1 = 11, which is past 10 and so out of
     * bound.
     */
    public final static void checkSubString(
            String name, int len, int start, int subLen) {
        // Mode 1 raises error 1 with name(start:len) [length] in the message; mode -1 only writes
        // the same text to the log; mode 0 does nothing.
        if(substringCheck != 0) {
            if(substringCheck == 1) {
                if (start < 1 || subLen < 0 || (start + subLen - 1) > len) {
                    throw new VelteraRuntimeException(1, 
                            name + "("  + start + ":" + subLen + ") [" + len + "]");
                }
            } else if(substringCheck == -1) {
                if (start < 1 || subLen < 0 || (start + subLen - 1) > len) {
                    log("CHECK SUBSTRING: detected index out of bound " +
                            name + "("  + start + ":" + subLen + ") [" + len + "]");
                }
            }                 
        }       
    }

    /**
     * Works out how many bytes a reference modification covers, keeping it within the item. For
     * example, length 10, start 8 and length 4 give maxLen 3, so 3 is returned.
     */
    public final static int getSubLen(
            int start,int len,int subLen,boolean toEnd) {
        int Return; //substringFloating
        // maxLen is the space left from start to the end: with length 10, start 11 gives 0 and
        // start 1 gives 10.
        int maxLen = len - (start - 1);

        // A start beyond the end always yields 0, which callers take as nothing to move.
        if (maxLen <= 0) {
            Return = 0;
        } else if (toEnd) {  //substrTillEnd
            Return = maxLen;
        } else if (subLen <= 0) {
            if(substr0lenAll) { //substrLenAll0
                Return = maxLen;
            } else {
                Return = 0;        
            }
        } else if (subLen > maxLen) {
            Return = maxLen;
        } else {
            /* normal */
            Return = subLen;
        } 
        return Return; //substringFloating
    }
    /**
     * Fills a reference-modified part of dst with one byte value. 0xFF and 0 use the chunked
     * fills; any other byte uses fl.
     */
    public final static void subMv(
            byte src, 
            CobolVar dst,
            int dStart, int dSubLen, 
            boolean toEnd) {
        
        int dLen = dst.length();
        int dOffs = dst.getOffset();
        
        if(substringCheck != 0)
            checkSubString(dst.getName(), dLen, dStart, dSubLen);
        
        // The start is checked first and clamped to 1 afterwards, so with checking on, a start
        // below 1 is still reported.
        if (dStart < 1)
            dStart = 1; //substringFloating
        int subStart = dOffs + (dStart - 1);
        int subLen = getSubLen(dStart,dLen,dSubLen,toEnd); //substringFloating
        if(subLen == 0)
            return;        //substringFloating
        // The case (byte)0xFF matches the byte -1, since the switch compares byte values.
        switch(src) {
        case ((byte)0xFF):
            hvl(dst.getMemory(),subStart, subLen); //substringFloating
            break;
        case 0:
            lvl(dst.getMemory(),subStart, subLen); //substringFloating
            break;
        default:
            fl(dst.getMemory(),subStart, src, subLen); //substringFloating
        }        
    }    
    

	/**
	 * Encodes src with CobolVar.encoding and falls back to the platform default when that encoding
	 * is not supported, then repeats it over the substring.
	 */
	public static final void subMv(String	src, 
								   CobolVar	dstB,
								   int		dstStrt, 
								   int		dstLen,
								   boolean	dstToEnd) {
		byte[] b;
		try {
			b = src.getBytes(CobolVar.encoding);
		} catch(UnsupportedEncodingException e) {
			b = src.getBytes();
		}
		subMv(b, dstB, dstStrt, dstLen, dstToEnd);
	}
	/**
	 * Moves a byte pattern into part of dstB. The start is checked, clamped and turned into an
	 * absolute offset; the length comes from getSubLen.
	 */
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
		// The modulo repeats a shorter value: "AB" into 5 bytes gives "ABABA". A longer value is
		// cut after subLen bytes, and an empty value fails on the modulo.
		byte[] 	mem			= dstB.getMemory();
		
		// the value is repeated to fill the whole substring
		for(int i = 0, j = dstOff; i < subLen; i++, j++)
			mem[j] = bValue[i % bValue.length];
	}

	/**
	 * Moves a reference-modified part of one item into a reference-modified part of another,
	 * left-aligned with space padding, or right-aligned into a justified target.
	 */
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

        // Here starts are clamped before checkSubString runs, unlike the single-value overloads,
        // so a start below 1 is never reported by this check.
        if(srcStrt < 1)
            srcStrt = 1;
        if(dstStrt < 1)
            dstStrt = 1;
		
		if(substringCheck != 0) {
			checkSubString(srcB.getName(), srcPhL, srcStrt, srcLen);
			checkSubString(dstB.getName(), dstPhL, dstStrt, dstLen);
		}
		
		// Both lengths are trimmed to what the items can hold; a source length of 0 still leads to
		// a destination filled with spaces.
		srcLen = getSubLen(srcStrt, srcPhL, srcLen, srcToEnd);
		dstLen = getSubLen(dstStrt, dstPhL, dstLen, dstToEnd);
		if(dstLen == 0)
			return;
		byte[] 	srcMem		= srcB.getMemory();
		byte[] 	dstMem		= dstB.getMemory();
		int		srcFrom		= srcOff + srcStrt - 1;
		int		dstTo		= dstOff + dstStrt - 1;
		
		// Right justification applies only when the whole destination is the target, starting at 1
		// and running to the end, so dstLen equals dstPhL here.
		if(dstB.isJustified() && dstToEnd && dstStrt == 1) {
			// A shorter source is right-aligned after spaces: "ABC" into a justified 5-byte target
			// gives "  ABC".
			if(srcLen < dstLen) {
				spl(dstMem, dstTo, dstPhL - srcLen);
				dstTo += (dstPhL - srcLen);
				System.arraycopy(srcMem, srcFrom, dstMem, dstTo, srcLen);
			} else {
				// A longer or equal source keeps its rightmost dstLen bytes, so "ABCDEFG" into 5
				// bytes gives "CDEFG".
				System.arraycopy(srcMem, srcFrom + srcLen - dstLen, dstMem, dstTo + dstPhL - dstLen, dstLen);
			}
		} else if(srcLen < dstLen) {
			// A left-aligned move of a shorter source is followed by spaces up to dstLen.
			System.arraycopy(srcMem, srcFrom, dstMem, dstTo, srcLen);
			dstTo += srcLen;
			spl(dstMem, dstTo, dstLen - srcLen);
		} else {
			// Otherwise the source is cut to the destination's length on the right.
			System.arraycopy(srcMem, srcFrom, dstMem, dstTo, dstLen);
		} 
	}

	//-------------------------------------------------------------------------

	public static void setErrorProc(int eType, String eProc) {
		// eType 0 installs an error procedure by name; eType 1 removes it only when the name
		// matches the installed one; other values do nothing.
		ThreadDependingData tdd = getd(true).getTdd();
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
		// The throwable is wrapped once and passed on; when no error procedure handled it, the
		// error box is shown. The result is true in both cases.
		LayoutExceptionCobol le = new LayoutExceptionCobol(ex);
		if(!errorShow(le, stopIt))
			ErrorBox.showDirect(le, false);
		return true;
		}
	/**
	 * Default form that stops the run after the error procedure.
	 */
	public static boolean errorShow(LayoutExceptionCobol le) {
		return errorShow(le, true);
	}
	/**
	 * Returns false when no error procedure is installed, leaving the caller to show the error
	 * itself.
	 */
	public static boolean errorShow(LayoutExceptionCobol le, boolean stopIt) {
		ThreadDependingData tdd = getd(true).getTdd();
		if(tdd.errorProc != null) {		
			try {
				// An exception from the error procedure is shown directly and does not replace the
				// original error.
				callErrorProc(le, tdd.errorProc);
			} catch(Exception e) {
				ErrorBox.showDirect(e);
			}
			// With stopIt, STOP RUN 255 follows the procedure, so the code after this line runs
			// only when the exit is suppressed or stopIt is false.
			if(stopIt)
				Factory.stopRun(255);
			// Returns false, asking the caller to show the error as well, when .exception.dump is
			// true.
			return !Config.getProperty(".exception.dump", false);
		}
		return false;
		}
	/**
	 * Runs the installed error procedure, if any, for a raw throwable; without one nothing
	 * happens.
	 */
	public static void callErrorProc(Throwable le) throws Exception {
		ThreadDependingData tdd = getd(true).getTdd();
		if(tdd.errorProc != null) 		
			callErrorProc(new LayoutExceptionCobol(le), tdd.errorProc);
		}
	/**
	 * Passes one 325-byte ERROR record to the procedure: a 324-byte message followed by a 1-byte
	 * stopper set to 0.
	 */
	private static void callErrorProc(LayoutExceptionCobol le, String pgmN) throws Exception {
		PicX[] argv = new PicX[1];
		// Fresh space-filled memory for each call, so a shorter message leaves the rest of MESG
		// blank.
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
		// Cuts the trace after its second line: "X\n at a\n at b" becomes "X\n at a". A trace with
		// no second newline is kept whole.
		if(i >=0 && (len = bMsg.indexOf("\n", i+1)) > 0)
			bMsg.delete(len, bMsg.length());
		MESG.set(bMsg.toString());
		// The stopper byte is set to 0 after the message, marking the end of the 324-byte area.
		STOPPER.set(new byte[]{(byte)0});
		argv[0] = ERROR;
		// The error procedure is called like any program, so it goes through the full lookup and
		// registration in call.
		Factory.call(pgmN, null, argv);
	}

	//-------------------------------------------------------------------------

	public static void setExitProc(int eType, String eProc, int position) {
		// Same install and remove rule as setErrorProc, for the procedure stopRun runs once before
		// cleanup.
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

		// The current thread's live table, not a copy; changes to it affect later calls.
		return getd(true).getTdd().calls;
	}

    /**
     * Removes trailing chars equal to SPACE; an all-space string becomes "". The value must not be
     * null.
     */
    public static final String rTrimSpc(String val) {
        int i = val.length() - 1;
        while(i >= 0 && val.charAt(i) == SPACE) i--;
        return val.substring(0, i + 1);
    }

	/**
	 * Compares rl bytes of l with one repeated byte, as unsigned values; the first difference
	 * decides.
	 */
	public static final int cmp(byte[] l, int ol, byte sr, int rl) {
		int i=0;
		while(i<rl) {
			if(l[ol] != sr) {
				return (l[ol]&0xff) - (sr&0xff);
			}
			i++;
			ol++;
		}
		return 0;
	}
	/**
	 * Mirror of the form above with the single byte on the left.
	 */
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
	/**
	 * Compares rl bytes of two areas as unsigned values; 0 when all are equal.
	 */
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
	/**
	 * Compares two areas of different lengths as if the shorter were padded with SPACE: "AB"
	 * equals "AB ", and "AB" against "ABC" gives SPACE minus 'C'.
	 */
	public static final int cmp(byte[] l, int ol, int ll, byte[] r, int or, int rl) {
		int i=0;
		
		int minLen = ll < rl ? ll : rl;
		while(i<minLen) {
			if(l[ol] != r[or]) {
				return (l[ol]&0xff) - (r[or]&0xff);
			}
			i++;
			ol++;
			or++;
		}
		
		// After the common part only the longer side is scanned, and each of its bytes is compared
		// with SPACE.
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
				// collatingSeq is indexed by the unsigned byte, so it must have 256 entries; the
				// difference of the two weights is returned.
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
		// Same space-padding rule as the non-collating form, with every byte mapped through
		// collatingSeq before subtracting.
		int minLen = ll < rl ? ll : rl;
		for(int i=0; i < minLen; i++, ol++, or++) {
			if(l[ol] != r[or]) {
				return collatingSeq[l[ol] & 0xff] - collatingSeq[r[or] & 0xff];
			}
		}
		// Trailing bytes of the longer side are compared, through the sequence, with the weight of
		// SPACE.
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

	/**
	 * Checks compile flags recorded in argv against the mandatory and prohibited lists in runtime
	 * properties; argv[0] names the program and is never searched as a flag.
	 */
	public static void checkCompileFlags(String[] argv) {
		String	p = Config.getProperty(".runtime.compile_flags.mandatory", null);
		if(p != null) {
            StringTokenizer st = new StringTokenizer(p);
            while(st.hasMoreTokens()) {
            	p = st.nextToken();
            	// The search runs from the end down to index 1; j stops at 0 only when the flag is
            	// absent.
            	int j = argv.length - 1;
            	for(; j > 0 && !argv[j].equals(p); j--);
            	// A missing mandatory flag raises error 26 with the flag and argv[0].
            	if(j == 0) {
            		throw new VelteraRuntimeException(26, p+", "+argv[0]);
            	}
            }
		}
        p = Config.getProperty(".runtime.compile_flags.prohibited", null);
        if(p != null) {
            StringTokenizer st = new StringTokenizer(p);
            while(st.hasMoreTokens()) {
            	p = st.nextToken();
            	// A prohibited flag found at any index from 1 up raises error 27.
            	for(int j = argv.length-1; j > 0; j--) {
                	if(argv[j].equals(p)) {
                		throw new VelteraRuntimeException(27, p+", "+argv[0]);
                	}
            	}
            }
        }
	}

    /**
     * Calls the program's own declared _setCommandLineArgs when it has one and returns its answer;
     * any failure, including a missing method, returns true.
     */
    public static boolean setCommandLineArgs(Object allocatedCall, String[] pgmCmdLineArgs) {
    	try {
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
        // Finds a public method of obj with this name and the same number of parameters whose
        // types accept the arguments, and invokes the first such method in getMethods order.
        Class clazz = obj.getClass();
        Method[] mthd = clazz.getMethods();
        int i = 0;
        int j = 0;
        // A null args array is treated as no arguments.
        if (args == null)
            args = new Object[0];
        Object[] arg2pass = new Object[args.length];
        // First try to find method by parameter's class based matching
        for (i = 0; i < mthd.length; i++) {
            // Methods with the wrong name or parameter count are skipped; the inner loop breaks at
            // the first argument that does not fit, leaving j below args.length.
            if (mthdName.equals(mthd[i].getName())) {
                Class[] mpar = mthd[i].getParameterTypes();
                if (mpar.length == args.length) {
                    for (j = 0; j < args.length; j++) {
                        // An ICobolVar argument is converted to fit the parameter: to a primitive
                        // through its to<type> accessor, to a String through toString, or passed
                        // as is when the parameter's type accepts it.
                        if (args[j] instanceof ICobolVar) {
                            // A CobolVar going to a primitive parameter is converted by its
                            // matching to-accessor; a primitive type not listed raises a
                            // RuntimeException instead of trying the next method.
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
                                    throw new RuntimeException("primitive "
                                                + mpar[j]);
                                }
                            } else if (String.class.isAssignableFrom(mpar[j])) {
                                arg2pass[j] = ((ICobolVar) args[j]).toString();
                            } else if (mpar[j].isAssignableFrom(args[j].getClass())) {
                                arg2pass[j] = args[j];
                            } else {
                                break;
                            }
                        } else {
                            // Other arguments must match exactly: a primitive parameter needs its
                            // own wrapper, so an Integer does not fit a long parameter.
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
                            } else if (mpar[j].isAssignableFrom(args[j].getClass())) {
                                arg2pass[j] = args[j];
                            } else {
                                break;
                            }
                        }
                    }
                    // j equals args.length only when every argument fitted, so the method is
                    // invoked with the converted values.
                    if (j == args.length) {
                        // try to invoke the specific method
                        try {
                            return mthd[i].invoke(obj, arg2pass);
                        } catch (IllegalAccessException ex) {
							throw new VelteraRuntimeException(7, ex);
                        } catch (InvocationTargetException ex) {
								// An exception thrown by the target is rethrown unchanged when it
								// is a RuntimeException; other exceptions are wrapped as error 7.
								Throwable toThrow = ex.getTargetException();
                                if (toThrow != null) {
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

        // When nothing fits, the message lists the class, method and runtime argument classes, for
        // example MyClass.go(java.lang.String).
        msg += ".";
        msg += mthdName;
        msg += "(";

        j = 0;
        if (args.length > 0) {
            for (;;) {
                msg += args[j].getClass().getName();
                if (++j >= args.length)
                    break;
                msg += ",";
            }
        }

        msg += ")";

        // Error 6 when no method fits.
        throw new VelteraRuntimeException(6, msg);
    }
   
    /** Launches the software updater 
     * @return false if nothing was updated and the main class was not to be run
     */
    public static boolean launchSoftwareUpdater(String url, String updaterMainClass, String[] updaterArgs, boolean runMainClass, String propFileName) 
    throws Exception {
        // The updater is loaded by class name and must implement SoftwareUpdaterIntf.
        SoftwareUpdaterIntf	sw = (SoftwareUpdaterIntf)Class.forName("com.veltera.updater.SoftwareUpdater").newInstance();
        // Without an explicit file name the updater looks one up; with no file at all, props stays
        // null.
        if(propFileName == null)
        	propFileName = sw.findPropertiesFileName();  
        Properties props = null;
        if(propFileName != null) {
	        props = new Properties();
	    	RtsUtil.loadProperties(props, propFileName);
        }
   	 	return launchSoftwareUpdater(sw, propFileName, props, url, updaterMainClass, updaterArgs, runMainClass) ;
    }
    /**
     * Runs the software updater with default properties for the runtime and native library
     * locations, merged with the file's values, then may rewrite the file and start the main
     * class.
     */
    public static boolean launchSoftwareUpdater(SoftwareUpdaterIntf sw, String propFileName, Properties props, String url, String updaterMainClass, String[] updaterArgs, boolean runMainClass) 
    throws Exception {
        // Defaults are built first so that the file's values, added later with putAll, take
        // precedence over them.
        Properties	swprops = new Properties();
        if (url != null) {
            swprops.setProperty("swupdater.site", url);
        }
        // The runtime build number is used as the version of both the Java and the native
        // components.
        String velteraVersion = RuntimeProperties.getShortBuildNumber();
        String velteraInstallLocation = RtsUtil.getVelteraInstallLocation();
        
        swprops.setProperty("swupdater.version.veltera", velteraVersion);
        swprops.setProperty("swupdater.directory.veltera", velteraInstallLocation + 
            java.io.File.separator + "lib");
        swprops.setProperty("swupdater.directory.clean.veltera", "true");
        swprops.setProperty("swupdater.version.velteraNative", velteraVersion);
        String velteraNativeLocation;
        // Native libraries are expected in bin on Windows and in native/lib elsewhere, under the
        // install location.
        if (OSValidator.isWindows()) {   
        	velteraNativeLocation = velteraInstallLocation + java.io.File.separator + "bin";
        } else {
	        velteraNativeLocation = velteraInstallLocation + java.io.File.separator + "native" +
	        	java.io.File.separator + "lib";
        }
        swprops.setProperty("swupdater.directory.velteraNative", velteraNativeLocation);
        swprops.setProperty("swupdater.directory.clean.velteraNative", "true");
        
        // Values from the properties file override the defaults above, but "swupdater.mainclass"
        // is never passed to the updater; the file keeps its own value.
        if(props != null) {
	        // "swupdater.mainclass" is taken out after the merge, so the file's main class never
	        // reaches the updater's local properties.
	        swprops.putAll(props);
			swprops.remove("swupdater.mainclass");							
        }

        // Wait only 1 second when trying to see if there are any updates.
        sw.setConnectionTimeout(1000);
  		// The properties must be set before start, which runs the update check.
  		sw.setLocalProperties(swprops);
  		// cleanDirectories runs after every check, whatever its outcome.
  		sw.start(null, null, false, false);
        
  		// Always clean directories.
  		sw.cleanDirectories();
  		
	    // Write down all the properties that might be changed by the software updater.
        if(propFileName != null && sw.getSuccessfulUpdateCount() > 0) {
	        FileOutputStream out = null;
		    try {
		        // The file is rewritten only when it exists and at least one update succeeded. A
		        // failure while writing is ignored, and the stream is closed in finally.
		        out = new FileOutputStream(propFileName);
            	for(Enumeration en=props.propertyNames(); en.hasMoreElements();) {
        			String p = (String)en.nextElement();
        			// Only keys already in the file are written back, each taking the updater's
        			// value when it has one.
        			props.setProperty(p, swprops.getProperty(p, props.getProperty(p)));
            	}
            	props.store(out, "Automatically updated");
		    } catch (IOException e) {
		    } finally {
		        if (out != null)
		            out.close();
		    }
        }
                
        // The main class runs when asked for or after a successful update. "-noupdate" is put
        // first, so {"a"} becomes {"-noupdate", "a"}. Exceptions from it are ignored, and false is
        // returned only when nothing runs.
        if (runMainClass || sw.getSuccessfulUpdateCount() > 0) {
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
    
    /**
     * Builds a JVM argument list for starting another process from the current JVM's arguments and
     * the .jvm_options property.
     */
    public static List<String> getJVMArguments() {
    	
        // Debug options and classpath flags are dropped from the current JVM's arguments, while
        // its -Xmx and -Xms replace the 128 MB defaults.
        RuntimeMXBean mxbean = ManagementFactory.getRuntimeMXBean();
        List<String> Return = new ArrayList<String>();
      
        String xmx = "-Xmx128m";
        String xms = "-Xms128m";
        if (mxbean != null) {
        	for(String arg: mxbean.getInputArguments()) {
        		if (!"-cp".equals(arg) && !"-classpath".equals(arg)) {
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
        // Options from .jvm_options are appended after the inherited ones; any -Xmx or -Xms among
        // them is used instead of the inherited or default value.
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
        			Return.add(arg);
        		}
            }
        }
        // The heap settings are added last, and only when .jvm_options did not supply them.
        if (!foundXmx)
        	Return.add(xmx);
        if (!foundXms)
        	Return.add(xms);
        
        return Return;
    }

	/**
	 * Loads and initializes the class through the thread's context loader when there is one,
	 * otherwise through Class.forName.
	 */
	public static Class classForName(String cName) throws ClassNotFoundException {
		ClassLoader cl = null;
	    try {
	    	cl = Thread.currentThread().getContextClassLoader();
	    } catch(Throwable th) {}
    	// A Throwable while getting the context loader leaves cl null and falls back to the
    	// one-argument Class.forName.
    	return cl != null ? Class.forName(cName, true, cl) : Class.forName(cName);
	}
	
	/**
	 * Uses the conversion method configured by upper_lower_method.
	 */
	public static String toUpperCase(String s) {
		return toUpperCase(s, upper_lower_method);		
	}
    
    /**
     * Method 2 converts each char with Character.toUpperCase, which keeps the length; any other
     * value uses String.toUpperCase with the default locale, which can change length (German sharp
     * s becomes SS).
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
	 
	/**
	 * Method 2 lowercases one char at a time; any other value uses String.toLowerCase with the
	 * default locale.
	 */
	public static String toLowerCase(String s, int method) {
		if (method == 2) {
			StringBuilder sb = new StringBuilder();
			for (char c : s.toCharArray())
			    sb.append(Character.toLowerCase(c));
			return sb.toString();
		}
		return s.toLowerCase();		
	}

    /** 
     * Logs the string received on the current logger.
     * 
     * @param str the string to log
     */
    public static void log(String str) {
        // Nothing is written when no logger was configured at class load.
        if (log != null) {
            log.info(str);
        }
    }
}
