/*
 * Stand-in for the shared commons library (it.norvitra.commons), which is not shipped with this
 * project: one system attribute of a type (its code, its value in a language and organization,
 * and its extra attributes), as SysAttributeManager reads it from the framework's attributes.
 */
package it.norvitra.commons.model;

import java.io.Serializable;

public class SysAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The organization and language of values shared by all: the framework's DEFAULT.
	 */
	public static final String DEFAULT_ORGANIZATION = "DEFAULT";

	public static final String DEFAULT_LANGUAGE = "DEFAULT";

	private String code;

	private String value;

	private String attribute1;

	private String attribute2;

	private String attribute3;

	private String attribute4;

	private String attribute5;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}

	public String getAttribute3() {
		return attribute3;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public String getAttribute4() {
		return attribute4;
	}

	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}

	public String getAttribute5() {
		return attribute5;
	}

	public void setAttribute5(String attribute5) {
		this.attribute5 = attribute5;
	}
}
