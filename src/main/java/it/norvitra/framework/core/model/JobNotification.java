/*
 * Describes one notification job: the SQL to run, the mail fields to build from its rows, and the
 * schedule fields. The model only holds these values; nothing here checks them or runs anything.
 * Identity rests on the id. prePersist gives the id, so a new instance has a null id until then.
 * Two dates carry a QcCustomDateType format, used where they are converted to or from text.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.converter.annotation.QcCustomDateType;
import java.math.BigInteger;
import java.util.Date;
import java.util.UUID;

/**
 * A notification job (FRMK_JOBNOTIFICATION): a query run on a data source whose rows
 * are mailed to the recipients, on the schedule given by schedType, frequenza, startTime, endTime
 * and startDay.
 */
public class JobNotification extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until prePersist or setId. Both equals and hashCode read it, so every instance with a
	 * null id is equal to every other.
	 */
	private String id;
	private String name;
	/**
	 * A BigInteger, so it is not limited to the int or long range.
	 */
	private BigInteger execOrder;
	private String description;
	/**
	 * Name of the data source, looked up through JNDI.
	 */
	private String datasource;
	/**
	 * Held as text exactly as given; it is not parsed or checked here.
	 */
	private String querySql;
	private String postQuerySql;
	/**
	 * 'Y' or 'N'.
	 */
	private String querySqlAsRSYN;
	/**
	 * 'Y' or 'N'.
	 */
	private String notifyYN;
	/**
	 * 'Y' or 'N'.
	 */
	private String notifyFromRSYN;
	/**
	 * The address fields are single strings. Any format that holds several recipients is defined
	 * by the code that sends the mail.
	 */
	private String notifyTo;
	private String notifyCc;
	private String notifyBcc;
	private String notifySubject;
	private String notifyReplyTo;
	private String templateFtl;
	/**
	 * 'Y' or 'N'.
	 */
	private String enableYN;
	private Date lastExecutionDate;
	private String updateUser;
	private Date updateDate;
	/**
	 * Neither schedType nor frequenza is checked here; any string or integer, or null, is
	 * accepted.
	 */
	private String schedType;
	private Integer frequenza;
	/**
	 * Formatted day first with a 24-hour time, e.g. 05/03/2021 14:07:09.
	 */
	@QcCustomDateType(format = "dd/MM/yyyy HH:mm:ss")
	private Date startTime;
	@QcCustomDateType(format = "dd/MM/yyyy HH:mm:ss")
	private Date endTime;
	private Integer startDay;

	public JobNotification() {
	}

	public JobNotification(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Every call makes a new id. A model already held in a hash set or map under its old id
		// can no longer be found there afterwards.
		id = UUID.randomUUID().toString();
	}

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

	public BigInteger getExecOrder() {
		return execOrder;
	}

	public void setExecOrder(BigInteger execOrder) {
		this.execOrder = execOrder;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public String getQuerySql() {
		return querySql;
	}

	public void setQuerySql(String querySql) {
		this.querySql = querySql;
	}

	public String getPostQuerySql() {
		return postQuerySql;
	}

	public void setPostQuerySql(String postQuerySql) {
		this.postQuerySql = postQuerySql;
	}

	public String getQuerySqlAsRSYN() {
		return querySqlAsRSYN;
	}

	public void setQuerySqlAsRSYN(String querySqlAsRSYN) {
		this.querySqlAsRSYN = querySqlAsRSYN;
	}

	public String getNotifyYN() {
		return notifyYN;
	}

	public void setNotifyYN(String notifyYN) {
		this.notifyYN = notifyYN;
	}

	public String getNotifyFromRSYN() {
		return notifyFromRSYN;
	}

	public void setNotifyFromRSYN(String notifyFromRSYN) {
		this.notifyFromRSYN = notifyFromRSYN;
	}

	public String getNotifyTo() {
		return notifyTo;
	}

	public void setNotifyTo(String notifyTo) {
		this.notifyTo = notifyTo;
	}

	public String getNotifyCc() {
		return notifyCc;
	}

	public void setNotifyCc(String notifyCc) {
		this.notifyCc = notifyCc;
	}

	public String getNotifyBcc() {
		return notifyBcc;
	}

	public void setNotifyBcc(String notifyBcc) {
		this.notifyBcc = notifyBcc;
	}

	public String getNotifySubject() {
		return notifySubject;
	}

	public void setNotifySubject(String notifySubject) {
		this.notifySubject = notifySubject;
	}

	public String getNotifyReplyTo() {
		return notifyReplyTo;
	}

	public void setNotifyReplyTo(String notifyReplyTo) {
		this.notifyReplyTo = notifyReplyTo;
	}

	public String getTemplateFtl() {
		return templateFtl;
	}

	public void setTemplateFtl(String templateFtl) {
		this.templateFtl = templateFtl;
	}

	public String getEnableYN() {
		return enableYN;
	}

	public void setEnableYN(String enableYN) {
		this.enableYN = enableYN;
	}

	public Date getLastExecutionDate() {
		return lastExecutionDate;
	}

	public void setLastExecutionDate(Date lastExecutionDate) {
		this.lastExecutionDate = lastExecutionDate;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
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

	public Integer getStartDay() {
		return startDay;
	}

	public void setStartDay(Integer startDay) {
		this.startDay = startDay;
	}

	/**
	 * Identity is the id alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Because of the getClass comparison, an instance of a subclass is never equal to a
		// JobNotification.
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(id, ((JobNotification) obj).id);
	}

	@Override
	public int hashCode() {
		// Gives 0 for a null id, which fits equals treating all null-id instances as equal.
		return java.util.Objects.hashCode(id);
	}

	@Override
	public String toString() {
		// Prints only the id, so the query and the mail fields stay out of log lines.
		return getClass().getSimpleName() + "(id=" + id + ")";
	}
}
