/*
 * Simple status value: only severity OK counts as OK, and any other severity, ERROR included, does
 * not.
 */
package de.cyvatia.android.core.status;

/**
 * Severity 0 is OK; the tasks report errors with 4.
 */
public class Status implements IStatus {

	public static final int OK = 0;
	public static final int ERROR = 4;

	private int m_severity;
	private String m_message;
	private Throwable m_exception;

	/**
	 * OK with an empty message and no exception; BackgroundTask.run stores this when execute
	 * returns normally.
	 */
	public Status() {
		this(OK, "", null);
	}

	public Status(int severity, String message, Throwable exception) {
		m_severity = severity;
		m_message = message;
		m_exception = exception;
	}

	@Override
	public boolean isOK() {
		return m_severity == OK;
	}

	@Override
	public String getMessage() {
		return m_message;
	}

	public Throwable getException() {
		return m_exception;
	}
}
