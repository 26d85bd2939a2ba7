/*
 * Serializable holder of three strings: the Flyway bean name, a name and the schema version. The
 * no-argument constructor leaves all three null for code that fills them through the setters.
 */
package it.norvitra.framework.core.view;

import java.io.Serializable;

/**
 * Current schema version of the database migrated by one Flyway bean.
 */
public class FlywayDbVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String beanName;

	private String name;

	private String version;

	public FlywayDbVersion() {
	}

	/**
	 * Stores the three values as given, without checks, so any of them may be null.
	 */
	public FlywayDbVersion(String beanName, String name, String version) {
		this.beanName = beanName;
		this.name = name;
		this.version = version;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
