/*
 * Holds two string criteria, a description and a value, for querying framework information rows; a
 * caller fills them through the setters and passes the object on together with whatever the
 * inherited search model adds.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

/**
 * Search model used to query framework information rows.
 */
public class InfoSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String description;

	private String value;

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
