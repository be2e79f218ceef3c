/*
 * Builds one shared property table by merging several sources in a fixed order: a system file, a
 * file in the user's home, a class-path bundle, a `-D...conf` location, an environment directory,
 * optionally every environment variable, and finally all Java system properties. A single instance
 * is kept in `VelteraSystem` and created lazily by `get()`, and almost every static accessor works
 * through it. Typed getters read that table and fall back to aliases, computed values and
 * environment variables. `setProperty` writes to the table and also drives the logger and the
 * change listeners. Startup logs the merged settings and may start a debugger listener. A second
 * part decodes an encoded property value with the nested `Context` cipher, checks a 10-digit
 * checksum and a trailing date, then records flag properties or throws an `Error`.
 */
package com.veltera.rts;

import com.veltera.io.IndexFile;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Configuration class. Use a Properties file, if exists.
 * 
 */
public final class Config implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Name of every properties file this instance reads: PREFIX followed by "properties", so
	 * "veltera.properties" with the default prefix. It is fixed when the instance is built, so a
	 * later `setPrefix` only affects instances created after it.
	 */
	private final String propFile;
	public static final String VELTERA = "veltera.";
	/**
	 * Key prefix with its trailing dot. It stays null until the first constructor call or
	 * `setPrefix`. The constructor compares it with `VELTERA` by reference, so only the default
	 * path counts as the default prefix.
	 */
	private static String PREFIX = null;
	/**
	 * Prefix without the trailing dot. It is used to expand keys that start with '.', as the
	 * ResourceBundle base name, and in upper case as the name of an environment variable.
	 */
	private static String PREFIX_ND = null;
	/**
	 * Marker appended to a thread name by `markNoVelteraRuntimeThread`. `startUtilities` checks
	 * for it with `endsWith` and then does nothing on that thread.
	 */
	public static final String NOLOG_SUFFIX = " $$";
	public static final String filesep = java.io.File.separator;
	/**
	 * First file source. With a '/' separator this is "/etc", so the default file is looked up as
	 * "/etc/veltera.properties".
	 */
	public static final String systemDir = filesep + "etc";
	/**
	 * True while this class has no running debugger listener. It is cleared only after a start
	 * succeeds and set again only after a stop succeeds, so a failed attempt can be retried.
	 */
	private static boolean shouldStartDebugListener = true;
	/**
	 * The one table that every source writes into and every getter reads. `getAllProperties` hands
	 * it out directly, so callers share this state.
	 */
	private Properties personalProps = new Properties();
	/**
	 * Stays null when `LoggerFactory` returns no logger or the building thread is marked. Each
	 * logging step below checks it first.
	 */
	private Logger log;
	/**
	 * Created on the first `addPropertyChangeListener` call, under the instance lock. While it is
	 * null, `setProperty` fires no events.
	 */
	private PropertyChangeSupport changeListeners;

	/**
	 * With a null `p`, restores the default prefix, descriptor and key; otherwise it stores the
	 * given ones and uses p + '.', so "abc" gives PREFIX "abc." and PREFIX_ND "abc". Clearing
	 * `dataKey` makes the next constructor rebuild both derived key names from the new prefix.
	 * Removing the registered instance makes the next `get()` build a fresh one. A non-null `p`
	 * never makes PREFIX the same object as `VELTERA`, even with equal text.
	 */
	public static void setPrefix(
			String p, 
			byte[] licDesc,
			byte[] key) {
		if (p == null) {
			descriptor = defaultDescriptor;
			descriptorKey = defaultDescriptorKey;
			PREFIX = VELTERA;
			PREFIX_ND = VELTERA.substring(0, VELTERA.length() - 1);
		} else {
			descriptor = licDesc;
			descriptorKey = key;
			PREFIX = p + '.';
			PREFIX_ND = p;
		}
		dataKey = null;
		VelteraSystem.remove(Config.class);
	}
	
	/**
	 * Returns null until a constructor or `setPrefix` has run.
	 */
	public static String getPrefix() {
		return PREFIX;
	}

	/**
	 * Loads the sources in a fixed order into `personalProps`. Each stage swallows its own
	 * failures, so a missing source is skipped silently. The ResourceBundle entries and the system
	 * properties are written with `put`/`putAll`, so a key present in a later stage replaces an
	 * earlier value.
	 */
	public Config() {
		// Falls back to the default prefix, descriptor and key when `setPrefix` was never called.
		if (PREFIX == null) {
			PREFIX = VELTERA;
			PREFIX_ND = VELTERA.substring(0, VELTERA.length() - 1);
			descriptor = defaultDescriptor;
			descriptorKey = defaultDescriptorKey;
	}
		// Builds the two property names once per prefix: the UTF bytes of PREFIX followed by
		// `dataSuffix` or `flagSuffix`. With the 8-byte default prefix and 7-byte suffixes, each
		// name is 15 bytes long.
		if (dataKey == null) {
			byte [] prfx = RtsUtil.getUTFBytes(PREFIX);
			dataKey = new byte [prfx.length  + dataSuffix.length];
			flagKey = new byte [prfx.length  + flagSuffix.length];
			int i;
			// Copies the shared prefix bytes into both arrays. The loop leaves `i` equal to
			// `prfx.length`, which then serves as the offset where each suffix begins.
			for (i = 0 ; i < prfx.length; i++) {
				dataKey[i] =
					flagKey[i] = prfx [i];
			}
			for (int j = 0; j < dataSuffix.length; j++) {
				dataKey[i + j] = dataSuffix [j];
			}
			for (int j = 0; j < flagSuffix.length; j++) {
				flagKey[i + j] = flagSuffix [j];
			}
		}

		propFile = PREFIX + "properties";

		// Source 1 is the system directory file. If loading throws, for example because the file
		// is missing, `addSource` is skipped, so the sources list names only files that loaded.
		try {
			RtsUtil.loadProperties(personalProps, systemDir + filesep + propFile);
			addSource(systemDir + filesep + propFile);
		} catch (Exception e) {
		}
		// Source 2 is the same file name in the directory named by `user.home`.
		try {
			String propDir;
			if ((propDir = System.getProperty("user.home")) != null) {
				RtsUtil.loadProperties(personalProps, propDir + filesep + propFile);
				addSource("From user home: " + propDir + filesep + propFile);
			}
		} catch (Exception e) {
		}
		// Source 3 is the class-path bundle named PREFIX_ND, whose entries are copied key by key.
		// The source text is then taken from the resource `propFile`. If that resource is absent,
		// `location` is null and the resulting exception is caught, but the bundle entries have
		// already been stored.
		try {
			ResourceBundle rb = ResourceBundle.getBundle(PREFIX_ND);
			Enumeration e = rb.getKeys();
			while (e.hasMoreElements()) {
				String k = (String) e.nextElement();
				personalProps.put(k, rb.getObject(k));
			}
			ClassLoader loader = getClass().getClassLoader();
			if (loader != null) {
				URL location = loader.getResource(propFile);
				addSource("From class path: " + location.getPath().substring(1));
			}
		} catch (Exception e) {
		}
		// Source 4 is the system property PREFIX + "conf", which may name a class, a URL or a file
		// path (see `intLoadProperties`). URLs are accepted here.
		String propDir;
		if ((propDir = System.getProperty(PREFIX + "conf")) != null) {
			intLoadProperties(propDir, true);
		}
		// Source 5 is an environment variable named after the upper-cased PREFIX_ND, for example
		// "VELTERA". Its value is a directory that must contain `propFile`.
		try {
			if ((propDir = System.getenv(PREFIX_ND.toUpperCase())) != null) {
				RtsUtil.loadProperties(personalProps, propDir + filesep + propFile);
				addSource("From $" + PREFIX_ND.toUpperCase() + ": " + propDir + filesep + propFile);
			}
		} catch (java.lang.Throwable e) {
		}

		// Reference comparison: this is true only when PREFIX is the `VELTERA` constant itself,
		// which is the case for the default path and for `setPrefix(null)`.
		if (PREFIX == VELTERA) {
			try {
				personalProps.put(PREFIX + "runtime.version", Version.getVersion());
				personalProps.put(PREFIX + "runtime.cs.version", "74");
			} catch (Exception e) {
			}
		}

		// The key ".properties.acu_compat" expands to PREFIX_ND + ".properties.acu_compat". The
		// default "0" is false for `isTrue`, so the environment copy below runs only when a source
		// set this key to a true value.
		String acuOrder = getProperty (this, ".properties.acu_compat", "", "0");
		if (isTrue(acuOrder)) {
			try {
				// Prende tutte le variabili di sistema
				Method  listEnv = System.class.getMethod("getenv", (Class[]) null);
				Map env = (Map) listEnv.invoke(null, (Object[]) null);
				Set envNames = env.keySet();
				addSource("Environment variables");
				Iterator ien = envNames.iterator();
				while (ien.hasNext()) {
					String envVarName = (String) ien.next();
					String envVarValue = (String) env.get(envVarName);
					personalProps.put(PREFIX + envVarName.toLowerCase(), envVarValue);
				}
			} catch (NoSuchMethodException nsme) {
			} catch (IllegalAccessException iae) {
			} catch (InvocationTargetException ite) {
			}
		}
		// Source 6: each system property whose name carries the prefix is first recorded as a "-D"
		// source, with passwords masked. Then `putAll` copies every system property, so they win
		// over all earlier sources.
		try {
			// Control specified Java properties
			Properties props = System.getProperties();
			// Prende tutte le Proprieta' Java specificate da utente
			Enumeration e = props.propertyNames();
			while (e.hasMoreElements()) {
				String propName = (String) e.nextElement();
				String propValue = (String) props.get(propName);
				if (propName.startsWith(PREFIX)) {
					addSource("-D" + propName + "=" + logValue(propName, propValue));
				}
			}
			personalProps.putAll(System.getProperties());
		} catch (Exception e) {
		}
		// Only the default prefix gets the full startup: the categorized dump and the debugger
		// check. Any other prefix gets the plain dump from `startVCUtilities`.
		if (PREFIX == VELTERA) {
			startUtilities(false);
		} else {
			startVCUtilities(false);
		}
	}

	/**
	 * Appends `NOLOG_SUFFIX` to the current thread's name and returns the previous name, so the
	 * caller can restore it with `setName`. While the suffix is present, `startUtilities` skips
	 * logging and the debugger start for that thread.
	 */
	public static String markNoVelteraRuntimeThread() {
		String origName = Thread.currentThread().getName();
		Thread.currentThread().setName(origName + NOLOG_SUFFIX);
		return origName;
	}
	
	/**
	 * Computed once, when the class is initialized.
	 */
	public static final boolean LITTLE_ENDIAN = isLittleEndian();
	/**
	 * Looks up `ByteOrder` through reflection and compares the native order with the
	 * `LITTLE_ENDIAN` constant by reference, which works because `ByteOrder` constants are
	 * singletons. Any failure gives false, meaning big-endian.
	 */
	private static final boolean isLittleEndian() {
		try {
			Class ByteOrder = Class.forName ("java.nio.ByteOrder");
			Object nativeOrder = ByteOrder.getMethod ("nativeOrder")
				.invoke(null);
			return nativeOrder == ByteOrder.getField ("LITTLE_ENDIAN").get(null);
		} catch (java.lang.Throwable t) {
		}
		return false;
	}
	
	/**
	 * Convenience form that always asks for a remote listener.
	 */
	public static void startDebugListener (int rundebug, int port, boolean redirectStreams) {
		startDebugListener (rundebug, port, redirectStreams, true);
	}
	
	/**
	 * Ignored once this class has started a listener, so a second call cannot open a second one.
	 */
	public static void startDebugListener (int rundebug, int port, boolean redirectStreams, boolean remote) {
		if (shouldStartDebugListener) {
			intStartDebugListener (rundebug, port, redirectStreams, remote);
		}
	}
	/**
	 * Loads the debugger implementation by name and starts it, passing 0 as the last argument. Any
	 * `Throwable` (a missing class, a failed cast, a failure to start) is swallowed. The flag
	 * changes only after `startListener` returns normally.
	 */
	private static void intStartDebugListener (int rundebug, int port, boolean redirectStreams, boolean remote) {
		try {
			com.veltera.interfaces.debugger.IDebuggerExtension2 dbg = 
				(com.veltera.interfaces.debugger.IDebuggerExtension2)
				Class.forName ("com.veltera.debugger.DebuggerImpl").newInstance ();
			dbg.startListener (rundebug, port, redirectStreams, remote, 0);
			shouldStartDebugListener = false;
		} catch (java.lang.Throwable e) {
		}
	}

	/**
	 * Does nothing unless this class started a listener. It creates a new debugger instance, calls
	 * `stopListener` on it, and re-arms the flag only if that call returns normally.
	 */
	public static void stopDebugListener (boolean closeCurrentConnection) {
		if (!shouldStartDebugListener) {
			try {
				com.veltera.interfaces.debugger.IDebuggerExtension2 dbg = 
					(com.veltera.interfaces.debugger.IDebuggerExtension2)
					Class.forName ("com.veltera.debugger.DebuggerImpl").newInstance ();
				dbg.stopListener (closeCurrentConnection);
				shouldStartDebugListener = true;
			} catch (java.lang.Throwable e) {
			}
		}
	}
	
	/**
	 * Starts a listener only when PREFIX + "rundebug" parses to 1 or 2; a non-numeric value counts
	 * as 0. Example: rundebug=2 and debug.port=abc gives port 9999, the same as when the port is
	 * unset. `redirect_streams` is true unless its first character fails `isTrue`.
	 */
	private static void startDebugListener (Properties personalProps) {
		int rundebug = 0;
		try {
			rundebug = Integer.parseInt (personalProps.getProperty (PREFIX + "rundebug", "0"));
		} catch (NumberFormatException e) {
		}
		if (rundebug == 1 || rundebug == 2) {
			int port = 9999;
			try {
				port = Integer.parseInt (personalProps.getProperty (PREFIX + "debug.port", Integer.toString (9999)));
			} catch (NumberFormatException e) {
			}
			boolean redStreams = isTrue (personalProps.getProperty (PREFIX + "redirect_streams", "true"));
			intStartDebugListener (rundebug, port, redStreams, true);
		}
	}

	/**
	 * Merges one more source into the shared instance, creating that instance first if needed. It
	 * then runs `startUtilities(true)` again, so the whole table is logged once more and the
	 * debugger check repeats against the merged values.
	 */
	public static void loadProperties(String propDir, boolean urlAllowed) {
		Config conf = get();
		conf.intLoadProperties(propDir, urlAllowed);
		conf.startUtilities(true);
	}

	public static void loadProperties(String propDir) {
		loadProperties(propDir, true);
	}

	/**
	 * Does nothing on a thread marked by `markNoVelteraRuntimeThread`. Otherwise it asks
	 * `LoggerFactory` for a logger (creating one only if `createLogger` is set), dumps the table,
	 * and then checks whether the configuration asks for a debugger.
	 */
	private void startUtilities(boolean createLogger) {
		if (!Thread.currentThread().getName().endsWith(Config.NOLOG_SUFFIX)) {
			log = LoggerFactory.get(this, 1, createLogger);
			if (log != null) {
				// The dump classifies keys against the static tables, so they must be filled
				// before the loop.
				loadProp();
				Enumeration e = personalProps.propertyNames();
				while (e.hasMoreElements()) {
					String k = e.nextElement().toString();
					// Keys in `hidden` are never written to the log, whatever their value.
					if(hidden.contains(k)) {
						continue;
					}
					// A key listed in `allProp`, or one under either of the two mapping prefixes,
					// gets the built-in tag. Other keys with the prefix get "[user]". Keys without
					// the prefix, such as plain Java system properties, are not logged.
					if(allProp.get(k)!=null 
							|| k.startsWith("veltera.filename.mapping.")
							|| k.startsWith("veltera.sqlserver.iss.mapping.")) {
						log.info("[CONFIG] [velteRa] " + k + "=" + logValue(k, personalProps.getProperty(k)));
					} else if(k.startsWith(PREFIX)) {
						log.info("[CONFIG] [user] " + k + "=" + logValue(k, personalProps.getProperty(k)));
					}
				}
			}
			// Runs even when no logger was obtained, as long as the thread is not marked.
			if (shouldStartDebugListener) {
				startDebugListener (personalProps);
			}
		}
	}

	/**
	 * Tries `propDir` in three ways. First as a class name, reading `propFile` beside that class.
	 * If no such class exists, as a URL when allowed. Last as the path of the properties file
	 * itself, not a directory. Example: "/opt/app/x.properties" is not a class and has no URL
	 * scheme, so it opens as a file.
	 */
	private void intLoadProperties(String propDir, boolean urlAllowed) {
		InputStream propIn = null;
		try {
			try {
				propIn = Class.forName(propDir).getResourceAsStream(propFile);
				// The source is recorded even if `getResourceAsStream` returned null; in that case
				// nothing is loaded.
				addSource("Using " + PREFIX + "conf, From directory or jar file containing " + propDir + ": " + propFile);
			} catch (ClassNotFoundException e) {
				if (urlAllowed) {
					try {
						propIn = new URL(propDir).openStream();
						addSource("Using " + PREFIX + "conf, URL: " + propDir);
					} catch (MalformedURLException e1) {
					}
				}
				// Also reached when URLs are not allowed, or when the URL stream could not be
				// opened.
				if (propIn == null) {
					propIn = new FileInputStream(propDir);
					addSource("Using " + PREFIX + "conf=" + propDir);
				}
			}
			if (propIn != null) {
				RtsUtil.loadProperties(personalProps, propIn);
			}
		} catch (Exception e) {
			// Unlike the constructor's stages, a failure here is printed to stderr, for example a
			// `FileNotFoundException` for a missing path.
			System.err.println(e);
		}
	}

	/** The value as the log shows it: a password is masked. */
	private static String logValue(String key, String value) {
		// The check is on the key's ending and is case-sensitive: "x.sqlserver.password" is
		// masked, "x.PASSWORD" is not.
		return key.endsWith("password") ? "********" : value;
	}

	/**
	 * Appends to the PREFIX + "properties.sources" property, starting each entry with a line
	 * separator and a tab. After two calls the value is "\n\t/etc/veltera.properties\n\tFrom user
	 * home: ...". Because it is an ordinary property, it appears in `getAllProperties` and in the
	 * startup dump.
	 */
	private void addSource(String propLoc) {
		String srcProp = personalProps.getProperty(PREFIX + "properties.sources");
		String linesep = System.getProperty("line.separator");
		if (srcProp != null)
			srcProp = srcProp + linesep + '\t' + propLoc;
		else
			srcProp = linesep + '\t' + propLoc;
		personalProps.setProperty(PREFIX + "properties.sources", srcProp);
	}

	/**
	 * Returns the instance registered in `VelteraSystem`. On first use it builds one, which runs
	 * the whole source-loading constructor, and registers it. After `setPrefix` removes the
	 * instance, the next call rebuilds it with the new prefix.
	 */
	private static Config get() {
		Config Return = (Config) VelteraSystem.get(Config.class);
		if (Return == null) {
			Return = new Config();
			VelteraSystem.set(Config.class, Return);
		}
		return Return;
	}

	/**
	 * Get veltera properties.
	 */
	public static Properties getVelteraProperties() {
		// Builds a new table that holds only prefixed keys, with the prefix removed:
		// "veltera.logfile" becomes "logfile". A key equal to the bare prefix is skipped because
		// it would map to an empty name. Adding or removing entries in the result does not change
		// the configuration.
		Properties Return = new Properties();
		Properties pp = getAllProperties();
		final int prefixLen = PREFIX.length();
		Enumeration en = pp.keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement().toString();
			if (key.startsWith(PREFIX) && key.length() > prefixLen) {
				Object value = pp.get(key);
				Return.put(key.substring(prefixLen), value);
			}
		}
		return Return;
	}

	/**
	 * Get all properties.
	 */
	public static Properties getAllProperties() {
		// Returns the live table, not a copy, so changes made through it are seen by every getter.
		Config conf = get();
		return conf.personalProps;
	}

	/**
	 * Lookup order: the key, then the alias, then a computed index version, then an environment
	 * variable for the key, then one for the alias. Only when all of these miss is `aDefault`
	 * returned. `key` must be non-empty, because `charAt(0)` is read first.
	 */
	public static String getProperty(Config c, String key, String alias, String aDefault) {
		// Only a key that starts with '.' gets PREFIX_ND in front, for example ".tracelevel"
		// becomes "veltera.tracelevel". A non-empty alias is expanded only in that same case.
		if (key.charAt(0) == '.') {
			key = PREFIX_ND + key;
			if (alias.length() > 0) {
				alias = PREFIX_ND + alias;
			}
		}
		String Return;
		if ((Return = c.personalProps.getProperty(key)) != null) {
			return Return;
		}
		if (!alias.equals("")) {
			if ((Return = c.personalProps.getProperty(alias)) != null) {
				return Return;
			}
		}
		// On a miss, the index version is taken from `IndexFile`'s default dynamic file and stored
		// in `c`, so later lookups find it at the first check.
		if (key.equals(PREFIX + "file.index.version")) {
			c.personalProps.put(PREFIX + "file.index.version", Return = IndexFile.getDefaultDynamicFile(c).getVersion());
			return Return;
		}

		// The environment name is the key with PREFIX.length() characters dropped, in upper case:
		// "veltera.file.prefix" looks up "FILE.PREFIX". The cut is made whether or not the key
		// actually carries the prefix. A key shorter than the prefix throws, and the catch turns
		// that into the default.
		try {
			Return = System.getenv(key.substring(PREFIX.length()).toUpperCase());
			if (Return != null) {
				// A value found in the environment is cached through `setProperty`. That writes to
				// the instance from `get()`, which is not necessarily `c`, and also goes through
				// its logger and listener handling.
				setProperty(key, Return);
				return Return;
			}
			if (alias.equals("")) {
				return aDefault;
			}
			Return = System.getenv(alias.substring(PREFIX.length()).toUpperCase());
			if (Return == null) {
				return aDefault;
			}
			setProperty(alias, Return);
			return Return;
		} catch (Throwable e) {
			return aDefault;
		}
	}
	
	/**
	 * Reads the instance registered for the given thread. Unlike `get()`, it never creates one and
	 * returns the default when none exists.
	 */
	public static String getProperty(Thread thr, String key, String aDefault) {
		Config c = (Config) VelteraSystem.get(thr, Config.class);
		if (c == null) {
			return aDefault;
		} else {
			return getProperty(c, key, aDefault);
		}
	}
	
	public static String getProperty(Config c, String key, String aDefault) {
		return getProperty(c, key, "", aDefault);
	}
	
	public static String getProperty(String key, String alias, String aDefault) {
		return getProperty(get(), key, alias, aDefault);
	}
	
	public static String getProperty(String key, String aDefault) {
		return getProperty(get(), key, "", aDefault);
	}

	/**
	 * Reads the string with a null default. A missing value or one `parseInt` rejects, such as
	 * "12x" or " 5", leaves `aDefault` unchanged.
	 */
	public static int getProperty(Config c, String key, int aDefault) {
		String str;
		if ((str = getProperty(c, key, null)) != null) {
			try {
				aDefault = Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}
		return aDefault;
	}

	public static int getProperty(String key, int aDefault) {
		String str;
		if ((str = getProperty(key, null)) != null) {
			try {
				aDefault = Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}
		return aDefault;
	}

	/**
	 * The alias is looked up as a key of its own, with its own '.' expansion. It is tried only
	 * when the key is missing, not when the key is present but not numeric: key "abc" with alias
	 * "5" returns the default. The alias must be non-empty once it is consulted.
	 */
	public static int getProperty(String key, String alias, int aDefault) {
		String str;
		if ((str = getProperty(key, null)) != null) {
			try {
				aDefault = Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		} else if ((str = getProperty(alias, null)) != null) {
			try {
				aDefault = Integer.parseInt(str);
			} catch (NumberFormatException e) {
			}
		}
		return aDefault;
	}

	/**
	 * Only the first character counts. "1".."9", "T/t" and "Y/y" are true, so "10", "Yes" and
	 * "true" are true, while "0", "-1", "No" and "" are false. A null argument throws.
	 */
	public static boolean isTrue(String rs) {
		if (rs.length() > 0) {
			switch (rs.charAt(0)) {
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
			case 'T':
			case 't':
			case 'Y':
			case 'y':
				return true;

			default:
				break;
			}
		}
		return false;
	}

	/**
	 * The alias is consulted only when the key is missing. The value found is then decided by
	 * `isTrue`.
	 */
	public static boolean getProperty(String key, String alias, boolean aDefault) {
		String rs;
		if ((rs = getProperty(key, null)) == null && (rs = getProperty(alias, null)) == null) {
			return aDefault;
		}
		return isTrue(rs);
	}

	public static boolean getProperty(String key, boolean aDefault) {
		String rs;
		if ((rs = getProperty(key, null)) == null) {
			return aDefault;
		}
		return isTrue(rs);
	}

	public static boolean getProperty(Config c, String key, boolean aDefault) {
		String rs;
		if ((rs = getProperty(c, key, null)) == null) {
			return aDefault;
		}
		return isTrue(rs);
	}

	/**
	 * Names of two properties built in the constructor from the prefix and a suffix. `dataKey`
	 * names the decoded value that `getProperty(Hashtable)` parses; `flagKey` names the "1"/"0"
	 * result written by `putProperty(Properties, ...)`. Both are null after `setPrefix` until the
	 * next constructor runs.
	 */
	private static byte[] dataKey;
	private static byte[] flagKey;
	/**
	 * Returned by `getProperty(Hashtable)` when its count check trips.
	 */
	private static final byte [] limitMessage = {
		67, 108, 105, 101, 110, 116, 115, 32, 110, 117, 109, 98, 101, 114, 32, 101, 120,
		99, 101, 101, 100, 115, 33, 10
	};
	private static final byte [] dataSuffix = {
		108, 105, 99, 105, 110, 102, 111
	};
	private static final byte [] flagSuffix = {
		101, 120, 112, 105, 114, 101, 100
	};
	/**
	 * Descriptor used with the default prefix. Because `putProperty()` passes the descriptor bytes
	 * as the key name, they name the property that gets decoded.
	 */
	private static final byte [] defaultDescriptor = {
		105, 115, 99, 111, 98, 111, 108, 46, 109, 111, 98, 105, 108, 101, 46, 108, 105,
		99, 101, 110, 115, 101, 46, 50, 48, 50, 48
	};
	/**
	 * Descriptor for the current prefix. It stays null until a constructor or `setPrefix` runs,
	 * and `putProperty()` needs it non-null.
	 */
	private static byte [] descriptor;
	/**
	 * Synchronized on the class. It reads the `dataKey` property (default "") and parses the digit
	 * run that ends 9 characters from the end, skipping the final 8, from right to left. Example:
	 * a value of "X25" followed by 8 characters gives `i` at '5', so cl=5; then '2' adds 20, so
	 * cl=25; 'X' stops the loop. The value needs a non-digit before that run, or `charAt` goes out
	 * of range. The result is the message when the table holds at least `cl` entries, otherwise
	 * null.
	 */
	public static synchronized String getProperty(Hashtable tl) {
		String res = getProperty(RtsUtil.newUTFString(dataKey), "");
		int cl = 0, i, j;
		char c;
		for (i = res.length() - 9, j = 1; Character.isDigit(c = res.charAt(i)); i--, j*= 10) {
			cl += j * (c - '0');
		}
		if (tl.size() >= cl) {
			return RtsUtil.newUTFString (limitMessage);
		} else {
			return null;
		}
	}

	/**
	 * Reads two characters per byte, each giving a 4-bit value as (char − 'A'), high nibble first.
	 * "BC" gives 0x12 and "AP" gives 0x0F. With an odd length the last character is dropped,
	 * because the output has length >> 1 bytes.
	 */
	private static byte[] toByte(String ins) {
		char[] in = ins.toCharArray();
		byte[] Return = new byte[in.length >> 1];
		int j = 0;
		for (int i = 0; i < Return.length; i++) {
			Return[i] = (byte) ((in[j++] - 65) << 4);
			if (j < in.length) {
				Return[i] |= (byte) (in[j++] - 65);
			}
		}
		return Return;
	}

	/**
	 * Date pattern for `SimpleDateFormat`. Its length, 8, is also the number of trailing
	 * characters of the decoded value that hold the date.
	 */
	private static final byte [] datePattern = {
		121, 121, 121, 121, 77, 77, 100, 100
	};

	/**
	 * Compares the date at the end of {@code key} with the current time.
	 */
	public static boolean putProperty(String key, int tolerance) {
		// Parses the last 8 characters as a date. `Date.compareTo` returns only -1, 0 or 1, so
		// with tolerance 0 the result is false when the date is later than exactly 24 hours ago. A
		// date 3 days back passes and returns true. A date 10 days back also returns true, but
		// first runs `putProperty()`. A parse failure or any other exception gives false.
		SimpleDateFormat df = new SimpleDateFormat(RtsUtil.newUTFString (datePattern));
		int l = datePattern.length;
		try {
			Date b = df.parse(key.substring(key.length() - l));
			long t = System.currentTimeMillis();
			long oneDay = 24 * 60 * 60 * 1000;
			if (b.compareTo(new Date(t - oneDay)) > tolerance) {
				return false;
			}
			if (b.compareTo(new Date(t - 8 * oneDay)) <= tolerance) {
				putProperty();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Key used with `defaultDescriptor` when the prefix is the default.
	 */
	private static final byte [] defaultDescriptorKey = {
		0, 0, 0, 0, 0, 0, 0, 0
	};
	private static byte [] descriptorKey;
	/**
	 * Runs the check against the shared instance's table.
	 */
	public static void putProperty (byte [] keyName, byte[] cipherKey) {
		putProperty (get().personalProps, keyName, cipherKey);
	}
	/**
	 * Reads the property named by `keyName`. A missing value, or one shorter than 18 characters (8
	 * for the date plus 10 for the checksum), goes straight to `putProperty()`. Otherwise the
	 * value is decoded, its checksum is verified, the `flagKey` property is set from the date
	 * test, and the decoded part after the checksum is stored under `dataKey`.
	 */
	public static void putProperty(Properties props, byte [] keyName, byte[] cipherKey) {
		String res = props.getProperty (RtsUtil.newUTFString(keyName));
		if (res != null && res.length() >= datePattern.length + 10) {
			res = putProperty(res, cipherKey);
			// The first 10 decoded characters must equal `wombat()` of everything after them. On a
			// match, `flagKey` becomes "1" when the date test returns true and "0" otherwise.
			if (res.substring(0, 10).equals(wombat(res.substring(10)))) {
				if (putProperty(res, 0)) {
					props.setProperty(RtsUtil.newUTFString(flagKey), "1");
				} else {
					props.setProperty(RtsUtil.newUTFString(flagKey), "0");
				}
			} else {
				putProperty();
			}
			// Stored whenever the length test passed, including after a checksum mismatch,
			// provided `putProperty()` returned normally.
			props.setProperty(RtsUtil.newUTFString(dataKey), res.substring(10));
		} else {
			putProperty();
		}
	}

	/**
	 * Turns the character-pair text back into bytes, decrypts them in place with a fresh `Context`
	 * built from `cipherKey`, and reads the result as UTF. `cipherKey` must be non-empty for
	 * `Context` to be built.
	 */
	public static String putProperty(String key, byte[] cipherKey) {
		Context ctx = new Context(cipherKey);
		byte[] bytes = toByte(key);
		ctx.decrypt(bytes);
		return RtsUtil.newUTFString(bytes);
	}
	/**
	 * Text returned by `toString` of the `Error` that `putProperty()` throws.
	 */
	private static final byte [] errorMessage = {
		77, 105, 115, 115, 105, 110, 103, 32, 76, 105, 99, 101, 110, 115, 101, 58, 32, 84,
		104, 101, 32, 108, 105, 99, 101, 110, 115, 101, 32, 107, 101, 121, 32, 105, 115, 32, 109, 105, 115, 115,
		105, 110, 103, 44, 32, 105, 110, 118, 97, 108, 105, 100, 32, 111, 114, 32, 104, 97, 115, 32, 101, 120, 112,
		105, 114, 101, 100, 33, 10, 67, 104, 101, 99, 107, 32, 121, 111, 117, 114, 32, 112, 114, 111, 112, 101, 114,
		116, 105, 101, 115, 32, 102, 105, 108, 101, 115, 32, 111, 114, 32, 99, 111, 110, 116, 97, 99, 116, 32, 86,
		101, 114, 121, 97, 110, 116, 32, 111, 114, 32, 121, 111, 117, 114, 32, 100, 105, 115, 116, 114, 105, 98,
		117, 116, 111, 114, 32, 102, 111, 114, 32, 116, 101, 99, 104, 110, 105, 99, 97, 108, 32, 115, 117, 112, 112,
		111, 114, 116, 46
	};
	/**
	 * Walks the descriptor bytes in order. The first byte whose top bit (128) is clear causes an
	 * `Error` to be thrown. For each byte before that, the check runs once more with a fresh,
	 * empty table.
	 */
	public static void putProperty() {
		int i;
		i = descriptor.length;
		for (i = 0; i < descriptor.length; i++) {
			if ((descriptor [i] & 128) == 0) {
				// The `Error` does not record a stack trace, because `fillInStackTrace` returns it
				// unchanged, and its `toString` gives the message built from `errorMessage`.
				throw new Error() {
					private static final long serialVersionUID = 1L;
					public Throwable fillInStackTrace () {
						return this;
					}
					public String toString() {
						return RtsUtil.newUTFString (errorMessage);
					}
				};
			} else {
				// A new, empty `Properties` has no entry for the descriptor name, so that call
				// takes its else branch and comes straight back into this method.
				putProperty (new Properties(), descriptor, descriptorKey);
			}
		}
	}

	/**
	 * A bit-by-bit 32-bit shift-register checksum over the UTF bytes. The register starts at all
	 * ones; each bit is processed most significant first, shifting left and XOR-ing in 0x4c11db7
	 * when the incoming bit differs from the register's top bit. The register is inverted at the
	 * end.
	 */
	private static String wombat(String s) {
		final byte[] data = RtsUtil.getUTFBytes(s);
		int result = ~0;
		for (int i = 0; i < data.length; i++) {
			byte octet = data[i];
			for (int j = 0; j < 8; j++) {
				if (((octet >>> 7) ^ (result >>> 31)) != 0) {
					result = result << 1 ^ 0x4c11db7;
				} else {
					result = result << 1;
				}
				octet = (byte) (octet << 1);
			}
		}
		int wombat = ~result;
		// The checksum is read as unsigned through the long mask and left-padded to exactly 10
		// digits: 12345 gives "000000000012345", whose last 10 characters are "0000012345". The
		// maximum, 4294967295, already has 10 digits.
		String Return = "000000000" + (((long) wombat) & 0xFFFFFFFFL);
		return Return.substring(Return.length()-10);
	}

	/**
	 * Null listeners are ignored. Listeners are registered on the shared instance, creating it on
	 * first use, and are told only about `setProperty` changes to keys other than tracelevel and
	 * logfile.
	 */
	public static void addPropertyChangeListener(PropertyChangeListener l) {
		if (l == null) {
			return;
		}
		Config conf = get();
		synchronized (conf) {
			if (conf.changeListeners == null) {
				conf.changeListeners = new PropertyChangeSupport(conf);
			}
			conf.changeListeners.addPropertyChangeListener(l);
		}
	}

	/**
	 * Does nothing when no listener was ever added. The null check on the support object happens
	 * outside the lock.
	 */
	public static void removePropertyChangeListener(PropertyChangeListener l) {
		if (l == null) {
			return;
		}
		Config conf = get();
		if (conf.changeListeners != null) {
			synchronized (conf) {
				conf.changeListeners.removePropertyChangeListener(l);
			}
		}
	}

	/**
	 * Set a VELTERA property. Calls
	 * {@code setProperty(key, value, true, false)}
	 */
	public static void setProperty(String key, String value) {
		setProperty(key, value, true, false);
	}

	/**
	 * Set a VELTERA property.
	 * 
	 */
	public static void setProperty(String key, String value, boolean dummy, boolean writeLog) {
		// Expands a leading '.' the same way the getters do, stores the value, and then acts on
		// the key. The key must be non-empty and the value non-null, because
		// `Properties.setProperty` rejects a null value.
		Config conf = get();
		if (key.charAt(0) == '.') {
			key = PREFIX_ND + key;
		}
		// The previous value, or null if the key was new. It is used for the change event.
		java.lang.Object old = conf.personalProps.setProperty(key, value);
		// A tracelevel change fills the static tables if no logger exists yet, then applies the
		// new level and fetches a new logger. A value that is not a number is still stored, but
		// changes neither the level nor the logger.
		if (key.equals(PREFIX + "tracelevel")) {
			if (conf.log == null) {
				loadProp();
			}
			try {
				LoggerFactory.setTraceLevel(Integer.parseInt(value));
				conf.log = LoggerFactory.get(1);
			} catch (NumberFormatException e) {
			}
		} else if (key.equals(PREFIX + "logfile")) {
            // A logfile change is passed straight to `LoggerFactory`.
            LoggerFactory.setLogFile(value);
		} else if (conf.changeListeners != null && old != value) {
			conf.changeListeners.firePropertyChange(key, old, value);
		}
		// With `writeLog` set, the change is logged with a password value masked, tagged as
		// built-in when `allProp` lists the key and as "users" otherwise.
		if (writeLog && conf.log != null) {
			if(allProp.get(key)!=null) {
				conf.log.info("SET ENVIRONMENT [velteRa] '" + key + '=' + logValue(key, value) +'\'');
			} else {
				conf.log.info("SET ENVIRONMENT [users] '" + key + '=' + logValue(key, value) + '\'');
			}
		}
	}

	/**
	 * Remove a property. <br>
	 * Accepts properties beginning by '.'
	 */
	public static boolean unsetProperty(String key) {
		// Returns true only when a value was actually removed. Listeners get no event for a
		// removal.
		Config config = get();
		if(key.charAt(0) == '.') {
			key = PREFIX_ND + key;
		}
		if (config.personalProps.remove(key) != null) {
			if (config.log != null) {
				config.log.info("UNSET ENVIRONMENT '" + key + "\'") ;
			}
			return true;
		}
		return false;
	}
    
	/**
	 * Cipher over an 8-byte block made of two 4-byte halves. Each of 16 rounds XORs one half with
	 * a byte substitution of the other half and with a 4-byte round key. Both tables are instance
	 * fields, so each instance gets its own copy and the constructor's changes stay local to it.
	 */
	private static class Context {
	    /**
	     * 16 round keys of 4 bytes each. The constructor overwrites rows 0–3; rows 4–15 keep these
	     * initial values.
	     */
	    int [][] roundKeys = { 
	        	{0xC4, 0x79, 0xE4, 0xE3},
	    	{0x41, 0x63, 0xBE, 0xD2},
	    	{0x7F, 0xEC, 0x51, 0x18},
	    	{0x5A, 0x66, 0x8B, 0xED},
	    	{0xF5, 0xBA, 0x3F, 0x04},
	    	{0x33, 0xE2, 0x5A, 0xE8},
	    	{0xB6, 0x95, 0x08, 0x14},
	    	{0x2D, 0x2C, 0xED, 0xDD},
	    	{0xBB, 0xE8, 0xC5, 0x92},
	    	{0x8E, 0x36, 0x08, 0x15},
	    	{0xC1, 0xB5, 0x21, 0x09},
	    	{0x94, 0xF1, 0x50, 0x7A},
	    	{0x5B, 0x38, 0xC9, 0xA6},
	    	{0x4C, 0x38, 0x18, 0x7F},
	    	{0x3D, 0x87, 0x63, 0x96},
	    	{0x19, 0x58, 0x45, 0x45},
        	};
        
        /**
         * 256 rows of 4 values. The constructor rewrites every entry, and `substitute` XORs the
         * four values of one row.
         */
        int [][] sBox = new int[][] { 
	        {187, 80, 148, 52},
	        {60, 4, 93, 90},
	        {196, 121, 228, 227},
	        {245, 186, 63, 4},
	        {193, 181, 33, 9},
	        {182, 149, 8, 20},
	        {15, 223, 41, 148},
	        {118, 78, 27, 134},
	        {154, 111, 69, 110},
	        {117, 253, 9, 20},
	        {90, 250, 173, 255},
	        {193, 146, 14, 179},
	        {211, 175, 3, 170},
	        {180, 91, 146, 19},
	        {246, 100, 183, 114},
	        {36, 69, 52, 220},
	        {128, 203, 70, 66},
	        {212, 218, 57, 168},
	        {9, 21, 162, 103},
	        {45, 250, 78, 167},
	        {69, 188, 237, 156},
	        {216, 223, 126, 131},
	        {56, 150, 122, 91},
	        {143, 220, 192, 100},
	        {173, 84, 67, 89},
	        {147, 225, 118, 108},
	        {191, 5, 114, 6},
	        {53, 250, 237, 59},
	        {82, 146, 219, 15},
	        {80, 207, 225, 107},
	        {146, 218, 213, 76},
	        {114, 131, 170, 33},
	        {181, 98, 29, 194},
	        {109, 143, 150, 134},
	        {98, 76, 195, 98},
	        {226, 226, 67, 39},
	        {76, 56, 24, 127},
	        {91, 56, 201, 166},
	        {51, 226, 90, 232},
	        {45, 44, 237, 221},
	        {99, 160, 52, 103},
	        {250, 180, 158, 104},
	        {50, 232, 61, 68},
	        {47, 162, 121, 26},
	        {133, 201, 119, 193},
	        {133, 35, 71, 132},
	        {73, 111, 208, 158},
	        {129, 66, 123, 116},
	        {252, 162, 162, 149},
	        {152, 66, 126, 221},
	        {203, 36, 248, 19},
	        {142, 54, 8, 21},
	        {25, 88, 69, 69},
	        {127, 236, 81, 24},
	        {187, 232, 197, 146},
	        {126, 189, 221, 131},
	        {187, 235, 227, 131},
	        {238, 97, 93, 174},
	        {48, 150, 246, 32},
	        {252, 104, 44, 47},
	        {191, 183, 191, 107},
	        {33, 193, 213, 87},
	        {22, 60, 237, 228},
	        {163, 53, 138, 177},
	        {112, 171, 155, 5},
	        {19, 234, 173, 136},
	        {22, 169, 207, 197},
	        {206, 227, 73, 96},
	        {219, 117, 252, 22},
	        {126, 124, 151, 121},
	        {158, 108, 126, 105},
	        {152, 240, 123, 81},
	        {201, 134, 34, 39},
	        {221, 214, 6, 33},
	        {214, 213, 158, 56},
	        {220, 158, 244, 94},
	        {199, 11, 19, 126},
	        {108, 22, 46, 56},
	        {171, 242, 144, 89},
	        {53, 233, 72, 28},
	        {30, 244, 144, 34},
	        {38, 28, 1, 51},
	        {199, 147, 121, 178},
	        {254, 145, 200, 226},
	        {218, 240, 29, 219},
	        {197, 134, 51, 74},
	        {149, 70, 59, 235},
	        {82, 21, 136, 200},
	        {197, 109, 253, 47},
	        {197, 180, 54, 116},
	        {65, 90, 121, 107},
	        {12, 181, 91, 164},
	        {108, 156, 50, 101},
	        {96, 197, 62, 104},
	        {181, 223, 150, 89},
	        {199, 111, 212, 14},
	        {24, 107, 128, 132},
	        {146, 151, 61, 157},
	        {156, 163, 181, 156},
	        {223, 1, 70, 92},
	        {213, 136, 105, 83},
	        {22, 202, 230, 74},
	        {98, 53, 186, 218},
	        {109, 236, 195, 166},
	        {110, 99, 50, 90},
	        {102, 189, 173, 102},
	        {48, 229, 71, 123},
	        {77, 110, 32, 194},
	        {109, 43, 219, 223},
	        {189, 142, 197, 169},
	        {243, 193, 190, 165},
	        {27, 134, 239, 72},
	        {31, 207, 42, 233},
	        {23, 29, 31, 136},
	        {86, 153, 69, 65},
	        {48, 243, 130, 142},
	        {141, 254, 160, 63},
	        {47, 8, 112, 59},
	        {195, 251, 188, 244},
	        {169, 53, 238, 171},
	        {131, 39, 129, 105},
	        {127, 175, 43, 185},
	        {101, 54, 199, 38},
	        {95, 137, 4, 119},
	        {140, 120, 208, 173},
	        {67, 48, 130, 185},
	        {39, 89, 202, 253},
	        {239, 239, 89, 137},
	        {242, 225, 79, 18},
	        {117, 108, 104, 178},
	        {181, 52, 230, 98},
	        {179, 39, 62, 55},
	        {194, 18, 130, 95},
	        {209, 255, 145, 219},
	        {120, 85, 0, 250},
	        {197, 175, 199, 153},
	        {197, 120, 172, 28},
	        {209, 75, 111, 43},
	        {158, 12, 186, 44},
	        {2, 197, 199, 133},
	        {135, 67, 207, 143},
	        {177, 109, 54, 88},
	        {15, 103, 120, 33},
	        {4, 106, 209, 146},
	        {82, 97, 175, 191},
	        {107, 68, 216, 219},
	        {120, 53, 91, 190},
	        {38, 92, 56, 24},
	        {51, 131, 207, 115},
	        {187, 113, 9, 234},
	        {67, 6, 72, 171},
	        {130, 27, 15, 46},
	        {243, 23, 113, 50},
	        {28, 80, 59, 124},
	        {155, 40, 224, 79},
	        {245, 228, 41, 170},
	        {31, 75, 153, 68},
	        {200, 3, 161, 72},
	        {108, 171, 136, 208},
	        {25, 183, 24, 35},
	        {255, 15, 9, 175},
	        {187, 103, 47, 197},
	        {96, 92, 98, 23},
	        {73, 84, 49, 241},
	        {161, 18, 70, 58},
	        {175, 28, 151, 42},
	        {226, 205, 82, 201},
	        {160, 56, 133, 43},
	        {207, 195, 145, 109},
	        {32, 128, 77, 110},
	        {30, 74, 249, 77},
	        {250, 164, 233, 167},
	        {19, 81, 237, 141},
	        {72, 179, 131, 71},
	        {254, 228, 188, 204},
	        {240, 150, 238, 252},
	        {185, 171, 31, 163},
	        {35, 147, 44, 46},
	        {45, 105, 189, 43},
	        {222, 205, 233, 130},
	        {204, 127, 168, 117},
	        {107, 192, 252, 89},
	        {22, 105, 223, 18},
	        {223, 200, 235, 80},
	        {23, 62, 203, 139},
	        {156, 153, 101, 191},
	        {229, 50, 197, 231},
	        {207, 198, 200, 59},
	        {37, 21, 141, 42},
	        {240, 60, 155, 23},
	        {132, 211, 210, 211},
	        {71, 198, 19, 221},
	        {64, 244, 175, 91},
	        {99, 137, 144, 215},
	        {159, 28, 41, 187},
	        {163, 135, 31, 139},
	        {116, 138, 180, 228},
	        {176, 31, 248, 56},
	        {159, 155, 174, 71},
	        {255, 137, 255, 92},
	        {140, 70, 225, 77},
	        {81, 92, 69, 48},
	        {177, 159, 3, 221},
	        {52, 9, 134, 40},
	        {19, 86, 55, 219},
	        {130, 96, 170, 117},
	        {191, 56, 139, 165},
	        {223, 8, 71, 133},
	        {83, 171, 122, 151},
	        {61, 9, 27, 128},
	        {117, 52, 105, 134},
	        {89, 68, 148, 203},
	        {88, 242, 44, 71},
	        {62, 247, 74, 135},
	        {61, 34, 128, 39},
	        {191, 60, 130, 16},
	        {238, 156, 145, 114},
	        {255, 136, 171, 128},
	        {66, 82, 116, 239},
	        {235, 47, 226, 44},
	        {158, 214, 172, 96},
	        {188, 221, 112, 36},
	        {111, 210, 167, 4},
	        {119, 28, 73, 181},
	        {252, 255, 156, 187},
	        {102, 223, 88, 113},
	        {88, 11, 216, 220},
	        {178, 246, 158, 8},
	        {133, 83, 171, 120},
	        {95, 115, 173, 226},
	        {84, 99, 229, 174},
	        {209, 193, 218, 45},
	        {32, 98, 191, 153},
	        {186, 166, 165, 209},
	        {80, 150, 97, 209},
	        {152, 194, 59, 243},
	        {216, 221, 91, 231},
	        {51, 21, 244, 115},
	        {182, 51, 45, 236},
	        {34, 119, 212, 112},
	        {119, 49, 194, 232},
	        {179, 144, 63, 22},
	        {111, 210, 141, 233},
	        {112, 114, 60, 78},
	        {192, 194, 8, 3},
	        {58, 121, 206, 93},
	        {212, 9, 180, 5},
	        {175, 192, 22, 115},
	        {224, 160, 51, 44},
	        {69, 31, 12, 193},
	        {178, 138, 238, 101},
	        {74, 31, 120, 124},
	        {138, 142, 246, 228},
	        {42, 228, 32, 112},
	        {46, 169, 6, 100},
	        {171, 185, 186, 173},
        	};


		/**
		 * Uses the input's low 8 bits as the row index, so byte -1 reads row 255. Table entries
		 * may be negative ints, but only the low 8 bits of their XOR survive the cast.
		 */
		private byte substitute(final int x) {
			int i = x & 0xFF;
			return (byte) (sBox[i][0] ^ sBox[i][1] ^ sBox[i][2] ^ sBox[i][3]);
		}
		
		/**
		 * dst[k] ^= S(src[k]) ^ key[k] for k = 0..3. The caller always passes opposite halves, so
		 * each `dst` byte depends only on the `src` byte at the same position.
		 */
		private void encryptRound(final byte dst[], final int dstOff, final byte[] src, final int srcOff, final int round) {
			dst[dstOff]   ^= substitute(src[srcOff])   ^ roundKeys[round][0];
			dst[dstOff+1] ^= substitute(src[srcOff+1]) ^ roundKeys[round][1];
			dst[dstOff+2] ^= substitute(src[srcOff+2]) ^ roundKeys[round][2];
			dst[dstOff+3] ^= substitute(src[srcOff+3]) ^ roundKeys[round][3];
		}

		/**
		 * Same operation as `encryptRound`, in reverse byte order. Applying it with the same
		 * halves and round undoes `encryptRound`, because XOR-ing the same value twice cancels.
		 */
		private void decryptRound(final byte dst[], final int dstOff, final byte[] src, final int srcOff, final int round) {
			dst[dstOff+3] ^= substitute(src[srcOff+3]) ^ roundKeys[round][3];
			dst[dstOff+2] ^= substitute(src[srcOff+2]) ^ roundKeys[round][2];
			dst[dstOff+1] ^= substitute(src[srcOff+1]) ^ roundKeys[round][1];
			dst[dstOff]   ^= substitute(src[srcOff])   ^ roundKeys[round][0];
		}
		
		/**
		 * Each full 8-byte block runs rounds 0–15, alternating between updating the right half
		 * (xtd = off+4) and the left half. For a 13-byte array, bytes 0–7 form one block and bytes
		 * 8–12 are handled by the tail loop.
		 */
		private void encrypt(final byte[] data) {
			int off = 0, cnt;
			for (cnt = data.length; cnt >= 8; cnt -= 8, off += 8) {
				final int xtd = off + 4;
				encryptRound(data, xtd, data, off, 0);
					encryptRound(data, off, data, xtd, 1);
					encryptRound(data, xtd, data, off, 2);
					encryptRound(data, off, data, xtd, 3);
					encryptRound(data, xtd, data, off, 4);
					encryptRound(data, off, data, xtd, 5);
					encryptRound(data, xtd, data, off, 6);
					encryptRound(data, off, data, xtd, 7);
					encryptRound(data, xtd, data, off, 8);
				encryptRound(data, off, data, xtd, 9);
					encryptRound(data, xtd, data, off, 10);
					encryptRound(data, off, data, xtd, 11);
					encryptRound(data, xtd, data, off, 12);
					encryptRound(data, off, data, xtd, 13);
					encryptRound(data, xtd, data, off, 14);
					encryptRound(data, off, data, xtd, 15);
			}
			// Leftover bytes are XORed with a value that depends only on their position. The same
			// XOR undoes it, so `decrypt` uses an identical loop.
			for (; off < data.length; off++) {
				data[off] ^= substitute(off%256) ^ roundKeys[off%16][off%4];
			}
		}
		
		/**
		 * Runs rounds 15 down to 0, each updating the half that the matching encrypt round
		 * changed. Undoing them in reverse order restores the block.
		 */
		private void decrypt(final byte[] data) {
			int off = 0, cnt;
			for (cnt = data.length; cnt >= 8; cnt -= 8, off += 8) {
				final int xtd = off + 4;
				decryptRound(data, off, data, xtd, 15);
					decryptRound(data, xtd, data, off, 14);
					decryptRound(data, off, data, xtd, 13);
					decryptRound(data, xtd, data, off, 12);
					decryptRound(data, off, data, xtd, 11);
					decryptRound(data, xtd, data, off, 10);
					decryptRound(data, off, data, xtd, 9);
					decryptRound(data, xtd, data, off, 8);
					decryptRound(data, off, data, xtd, 7);
				decryptRound(data, xtd, data, off, 6);
					decryptRound(data, off, data, xtd, 5);
					decryptRound(data, xtd, data, off, 4);
					decryptRound(data, off, data, xtd, 3);
					decryptRound(data, xtd, data, off, 2);
					decryptRound(data, off, data, xtd, 1);
					decryptRound(data, xtd, data, off, 0);
			}
			for (; off < data.length; off++) {
				data[off] ^= substitute(off%256) ^ roundKeys[off%16][off%4];
			}
		}
		
		/**
		 * Derives this instance's tables from `key`. Key bytes are used cyclically (j modulo
		 * `klen`). An empty key fails at the first index.
		 */
		Context(byte[] key) {
			byte[] dataLR;
			dataLR = new byte[8];
			int klen = key.length;
			
			// Runs 16/4 = 4 times, so only round keys 0–3 are mixed with key bytes, 4 bytes at a
			// time.
			for (int i = 0, j = 0; i < roundKeys.length/4; i++) {
				roundKeys[i][0] ^= key[j];
				roundKeys[i][1] ^= key[ (j + 1) % klen ];
				roundKeys[i][2] ^= key[ (j + 2) % klen ];
				roundKeys[i][3] ^= key[ (j + 3) % klen ];
				j = (j + 4) % klen;
			}
			
			// Runs for i = 0 and 2. Each pass encrypts the running 8-byte block and stores it as
			// two round keys, so rows 0–3 are replaced by output that depended on the key-mixed
			// rows.
			for (int i = 0; i < roundKeys.length/4; i += 2) {
				encrypt(dataLR);
				roundKeys[i ][0] = dataLR[0];
				roundKeys[i ][1] = dataLR[1];
				roundKeys[i ][2] = dataLR[2];
				roundKeys[i ][3] = dataLR[3];
				roundKeys[i+1][0] = dataLR[4];
				roundKeys[i+1][1] = dataLR[5];
				roundKeys[i+1][2] = dataLR[6];
				roundKeys[i+1][3] = dataLR[7];
			}
			
			// Makes 512 more encryptions of the same running block, filling one column of two rows
			// each time. Each 4-byte half is folded by XOR into one entry. Later rows are produced
			// with the table as rewritten so far, so the fill order affects the result.
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 256; j += 2) {
					encrypt(dataLR);
					sBox[j  ][i] = dataLR[0] ^ dataLR[1] ^ dataLR[2] ^ dataLR[3];
					sBox[j+1][i] = dataLR[4] ^ dataLR[5] ^ dataLR[6] ^ dataLR[7];
				}
			}
		}
	}
	
	/**
	 * Static lookup sets shared by every instance and every prefix. Only the presence of a key in
	 * `allProp` is read (to pick the log tag); its stored value is not.
	 */
	static private Hashtable allProp = new Hashtable();
	static private HashSet hidden = new HashSet();

	/**
	 * Fills the hidden set and the known-key table. Repeated calls add the same entries again,
	 * which leaves both collections unchanged. The literal keys carry the default prefix, so under
	 * another prefix a key is tagged built-in only if it is spelled with that default text.
	 */
	private static void loadProp() {
		hidden.add("veltera.license.2009");
		hidden.add("veltera.license.2010");
		hidden.add("veltera.easydb.license.2009");
		hidden.add("veltera.easydb.license.2010");
		hidden.add("veltera.wd2.license.2009");
		hidden.add("veltera.wd2.license.2010");
		allProp.put("veltera.apply_file_path", "alias veltera.file.apply_file_path");
		allProp.put("veltera.array_cache", "description");
		allProp.put("veltera.array_check", "description");
		allProp.put("veltera.checkdiv", "description");
		allProp.put("veltera.check.numeric_content", "description");
		allProp.put("veltera.conf", "description");
		allProp.put("veltera.as.authentication", "description");
		allProp.put("veltera.as.check_alive_interval", "description");
		allProp.put("veltera.as.logfile", "description");
		allProp.put("veltera.as.logging", "description");
		allProp.put("veltera.as.max_connections", "description");
		allProp.put("veltera.as.stop_thread", "description");
		allProp.put("veltera.background_intensity", "description");
		allProp.put("veltera.binary_file_prefix", "alias veltera.file.binary_file_prefix");
		allProp.put("veltera.close_on_exit", "alias veltera.file.close_on_exit");
		allProp.put("veltera.code_prefix", "description");
		allProp.put("veltera.colormap.high", "description");
		allProp.put("veltera.colormap.low", "description");
		allProp.put("veltera.colormap.reverse", "description");
		allProp.put("veltera.column_separation", "alias veltera.gui.column_separation");
		allProp.put("veltera.compiler.javac", "description");
		allProp.put("veltera.compiler.javac.options", "description");
		allProp.put("veltera.compiler.options", "description");
		allProp.put("veltera.current_date", "description");
		allProp.put("veltera.debug_code_prefix", "alias veltera.debug.code_prefix");
		allProp.put("veltera.debug.code_prefix", "description");
		allProp.put("veltera.debug.port", "description");
		allProp.put("veltera.dll_convention", "description");
		allProp.put("veltera.easydb_date_cutoff", "alias veltera.easydb.date_cutoff");
		allProp.put("veltera.easydb.date_cutoff", "description");
		allProp.put("veltera.easydb_dirlevel", "alias veltera.easydb.dirlevel");
		allProp.put("veltera.easydb.dirlevel", "description");
		allProp.put("veltera.easydb.filename_mapping", "description");
		allProp.put("veltera.easydb_inv_date", "alias veltera.easydb.inv_date");
		allProp.put("veltera.easydb.inv_date", "description");
		allProp.put("veltera.easydb.mapping", "");
		allProp.put("veltera.easydb_max_date", "alias veltera.easydb.max_date");
		allProp.put("veltera.easydb.max_date", "description");
		allProp.put("veltera.easydb_min_date", "alias veltera.easydb.min_date");
		allProp.put("veltera.easydb.min_date", "description");
		allProp.put("veltera.easydb.postgres_row_limit", "description");
		allProp.put("veltera.encoding", "description");
		allProp.put("veltera.esql.value_sqlcode_on_null", "description");
		allProp.put("veltera.esql.value_too_many_rows", "description");
		allProp.put("veltera.errors_ok", "alias veltera.file.errors_ok");
		allProp.put("veltera.exception_message", "description");
		allProp.put("veltera.exception.message", "description");
		allProp.put("veltera.exception.java", "description");
		allProp.put("veltera.exception.dump", "description");
		allProp.put("veltera.exception.prefix", "description");
		allProp.put("veltera.expired", "description");
		allProp.put("veltera.extend_creates", "alias veltera.file.extend_creates");
		allProp.put("veltera.f10_is_menu", "description");
		allProp.put("veltera.fields_unboxed", "alias veltera.gui.fields_unboxed");
		allProp.put("veltera.file.apply_file_path", "description");
		allProp.put("veltera.file.binary_file_prefix", "description");
		allProp.put("veltera.file.case", "description");
		allProp.put("veltera.file.close_on_exit", "description");
		allProp.put("veltera.file.env_naming", "description");
		allProp.put("veltera.file.env_naming.prefix", "alias veltera.file.env_naming_prefix");
		allProp.put("veltera.file.env_naming_prefix", "description");
		allProp.put("veltera.file.errors_ok", "description");
		allProp.put("veltera.file.extend_creates", "description");
		allProp.put("veltera.file.index", "description");
		allProp.put("veltera.file.index.", "description");
		allProp.put("veltera.file.index.version", "description");
		allProp.put("veltera.file.index.data_suffix", "description");
		allProp.put("veltera.file.index.index_suffix", "description");
		allProp.put("veltera.file.index.lock_read_anyhow", "description");
		allProp.put("veltera.file.index.read_lock_test", "description");
		allProp.put("veltera.file.index.lock_wait", "description");
		allProp.put("veltera.file.index.skiplock", "description");
		allProp.put("veltera.file.input", "description");
		allProp.put("veltera.file.indexed_file_prefix", "description");
		allProp.put("veltera.file.extra_keys_ok", "description");
		allProp.put("veltera.file.io_creates", "description");
		allProp.put("veltera.file.lock_manager", "description");
		allProp.put("veltera.file.min_rec_size", "description");
		allProp.put("veltera.file.output", "description");
		allProp.put("veltera.file.xextfh", "description");
		allProp.put("veltera.file_prefix", "alias veltera.file.prefix");
		allProp.put("veltera.file.prefix", "description");
		allProp.put("veltera.file_prefix.separator", "alias veltera.file.prefix_separator");
		allProp.put("veltera.file.prefix_separator", "description");
		allProp.put("veltera.file.relative", "description");
		allProp.put("veltera.file.relative_file_prefix", "description");
		allProp.put("veltera.file.sequential", "description");
		allProp.put("veltera.file.sequential_file_prefix", "description");
		allProp.put("veltera.file.status", "description");
		allProp.put("veltera.file.strip_trailing_spaces", "description");
		allProp.put("veltera.file.asa.strip_trailing_spaces", "description");
		allProp.put("veltera.file_suffix", "alias veltera.file.suffix");
		allProp.put("veltera.file.suffix", "description");
		allProp.put("veltera.file.index.data_extension", "description");
		allProp.put("veltera.file.index.index_extension", "description");
		allProp.put("veltera.file.index.server", "description");
		allProp.put("veltera.file.index.user", "description");
		allProp.put("veltera.file.index.connect", "description");
		allProp.put("veltera.file.index.versioncheck", "description");
		allProp.put("veltera.file.index.datacompress", "description");
		allProp.put("veltera.file.index.datacompress.type", "description");
		allProp.put("veltera.file.index.datacompress.strategy", "description");
		allProp.put("veltera.file.index.datacompress.level", "description");
		allProp.put("veltera.file.index.transaction", "description");
		allProp.put("veltera.file.index.transaction.logging", "description");
		allProp.put("veltera.file.index.keycompress", "description");
		allProp.put("veltera.file.index.keycompress.leading", "description");
		allProp.put("veltera.file.index.keycompress.padding", "description");
		allProp.put("veltera.file.index.log.file", "description");
		allProp.put("veltera.file.index.log.error", "description");
		allProp.put("veltera.file.index.log.info", "description");
		allProp.put("veltera.file.index.log.profile", "description");
		allProp.put("veltera.file.index.encrypt", "description");
		allProp.put("veltera.file.index.memoryfile", "description");
		allProp.put("veltera.file.index.fixed_length", "description");
		allProp.put("veltera.file.index.rpc", "description");
		allProp.put("veltera.file.index.rpc.crc", "description");
		allProp.put("veltera.file.index.bulkaddition", "description");
		allProp.put("veltera.file.index.batchaddition", "description");
		allProp.put("veltera.file.index.batchaddition.records", "description");
		allProp.put("veltera.file.index.prefetch", "description");
		allProp.put("veltera.file.index.prefetch.records", "description");
		allProp.put("veltera.file.index.maxinstance", "description");
		allProp.put("veltera.file.input_nolock", "description");
		allProp.put("veltera.extfh.libname", "description");
		allProp.put("veltera.extfh.intrinsic_file_manager", "description");
		allProp.put("veltera.filename.mapping", "alias veltera.easydb.filename_mapping");
		allProp.put("veltera.font.default", "description");
		allProp.put("veltera.font.fixed", "description");
		allProp.put("veltera.font.large", "description");
		allProp.put("veltera.font.medium", "description");
		allProp.put("veltera.font.small", "description");
		allProp.put("veltera.font.traditional", "description");
		allProp.put("veltera.gui.column_separation", "description");
		allProp.put("veltera.gui.cstimeout", "description");
		allProp.put("veltera.guifactory.class", "alias veltera.gui.factory_class");
		allProp.put("veltera.gui.exclude_events", "description");
		allProp.put("veltera.gui.events_list", "description");
		allProp.put("veltera.gui.bitmap.event", "description");
		allProp.put("veltera.gui.entryfield.event", "description");
		allProp.put("veltera.gui.checkbox.event", "description");
		allProp.put("veltera.gui.combobox.event", "description");
		allProp.put("veltera.gui.dateentry.event", "description");
		allProp.put("veltera.gui.javabean.event", "description");
		allProp.put("veltera.gui.listbox.event", "description");
		allProp.put("veltera.gui.pushbutton.event", "description");
		allProp.put("veltera.gui.radiobutton.event", "description");
		allProp.put("veltera.gui.scrollbar.event", "description");
		allProp.put("veltera.gui.tab.event", "description");
		allProp.put("veltera.gui.treeview.event", "description");
		allProp.put("veltera.gui.grid.event", "description");
		allProp.put("veltera.gui.webbrowser.event", "description");
		allProp.put("veltera.gui.factory.class", "description");
		allProp.put("veltera.gui.fields_unboxed", "description");
		allProp.put("veltera.gui.hints_off", "description");
		allProp.put("veltera.gui.hints_on", "description");
		allProp.put("veltera.gui.icon", "description");
		allProp.put("veltera.gui.ignore_invalid_handle", "description");
		allProp.put("veltera.gui.justify_num_fields", "description");
		allProp.put("veltera.gui.label.rtrim", "description");
		allProp.put("veltera.gui.ef.ext_message", "description");
		allProp.put("veltera.gui.lightweightpopup", "description");
		allProp.put("veltera.gui.date_entry.time", "description");
		allProp.put("veltera.gui.date_entry.long_date", "description");
		allProp.put("veltera.gui.date_entry.century_date", "description");
		allProp.put("veltera.gui.date_entry.display_format", "description");
		allProp.put("veltera.gui.quit_mode", "description");
		allProp.put("veltera.gui.web_browser.home", "description");
		allProp.put("veltera.gui.web_browser.search", "description");
		allProp.put("veltera.gui.show_zeroes", "description");
		allProp.put("veltera.gui.independent.icon", "description");
		allProp.put("veltera.gui.accept.before_time.repeat", "description");
		allProp.put("veltera.gui.window.auto_resize.fixed_dim", "description");
		allProp.put("veltera.hints_off", "alias veltera.gui.hints_off");
		allProp.put("veltera.hints_on", "alias veltera.gui.hints_on");
		allProp.put("veltera.hostname", "description");
		allProp.put("veltera.icon", "alias veltera.gui.icon");
		allProp.put("veltera.ignore_invalid_handle", "alias veltera.gui.ignore_invalid_handle");
		allProp.put("veltera.indexed_file_prefix", "alias veltera.file.indexed_file_prefix");
		allProp.put("veltera.io_creates", "alias veltera.file.io_creates");
		allProp.put("veltera.jdbc.allocate.type", "alias veltera.jdbc.allocate_type");
		allProp.put("veltera.jdbc.allocate_type", "description");
		allProp.put("veltera.jdbc.autocommit", "description");
		allProp.put("veltera.jdbc.connection.login.timeout", "description");
		allProp.put("veltera.jdbc.cursor.type", "description");
		allProp.put("veltera.jdbc.cursor.concurrency", "description");
		allProp.put("veltera.jdbc.datasource", "description");
		allProp.put("veltera.jdbc.dateformat", "description");
		allProp.put("veltera.jdbc.driver", "description");
		allProp.put("veltera.jdbc.kept_spaces", "description");
		allProp.put("veltera.jdbc.on_stop_run", "description");
		allProp.put("veltera.jdbc.options", "description");
		allProp.put("veltera.jdbc.timeformat", "description");
		allProp.put("veltera.jdbc.timestampformat", "description");
		allProp.put("veltera.jdbc.url", "description");
		allProp.put("veltera.jisam.autolock_allowed", "veltera.file.index.autolock_allowed");
		allProp.put("veltera.jisam.version", "description");
		allProp.put("veltera.justify_num_fields", "alias veltera.gui.justify_num_fields");
		allProp.put("veltera.key.add", "description");
		allProp.put("veltera.key.^add", "description");
		allProp.put("veltera.key.^*add", "description");
		allProp.put("veltera.key.*add", "description");
		allProp.put("veltera.key.backspace", "description");
		allProp.put("veltera.key.^backspace", "description");
		allProp.put("veltera.key.^*backspace", "description");
		allProp.put("veltera.key.*backspace", "description");
		allProp.put("veltera.key.clear", "description");
		allProp.put("veltera.key.^clear", "description");
		allProp.put("veltera.key.^*clear", "description");
		allProp.put("veltera.key.*clear", "description");
		allProp.put("veltera.key.decimal", "description");
		allProp.put("veltera.key.^decimal", "description");
		allProp.put("veltera.key.^*decimal", "description");
		allProp.put("veltera.key.*decimal", "description");
		allProp.put("veltera.key.delete", "description");
		allProp.put("veltera.key.^delete", "description");
		allProp.put("veltera.key.^*delete", "description");
		allProp.put("veltera.key.*delete", "description");
		allProp.put("veltera.key.divide", "description");
		allProp.put("veltera.key.^divide", "description");
		allProp.put("veltera.key.^*divide", "description");
		allProp.put("veltera.key.*divide", "description");
		allProp.put("veltera.key.down", "description");
		allProp.put("veltera.key.^down", "description");
		allProp.put("veltera.key.^*down", "description");
		allProp.put("veltera.key.*down", "description");
		allProp.put("veltera.key.end", "description");
		allProp.put("veltera.key.^end", "description");
		allProp.put("veltera.key.^*end", "description");
		allProp.put("veltera.key.*end", "description");
		allProp.put("veltera.key.enter", "description");
		allProp.put("veltera.key.^enter", "description");
		allProp.put("veltera.key.^*enter", "description");
		allProp.put("veltera.key.*enter", "description");
		allProp.put("veltera.key.f1", "description");
		allProp.put("veltera.key.^f1", "description");
		allProp.put("veltera.key.^*f1", "description");
		allProp.put("veltera.key.*f1", "description");
		allProp.put("veltera.key.f10", "description");
		allProp.put("veltera.key.^f10", "description");
		allProp.put("veltera.key.^*f10", "description");
		allProp.put("veltera.key.*f10", "description");
		allProp.put("veltera.key.f11", "description");
		allProp.put("veltera.key.^f11", "description");
		allProp.put("veltera.key.^*f11", "description");
		allProp.put("veltera.key.*f11", "description");
		allProp.put("veltera.key.f12", "description");
		allProp.put("veltera.key.^f12", "description");
		allProp.put("veltera.key.^*f12", "description");
		allProp.put("veltera.key.*f12", "description");
		allProp.put("veltera.key.f13", "description");
		allProp.put("veltera.key.^f13", "description");
		allProp.put("veltera.key.^*f13", "description");
		allProp.put("veltera.key.*f13", "description");
		allProp.put("veltera.key.f14", "description");
		allProp.put("veltera.key.^f14", "description");
		allProp.put("veltera.key.^*f14", "description");
		allProp.put("veltera.key.*f14", "description");
		allProp.put("veltera.key.f15", "description");
		allProp.put("veltera.key.^f15", "description");
		allProp.put("veltera.key.^*f15", "description");
		allProp.put("veltera.key.*f15", "description");
		allProp.put("veltera.key.f16", "description");
		allProp.put("veltera.key.^f16", "description");
		allProp.put("veltera.key.^*f16", "description");
		allProp.put("veltera.key.*f16", "description");
		allProp.put("veltera.key.f17", "description");
		allProp.put("veltera.key.^f17", "description");
		allProp.put("veltera.key.^*f17", "description");
		allProp.put("veltera.key.*f17", "description");
		allProp.put("veltera.key.f18", "description");
		allProp.put("veltera.key.^f18", "description");
		allProp.put("veltera.key.^*f18", "description");
		allProp.put("veltera.key.*f18", "description");
		allProp.put("veltera.key.f19", "description");
		allProp.put("veltera.key.^f19", "description");
		allProp.put("veltera.key.^*f19", "description");
		allProp.put("veltera.key.*f19", "description");
		allProp.put("veltera.key.f2", "description");
		allProp.put("veltera.key.^f2", "description");
		allProp.put("veltera.key.^*f2", "description");
		allProp.put("veltera.key.*f2", "description");
		allProp.put("veltera.key.f20", "description");
		allProp.put("veltera.key.^f20", "description");
		allProp.put("veltera.key.^*f20", "description");
		allProp.put("veltera.key.*f20", "description");
		allProp.put("veltera.key.f3", "description");
		allProp.put("veltera.key.^f3", "description");
		allProp.put("veltera.key.^*f3", "description");
		allProp.put("veltera.key.*f3", "description");
		allProp.put("veltera.key.f4", "description");
		allProp.put("veltera.key.^f4", "description");
		allProp.put("veltera.key.^*f4", "description");
		allProp.put("veltera.key.*f4", "description");
		allProp.put("veltera.key.f5", "description");
		allProp.put("veltera.key.^f5", "description");
		allProp.put("veltera.key.^*f5", "description");
		allProp.put("veltera.key.*f5", "description");
		allProp.put("veltera.key.f6", "description");
		allProp.put("veltera.key.^f6", "description");
		allProp.put("veltera.key.^*f6", "description");
		allProp.put("veltera.key.*f6", "description");
		allProp.put("veltera.key.f7", "description");
		allProp.put("veltera.key.^f7", "description");
		allProp.put("veltera.key.^*f7", "description");
		allProp.put("veltera.key.*f7", "description");
		allProp.put("veltera.key.f8", "description");
		allProp.put("veltera.key.^f8", "description");
		allProp.put("veltera.key.^*f8", "description");
		allProp.put("veltera.key.*f8", "description");
		allProp.put("veltera.key.f9", "description");
		allProp.put("veltera.key.^f9", "description");
		allProp.put("veltera.key.^*f9", "description");
		allProp.put("veltera.key.*f9", "description");
		allProp.put("veltera.key.help", "description");
		allProp.put("veltera.key.^help", "description");
		allProp.put("veltera.key.^*help", "description");
		allProp.put("veltera.key.*help", "description");
		allProp.put("veltera.key.home", "description");
		allProp.put("veltera.key.^home", "description");
		allProp.put("veltera.key.^*home", "description");
		allProp.put("veltera.key.*home", "description");
		allProp.put("veltera.key.insert", "description");
		allProp.put("veltera.key.^insert", "description");
		allProp.put("veltera.key.^*insert", "description");
		allProp.put("veltera.key.*insert", "description");
		allProp.put("veltera.key.left", "description");
		allProp.put("veltera.key.^left", "description");
		allProp.put("veltera.key.^*left", "description");
		allProp.put("veltera.key.*left", "description");
		allProp.put("veltera.key.multiply", "description");
		allProp.put("veltera.key.^multiply", "description");
		allProp.put("veltera.key.^*multiply", "description");
		allProp.put("veltera.key.*multiply", "description");
		allProp.put("veltera.key.numpad0", "description");
		allProp.put("veltera.key.^numpad0", "description");
		allProp.put("veltera.key.^*numpad0", "description");
		allProp.put("veltera.key.*numpad0", "description");
		allProp.put("veltera.key.numpad1", "description");
		allProp.put("veltera.key.^numpad1", "description");
		allProp.put("veltera.key.^*numpad1", "description");
		allProp.put("veltera.key.*numpad1", "description");
		allProp.put("veltera.key.numpad2", "description");
		allProp.put("veltera.key.^numpad2", "description");
		allProp.put("veltera.key.^*numpad2", "description");
		allProp.put("veltera.key.*numpad2", "description");
		allProp.put("veltera.key.numpad3", "description");
		allProp.put("veltera.key.^numpad3", "description");
		allProp.put("veltera.key.^*numpad3", "description");
		allProp.put("veltera.key.*numpad3", "description");
		allProp.put("veltera.key.numpad4", "description");
		allProp.put("veltera.key.^numpad4", "description");
		allProp.put("veltera.key.^*numpad4", "description");
		allProp.put("veltera.key.*numpad4", "description");
		allProp.put("veltera.key.numpad5", "description");
		allProp.put("veltera.key.^numpad5", "description");
		allProp.put("veltera.key.^*numpad5", "description");
		allProp.put("veltera.key.*numpad5", "description");
		allProp.put("veltera.key.numpad6", "description");
		allProp.put("veltera.key.^numpad6", "description");
		allProp.put("veltera.key.^*numpad6", "description");
		allProp.put("veltera.key.*numpad6", "description");
		allProp.put("veltera.key.numpad7", "description");
		allProp.put("veltera.key.^numpad7", "description");
		allProp.put("veltera.key.^*numpad7", "description");
		allProp.put("veltera.key.*numpad7", "description");
		allProp.put("veltera.key.numpad8", "description");
		allProp.put("veltera.key.^numpad8", "description");
		allProp.put("veltera.key.^*numpad8", "description");
		allProp.put("veltera.key.*numpad8", "description");
		allProp.put("veltera.key.numpad9", "description");
		allProp.put("veltera.key.^numpad9", "description");
		allProp.put("veltera.key.^*numpad9", "description");
		allProp.put("veltera.key.*numpad9", "description");
		allProp.put("veltera.key.pagedown", "description");
		allProp.put("veltera.key.^pagedown", "description");
		allProp.put("veltera.key.^*pagedown", "description");
		allProp.put("veltera.key.*pagedown", "description");
		allProp.put("veltera.key.pageup", "description");
		allProp.put("veltera.key.^pageup", "description");
		allProp.put("veltera.key.^*pageup", "description");
		allProp.put("veltera.key.*pageup", "description");
		allProp.put("veltera.key.right", "description");
		allProp.put("veltera.key.^right", "description");
		allProp.put("veltera.key.^*right", "description");
		allProp.put("veltera.key.*right", "description");
		allProp.put("veltera.key.subtract", "description");
		allProp.put("veltera.key.^subtract", "description");
		allProp.put("veltera.key.^*subtract", "description");
		allProp.put("veltera.key.*subtract", "description");
		allProp.put("veltera.key.tab", "description");
		allProp.put("veltera.key.^tab", "description");
		allProp.put("veltera.key.^*tab", "description");
		allProp.put("veltera.key.*tab", "description");
		allProp.put("veltera.key.up", "description");
		allProp.put("veltera.key.^up", "description");
		allProp.put("veltera.key.^*up", "description");
		allProp.put("veltera.key.*up", "description");
		allProp.put("veltera.key.system", "description");
		allProp.put("veltera.license", "description");
		allProp.put("veltera.licinfo", "description");
		allProp.put("veltera.lightweightpopup", "alias veltera.gui.lightweightpopup");
		allProp.put("veltera.little_endian", "description");
		allProp.put("veltera.logfile", "description");
		allProp.put("veltera.message.cancel", "description");
		allProp.put("veltera.message.no", "description");
		allProp.put("veltera.message.ok", "description");
		allProp.put("veltera.message.yes", "description");
		allProp.put("veltera.min_rec_size", "alias veltera.file.min_rec_size");
		allProp.put("veltera.os.name", "description");
		allProp.put("veltera.port", "description");
		allProp.put("veltera.print.memory", "description");
		allProp.put("veltera.properties", "description");
		allProp.put("veltera.properties.acu_compat", "description");
		allProp.put("veltera.properties.sources", "description");
		allProp.put("veltera.quit_mode", "alias veltera.gui.quit_mode");
		allProp.put("veltera.recursion_data_global", "description");
		allProp.put("veltera.redirect_streams", "description");
		allProp.put("veltera.relative_file_prefix", "alias veltera.file.relative_file_prefix");
		allProp.put("veltera.remote_conf", "alias veltera.remote.conf");
		allProp.put("veltera.remote.conf", "description");
		allProp.put("veltera.resource.", "description");
		allProp.put("veltera.resource.country", "description");
		allProp.put("veltera.resource.file", "description");
		allProp.put("veltera.resource.language", "description");
		allProp.put("veltera.resource.variant", "description");
		allProp.put("veltera.rundebug", "description");
		allProp.put("veltera.runtime.cs.version", "description");
		allProp.put("veltera.runtime.version", "description");
		allProp.put("veltera.runtime.compile_flags.mandatory", "description");
		allProp.put("veltera.runtime.compile_flags.prohibited", "description");
		allProp.put("veltera.runtime.decimal_point_is_comma", "description");
		allProp.put("veltera.runtime.native.ignore_errors", "description");
		allProp.put("veltera.serialization.debug", "description");
		allProp.put("veltera.sequential_file_prefix", "alias veltera.file.sequential_file_prefix");
		allProp.put("veltera.sort.dir", "description");
		allProp.put("veltera.sort.maxfiles", "description");
		allProp.put("veltera.sort.memsize", "description");
		allProp.put("veltera.station", "description");
		allProp.put("veltera.strip_trailing_spaces", "alias veltera.file.strip_trailing_spaces");
		allProp.put("veltera.sqlserver.database", "description");
		allProp.put("veltera.sqlserver.iss", "description");
		allProp.put("veltera.sqlserver.iss.mapping", "description");
		allProp.put("veltera.sqlserver.isspath", "description");
		allProp.put("veltera.sqlserver.password", "description");
		allProp.put("veltera.sqlserver.sysname", "description");
		allProp.put("veltera.sqlserver.dirlevel", "description");
		allProp.put("veltera.substring.zero_len_all", "description");
		allProp.put("veltera.substring.check", "description");
		allProp.put("veltera.substring_check", "alias veltera.substring.check");
		allProp.put("veltera.switches", "description");
		allProp.put("veltera.system.exec", "description");
		allProp.put("veltera.terminal.info.132column", "description");
		allProp.put("veltera.terminal.info.attributes", "description");
		allProp.put("veltera.terminal.info.blink", "description");
		allProp.put("veltera.terminal.info.client.name", "description");
		allProp.put("veltera.terminal.info.color", "description");
		allProp.put("veltera.terminal.info.drawing", "description");
		allProp.put("veltera.terminal.info.dual_intensity", "description");
		allProp.put("veltera.terminal.info.graphic", "description");
		allProp.put("veltera.terminal.info.name", "description");
		allProp.put("veltera.terminal.info.printer", "description");
		allProp.put("veltera.terminal.info.remote", "description");
		allProp.put("veltera.terminal.info.reverse", "description");
		allProp.put("veltera.terminal.info.screem.physical.height", "description");
		allProp.put("veltera.terminal.info.screen.columns", "description");
		allProp.put("veltera.terminal.info.screen.lines", "description");
		allProp.put("veltera.terminal.info.screen.physical.width", "description");
		allProp.put("veltera.terminal.info.screen.usable.height", "description");
		allProp.put("veltera.terminal.info.screen.usable.width", "description");
		allProp.put("veltera.terminal.info.underline", "description");
		allProp.put("veltera.terminal.autowrap", "description");
		allProp.put("veltera.terminal.cursor_type", "description");
		allProp.put("veltera.terminal.screen_prompt", "description");
		allProp.put("veltera.terminal.drag_enabled", "description");
		allProp.put("veltera.tracelevel", "description");
		allProp.put("veltera.user.name", "description");
		allProp.put("veltera.vision.f_locks_per_file", "description");
		allProp.put("veltera.vision.f_log_buffer_size", "description");
		allProp.put("veltera.vision.f_log_device", "description");
		allProp.put("veltera.vision.f_logdir", "description");
		allProp.put("veltera.vision.f_log_encrypt", "description");
		allProp.put("veltera.vision.f_log_file", "description");
		allProp.put("veltera.vision.f_logging", "description");
		allProp.put("veltera.vision.f_maxfiles", "description");
		allProp.put("veltera.vision.f_maxlocks", "description");
		allProp.put("veltera.vision.f_trace", "description");
		allProp.put("veltera.vision.f_version", "description");
		allProp.put("veltera.vision.i_buffers", "description");
		allProp.put("veltera.Vision.i_buffers", "description");
		allProp.put("veltera.web_browser.home", "alias veltera.gui.web_browser.home");
		allProp.put("veltera.web_browser.search", "alias veltera.gui.web_browser.search");
		allProp.put("veltera.hot_key", "description");
		allProp.put("veltera.keysen.method", "description");
		allProp.put("veltera.keyboard.kbd_auto_return", "description");
		allProp.put("veltera.keyboard.kbd_case", "description");
		allProp.put("veltera.keyboard.kbd_check_numbers", "description");
		allProp.put("veltera.keyboard.kbd_cursor_past_end", "description");
		allProp.put("veltera.keyboard.kbd_data_range", "description");
		allProp.put("veltera.keyboard.kbd_exception_range", "description");
		allProp.put("veltera.keyboard.kbd_implied_decimal", "description");
		allProp.put("veltera.keyboard.kbd_rm_2_default_handling", "description");
		allProp.put("veltera.keyboard.kbd_screen_default", "description");
		allProp.put("veltera.gui.csmaxbuffersize", "description");
		allProp.put("veltera.gui.webbrowser.class", "description");
		allProp.put("veltera.sshterminal", "description");
		allProp.put("veltera.gui.screen_col_plus_base", "description");
		allProp.put("veltera.gui.push_override_focus_change", "description");
		allProp.put("veltera.gui.disabled_field_color", "description");
		allProp.put("veltera.gui.entryfield.read_only_color", "description");
		allProp.put("veltera.print.preview.title", "description");
		allProp.put("veltera.print.preview.icon", "description");
		allProp.put("vcobol.runtime.memory.type", "description");
		allProp.put("vcobol.runtime.memory.checking.linkage", "description");
		allProp.put("vcobol.exception.dump.prefix", "description");
		allProp.put("vcobol.runtime.instrumentation", "description");
	}

	/**
	 * Dump used for a non-default prefix: each prefixed key is logged with passwords masked,
	 * except keys that start with PREFIX + "compiler.license" or PREFIX + "license". Unlike
	 * `startUtilities`, it ignores the thread marker and never starts a debugger.
	 */
	private void startVCUtilities(boolean createLogger) {
		String license1 = PREFIX + "compiler.license";   	
		String license2 = PREFIX + "license";   	
		log = LoggerFactory.get(this, 1,
				createLogger);
		if (log != null) {
			Enumeration e = personalProps.propertyNames();
			while (e.hasMoreElements()) {
				String k = e.nextElement().toString();
				if (k.startsWith(PREFIX) && (
						!k.startsWith (license1) &&
						!k.startsWith (license2))) {
					log.info("[CONFIG] " + k + '=' + logValue(k, personalProps.getProperty(k)));
				}
			}
		}
	}
	
	/**
	 * Collects keys under the literal "veltera.esql.sqlcode." prefix, independent of the current
	 * PREFIX, into a new table keyed by the remaining text. For example,
	 * "veltera.esql.sqlcode.100" is stored as "100" with its value.
	 */
	public static Hashtable getSqlDecode () {
		Hashtable Return = new Hashtable();
		Config conf = get();
		Enumeration e = conf.personalProps.propertyNames();
		while (e.hasMoreElements()) {
			String k = e.nextElement().toString();
			if (k.startsWith("veltera.esql.sqlcode.")) {
				Return.put (k.substring("veltera.esql.sqlcode.".length()), 
							conf.personalProps.getProperty(k));
			}
		}
		return Return;
	}
}
