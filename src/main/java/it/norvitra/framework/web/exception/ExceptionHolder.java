/*
 * Carries a caught exception together with a number, the time it happened, an action name and a
 * task, and can render the exception's full stack trace as text.
 */
package it.norvitra.framework.web.exception;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class ExceptionHolder {

	private Exception exception;
	private long number;
	private Date exceptionDate;
	private String actionName;
	private String task;

	public ExceptionHolder(Exception exception, long number, Date exceptionDate, String actionName, String task) {
		this.exception = exception;
		this.number = number;
		this.exceptionDate = exceptionDate;
		this.actionName = actionName;
		this.task = task;
	}
	
	/**
	 * Prints the stack trace into an in-memory writer and returns it as one string, or null when
	 * no exception is held; both writers are closed in the finally block even if printing fails.
	 */
	public String getExceptionStack() throws IOException {
		String exceptionStack = null;
		if (getException() != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			try {
				getException().printStackTrace(pw);
				exceptionStack = sw.toString();
			} finally {
				sw.close();
				pw.close();
			}
		}
		return exceptionStack;
	}
	
	public Exception getException() {
		return exception;
	}
	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
	
	public Date getExceptionDate() {
		return exceptionDate;
	}

	public void setExceptionDate(Date exceptionDate) {
		this.exceptionDate = exceptionDate;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}
	public void setTask(String task) {
		this.task = task;
	}
	public String getTask() {
		return task;
	}


	
}
