/*
 * Stands in for IT.picosoft.isam.Isam, the outside ISAM library that com.veltera.io.DynamicJIsam
 * uses and that no registry serves. Own small replacement, written from that caller: a data file
 * of fixed-length record slots plus an ordered index per key. The dictionary (record size, keys,
 * collating sequence) is kept in the index file; the ordered indexes are built in memory from the
 * data file when the file is first opened, and shared by all handles of this JVM, as are the
 * record locks.
 */
package IT.picosoft.isam;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * An open indexed file. Open modes: 0 input, 1 output, 2 in-out, with flags 0x400 manual locks,
 * 0x800 exclusive, 4 whole-file lock. Read modes: 2 next, 3 previous, with flags 0x100 lock,
 * 0x1000 wait for a lock, 0x2000 test the lock only. Start modes: 0 first, 1 last, 5 equal,
 * 6 greater, 7 greater or equal, 8 less, 9 less or equal. Keys are numbered from 1.
 * Errors: 100 duplicate, 101 not open (or not in this mode), 102 bad argument, 103 bad key,
 * 105 bad file, 106 not exclusive, 107 record locked, 110 end of file, 111 not found,
 * 112 no current record, 113 file locked, 130 no such file.
 */
public class Isam {

	/** Reads lock-tested records even when they are locked. */
	public static boolean LOCK_READ_ANYHOW;

	private static String dataSuffix = ".dat";
	private static String indexSuffix = ".idx";
	private static final int MAGIC = 0x4A49534D;
	/** Files open in this JVM, by the absolute path of their data file. */
	private static final Map<String, Shared> OPEN = new HashMap<>();

	/** One index entry: the key value and the record number. */
	private static final class Entry {
		final byte[] key;
		final long rec;

		Entry(byte[] key, long rec) {
			this.key = key;
			this.rec = rec;
		}
	}

	/** What the handles of one file share: data, dictionary, indexes and record locks. */
	private static final class Shared {
		String name;
		RandomAccessFile data;
		int recSize;
		byte[] collating;
		final List<KeyDesc64> keys = new ArrayList<>();
		final List<TreeSet<Entry>> index = new ArrayList<>();
		long nSlots;
		long nRecords;
		final Map<Long, Isam> locks = new HashMap<>();
		final List<Isam> handles = new ArrayList<>();
		boolean exclusive;

		/** Compares the common leading bytes through the collating sequence, then the record. */
		int compare(Entry a, Entry b) {
			int n = Math.min(a.key.length, b.key.length);
			for (int i = 0; i < n; i++) {
				int x = a.key[i] & 0xff, y = b.key[i] & 0xff;
				if (collating != null) {
					x = collating[x] & 0xff;
					y = collating[y] & 0xff;
				}
				if (x != y) return x - y;
			}
			return Long.compare(a.rec, b.rec);
		}

		boolean sameKey(Entry e, byte[] key) {
			return e != null && compare(e, new Entry(key, e.rec)) == 0;
		}

		void addIndex(KeyDesc64 k) {
			keys.add(copy(k, new KeyDesc64()));
			index.add(new TreeSet<>(this::compare));
		}

		long slotPos(long rec) {
			return (rec - 1) * (recSize + 1);
		}

		byte[] readSlot(long rec) throws IsamException {
			byte[] b = new byte[recSize + 1];
			try {
				data.seek(slotPos(rec));
				data.readFully(b);
			} catch (IOException e) {
				throw OSFile.error(105, e);
			}
			return b;
		}

		void writeSlot(long rec, byte flag, byte[] r, int off) throws IsamException {
			try {
				data.seek(slotPos(rec));
				data.write(flag);
				if (r != null) data.write(r, off, recSize);
			} catch (IOException e) {
				throw OSFile.error(105, e);
			}
		}

		/** Refills every index from the live slots of the data file. */
		void rebuild() throws IsamException {
			for (TreeSet<Entry> t : index) t.clear();
			nRecords = 0;
			try {
				nSlots = data.length() / (recSize + 1);
			} catch (IOException e) {
				throw OSFile.error(105, e);
			}
			for (long r = 1; r <= nSlots; r++) {
				byte[] b = readSlot(r);
				if (b[0] == 1) {
					for (int i = 0; i < keys.size(); i++) {
						index.get(i).add(new Entry(extract(b, 1, keys.get(i)), r));
					}
					nRecords++;
				}
			}
		}

		/** Record number of a record whose key i equals that in the record, excluding notRec. */
		Entry find(int i, byte[] key, long notRec) {
			for (Entry e = index.get(i).ceiling(new Entry(key, -1)); sameKey(e, key);
					e = index.get(i).higher(e)) {
				if (e.rec != notRec) return e;
			}
			return null;
		}

		void writeDict() throws IsamException {
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(name + indexSuffix))) {
				out.writeInt(MAGIC);
				out.writeInt(recSize);
				out.writeBoolean(collating != null);
				if (collating != null) out.write(collating);
				out.writeShort(keys.size());
				for (KeyDesc64 k : keys) {
					out.writeShort(k.k_flags);
					out.writeShort(k.k_nparts);
					for (int i = 0; i < k.k_nparts; i++) {
						out.writeShort(k.k_part[i].kp_start);
						out.writeShort(k.k_part[i].kp_leng);
						out.writeShort(k.k_part[i].kp_type);
					}
				}
			} catch (IOException e) {
				throw OSFile.error(105, e);
			}
		}

		void readDict() throws IsamException {
			try (DataInputStream in = new DataInputStream(new FileInputStream(name + indexSuffix))) {
				if (in.readInt() != MAGIC) throw new IsamException(105);
				recSize = in.readInt();
				if (in.readBoolean()) {
					collating = new byte[256];
					in.readFully(collating);
				}
				for (int n = in.readShort(); n > 0; n--) {
					KeyDesc64 k = new KeyDesc64();
					k.k_flags = in.readShort();
					k.k_nparts = in.readShort();
					for (int i = 0; i < k.k_nparts; i++) {
						k.k_part[i].kp_start = in.readShort();
						k.k_part[i].kp_leng = in.readShort();
						k.k_part[i].kp_type = in.readShort();
					}
					addIndex(k);
				}
			} catch (IOException e) {
				throw OSFile.error(105, e);
			}
		}
	}

	private Shared s;
	private final int mode;
	/** Key followed by next and previous, counted from 0. */
	private int curKey;
	/** Position: the entry last read or started on; atPos when next/previous return it. */
	private Entry pos;
	private boolean atPos;
	private boolean noCurrent;
	private long curRec;

	private Isam(Shared s, int mode) {
		this.s = s;
		this.mode = mode;
	}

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

	private static String id(String path) {
		return new File(path + dataSuffix).getAbsolutePath();
	}

	static KeyDesc64 copy(KeyDesc64 from, KeyDesc64 to) {
		to.k_flags = from.k_flags;
		to.k_nparts = from.k_nparts;
		for (int i = 0; i < from.k_nparts; i++) {
			to.k_part[i] = new KeyPart();
			to.k_part[i].kp_start = from.k_part[i].kp_start;
			to.k_part[i].kp_leng = from.k_part[i].kp_leng;
			to.k_part[i].kp_type = from.k_part[i].kp_type;
		}
		return to;
	}

	/** The key value: the key's parts of the record, one after the other. */
	static byte[] extract(byte[] rec, int off, KeyDesc64 k) {
		int len = 0;
		for (int i = 0; i < k.k_nparts; i++) len += k.k_part[i].kp_leng;
		byte[] key = new byte[len];
		for (int i = 0, p = 0; i < k.k_nparts; p += k.k_part[i++].kp_leng) {
			System.arraycopy(rec, off + k.k_part[i].kp_start, key, p, k.k_part[i].kp_leng);
		}
		return key;
	}

	public static Isam open(String path, int mode) throws IsamException {
		String id = id(path);
		synchronized (OPEN) {
			Shared sh = OPEN.get(id);
			if (sh == null) {
				boolean idx = new File(path + indexSuffix).exists(), dat = new File(id).exists();
				if (!idx || !dat) throw new IsamException(idx || dat ? 105 : 130);
				sh = new Shared();
				sh.name = path;
				sh.readDict();
				try {
					sh.data = new RandomAccessFile(id, "rw");
				} catch (IOException e) {
					throw OSFile.error(new File(id).exists() ? 105 : 130, e);
				}
				try {
					sh.rebuild();
				} catch (IsamException e) {
					try {
						sh.data.close();
					} catch (IOException e2) { }
					throw e;
				}
				OPEN.put(id, sh);
			} else if (sh.exclusive || ((mode & 0x804) != 0 && !sh.handles.isEmpty())) {
				throw new IsamException(113);
			}
			Isam f = new Isam(sh, mode);
			sh.exclusive = (mode & 0x804) != 0;
			sh.handles.add(f);
			return f;
		}
	}

	/**
	 * The encryption key is accepted and not used.
	 */
	public static Isam open(String path, int mode, String encrKey) throws IsamException {
		return open(path, mode);
	}

	/**
	 * Locks are taken only when a read asks for them, so noAutoLock changes nothing here.
	 */
	public static Isam open(String path, int mode, boolean noAutoLock) throws IsamException {
		return open(path, mode);
	}

	public static Isam open(String path, int mode, boolean noAutoLock, String encrKey)
			throws IsamException {
		return open(path, mode);
	}

	/**
	 * Creates a file with the primary key and opens it.
	 */
	public static Isam build(String path, int recSize, KeyDesc64 key, int mode, byte[] collating)
			throws IsamException {
		synchronized (OPEN) {
			if (OPEN.containsKey(id(path))) throw new IsamException(113);
			Shared sh = new Shared();
			sh.name = path;
			sh.recSize = recSize;
			sh.collating = collating == null ? null : collating.clone();
			sh.addIndex(key);
			sh.writeDict();
			try (RandomAccessFile d = new RandomAccessFile(id(path), "rw")) {
				d.setLength(0);
			} catch (IOException e) {
				throw OSFile.error(105, e);
			}
		}
		return open(path, mode);
	}

	public static Isam build(String path, int recSize, KeyDesc64 key, int mode, byte[] collating,
			String encrKey) throws IsamException {
		return build(path, recSize, key, mode, collating);
	}

	/**
	 * Creates a file in the version 1 form, which here is the same form.
	 */
	public static Isam buildNodeSize(String path, int recSize, KeyDesc64 key, int mode,
			short nodeSize, short dupSize, int version) throws IsamException {
		return build(path, recSize, key, mode, null);
	}

	/**
	 * Deletes the files of path, also while it is open: its handles then only close.
	 */
	public static void erase(String path) throws IsamException {
		synchronized (OPEN) {
			Shared sh = OPEN.remove(id(path));
			if (sh != null) sh.name = null;
			boolean d = new File(id(path)).delete();
			if (!new File(path + indexSuffix).delete() && !d) throw new IsamException(130);
		}
	}

	public static void rename(String src, String dst) throws IsamException {
		synchronized (OPEN) {
			if (OPEN.containsKey(id(src))) throw new IsamException(113);
			if (!new File(src + indexSuffix).exists()) throw new IsamException(130);
			if (!new File(src + indexSuffix).renameTo(new File(dst + indexSuffix))
					|| !new File(id(src)).renameTo(new File(id(dst))))
				throw new IsamException(105);
		}
	}

	private Shared sh() throws IsamException {
		if (s == null) throw new IsamException(101);
		return s;
	}

	public void close() throws IsamException {
		Shared sh = sh();
		synchronized (OPEN) {
			synchronized (sh) {
				release();
				sh.handles.remove(this);
				sh.exclusive = false;
				s = null;
				if (sh.handles.isEmpty()) {
					if (sh.name != null) OPEN.remove(id(sh.name));
					try {
						sh.data.close();
					} catch (IOException e) {
						throw OSFile.error(105, e);
					}
				}
			}
		}
	}

	/**
	 * Adds an alternate key; the file must be open exclusively.
	 */
	public void addindex(KeyDesc64 key) throws IsamException {
		Shared sh = sh();
		synchronized (sh) {
			if (!sh.exclusive) throw new IsamException(106);
			sh.addIndex(key);
			int i = sh.keys.size() - 1;
			for (long r = 1; r <= sh.nSlots; r++) {
				byte[] b = sh.readSlot(r);
				if (b[0] != 1) continue;
				byte[] k = extract(b, 1, key);
				if ((key.k_flags & 1) == 0 && sh.find(i, k, -1) != null) {
					sh.keys.remove(i);
					sh.index.remove(i);
					throw new IsamException(100);
				}
				sh.index.get(i).add(new Entry(k, r));
			}
			sh.writeDict();
		}
	}

	/**
	 * Rebuilds the indexes from the data.
	 */
	public void rebuild() throws IsamException {
		Shared sh = sh();
		synchronized (sh) {
			sh.rebuild();
		}
	}

	/**
	 * Releases the record locks held through this handle.
	 */
	public void release() throws IsamException {
		Shared sh = sh();
		synchronized (sh) {
			sh.locks.values().removeIf(h -> h == this);
			sh.notifyAll();
		}
	}

	public void indexInfo(DictInfo64 dict) throws IsamException {
		Shared sh = sh();
		synchronized (sh) {
			dict.di_nkeys = (short) sh.keys.size();
			dict.di_recsize64 = sh.recSize;
			dict.di_nrecords64 = sh.nRecords;
		}
	}

	/**
	 * Fills key with the description of key number keyNo, counted from 1.
	 */
	public void indexInfo(KeyDesc64 key, int keyNo) throws IsamException {
		Shared sh = sh();
		synchronized (sh) {
			if (keyNo < 1 || keyNo > sh.keys.size()) throw new IsamException(102);
			copy(sh.keys.get(keyNo - 1), key);
		}
	}

	public byte[] getCollatingSequence() throws IsamException {
		byte[] c = sh().collating;
		return c == null ? null : c.clone();
	}

	public void setRecNum(int recNum) {
		curRec = recNum;
	}

	public int getRecNum() {
		return (int) curRec;
	}

	private void check(byte[] rec, int off, boolean write) throws IsamException {
		if ((mode & 3) == (write ? 0 : 1)) throw new IsamException(101);
		if (rec == null || off < 0 || off + s.recSize > rec.length) throw new IsamException(102);
	}

	/**
	 * Takes the lock that the read mode asks for on record r, or fails with 107 when another handle
	 * holds it (or waits with 0x1000). A test-only read (0x2000) takes no lock; with
	 * LOCK_READ_ANYHOW it reads a locked record all the same.
	 */
	private void lock(long r, int rmode) throws IsamException {
		if ((rmode & 0x100) == 0) return;
		Isam owner;
		while ((owner = s.locks.get(r)) != null && owner != this) {
			if ((rmode & 0x2000) != 0 && LOCK_READ_ANYHOW) return;
			if ((rmode & 0x2000) != 0 || (rmode & 0x1000) == 0) throw new IsamException(107);
			try {
				s.wait();
			} catch (InterruptedException e) {
				throw OSFile.error(107, e);
			}
			if (s == null) throw new IsamException(101);
		}
		if ((rmode & 0x2000) == 0) s.locks.put(r, this);
	}

	private void lockedByOther(long r) throws IsamException {
		Isam owner = s.locks.get(r);
		if (owner != null && owner != this) throw new IsamException(107);
	}

	public void write(byte[] rec, int off) throws IsamException {
		Shared sh = sh();
		synchronized (sh) {
			check(rec, off, true);
			byte[][] k = new byte[sh.keys.size()][];
			for (int i = 0; i < k.length; i++) {
				k[i] = extract(rec, off, sh.keys.get(i));
				if ((sh.keys.get(i).k_flags & 1) == 0 && sh.find(i, k[i], -1) != null)
					throw new IsamException(100);
			}
			long r = sh.nSlots + 1;
			sh.writeSlot(r, (byte) 1, rec, off);
			sh.nSlots = r;
			sh.nRecords++;
			for (int i = 0; i < k.length; i++) sh.index.get(i).add(new Entry(k[i], r));
			curRec = r;
		}
	}

	/** The record whose primary key equals that in rec, the current one first; 111 if none. */
	private Entry byPrimary(byte[] rec, int off) throws IsamException {
		byte[] k = extract(rec, off, s.keys.get(0));
		if (curKey == 0 && s.sameKey(pos, k) && s.index.get(0).contains(pos)) return pos;
		Entry e = s.find(0, k, -1);
		if (e == null) throw new IsamException(111);
		return e;
	}

	/**
	 * Rewrites the record found by the primary key in rec.
	 */
	public void rewrite(byte[] rec, int off) throws IsamException {
		Shared sh = sh();
		synchronized (sh) {
			check(rec, off, true);
			long r = byPrimary(rec, off).rec;
			lockedByOther(r);
			byte[] old = sh.readSlot(r);
			byte[][] k = new byte[sh.keys.size()][];
			for (int i = 1; i < k.length; i++) {
				k[i] = extract(rec, off, sh.keys.get(i));
				if ((sh.keys.get(i).k_flags & 1) == 0 && sh.find(i, k[i], r) != null)
					throw new IsamException(100);
			}
			sh.writeSlot(r, (byte) 1, rec, off);
			for (int i = 1; i < k.length; i++) {
				sh.index.get(i).remove(new Entry(extract(old, 1, sh.keys.get(i)), r));
				sh.index.get(i).add(new Entry(k[i], r));
			}
			curRec = r;
		}
	}

	/**
	 * Deletes the record found by the primary key in rec.
	 */
	public void delete(byte[] rec, int off) throws IsamException {
		Shared sh = sh();
		synchronized (sh) {
			check(rec, off, true);
			long r = byPrimary(rec, off).rec;
			lockedByOther(r);
			byte[] old = sh.readSlot(r);
			for (int i = 0; i < sh.keys.size(); i++)
				sh.index.get(i).remove(new Entry(extract(old, 1, sh.keys.get(i)), r));
			sh.writeSlot(r, (byte) 0, null, 0);
			sh.nRecords--;
			sh.locks.remove(r);
			curRec = r;
		}
	}

	/**
	 * Reads the next (2) or previous (3) record of the current key into rec.
	 */
	public void read(byte[] rec, int off, int mode) throws IsamException {
		Shared sh = sh();
		synchronized (sh) {
			check(rec, off, false);
			TreeSet<Entry> t = sh.index.get(curKey);
			Entry e;
			switch (mode & 0xff) {
			case 2:
				if (noCurrent) throw new IsamException(112);
				e = atPos ? t.ceiling(pos) : pos == null ? (t.isEmpty() ? null : t.first()) : t.higher(pos);
				break;
			case 3:
				if (noCurrent) throw new IsamException(112);
				e = atPos ? t.floor(pos) : pos == null ? null : t.lower(pos);
				break;
			default:
				throw new IsamException(102);
			}
			if (e == null) throw new IsamException(110);
			lock(e.rec, mode);
			byte[] b = sh.readSlot(e.rec);
			System.arraycopy(b, 1, rec, off, sh.recSize);
			pos = e;
			atPos = false;
			curRec = e.rec;
		}
	}

	/**
	 * Positions on key; keyLen 0 compares the whole key, n its leading n bytes.
	 */
	public void start(KeyDesc64 key, int keyLen, byte[] rec, int off, int mode)
			throws IsamException {
		Shared sh = sh();
		synchronized (sh) {
			if (key == null) throw new IsamException(103);
			int i = 0;
			while (i < sh.keys.size() && !same(sh.keys.get(i), key)) i++;
			if (i == sh.keys.size()) throw new IsamException(103);
			check(rec, off, false);
			byte[] k = extract(rec, off, key);
			if (keyLen < 0 || keyLen > k.length) throw new IsamException(102);
			if (keyLen > 0) k = java.util.Arrays.copyOf(k, keyLen);
			TreeSet<Entry> t = sh.index.get(i);
			Entry lo = new Entry(k, -1), hi = new Entry(k, Long.MAX_VALUE), e;
			switch (mode) {
			case 0: e = t.isEmpty() ? null : t.first(); break;
			case 1: e = t.isEmpty() ? null : t.last(); break;
			case 5: e = t.ceiling(lo); if (!sh.sameKey(e, k)) e = null; break;
			case 6: e = t.higher(hi); break;
			case 7: e = t.ceiling(lo); break;
			case 8: e = t.lower(lo); break;
			case 9: e = t.floor(hi); break;
			default: throw new IsamException(102);
			}
			curKey = i;
			noCurrent = e == null;
			pos = e;
			atPos = e != null;
			if (e == null) throw new IsamException(111);
		}
	}

	private static boolean same(KeyDesc64 a, KeyDesc64 b) {
		if (a.k_nparts != b.k_nparts) return false;
		for (int i = 0; i < a.k_nparts; i++) {
			if (a.k_part[i].kp_start != b.k_part[i].kp_start
					|| a.k_part[i].kp_leng != b.k_part[i].kp_leng)
				return false;
		}
		return true;
	}
}
