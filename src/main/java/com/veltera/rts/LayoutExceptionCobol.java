/*
 * Maps the stack of a caught Throwable onto COBOL programs and paragraphs. The constructor walks
 * the JVM frames, loads each frame's class once into a per-instance cache, and reads the SMAP
 * debug data from that class's bytes to turn Java line numbers into COBOL file and line. COBOL
 * frames go into one trace. Java frames seen before the first COBOL frame go into a second, "top
 * of stack" trace. toString and printStackTrace render these traces. When the ".exception.java"
 * property is set, or mapping fails early, they fall back to the Throwable's own output, and the
 * ".exception.dump" property appends a memory dump of the innermost program.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Gestisce le eccezioni mappando lo stack di chiamate JVM sui programmi e paragrafi COBOL
// consultando le informazioni di debug delle SMAP
public class LayoutExceptionCobol {
	public final static String eol = System.getProperty("line.separator", "\n");

	Throwable exc;
	/**
	 * Stays null when ".exception.java" is set or mapping throws before it is assigned; both
	 * output methods test it to choose between the COBOL layout and the original Throwable.
	 */
	private MyStackTraceElement[] stackTrace;
	private StackTraceElement[] javaTopTrace;
	private String msg;
	
	/**
	 * One frame of the COBOL trace; name is what getName reports for the innermost frame.
	 */
	private static class MyStackTraceElement {
		public final String declaringClass;
		public final String methodName;
		public final String fileName;
		public final int lineNumber;
		public final Class clazz;
		public final String name;
		MyStackTraceElement(String decla, String mthd, String fname,
				int linen, Class cls) {
			// Defaults the reported name to the loaded class's name; frames whose class could not
			// be defined use the other constructor, because cls is then the Unloaded marker.
			this(decla, mthd, fname, linen, cls, cls.getName());
		}
		MyStackTraceElement(String decla, String mthd, String fname,
				int linen, Class cls, String cname) {
			declaringClass = decla;
			methodName = mthd;
			fileName = fname;
			lineNumber = linen;
			clazz = cls;
			name = cname;
		}
		public String toString() {
			StringBuffer sb = new StringBuffer();
			if (VelteraCall.class.isAssignableFrom(clazz)) {
				sb.append("program ");
				sb.append(declaringClass);
			} else {
				sb.append("class ");
				// Non-program classes are split on '$' and the method is the text between the
				// second and third '$': for "Mod$inner$meth$x", endClass=3, startMth=9, endMth=14,
				// giving "class Mod, method meth".
				int endClass = declaringClass.indexOf('$');
				int startMth = declaringClass.indexOf('$', endClass + 1);
				int endMth = declaringClass.indexOf('$', startMth + 1);
				if (endClass > 0 && startMth > endClass) {
					// Mostra il nome pulito e il nome del metodo
					sb.append(declaringClass.substring(0, endClass));
					sb.append(", method ");
					if (endMth > startMth) {
						sb.append(declaringClass.substring(startMth + 1, endMth));
					} else {
						sb.append(declaringClass.substring(startMth + 1));
					}
				} else {
					// Mostra il nome completo
					sb.append(declaringClass);
				}
			}
			// The prefix is 13 characters long, so "_entry_Point$MAIN" prints as ", entry MAIN".
			if (methodName.startsWith("_entry_Point$")) {
				sb.append(", entry ");
				sb.append(methodName.substring(13));
			} else {
				sb.append(", paragraph ");
				sb.append(methodName);
			}
			final int line = lineNumber;
			if (line > 0) {
				sb.append(" (");
				sb.append(fileName);
				sb.append(":");
				sb.append(line);
				sb.append(")");
			}
			return sb.toString();
		}
	}

	private static class ClassAndSmap {
		Class clazz;
		SMAPReader smap;
	}
	/**
	 * Keyed by frame class name; entries are stored even when no SMAP was found, so each class is
	 * loaded and read at most once per exception.
	 */
	private Hashtable classes = new Hashtable();

	private StringBuffer dumpInfo;
	
	private boolean SMAPInfo = false;
	
	/**
	 * True for any text Double.parseDouble accepts, such as "42"; such messages carry too little
	 * context and are replaced in the constructor.
	 */
	static boolean isNumber(String msg) {
		try {
			Double.parseDouble(msg);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public LayoutExceptionCobol(Throwable ex) {
		exc = ex;
		msg = ex.getLocalizedMessage();
		// A null, empty or numeric message becomes the class name plus the old text, e.g. a
		// message "5" turns into "<class name> caught! (5)", and null into "... (null)".
		if (msg == null || msg.length() == 0 || isNumber(msg)) {
			msg = ex.getClass().getName() + " caught! (" + msg + ")";
		}
		if (Config.getProperty(".exception.java", false)) {
			return;
		}
		// Any failure while mapping is printed to standard output; arrays already built stay,
		// otherwise stackTrace remains null and output falls back to exc.
		try {
			StackTraceElement[] st = ex.getStackTrace();
			Vector cobSt = new Vector();
			Vector javaSt = new Vector();
			boolean foundCobol = false;
			CallLoader loader = Factory.getLoader();
			for (int i = 0; i < st.length; i++) {
				String s = st[i].getClassName();
				ClassAndSmap cas = (ClassAndSmap)classes.get(s);
				if (cas == null) {
					cas = new ClassAndSmap(); 
					try {
						if (loader != null) {
							// The trace level is 0 while loading, so loading classes while
							// reporting an exception emits no trace output; then it is restored.
							String tl = Config.getProperty(".tracelevel", "0");
							try {
								Config.setProperty(".tracelevel", "0");
								cas.clazz = loader.loadClass(s);
							} catch (ClassNotFoundException ex2) {
								cas.clazz = Class.forName(s);
							} finally {
								Config.setProperty(".tracelevel", tl);
							}
						} else {
							cas.clazz = Factory.classForName(s);
						}
					} catch (NoClassDefFoundError ex2) {
						cas.clazz = Unloaded.class;
					}
					InputStream is = null;
					// For classes from a coverage loader the SMAP is read from the bytes that
					// loader returns, not from a class resource.
					if (cas.clazz.getClassLoader() instanceof ICoverageClassLoader) {
						byte[] b = ((ICoverageClassLoader)cas.clazz.getClassLoader()).
							getOriginalBytes(cas.clazz.getName());
						if (b != null) {
							is = new ByteArrayInputStream(b);
						}
					} else {
						// Legge il file .class (della classe esterna per i moduli) che contiene la SMAP
						String res = cas.clazz.getName();
						int idx = res.lastIndexOf('.');
						if (idx >= 0) {
							res = res.substring(idx + 1, res.length());
						}
						if (VelteraModule.class.isAssignableFrom(cas.clazz)) {
							idx = res.indexOf('$');
							if (idx > 0) {
								res = res.substring(0, idx);
							}
						}
						res = res + ".class";
						is = cas.clazz.getResourceAsStream(res);
					}
					if (is != null) {
						cas.smap = new SMAPReader(is);
					}
					classes.put(s, cas);
				}
				// Any frame with readable SMAP data counts as COBOL, which stops Java frame
				// collection, even when it is filtered out below.
				if (cas.smap != null && cas.smap.isOk()) {
					SMAPReader.CobolInfo ci = cas.smap.getLineInfo(st[i].getLineNumber());
					SMAPInfo=true;
					foundCobol = true;
					if (VelteraCall.class.isAssignableFrom(cas.clazz) ||
						VelteraModule.class.isAssignableFrom(cas.clazz)) {
						String mthd = st[i].getMethodName();
						char mthd1chr = mthd.charAt(0);
						// Only methods starting with '_' or an uppercase letter enter the trace;
						// other methods of program and module classes are skipped.
						if (mthd1chr == '_' || Character.isUpperCase(mthd1chr)) {
							cobSt.addElement(
								new MyStackTraceElement(
									st[i].getClassName(), 
									st[i].getMethodName(), 
									ci.fileName, 
									ci.line, 
									cas.clazz));
						}
					}
				} else if (Unloaded.class == cas.clazz) {
					foundCobol = true;
					String mthd = st[i].getMethodName();
					cobSt.addElement(new MyStackTraceElement(st[i].getClassName(), mthd, null, 0, cas.clazz, s));
				} else if (VelteraCall.class.isAssignableFrom(cas.clazz) ||
						VelteraModule.class.isAssignableFrom(cas.clazz)) {
					foundCobol = true;
					String mthd = st[i].getMethodName();
					char mthd1chr = mthd.charAt(0);
					if (mthd1chr == '_' || Character.isUpperCase(mthd1chr)) {
						cobSt.addElement(new MyStackTraceElement(st[i].getClassName(), mthd, null, 0, cas.clazz));
					}
				} else {
					// Frames are innermost first, so this keeps only the Java frames above the
					// first COBOL frame.
					if (!foundCobol) {
						javaSt.addElement(st[i]);
					}
				}
			}
			stackTrace = new MyStackTraceElement[cobSt.size()];
			for (int i = 0; i < stackTrace.length; i++) {
				stackTrace[i] = (MyStackTraceElement)cobSt.elementAt(i);
			}
			javaTopTrace = new StackTraceElement[javaSt.size()];
			for (int i = 0; i < javaTopTrace.length; i++) {
				javaTopTrace[i] = (StackTraceElement)javaSt.elementAt(i);
			}
			// Runs after the arrays are filled because dump reads the innermost COBOL frame.
			if (Config.getProperty(".exception.dump", false)) {
				dump();
			}
		} catch (Throwable ex2) {
			System.out.println(ex2);
		}
	}
	
	public String getName() {
		if (stackTrace != null && stackTrace.length > 0) {
			return stackTrace[0].name;
		} else {
			return "ads-dump";
		}
	}

	public String getLocalizedMessage() {
		return msg;
	}

	/**
	 * The writer is not used; only the message and the innermost COBOL frame are returned.
	 */
	public String toString(PrintWriter pw) {
		if (stackTrace == null) {
			return exc.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(msg);
			if (stackTrace.length > 0) {
				sb.append("  in ");
				sb.append(stackTrace[0].toString());
			} 
			return (sb.toString());
		}
	}

	public void printStackTrace(PrintWriter pw) {
		if (stackTrace == null) {
			exc.printStackTrace(pw);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(msg);
			sb.append(eol);
			if (stackTrace.length > 0) {
				sb.append("  in ");
				sb.append(stackTrace[0].toString());
				sb.append(eol);
				// Outer frames are indented five spaces so they line up under the "  in " frame.
				for (int i = 1; i < stackTrace.length; i++) {
					sb.append("     ");
					sb.append(stackTrace[i].toString());
					sb.append(eol);
				}
			} 
			if (javaTopTrace != null && javaTopTrace.length > 0) {
				sb.append("(Top of stack)");
				sb.append(eol);
				for (int i = 0; i < javaTopTrace.length; i++) {
					sb.append("   (");
					sb.append(javaTopTrace[i].toString());
					sb.append(")");
					sb.append(eol);
				}
			}
			if (dumpInfo != null) {
				sb.append(dumpInfo);
			}
			pw.print(sb.toString());
		}
	}

	/**
	 * Builds the text printStackTrace appends: environment headers, loaded program names, then the
	 * top-level CobolVar fields of the innermost program's instance.
	 */
	private void dump() {
		Hashtable calls = Factory.getCalls(); //Cache di tutti i programmi caricati
		String eol = System.getProperty("line.separator", "\n");

		dumpInfo = new StringBuffer();
		dumpInfo.append("=== Dump created: ");
		dumpInfo.append(new Date());
		dumpInfo.append(eol);
		if (stackTrace != null && stackTrace.length > 0) {
			Class classToDump = stackTrace[0].clazz;
			// The instance is looked up by frame class name; when it is absent the memory section
			// stays empty.
			Object objectToDump = calls.get(stackTrace[0].declaringClass); //Struttura dati del programma interessato
			dumpInfo.append("=== Program: ");
			dumpInfo.append(classToDump.getName());
			if (objectToDump instanceof VelteraClass) {
				dumpInfo.append(", compiled: ");
				dumpInfo.append(((VelteraClass)objectToDump).velteraVersion());
				dumpInfo.append(", requires: ");
				dumpInfo.append(((VelteraClass)objectToDump).velteraRequired());
			}
			dumpInfo.append(eol);
			dumpInfo.append("=== Command line arguments: ");
			String[] gArgs = Factory.get().gArgs;
			if (gArgs != null) {
				for (int i = 0; i < gArgs.length; i++) {
					dumpInfo.append(gArgs[i]);
					dumpInfo.append(' ');
				}
			}
			dumpInfo.append(eol);
			dumpInfo.append("=== velteRa Version: ");
			dumpInfo.append(Version.getVersion());
			dumpInfo.append(eol);
			dumpInfo.append("=== Java version: ");
			dumpInfo.append(System.getProperty("java.version"));
			dumpInfo.append(" ");
			dumpInfo.append(System.getProperty("java.vendor"));
			dumpInfo.append(eol);
			dumpInfo.append("=== Current loaded programs ===");
			dumpInfo.append(eol);
			Enumeration keys = calls.keys();
			while (keys.hasMoreElements()) {
				dumpInfo.append(" ");
				dumpInfo.append(keys.nextElement());
				dumpInfo.append(eol);
			}
			dumpInfo.append("=== Memory dump ===");
			dumpInfo.append(eol);
			if (objectToDump != null) {
				Field[] fields = classToDump.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					if (CobolVar.class.isAssignableFrom(fields[i].getType())) { //Verifico la compatibilità tra classi.
						try {
							fields[i].setAccessible(true); // Va settato prima della lettura del campo
							CobolVar obj = (CobolVar)fields[i].get(objectToDump); 
							//Controllo se non ho una redefines e non sono final
							if (!obj.isFinal() && obj.getParent() == null) { 
								try {
									obj.dump(dumpInfo, eol);
								} catch (Throwable e) {
									System.out.println(""+fields[i].getName()+","+e);
								}
							}
						} catch (IllegalAccessException exc) {
							// A field that cannot be read still gets a placeholder line, so the
							// dump lists it.
							dumpInfo.append(fields[i].getName());
							dumpInfo.append("(informations unavailable)");
							dumpInfo.append(eol);
						}
					}
				}
			}
		} else {
			dumpInfo.append("!!! NO INFORMATION AVAILABLE !");
			dumpInfo.append(eol);
		}
	}
	
	/**
	 * True once at least one frame was resolved through readable SMAP data.
	 */
	public boolean hasSMAPInfo(){
		return SMAPInfo;
	}
}
