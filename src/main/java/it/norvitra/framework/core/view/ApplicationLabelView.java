/*
 * Serializable holder with plain getters and setters; countLabel is a primitive long, so a new
 * instance reads 0 until it is set, while applicationName starts as null.
 */
package it.norvitra.framework.core.view;

import java.io.Serializable;

/**
 * Number of labels stored for one application.
 */
public class ApplicationLabelView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String applicationName;

	private long countLabel;

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public long getCountLabel() {
		return countLabel;
	}

	public void setCountLabel(long countLabel) {
		this.countLabel = countLabel;
	}
}
