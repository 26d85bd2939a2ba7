/*
 * Holds one stored template: its application, organization, language and name, the template source
 * in ftl, and who created and last updated it and when. prePersist gives a new row a random UUID
 * in templateId, the only field that equals, hashCode and toString read. Two rows with the same
 * application, organization, language and name but different templateIds are therefore not equal
 * here.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.core.composer.annotation.QrExcelColumn;
import java.util.Date;
import java.util.UUID;

/**
 * A FreeMarker template stored in the database (FRMK_TEMPLATE), found by application,
 * organization, language and name.
 */
public class Template extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String templateId;
	/**
	 * QrExcelColumn orders run from 0 to 7 without gaps; templateId and ftl carry no annotation,
	 * so the template source is not among the numbered columns.
	 */
	@QrExcelColumn(order = 0)
	private String application;
	@QrExcelColumn(order = 1)
	private String organization;
	@QrExcelColumn(order = 2)
	private String language;
	@QrExcelColumn(order = 3)
	private String name;
	private String ftl;
	@QrExcelColumn(order = 4)
	private String creationUser;
	@QrExcelColumn(order = 5)
	private Date creationDate;
	@QrExcelColumn(order = 6)
	private String updateUser;
	@QrExcelColumn(order = 7)
	private Date updateDate;

	public Template() {
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Sets templateId, the key field of this class, overwriting any earlier value.
		templateId = UUID.randomUUID().toString();
	}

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

	/**
	 * Identity is the templateId alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Exact class match; two templates without a templateId compare equal and both hash to 0.
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(templateId, ((Template) obj).templateId);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(templateId);
	}

	@Override
	public String toString() {
		// Gives e.g. "Template(templateId=null)" before prePersist; the ftl source is never
		// printed.
		return getClass().getSimpleName() + "(templateId=" + templateId + ")";
	}
}
