package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

/**
 * Search model used to query counters by exact name and value.
 */
public class CounterSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String name;

	private Long value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getValue() {
		return value;
	}

	public void setValue(Long value) {
		this.value = value;
	}
}
