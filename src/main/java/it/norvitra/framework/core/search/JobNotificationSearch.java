/*
 * Gathers the filters for a query on notification jobs: plain strings for datasource, names and
 * mail headers, string-typed flags, three From/To date ranges and scheduling fields. Every setter
 * stores its argument unchanged and every getter returns it. Any defaulting, such as reading
 * enableYN "A" as any value, therefore happens in the code that builds the query, not here.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

import java.util.Date;

/**
 * Search model used to query notification jobs. enableYN "A" means any value.
 */
public class JobNotificationSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String datasource;

	private String description;

	/**
	 * A String rather than a Boolean, so it can carry "A", which no Boolean could hold.
	 */
	private String enableYN;

	/**
	 * lastExecutionDateFrom and lastExecutionDateTo bound the last execution date as a pair;
	 * either may stay null.
	 */
	private Date lastExecutionDateFrom;

	private Date lastExecutionDateTo;

	private String name;

	private String notifyBcc;

	private String notifyCc;

	private String notifyReplyTo;

	private String notifySubject;

	private String notifyTo;

	/**
	 * notifyFromRSYN, notifyYN and querySqlAsRSYN are flag strings, not booleans, so any code
	 * value can be stored and null leaves them unset.
	 */
	private String notifyFromRSYN;

	private String notifyYN;

	private String updateUser;

	/**
	 * updateDateFrom and updateDateTo bound the update date, paired like the other From/To fields.
	 */
	private Date updateDateFrom;

	private Date updateDateTo;

	private String querySqlAsRSYN;

	private String schedType;

	/**
	 * A boxed Integer, so it can be left null instead of defaulting to zero.
	 */
	private Integer frequenza;

	/**
	 * Matches rows whose startTime is before this value.
	 */
	private Date startTime;

	/**
	 * Matches rows whose endTime is after this value.
	 */
	private Date endTime;

	/**
	 * A String, unlike startTime and endTime, so whatever format it holds is not checked in this
	 * class.
	 */
	private String startDay;

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEnableYN() {
		return enableYN;
	}

	public void setEnableYN(String enableYN) {
		this.enableYN = enableYN;
	}

	public Date getLastExecutionDateFrom() {
		return lastExecutionDateFrom;
	}

	/**
	 * Keeps the caller's Date itself; mutating that Date later silently shifts this bound.
	 */
	public void setLastExecutionDateFrom(Date lastExecutionDateFrom) {
		this.lastExecutionDateFrom = lastExecutionDateFrom;
	}

	public Date getLastExecutionDateTo() {
		return lastExecutionDateTo;
	}

	public void setLastExecutionDateTo(Date lastExecutionDateTo) {
		this.lastExecutionDateTo = lastExecutionDateTo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotifyBcc() {
		return notifyBcc;
	}

	public void setNotifyBcc(String notifyBcc) {
		this.notifyBcc = notifyBcc;
	}

	public String getNotifyCc() {
		return notifyCc;
	}

	public void setNotifyCc(String notifyCc) {
		this.notifyCc = notifyCc;
	}

	public String getNotifyReplyTo() {
		return notifyReplyTo;
	}

	public void setNotifyReplyTo(String notifyReplyTo) {
		this.notifyReplyTo = notifyReplyTo;
	}

	public String getNotifySubject() {
		return notifySubject;
	}

	public void setNotifySubject(String notifySubject) {
		this.notifySubject = notifySubject;
	}

	public String getNotifyTo() {
		return notifyTo;
	}

	public void setNotifyTo(String notifyTo) {
		this.notifyTo = notifyTo;
	}

	public String getNotifyFromRSYN() {
		return notifyFromRSYN;
	}

	public void setNotifyFromRSYN(String notifyFromRSYN) {
		this.notifyFromRSYN = notifyFromRSYN;
	}

	public String getNotifyYN() {
		return notifyYN;
	}

	public void setNotifyYN(String notifyYN) {
		this.notifyYN = notifyYN;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public Date getUpdateDateFrom() {
		return updateDateFrom;
	}

	public void setUpdateDateFrom(Date updateDateFrom) {
		this.updateDateFrom = updateDateFrom;
	}

	public Date getUpdateDateTo() {
		return updateDateTo;
	}

	public void setUpdateDateTo(Date updateDateTo) {
		this.updateDateTo = updateDateTo;
	}

	public String getQuerySqlAsRSYN() {
		return querySqlAsRSYN;
	}

	public void setQuerySqlAsRSYN(String querySqlAsRSYN) {
		this.querySqlAsRSYN = querySqlAsRSYN;
	}

	public String getSchedType() {
		return schedType;
	}

	public void setSchedType(String schedType) {
		this.schedType = schedType;
	}

	public Integer getFrequenza() {
		return frequenza;
	}

	public void setFrequenza(Integer frequenza) {
		this.frequenza = frequenza;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getStartDay() {
		return startDay;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}
}
