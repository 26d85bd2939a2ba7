/*
 * Holds the criteria for searching exception log entries: a progressive number, a context name, a
 * message, an application user, an exact dateAndTime, and a dateAndTimeFrom/dateAndTimeTo range.
 * It also holds an orderCode, which is the only field with a default value; every other field
 * starts null.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.codegen.annotation.OrderByTypeEnum;
import it.norvitra.framework.core.converter.annotation.QcDateType;
import it.norvitra.framework.core.model.AbstractSearchModel;

import java.util.Date;

/**
 * Search model used to query exception logs
 *
 */
public class ExceptionLogSearch extends AbstractSearchModel {
	private static final long serialVersionUID = 1L;
	
	private Long progressive; 
	
	private String contextName;
	
	/**
	 * All three Date fields carry QcDateType; no other field in this class does.
	 */
	@QcDateType
	private Date dateAndTime;
	
	private String message;
	
	private String applicationUser;
	
	/**
	 * Protected and preset to 1, so subclasses can read it directly, and a new search reports 1
	 * until setOrderCode is called.
	 */
	protected int orderCode = 1;
	
	@QcDateType
	private Date dateAndTimeFrom;

	@QcDateType
	private Date dateAndTimeTo;
	
	// getters and setters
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

	public int getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(int orderCode) {
		this.orderCode = orderCode;
	}

	public Date getDateAndTimeFrom() {
		return dateAndTimeFrom;
	}

	public void setDateAndTimeFrom(Date dateAndTimeFrom) {
		this.dateAndTimeFrom = dateAndTimeFrom;
	}

	public Date getDateAndTimeTo() {
		return dateAndTimeTo;
	}

	public void setDateAndTimeTo(Date dateAndTimeTo) {
		this.dateAndTimeTo = dateAndTimeTo;
	}

	@Override
	public int orderByManagement(String orderField, OrderByTypeEnum orderType) {
		// Returns 0 for any field and direction; orderCode is not consulted here.
		return 0;
	}

}
