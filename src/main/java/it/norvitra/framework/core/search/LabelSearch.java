/*
 * Holds the filters for a label query: five strings and two Boolean flags, all set and read
 * through plain accessors. The language is stored exactly as given; the upper-casing named in the
 * class comment does not happen in this class, so it must be applied where the query is built.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

/**
 * Search model used to query labels. The language is compared upper-cased; a null
 * flag does not filter.
 */
public class LabelSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String application;

	private String organization;

	private String language;

	private String labelId;

	private String translation;

	/**
	 * technicalLabel and activeFlagWk are boxed Booleans, so each can be true, false or null.
	 */
	private Boolean technicalLabel;

	private Boolean activeFlagWk;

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

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public Boolean getTechnicalLabel() {
		return technicalLabel;
	}

	public void setTechnicalLabel(Boolean technicalLabel) {
		this.technicalLabel = technicalLabel;
	}

	public Boolean getActiveFlagWk() {
		return activeFlagWk;
	}

	public void setActiveFlagWk(Boolean activeFlagWk) {
		this.activeFlagWk = activeFlagWk;
	}
}
