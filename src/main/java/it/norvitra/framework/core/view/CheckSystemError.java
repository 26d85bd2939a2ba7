package it.norvitra.framework.core.view;

import java.io.Serializable;

/**
 * One warning or error found by the system check: a title and its message.
 */
public class CheckSystemError implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private String message;

	public CheckSystemError() {
	}

	public CheckSystemError(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
