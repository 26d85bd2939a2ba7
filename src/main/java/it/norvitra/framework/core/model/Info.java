package it.norvitra.framework.core.model;

import it.norvitra.framework.core.manager.FrameworkCoreManager;

/**
 * A row of FRMK_INFO: a description (the key) and its value, e.g. the schema version.
 */
public class Info extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String description;
	private String value;

	public Info() {
	}

	public Info(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
