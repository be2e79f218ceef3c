package com.veltera.io;

/**
 * A failed BEGIN, COMMIT or ROLLBACK of a file transaction, with the file status it gave.
 */
public class TransactionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String fileStatus;
	private final String extendedStatus;

	public TransactionException(String fileStatus, String extendedStatus, String statusMessage) {
		// The message is the driver's error text.
		super(statusMessage);
		this.fileStatus = fileStatus;
		// The driver's error number, as text.
		this.extendedStatus = extendedStatus;
	}

	public String getFileStatus() {
		return fileStatus;
	}

	public String getExtendedStatus() {
		return extendedStatus;
	}

	public String getStatusMessage() {
		// The same text as getMessage().
		return getMessage();
	}
}
