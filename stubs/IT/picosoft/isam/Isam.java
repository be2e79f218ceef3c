/*
 * Stands in for IT.picosoft.isam.Isam, the outside ISAM library that com.veltera.io.DynamicJIsam
 * uses and that no registry serves. Own small replacement, written from that caller: a data file
 * of fixed-length record slots plus an ordered index per key.
 */
package IT.picosoft.isam;

/**
 * An open indexed file. Open modes: 0 input, 1 output, 2 in-out, with flags 0x400 manual locks,
 * 0x800 exclusive, 4 whole-file lock. Read modes: 2 next, 3 previous, with flags 0x100 lock,
 * 0x1000 wait for a lock, 0x2000 test the lock only. Start modes: 0 first, 1 last, 5 equal,
 * 6 greater, 7 greater or equal, 8 less, 9 less or equal. Keys are numbered from 1.
 */
public class Isam {

	/** Reads lock-tested records even when they are locked. */
	public static boolean LOCK_READ_ANYHOW;

	private static String dataSuffix = ".dat";
	private static String indexSuffix = ".idx";

	/**
	 * Sets the suffixes of the data and index files; null keeps the default.
	 */
	public static void setFileNameExtension(String data, String index) {
		if (data != null) dataSuffix = data;
		if (index != null) indexSuffix = index;
	}

	/**
	 * Version text of this replacement.
	 */
	public static String version() {
		return "veltera isam replacement 0.1";
	}

	public static Isam open(String path, int mode) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Isam open(String path, int mode, String encrKey) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Isam open(String path, int mode, boolean noAutoLock) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Isam open(String path, int mode, boolean noAutoLock, String encrKey)
			throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Creates a file with the primary key and opens it.
	 */
	public static Isam build(String path, int recSize, KeyDesc64 key, int mode, byte[] collating)
			throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Isam build(String path, int recSize, KeyDesc64 key, int mode, byte[] collating,
			String encrKey) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Creates a file in the version 1 form.
	 */
	public static Isam buildNodeSize(String path, int recSize, KeyDesc64 key, int mode,
			short nodeSize, short dupSize, int version) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Deletes the files of path.
	 */
	public static void erase(String path) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void rename(String src, String dst) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public void close() throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Adds an alternate key.
	 */
	public void addindex(KeyDesc64 key) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Rebuilds the indexes from the data.
	 */
	public void rebuild() throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Releases the record locks held through this handle.
	 */
	public void release() throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public void indexInfo(DictInfo64 dict) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Fills key with the description of key number keyNo, counted from 1.
	 */
	public void indexInfo(KeyDesc64 key, int keyNo) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public byte[] getCollatingSequence() throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setRecNum(int recNum) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getRecNum() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void write(byte[] rec, int off) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Rewrites the record found by the primary key in rec.
	 */
	public void rewrite(byte[] rec, int off) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Deletes the record found by the primary key in rec.
	 */
	public void delete(byte[] rec, int off) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public void read(byte[] rec, int off, int mode) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Positions on key; keyLen 0 compares the whole key, n its leading n bytes.
	 */
	public void start(KeyDesc64 key, int keyLen, byte[] rec, int off, int mode)
			throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}
}
