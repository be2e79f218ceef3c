package com.veltera.io;

import java.util.ArrayList;
import java.util.List;

import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.VelteraSystem;
import com.veltera.types.CobolVar;

/**
 * An indexed file over the default DynamicFile, a DynamicJIsam. The program names its keys with
 * addKey, the primary key first; READ and START take the key's number, counted from 0.
 */
public class IndexFile extends CobolFile {

	/** The open indexed files, which the transaction verbs reach. */
	private static final List<IndexFile> openFiles = new ArrayList<>();

	public IndexFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional,
			int access) {
		super(lname, maxLen, memBuf, minLen, optional);
		this.access = access;
		df = getDefaultDynamicFile((Config) VelteraSystem.get(Config.class));
	}

	/**
	 * Gives the driver of indexed files.
	 */
	public static DynamicFile getDefaultDynamicFile(Config c) {
		return new DynamicJIsam();
	}

	public boolean open(int mode) {
		boolean r = super.open(mode);
		// Only a successful open with noFile false joins the transaction list.
		if (r && !noFile) {
			synchronized (openFiles) {
				openFiles.add(this);
			}
		}
		return r;
	}

	public boolean close() {
		synchronized (openFiles) {
			// Removal of a file that is not in the list leaves the list unchanged.
			openFiles.remove(this);
		}
		return super.close();
	}

	/**
	 * Transactions over the open indexed files: begin, commit, rollback. A driver that fails
	 * throws TransactionException with the file status, its error number and message.
	 */
	public static void begin() {
		transact(0, 0);
	}

	public static void commit(int ctx) {
		transact(1, ctx);
	}

	public static void rollback() {
		transact(2, 0);
	}

	private static void transact(int op, int ctx) {
		synchronized (openFiles) {
			for (IndexFile f : openFiles) {
				// op is 0 for begin, 1 for commit, 2 for rollback.
				int r = op == 0 ? f.df.begin() : op == 1 ? f.df.commit(ctx) : f.df.rollback();
				// The first failing file stops the loop: files after it are not called, and files
				// before it keep what was done.
				if (r == 0) {
					// ioFail comes first, and the exception takes f.status after it.
					f.ioFail();
					throw new TransactionException(f.status, String.valueOf(f.df.getCobErrno()),
							f.df.getErrMsg());
				}
			}
		}
	}
}
