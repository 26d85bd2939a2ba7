package it.norvitra.framework.quix.utility.model;

import it.norvitra.framework.util.composer.exporter.CodeDescriptionInterface;

/**
 * A code with its description, e.g. a company id with its name.
 */
public class CodeDescription implements CodeDescriptionInterface {

	private String code;
	private String description;

	public CodeDescription(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
