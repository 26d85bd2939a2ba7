package it.norvitra.framework.core.view;

import it.norvitra.framework.core.model.Label;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of one label: application, organization, language and label id. Equal keys have equal
 * values in all four fields; a null field equals only null.
 */
public class LabelAOLIKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String application;

	private String organization;

	private String language;

	private String labelId;

	public LabelAOLIKey() {
	}

	/**
	 * Takes the application, organization and label id of the label and leaves the language
	 * null, so the translations of one label in every language share this key.
	 */
	public LabelAOLIKey(Label label) {
		this.application = label.getApplication();
		this.organization = label.getOrganization();
		this.labelId = label.getLabelId();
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

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		LabelAOLIKey that = (LabelAOLIKey) o;
		return Objects.equals(application, that.application) && Objects.equals(organization, that.organization)
				&& Objects.equals(language, that.language) && Objects.equals(labelId, that.labelId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(application, organization, language, labelId);
	}
}
