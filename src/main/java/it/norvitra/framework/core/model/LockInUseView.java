/*
 * Plain, non-persistent holder describing one entity's lock: the entity name and key, the group's
 * id and numeric code, and whether it is locked.
 */
package it.norvitra.framework.core.model;

/**
 * Data volatile bean for request on locks.
 */
public class LockInUseView {
	private String entityName;
	private String entityKey;
	private String idGroup;
	private long codeGroup;
	private boolean locked;
	
	/**
	 * Argument order is codeGroup, entityKey, entityName, idGroup, locked, unlike the field order;
	 * the adjacent String arguments still compile if swapped, so positional callers must match it.
	 */
	public LockInUseView(long codeGroup, String entityKey, String entityName, String idGroup, boolean locked) {
		this.codeGroup = codeGroup;
		this.entityKey = entityKey;
		this.entityName = entityName;
		this.idGroup = idGroup;
		this.locked = locked;
	}
	
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public String getEntityKey() {
		return entityKey;
	}
	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}
	public String getIdGroup() {
		return idGroup;
	}
	public void setIdGroup(String idGroup) {
		this.idGroup = idGroup;
	}
	public long getCodeGroup() {
		return codeGroup;
	}
	public void setCodeGroup(long codeGroup) {
		this.codeGroup = codeGroup;
	}
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
}
