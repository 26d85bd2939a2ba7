/*
 * A plain bean for one history row of the event dispatcher. Its first eleven fields match
 * EventDispatcherEvent, and its constructor copies them from an event. The template, executeDate
 * and successYN fields exist only here and are filled separately.
 */
package it.norvitra.framework.core.model;

import java.util.Date;
import java.util.Map;

/**
 * A consumed or abandoned event (FRMK_EVENTDISPATCHER_HISTORY), with the output of the consume in
 * extraData, the template of the component, when it ran and its outcome (OK, KO, ABORTED).
 */
public class EventDispatcherHistory extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String component;
	private String context;
	private String node;
	private Integer progressiveNumber;
	private Date insertDate;
	private String command;
	private Map<String, Object> extraData;
	private String user;
	private Integer persistenceYN;
	private Integer retryNr;
	private Integer maxRetryNr;
	/**
	 * The three fields below are not taken from the event, so the copying constructor leaves them
	 * null. They must be set before the row is complete.
	 */
	private String template;
	private Date executeDate;
	/**
	 * The outcome is held as a String and is not checked here against any fixed set of values.
	 */
	private String successYN;

	/**
	 * Leaves every field null, for code that fills the row through the setters.
	 */
	public EventDispatcherHistory() {
	}

	/**
	 * A history row for the given event, with all its fields.
	 */
	public EventDispatcherHistory(EventDispatcherEvent event) {
		// Copies field by field from the event. A null event throws NullPointerException. The
		// result stays unchanged if the event is changed later, except for extraData.
		this.component = event.getComponent();
		this.context = event.getContext();
		this.node = event.getNode();
		this.progressiveNumber = event.getProgressiveNumber();
		this.insertDate = event.getInsertDate();
		this.command = event.getCommand();
		// Only the reference is copied, so the history row and the event share the same map, and a
		// change made through either one is seen by both.
		this.extraData = event.getExtraData();
		this.user = event.getUser();
		this.persistenceYN = event.getPersistenceYN();
		this.retryNr = event.getRetryNr();
		this.maxRetryNr = event.getMaxRetryNr();
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public Integer getProgressiveNumber() {
		return progressiveNumber;
	}

	public void setProgressiveNumber(Integer progressiveNumber) {
		this.progressiveNumber = progressiveNumber;
	}

	public Date getInsertDate() {
		return insertDate;
	}

	public void setInsertDate(Date insertDate) {
		this.insertDate = insertDate;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Map<String, Object> getExtraData() {
		return extraData;
	}

	public void setExtraData(Map<String, Object> extraData) {
		this.extraData = extraData;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public Integer getPersistenceYN() {
		return persistenceYN;
	}

	public void setPersistenceYN(Integer persistenceYN) {
		this.persistenceYN = persistenceYN;
	}

	public Integer getRetryNr() {
		return retryNr;
	}

	public void setRetryNr(Integer retryNr) {
		this.retryNr = retryNr;
	}

	public Integer getMaxRetryNr() {
		return maxRetryNr;
	}

	public void setMaxRetryNr(Integer maxRetryNr) {
		this.maxRetryNr = maxRetryNr;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public Date getExecuteDate() {
		return executeDate;
	}

	public void setExecuteDate(Date executeDate) {
		this.executeDate = executeDate;
	}

	public String getSuccessYN() {
		return successYN;
	}

	public void setSuccessYN(String successYN) {
		this.successYN = successYN;
	}
}
