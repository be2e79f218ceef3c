package com.veltera.rts;
import com.veltera.gui.ServerCall;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicAlphaEdit;
import com.veltera.types.PicG;
import com.veltera.types.PicGAnyLength;
import com.veltera.types.PicN;
import com.veltera.types.PicNAnyLength;
import com.veltera.types.PicNumEdit;
import com.veltera.types.PicNumEditN;
import com.veltera.types.PicX;
import com.veltera.types.PicXAnyLength;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class Factory implements RuntimeErrorsNumbers,Serializable {

	static final String LIBPKG = "com.veltera.lib";
	static final String libPkg = "com.veltera.lib.";

	// --------------------------------------------------------------------------
	// Costanti di inizializzazione
	public static final byte SPACE = getStrLiteral(" ").tobyte();
	/**
	 * Static initializers run in textual order, so SPACE and ZERO must be declared above the
	 * static block that reads them.
	 */
	public static final byte ZERO = getStrLiteral("0").tobyte();

	public static final int CONST_LEN = 1024;// Dimension of constants used

	// Constants
	// initialization
	public static byte[] spaces = new byte[CONST_LEN];// all spaces
	public static byte[] zeroes = new byte[32];// all zeros
	public static byte[] lowValues = new byte[CONST_LEN];// all chars set to (0)
	public static byte[] highValues = new byte[CONST_LEN];// all chars set to (255)

	private static Hashtable callNamesCache = new Hashtable();

	public static final boolean LITTLE_ENDIAN = Config.getProperty(".little_endian", Config.LITTLE_ENDIAN);
	public static final boolean UTF16LE = Config.getProperty(".utf16.little_endian", false);

	// 0-False, 1-True
	public static int substringCheck;
	public static final boolean substr0lenAll = Config.getProperty("veltera.substring.zero_len_all", true);

	public static final int upper_lower_method = Config.getProperty("veltera.upper_lower_method", 1);
	public static final boolean m20970 = Config.getProperty(".m20970", true);

	public static final char NUM_PREFIX = '$';

	private static Logger log = LoggerFactory.get(-1);

	public String[] gArgs;

	private static Method clearCache;

	static {
		char tmp;
		tmp = Config.getProperty("veltera.array_check", "N").charAt(0);

		// Y, S, T or 1 in any case enables the check, and N, F or 0 disables it. Any other first
		// character makes the property be read again as an int. An empty property value would fail
		// on charAt(0).
		tmp = Config.getProperty("veltera.substring_check", "veltera.substring.check", "N").charAt(0);
		// 0-False, 1-True
		if (tmp == 'Y' || tmp == 'y' || tmp == 'S' || tmp == 's' || tmp == 'T' || tmp == 't' || tmp == '1')
			substringCheck = 1;
		else if (tmp == 'N' || tmp == 'n' || tmp == 'F' || tmp == 'f' || tmp == '0')
			substringCheck = 0;
		else
			substringCheck = Config.getProperty("veltera.substring_check", "veltera.substring.check", 0);

		VelteraSystem.setLoaded(Factory.class);
		if (Config.getProperty(".expired", true)) {
			ErrorBox.showError("LicenseExpired",
					"The license key has expired. Contact Example Vendor or your distributor for technical support.");
		}

		// lowValues is not filled; it relies on Java's zero default for new arrays.
		for (int i = CONST_LEN - 1; i >= 0; i--) {
			spaces[i] = SPACE;
			// The cast wraps 255 to the byte -1, the bit pattern 0xFF.
			highValues[i] = (byte) 255;// U+00FF denota l'ultimo carattere appartenente al range del latin1
		}
		// zeroes is 32 bytes long, shorter than the other constant arrays of CONST_LEN bytes.
		for (int i = zeroes.length - 1; i >= 0; i--)
			zeroes[i] = ZERO;
	}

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
				result = serverCall.callStaticMethod(className, methodName, signature, parameters);
			} catch (IOException e) {
				// Turns an IO failure into the same two-slot shape the server returns, so the
				// single check below handles both.
				result = new Object[] { null, new VelteraRuntimeException(e) };
			}
			if (result[1] != null) {
				// Slot 1 must be null or an VelteraRuntimeException, or this cast fails.
				throw (VelteraRuntimeException) result[1];
			}
			return result[0];
		}
	}

	private static class IsRemoteImpl implements IsRemote {
		private final ServerCall serverCall;
		private final String callName;
		private final boolean isCp;

		public IsRemoteImpl(ServerCall sCall, String name, boolean isCp) {
			this.serverCall = sCall;
			this.callName = name;
			this.isCp = isCp;
		}

		@Override
		public Object call(Object[] argv) {
			try {
				// An IOException from the connection surfaces to the caller as a
				// CallOverflowException for this program name.
				return call(callName, argv, false);
			} catch (java.io.IOException ex) {
				throw new CallOverflowException(callName, ex);
			}
		}

		@Override
		public void cancel() {
			try {
				serverCall.cancel(callName, isCp);
			} catch (IOException ex) {
				throw new VelteraRuntimeException(ex);
			}
		}

		@Override
		public void finalize() {
		}

		@Override
		public void perform(int begin, int end) {
		}

		@Override
		public String getName() {
			return callName;
		}

		@Override
		public Object call(String name, Object[] argv, boolean isNew) throws java.io.IOException {
			int argLen = argv == null ? 0 : argv.length;
			Object[] argv0 = new Object[argLen], rv;
			int j;
			for (j = 0; j < argLen; j++)
				argv0[j] = getRemoteArg(argv[j]);
			rv = serverCall.call(callName, argv0, false, isCp);
			// rv holds one slot per argument, then one result slot. If the server returns fewer
			// slots, only rv.length - 1 arguments are written back, and the last slot is still
			// read as the result.
			if (argLen >= rv.length)
				argLen = rv.length - 1;
			// A Throwable in the result slot is rethrown as its own type where possible. Any other
			// Throwable is wrapped, so checked exceptions never escape undeclared.
			if (rv[argLen] instanceof Throwable) {
				if (rv[argLen] instanceof StopRunException)
					throw (StopRunException) rv[argLen];
				else if (rv[argLen] instanceof RuntimeException)
					throw (RuntimeException) rv[argLen];
				else if (rv[argLen] instanceof Error)
					throw (Error) rv[argLen];
				throw new VelteraRuntimeException((Throwable) rv[argLen]);
			}
			for (j = 0; j < argLen; j++) {
				setRemoteArg(rv[j], argv[j]);
			}
			// After the loop j equals argLen, so this returns the result slot.
			return rv[j];
		}
	}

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

	public static CallLoader getLoader() {
		// Creates the per-system FactoryData on first use, like get() and getCurrent().
		return getd(true).getCallLoader(Config.getProperty(".code_prefix", ""));
	}

	// Methods
	private static FactoryData getd(boolean createNew) {
		FactoryData Return = (FactoryData) VelteraSystem.get(FactoryData.class);
		if (Return == null && createNew) {
			// The new instance is registered before its fields are set up. A nested getd call
			// during the setup below would return this same instance instead of building a second
			// one.
			VelteraSystem.set(FactoryData.class, Return = new FactoryData());
			Return.remoteConns = new RemoteConnections(new IsRemoteFactoryImpl());
			VelteraSystem.set(RemoteConnections.class, Return.remoteConns);
			Return.closeOnExit = Config.getProperty(".file.close_on_exit", ".close_on_exit", false);
			if (!Config.getProperty(".recursion_data_global", true))
				Return.recurCallList = new Hashtable();
			Return.decimalPointIsComma = Config.getProperty(".runtime.decimal_point_is_comma", false);
			String s = Config.getProperty(".runtime.currency", "$");
			// An empty currency property falls back to '$' instead of failing on charAt(0).
			Return.currencyChar = s.length() > 0 ? s.charAt(0) : '$';

			CallRun.CommandLineArgs gArgs = (CallRun.CommandLineArgs) VelteraSystem
					.getIfExists(CallRun.CommandLineArgs.class, Thread.currentThread());
			// Command-line arguments are copied only if the current thread registered them before
			// this first call.
			if (gArgs != null)
				Return.xArgs.gArgs = gArgs.commandLineArgs;

			String callHdlClassName = Config.getProperty("veltera.call_cancel.hook", null);
			if (callHdlClassName != null)
				Return.createCallHandler(callHdlClassName, Config.getProperty(".code_prefix", ""));
		}
		return Return;
	}

	public static FactoryData getCurrent() {
		return getd(true);
	}

	public static Factory get() {
		return getd(true).xArgs;
	}

	/**
	 * Reimplementazione di System.arraycopy con sanity checks bypassati.
	 */
	final public static void myArraycopy(byte[] src, int srcPos, byte[] dst, int dstPos, int len)
			throws ArrayIndexOutOfBoundsException {
		switch (len) {
		case 0:
			break;
		// Lengths 1 to 16 enter the switch at their own case and fall through to case 1. For
		// example, len 3 runs the copies under cases 3, 2 and 1, then stops at the break. Negative
		// and larger lengths go to System.arraycopy, which rejects bad ranges.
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
			System.arraycopy(src, srcPos, dst, dstPos, len);
			break;
		}
	}

	/**
	 * Reimplementazione di System.arraycopy con sanity checks bypassati.
	 */
	final public static void myArraycopy(int[] src, int srcPos, int[] dst, int dstPos, int len)
			throws ArrayIndexOutOfBoundsException {
		// Copies forward, so if src and dst are the same array with dstPos > srcPos, the ranges
		// must not overlap. A zero or negative len copies nothing.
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
		// Copies forward, so if src and dst are the same array with dstPos > srcPos, the ranges
		// must not overlap. A zero or negative len copies nothing.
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
		// Copies forward, so if src and dst are the same array with dstPos > srcPos, the ranges
		// must not overlap. A zero or negative len copies nothing.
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
			src[fromIdx++] = val;
		}
	}

	final public static void myFill(byte[] src, int fromIdx, int toIdx, byte[] val)
			throws IndexOutOfBoundsException {
		// Fill 'src' from 'fromIdx' up to (but not including) 'toIdx'
		// with the byte pair 'val'; an odd length starts with val[1]
		if (((toIdx - fromIdx) & 1) != 0) {
			// With the pair {a,b} and a range of 5 bytes, the result is b,a,b,a,b. Starting odd
			// lengths on val[1] leaves an even count for the loop, so the last byte written is
			// always val[1].
			src[fromIdx++] = val[1];
		}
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
			src[fromIdx++] = val;
		}
	}

	/**
	 * Shared memory defaults to 0x00, while getMem(int) fills with SPACE.
	 */
	public static byte[] getSharedMem(String name, int size) {
		return getSharedMem(name, size, (byte) 0x00);
	}

	/**
	 * The first caller for a name decides the size and fill. Later calls get the existing array
	 * whatever size or val they pass. A null name makes Hashtable throw.
	 */
	public static byte[] getSharedMem(String name, int size, byte val) {
		byte[] Return;
		Return = (byte[]) getd(true).sharedMem.get(name);
		if (Return == null) {
			Return = getMem(size, val);
			getd(true).sharedMem.put(name, Return);
		}
		return Return;
	}

	/**
	 * Creazione di un area di memoria normale (per variabili)
	 */
	public static byte[] getMemN(int size) {
		byte[] Return = new byte[size];
		myFill(Return, 0, size, SPACE);
		return Return;
	}

	/**
	 * Creazione di un area di memoria normale (per variabili)
	 */
	public static byte[] getMem(int size) {
		byte[] Return = new byte[size];
		myFill(Return, 0, size, SPACE);
		return Return;
	}

	/**
	 * Creazione di un area di memoria inizializzata con un qualsiasi valore
	 */
	public static byte[] getMem(int size, byte val) {
		byte[] Return = new byte[size];
		myFill(Return, 0, size, val);
		return Return;
	}

	public static boolean isExternal(String name) {
		return getd(true).externVars.get(name) != null;
	}

	/**
	 * Returns null when the name is not registered yet. A registered variable must have exactly
	 * the same class name and max length, or runtime error 18 is raised. A subclass does not
	 * match.
	 */
	private static CobolVar getExt(String name, String type, int len) {
		CobolVar Return = (CobolVar) getd(true).externVars.get(name);
		if (Return != null && (!(Return.getClass().getName().equals(type)) || Return.getMaxLength() != len)) {
			throw new VelteraRuntimeException(18, name);
		}
		return Return;
	}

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
	 * Replaces any variable already registered under this name.
	 */
	private static void setExt(String name, CobolVar var) {
		getd(true).externVars.put(name, var);
	}

	public static PicNumEdit getVarNumEdit(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			CobolVar value, int[] szDim, int[] nDim, String name, boolean pComma, String picture) {
		PicNumEdit Return;

		// A variable built over a parent cannot be external, so this always raises error 3.
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}

		Return = new PicNumEdit(parent, offs, phisicLen, szDim, nDim, name, picture, pComma);
		if (value != null)
			Return.valueToTable(value, nDim != null ? new int[nDim.length] : null, nDim, 0);

		return Return;
	}

	public static PicNumEdit getVarNumEdit(byte[] mem, int offs, int phisicLen, boolean isExternal, CobolVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, String picture) {
		PicNumEdit Return;

		// An external variable already registered is returned as it is. The initial value is
		// applied only when it is first created, so later programs see the current contents.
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
	 * The result is typed PicX but is always a PicAlphaEdit. The external lookup uses the
	 * PicAlphaEdit class name, so a plain PicX registered under the same name raises error 18.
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

}
