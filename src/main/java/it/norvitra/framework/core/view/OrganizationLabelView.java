/*
 * Serializable result row that pairs an organization name with a label count, both set and read
 * back unchanged.
 */
package it.norvitra.framework.core.view;

import java.io.Serializable;

/**
 * Number of labels stored for one organization.
 */
public class OrganizationLabelView implements Serializable {

	private static final long serialVersionUID = 1L;

	private String organizationName;

	/**
	 * A primitive long, so it reads 0 rather than null when never set.
	 */
	private long countLabel;

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public long getCountLabel() {
		return countLabel;
	}

	public void setCountLabel(long countLabel) {
		this.countLabel = countLabel;
	}
}
