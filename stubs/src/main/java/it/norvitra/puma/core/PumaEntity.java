/*
 * Stand-in for the PUMA user store library (it.norvitra.puma.core), which is not shipped with
 * this project: what users and groups share, a dn (their id), a full name and free attributes.
 */
package it.norvitra.puma.core;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

abstract class PumaEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dn;

	private String fullName;

	/**
	 * Attribute names are matched ignoring case, as the columns that hold them are.
	 */
	private Map<String, Object> attributes = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Object get(String name) {
		return attributes.get(name);
	}

	public void set(String name, Object value) {
		attributes.put(name, value);
	}

	Map<String, Object> getAttributes() {
		return attributes;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(dn=" + dn + ")";
	}
}
