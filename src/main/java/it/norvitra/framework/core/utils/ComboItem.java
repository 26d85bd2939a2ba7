package it.norvitra.framework.core.utils;

import java.io.Serializable;

/**
 * One option of a select list: the submitted key and the shown value.
 */
public class ComboItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;

	private final String value;

	public ComboItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
