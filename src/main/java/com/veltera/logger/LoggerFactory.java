package com.veltera.logger;

import com.veltera.rts.Config;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The runtime log. "veltera.tracelevel" is a set of bits, each turning on one kind of trace
 * (1 configuration, 2 CALL and CANCEL, 8 transactions, 256 SQL, 1024 library routines, 2048
 * developers); get(bit) gives a Logger while that bit is on, else null (bit -1: any bit).
 * "veltera.logfile" names the file the lines are appended to; stderr when not set.
 */
public class LoggerFactory {

	private static final Logger logger = new Logger();
	private static final PropertyChangeSupport listeners = new PropertyChangeSupport(LoggerFactory.class);
	private static int traceLevel;
	private static boolean configured;
	/** Set while the level is read from a Config, so a Config built meanwhile does not read again. */
	private static boolean configuring;
	private static String logFile;
	private static PrintStream out;

	/**
	 * The Logger while a bit of mask is on in the trace level, else null. The first call reads
	 * the level and the log file from the configuration.
	 */
	public static Logger get(int mask) {
		synchronized (LoggerFactory.class) {
			// The lock is reentrant, so the Config built below can call back into
			// get(Config,int,boolean) on this thread; configuring stops that call from reading
			// again.
			if (!configured && !configuring) {
				configuring = true;
				try {
					// Reading a property builds the Config, which calls get(Config,int,boolean).
					int level = Config.getProperty(".tracelevel", 0);
					String file = Config.getProperty(".logfile", null);
					// A level set while the property was read, e.g. by setTraceLevel, is kept.
					if (!configured)
						configure(level, file);
				} finally {
					configuring = false;
				}
			}
		}
		// Outside the lock, so listeners may call back in.
		fireIfChanged();
		// Mask -1 matches any bit set.
		return (traceLevel & mask) != 0 ? logger : null;
	}

	/**
	 * Like get(mask), reading the level and the log file from c first when create is true or they
	 * were never read.
	 */
	public static Logger get(Config c, int mask, boolean create) {
		synchronized (LoggerFactory.class) {
			if ((create || !configured) && !configuring) {
				configuring = true;
				try {
					configure(Config.getProperty(c, ".tracelevel", 0), Config.getProperty(c, ".logfile", null));
				} finally {
					configuring = false;
				}
			}
		}
		fireIfChanged();
		return (traceLevel & mask) != 0 ? logger : null;
	}

	/**
	 * Sets the trace level; listeners get an event named prefix + "tracelevel" when it changes.
	 */
	public static void setTraceLevel(int level) {
		synchronized (LoggerFactory.class) {
			// An explicit level counts as configured, so get(mask) never reads the property over
			// it.
			configured = true;
			setLevel(level);
		}
		fireIfChanged();
	}

	/**
	 * Sends the log to file from now on (appending); null or empty sends it to stderr.
	 */
	public static synchronized void setLogFile(String file) {
		if (file != null && file.length() == 0)
			file = null;
		// The same file keeps its open stream.
		if (file == null ? logFile == null : file.equals(logFile))
			return;
		closeLog();
		logFile = file;
	}

	/**
	 * Closes the log file; a later line opens it again.
	 */
	public static synchronized void closeLog() {
		if (out != null) {
			out.close();
			out = null;
		} else {
			// stderr is flushed only, never closed.
			System.err.flush();
		}
	}

	public static void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}

	/**
	 * The last level sent to listeners.
	 */
	private static int firedLevel;
	private static boolean mustFire;

	private static void configure(int level, String file) {
		configured = true;
		setLogFile(file);
		setLevel(level);
	}

	private static void setLevel(int level) {
		if (level != traceLevel) {
			traceLevel = level;
			mustFire = true;
		}
	}

	/**
	 * Sends the pending level change, outside the lock.
	 */
	private static void fireIfChanged() {
		int oldLevel, newLevel;
		synchronized (LoggerFactory.class) {
			if (!mustFire)
				return;
			mustFire = false;
			oldLevel = firedLevel;
			newLevel = firedLevel = traceLevel;
		}
		// Several changes between fires can cancel out, e.g. 0 to 8 and back to 0; nothing is sent
		// then.
		if (oldLevel != newLevel)
			listeners.firePropertyChange(Config.getPrefix() + "tracelevel", Integer.valueOf(oldLevel),
					Integer.valueOf(newLevel));
	}

	static synchronized void write(String kind, String msg) {
		PrintStream ps = out;
		if (ps == null) {
			ps = System.err;
			if (logFile != null) {
				try {
					// Opened at the first line, appending, with autoflush.
					ps = out = new PrintStream(new FileOutputStream(logFile, true), true);
				} catch (IOException e) {
					System.err.println("log file " + logFile + ": " + e);
					// A file that fails to open is dropped; later lines go to stderr without
					// another try.
					logFile = null;
				}
			}
		}
		ps.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " ["
				+ Thread.currentThread().getName() + "] " + kind + msg);
		ps.flush();
	}
}
