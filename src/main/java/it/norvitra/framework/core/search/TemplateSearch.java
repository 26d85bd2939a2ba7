/*
 * Holds the criteria of a query on templates: the id, the application, organization and language a
 * template belongs to, its name, its ftl text, and the user and date of creation and last update.
 * Unlike the notification search models, the dates here are single values rather than From/To
 * ranges.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

import java.util.Date;

/**
 * Search model used to query templates. The language is compared upper-cased.
 */
public class TemplateSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String templateId;

	private String application;

	private String organization;

	private String language;

	private String name;

	private String ftl;

	private String creationUser;

	/**
	 * A single Date, not a range; the stored object is the caller's own, not a copy.
	 */
	private Date creationDate;

	private String updateUser;

	private Date updateDate;

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Stored exactly as given; this setter does no upper-casing.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFtl() {
		return ftl;
	}

	public void setFtl(String ftl) {
		this.ftl = ftl;
	}

	public String getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(String creationUser) {
		this.creationUser = creationUser;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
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
}
