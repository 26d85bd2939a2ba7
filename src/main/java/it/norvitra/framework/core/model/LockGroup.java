/*
 * JPA entity for a lock group: a lock count, the time the lock was taken, the last check time, the
 * user and machine holding it, and a system flag. Identity rests on the id alone, which prePersist
 * fills with a random UUID, and toString lists every field.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.converter.annotation.QcCustomDateType;
import it.norvitra.framework.core.manager.FrameworkCoreManager;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A group for Locks.
 */
@Entity
@Table(name = "FRMK_LOCKGROUP")
public class LockGroup extends FrameworkAbstractModel {
	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(LockGroup.class);

	@Id
	@Column(length = 36)
	private String id;
	
	/**
	 * Primitive, so it reads 0 until set and always has a value.
	 */
	@Column
	private long numLock;

	/**
	 * Both timestamps carry the day/month/year hours:minutes:seconds pattern for QcCustomDateType.
	 */
	@Column
	@Temporal(TemporalType.TIMESTAMP)
	@QcCustomDateType(format = "dd/MM/yyyy HH:mm:ss")
	private Date lockTime;
	
	// last check time
	@Column
	@Temporal(TemporalType.TIMESTAMP)
	@QcCustomDateType(format = "dd/MM/yyyy HH:mm:ss")
	private Date checkTime;
	
	@Column(length = 255)
    private String lockUser;
	
	@Column(length = 255)
    private String machineName;
	
	/**
	 * Boolean wrapper, so null means unset and is distinct from false.
	 */
	@Column
    private Boolean system;
	
	public LockGroup(){};
	
	public LockGroup(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Compares only ids, reading the other side through getId; two unsaved instances with null ids
	 * are equal, matching hashCode below.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj==null || getClass()!=obj.getClass()) return false;

		LockGroup other = (LockGroup) obj;
		if (this.id==null) {
			if (other.getId()!=null) return false;
		} else {
			if (!this.id.equals(other.getId())) return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 31 for a null id; the value changes once prePersist sets the id.
		result = prime * result	+ ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}
	
	/**
	 * Dates print in Date.toString form, not the annotated pattern.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName());
		sb.append("(");
		sb.append("id=").append(this.id);
		sb.append(", ").append("numLock=").append(this.numLock);
		sb.append(", ").append("lockTime=").append(this.lockTime);
		sb.append(", ").append("checkTime=").append(this.checkTime);
		sb.append(", ").append("lockUser=").append(this.lockUser);
		sb.append(", ").append("machineName=").append(this.machineName);
		sb.append(", ").append("system=").append(this.system);
		sb.append(")");
		return sb.toString();
	}
	
	@PrePersist
	public void prePersist() {
		// Replaces any id given through setId with a new UUID on every persist.
		id = UUID.randomUUID().toString();
	}

	/**
	 * The configuration is not used.
	 */
	public void prePersist(Configuration configuration) {
		prePersist();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getNumLock() {
		return numLock;
	}

	public void setNumLock(long numLock) {
		this.numLock = numLock;
	}

	public Date getLockTime() {
		return lockTime;
	}

	public void setLockTime(Date lockTime) {
		this.lockTime = lockTime;
	}

	public Date getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(Date checkTime) {
		this.checkTime = checkTime;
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

	public Boolean getSystem() {
		return system;
	}

	public void setSystem(Boolean system) {
		this.system = system;
	}
	
}
