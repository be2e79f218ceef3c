package com.veltera.rts;

import com.veltera.types.LiteralAll;
import com.veltera.types.LiteralAllN;
import com.veltera.types.NumericLiteralAll;
import com.veltera.types.NumericVar;
import com.veltera.types.PicInt;
import com.veltera.types.PicIntLE;
import com.veltera.types.PicLong;
import com.veltera.types.PicLongLE;
import com.veltera.types.PicN;
import com.veltera.types.PicX;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class Factory implements com.veltera.rts.RuntimeErrorsNumbers, java.io.Serializable {
	/**
	 * This is read once when the class loads. It decides between the LE and plain classes for
	 * every int and long variable built here.
	 */
	public static final boolean LITTLE_ENDIAN=Config.getProperty(".little_endian",Config.LITTLE_ENDIAN);

	private static Hashtable callNamesCache=new Hashtable();
	private static Method clearCache;
	//
	// numeric variables
	//

	public static NumericVar getVarIntN(com.veltera.types.CobolVar parent,int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		// An EXTERNAL item cannot be laid over a parent variable. Only the byte[] overload can
		// register or share one.
		if (isExternal) {
			throw new VelteraRuntimeException(3,"Invalid external variable:"+name);
		}
		NumericVar result=LITTLE_ENDIAN?
				new PicIntLE(parent,offs,logicLen,szDim,nDim,name,pComma):
					new PicInt(parent,offs,logicLen,szDim,nDim,name,pComma);
		if (value != null) {
			// For a table, this passes a zeroed index array as long as nDim. For a plain item it
			// passes null.
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarIntN(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result = null;
		if (isExternal) {
			// The lookup key is always the PicIntLE class name, whatever LITTLE_ENDIAN says. The
			// first definition of an external name creates and registers the variable and applies
			// its initial value. Later definitions reuse the registered one and skip the value.
			if ((result = getExtNumVar(name, PicIntLE.class.getName(), phisicLen)) == null) {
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

	public static NumericVar getVarLongN(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result = null;
		if (isExternal) {
			// As for the int form, the key is always the PicLongLE class name. The initial value
			// is moved only when this call creates the variable.
			if ((result = getExtNumVar(name, PicLongLE.class.getName(), phisicLen)) == null) {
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
		return PicX.literal(lit);
	}

	public static PicN getStrLiteralN(String lit) {
		return PicN.literalN(lit);
	}

	public static PicX getStrLiteralH(String hex) {
		return getStrLiteral(RtsUtil.hexToBytes(hex));
	}

	public static PicX getStrLiteral(byte[] lit) {
		return new PicX(lit);
	}

	public static PicN getStrLiteralNH(String hex) {
		return getStrLiteralN(RtsUtil.hexToBytes(hex));
	}

	public static PicN getStrLiteralN(byte[] lit) {
		return new PicN(lit);
	}

	public static LiteralAll getAllLiteralH(String hex) {
		return getAllLiteral(RtsUtil.hexToBytes(hex));
	}

	public static LiteralAll getAllLiteral(byte[] lit) {
		return new LiteralAll(lit);
	}
	
	public static LiteralAll getFigurativeQuote() {
		// Figurative types: QUOTE reports -4, SPACE reports -2 in both its PicX and ALL forms, and
		// ZERO reports -3.
		return new LiteralAll("\"") {
			protected final int getFigurativeType() {
				return -4;
			}
		};
	}
	
	public static LiteralAll getFigurativeAllSpace() {
		return new LiteralAll(" ") {
			protected final int getFigurativeType() {
				return -2;
			}
		};
	}
	public static PicX getFigurativeSpace() {
		return new PicX(" ") {
			protected final int getFigurativeType() {
				return -2;
			}
		};
	}

	public static NumericLiteralAll getFigurativeZero(final boolean pComma)
	{
		return new NumericLiteralAll(0L,1,0,pComma) {
			protected final int getFigurativeType() {
				return -3;
			}
		};
	}

	public static LiteralAll getAllLiteral(String lit) {
		return new LiteralAll(lit);
	}

	public static LiteralAllN getAllLiteralNH(String hex) {
		return getAllLiteralN(RtsUtil.hexToBytes(hex));
	}

	public static LiteralAllN getAllLiteralN(byte[] lit) {
		return new LiteralAllN(lit);
	}

	public static LiteralAllN getAllLiteralN(String lit) {
		return new LiteralAllN(lit);
	}

	public static NumericVar getNativeInt(long lit, int nInt, int nDec, int size, boolean pComma) {
		// This builds a fresh buffer of size bytes at offset 0 with logical length 4, then stores
		// lit in it.
		NumericVar result=getVarCompN(new byte[size],0,size,false,null,null,null,"",pComma,4,0,false,false,false);
		result.set(lit);
		return result;
	}

	//
	// numerical literals
	//
	public static NumericVar getNumLiteral(long lit, int nInt, int nDec, boolean pComma) {
		// ZERO with one digit and no decimals returns the shared NumericVar.ZERO. Every such
		// literal is the same object.
		if (lit == 0 && nInt == 1 && nDec == 0) {
			return NumericVar.ZERO;
		}
		return NumericVar.literal(lit, nInt, nDec, pComma);
	}

	public static NumericVar getNumLiteral(String val, boolean pComma) {
		return NumericVar.literal(val, pComma);
	}

	public static NumericVar getNumLiteral(double val, boolean pComma) {
		return NumericVar.literal(val, pComma);
	}

	public static NumericLiteralAll getAllNumLiteral(long lit, int nInt, int nDec, boolean pComma) {
		return new NumericLiteralAll(lit, nInt, nDec, pComma);
	}

	public static NumericVar getAllNumLiteral(double val, boolean pComma){
		return NumericVar.literal(val, pComma);
	}
	public static String getSysMsg(String lit) {
		FactoryData f=getd(true);
		if (f.systemResource == null) {
			String str = Config.getProperty(".resource.language",null);
			// With no language configured the default locale is used. Country and variant default
			// to empty strings.
			Locale lc = str == null ? Locale.getDefault()
					: new Locale(str,Config.getProperty(".resource.country",""),Config.getProperty(".resource.variant",""));
			f.systemResource = ResourceBundle.getBundle("com.veltera.rts.VelteraMessages", lc);
		}
		if (f.systemResource != null) {
			Object rsc;
			// A missing key or a lookup error is ignored, and the key itself is returned as the
			// message.
			try {
				if ((rsc=f.systemResource.getObject(lit)) != null) {
					lit = rsc.toString();
				}
			} catch (Exception e) {
			}
		}
		return lit;
	}
	public static PicN getResource(String lit) {
		return new PicN(_getResource(lit));
	}
	public static PicX getResourceX(String lit) {
		return new PicX(_getResource(lit));
	}
	private static void clearResources() {
		// The clearCache lookup is done once and kept in a static field. Any failure leaves it
		// null, and clearing then does nothing.
		if (clearCache == null) {
			try {
				clearCache=ResourceBundle.class.getMethod("clearCache", new Class[] {});
			} catch (Throwable e2) {
			}
		}
		if (clearCache != null) {
			try {
				clearCache.invoke(null, new Class[] {});
			} catch (Throwable e2) {
			}
		}
	}
	public static String _getResource(String lit) {
		FactoryData f=getd(true);
		// No bundle is loaded unless .resource.file is set. Without one, every key is returned
		// unchanged.
		if (f.resource == null) {
			String name=Config.getProperty(".resource.file",null);
			if (name != null) {
				// The bundle cache is cleared before the first load, so getBundle reads the bundle
				// again rather than reusing a cached copy.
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
		// Parameter types are the runtime classes of the arguments, so getMethod needs an exact
		// signature. A null argument throws NullPointerException, and params left null means a
		// no-arg lookup.
		if (params != null)
			for (int i = 0; i < argv.length; i++)
				params[i] = argv[i].getClass();
		// The name "new" calls a constructor. Any other name must be a static method, since it is
		// invoked on null. Errors: 5 means class not found, 6 means no such method, 7 means the
		// call failed.
		if ("new".equals(method))
		{
			Constructor m;
			try {
				m = cl.getConstructor(params);
			} catch(NoSuchMethodException ex) {
				throw new VelteraRuntimeException(6, method+" ("+ex+")");
			}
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

	public static Object invoke(Object id, String method, Object[] argv)
	throws VelteraRuntimeException
	{
		Class cl = id.getClass();
		// Here argv must not be null, unlike the class-name overload. Each element's class must
		// match the declared parameter exactly.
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
		// Results are cached by the untrimmed original name. A name seen before returns its first
		// translation.
		if ((result=(String)callNamesCache.get(origName)) != null) {
			return result;
		}
		StringBuffer sb=new StringBuffer();
		java.io.File f=new java.io.File(origName);
		char[] n;
		String parent;
		if ((parent=f.getParent()) == null) {
			n=origName.toCharArray();
		} else {
			sb.append(parent);
			sb.append(java.io.File.separator);
			n=f.getName().toCharArray();
		}
		// For example, "lib/my-prog.cbl" gives "lib" + separator + "MY_PROG", and "1abc" gives
		// "$1ABC".
		if (n.length > 0 && !Character.isJavaIdentifierStart(n[0])) {
			sb.append('$');
		}
		for (int i=0; i < n.length; i++) {
			if (n[i] == '-') {
				sb.append('_');
			} else if (n[i] == '.' || n[i] == ' ') {
				break;
			} else
				sb.append(Character.toUpperCase(n[i]));
		}
		callNamesCache.put(origName, result=sb.toString());
		return result;
	}
	public static void main(String[] argv) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		// Only argv[0] is used and it must be present. The program's main always receives an empty
		// array.
		launchP(argv[0]);
	}
	public static void launchP(String name) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		CallLoader ld;
		Class prgClass;
		// A configured CallLoader takes precedence over classForName.
		if ((ld=getLoader()) == null) {
			prgClass=classForName(name);
		} else {
			prgClass=ld.loadClass(name);
		}
		Method main = prgClass.getDeclaredMethod("main", new Class[] { String[].class });
		main.invoke(null, new Object[] { new String[0] });
	}

	public static void activeCallsPush(Object c, Object[] argv) {
		// This throws ClassCastException if c is not an VelteraCall.
		activeCallsPush((VelteraCall)c,argv);
	}
	public static VelteraCall activeCallsPush(VelteraCall c, Object[] argv) {
		FactoryData f=getd(true);
		ThreadDependingData tdd=f.getTdd();
		Hashtable calls = tdd.calls;
		// The call is pushed before registration, so it is active even if the registration below
		// fails.
		tdd.activeCalls.pushMain(c, argv);
		if (c instanceof IsInitial) {
			// Initial programs are registered by their Class, not by this instance.
			calls.put(c.getClass().getName(), c.getClass());
		} else if (f.recurCallList !=null) {
			// With a recursive-call list the stored and returned object is the
			// LeveledRecursiveCall wrapper. The entry points below are built on that wrapper.
			calls.put(c.getClass().getName(),c=LeveledRecursiveCall.get(c,f));
		} else {
			calls.put(c.getClass().getName(),c);
		}
		if (c instanceof WithEntryPoints) {
			String[] ep=((WithEntryPoints)c).getEntryPoints();
			int i;
			// Resident programs get EntryPointResident entries. Others get EntryPoint entries,
			// indexed by position in getEntryPoints().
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
	public static void activeCallsPop() {
		ThreadDependingData tdd=getd(true).getTdd();
		tdd.activeCalls.pop();
	}

	//
	// program calls
	//
	public static Object call(String origName, VelteraCall prg, Object[] argv) throws VelteraRuntimeException {
		// The default is no isNew and a null final argument.
		return call(origName, prg, argv, false, null);
	}

	public static Object call(String origName, VelteraCall prg, Object[] argv, boolean isNew) throws VelteraRuntimeException {
		return call(origName, prg, argv, isNew, null);
	}
}
