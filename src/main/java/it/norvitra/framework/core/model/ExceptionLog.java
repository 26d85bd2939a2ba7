/*
 * A plain bean for one logged exception. It extends FrameworkAbstractModel, so, unlike the
 * dispatcher and search-index models, it has the jdbc flag and the manager reference. It has no
 * child collections that would use them.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.core.converter.annotation.QcCustomDateType;
import java.util.Date;
import it.norvitra.framework.core.manager.FrameworkCoreManager;

/**
 * A logged exception (FRMK_EXCEPTION_LOG). The database gives the progressive number on insert.
 */
public class ExceptionLog extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private Long progressive;
	private String contextName;
	/**
	 * Gives the framework's converter annotation the pattern day/month/year with 24-hour time and
	 * seconds for this date field.
	 */
	@QcCustomDateType(format = "dd/MM/yyyy HH:mm:ss")
	private Date dateAndTime;
	private String message;
	private String applicationUser;
	/**
	 * The stack trace and the two extra data fields are plain strings with no length limit applied
	 * here.
	 */
	private String stackTrace;
	private String additionalData;
	private String userContextData;

	public ExceptionLog() {
	}

	/**
	 * Used by a JDBC DAO to mark the model as read through jdbc and to keep the manager it was
	 * read with.
	 */
	public ExceptionLog(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	public Long getProgressive() {
		return progressive;
	}

	public void setProgressive(Long progressive) {
		this.progressive = progressive;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public Date getDateAndTime() {
		return dateAndTime;
	}

	public void setDateAndTime(Date dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getApplicationUser() {
		return applicationUser;
	}

	public void setApplicationUser(String applicationUser) {
		this.applicationUser = applicationUser;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public String getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
	}

	public String getUserContextData() {
		return userContextData;
	}

	public void setUserContextData(String userContextData) {
		this.userContextData = userContextData;
	}
}
