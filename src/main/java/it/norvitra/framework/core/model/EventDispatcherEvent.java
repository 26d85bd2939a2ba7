/*
 * A plain bean for one queued dispatcher event, with no logic of its own. The component, context
 * and node identify the registered consumer the event is meant for. EventDispatcherHistory copies
 * every field of this class when the event is moved to history.
 */
package it.norvitra.framework.core.model;

import java.util.Date;
import java.util.Map;

/**
 * An event waiting to be consumed by the component registered on a context and node
 * (FRMK_EVENTDISPATCHER_EVENT). A failed consume raises retryNr up to maxRetryNr.
 */
public class EventDispatcherEvent extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String component;
	private String context;
	private String node;
	private Integer progressiveNumber;
	private Date insertDate;
	private String command;
	/**
	 * The setter keeps the map it is given without copying it, so changes the caller makes to that
	 * map later also show up here.
	 */
	private Map<String, Object> extraData;
	private String user;
	/**
	 * A flag held as an Integer rather than a boolean, so it can also be null.
	 */
	private Integer persistenceYN;
	/**
	 * Both counters are Integers that may be null. No code here enforces the limit, so retryNr can
	 * exceed maxRetryNr.
	 */
	private Integer retryNr;
	private Integer maxRetryNr;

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
}
