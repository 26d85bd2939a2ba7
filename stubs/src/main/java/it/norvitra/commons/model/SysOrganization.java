/*
 * Stand-in for the shared commons library (it.norvitra.commons), which is not shipped with this
 * project: an organization, with its code and the name shown for it.
 */
package it.norvitra.commons.model;

import java.io.Serializable;

public class SysOrganization implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String name;

	public SysOrganization(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
