/*
 * Holds the filters for a lock-group query: id, lock count, user and machine, two ranges on lock
 * time and check time, and a system flag typed as LockManagerSiNoEnum. Fields are set and read
 * through accessors that neither copy nor check their values.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;
import it.norvitra.framework.core.model.enumeration.LockManagerSiNoEnum;

import java.util.Date;

/**
 * Search model used to query lock groups. A null or Tutti system flag does not filter.
 */
public class LockGroupSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String id;

	/**
	 * A single Integer, not a range, unlike the time fields.
	 */
	private Integer numLock;

	/**
	 * lockTimeFrom and lockTimeTo bound the lock time; checkTimeFrom and checkTimeTo below bound
	 * the check time in the same way.
	 */
	private Date lockTimeFrom;

	private Date lockTimeTo;

	private Date checkTimeFrom;

	private Date checkTimeTo;

	private String lockUser;

	private String machineName;

	/**
	 * An enum rather than a Boolean, so it can hold the Tutti value as well as null.
	 */
	private LockManagerSiNoEnum system;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getNumLock() {
		return numLock;
	}

	public void setNumLock(Integer numLock) {
		this.numLock = numLock;
	}

	public Date getLockTimeFrom() {
		return lockTimeFrom;
	}

	/**
	 * Stores the caller's Date itself, so later changes to that Date move this bound.
	 */
	public void setLockTimeFrom(Date lockTimeFrom) {
		this.lockTimeFrom = lockTimeFrom;
	}

	public Date getLockTimeTo() {
		return lockTimeTo;
	}

	public void setLockTimeTo(Date lockTimeTo) {
		this.lockTimeTo = lockTimeTo;
	}

	public Date getCheckTimeFrom() {
		return checkTimeFrom;
	}

	public void setCheckTimeFrom(Date checkTimeFrom) {
		this.checkTimeFrom = checkTimeFrom;
	}

	public Date getCheckTimeTo() {
		return checkTimeTo;
	}

	public void setCheckTimeTo(Date checkTimeTo) {
		this.checkTimeTo = checkTimeTo;
	}

	public String getLockUser() {
		return lockUser;
	}

	public void setLockUser(String lockUser) {
		this.lockUser = lockUser;
	}

	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public LockManagerSiNoEnum getSystem() {
		return system;
	}

	public void setSystem(LockManagerSiNoEnum system) {
		this.system = system;
	}
}
