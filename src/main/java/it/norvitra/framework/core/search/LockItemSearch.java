/*
 * Holds five string filters for a query on locked items: id, name, group id, key id and
 * description. Each one is a plain property with no checks; groupId is a String here, not a
 * reference to a lock-group object.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

/**
 * Search model used to query locked items.
 */
public class LockItemSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String groupId;

	private String keyId;

	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
