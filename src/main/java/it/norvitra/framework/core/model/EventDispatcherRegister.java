/*
 * A plain bean for one dispatcher registration, with no logic of its own. The component, context
 * and node match the fields of the same names on EventDispatcherEvent.
 */
package it.norvitra.framework.core.model;

import java.util.Date;

/**
 * A component that consumes events on a context and node: its Spring bean and the commands it
 * takes, as a JSON array (FRMK_EVENTDISPATCHER_REGISTER).
 */
public class EventDispatcherRegister extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String component;
	private String context;
	private String node;
	/**
	 * Only the name of the Spring bean is stored. Looking the bean up is left to other code.
	 */
	private String beanId;
	private Date registerDate;
	/**
	 * Kept as raw text. Nothing here parses it or checks that it holds valid JSON.
	 */
	private String commandList;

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

	public String getBeanId() {
		return beanId;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Date registerDate) {
		this.registerDate = registerDate;
	}

	public String getCommandList() {
		return commandList;
	}

	public void setCommandList(String commandList) {
		this.commandList = commandList;
	}
}
