package it.norvitra.framework.core.model;

import it.norvitra.framework.core.manager.FrameworkCoreManager;

import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of the framework's own models. A model read through a JDBC DAO is flagged jdbc and keeps the
 * manager, so that its children can be loaded when first asked for.
 */
public abstract class FrameworkAbstractModel extends AbstractModel {

	private static final long serialVersionUID = 1L;

	@Transient
	protected boolean jdbc = false;

	@Transient
	private transient FrameworkCoreManager frameworkCoreManager;

	public FrameworkAbstractModel() {
	}

	public FrameworkAbstractModel(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		this.jdbc = jdbc;
		this.frameworkCoreManager = frameworkCoreManager;
	}

	@XmlTransient
	public boolean isJdbc() {
		return jdbc;
	}

	public void setJdbc(boolean jdbc) {
		this.jdbc = jdbc;
	}

	@XmlTransient
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
}
