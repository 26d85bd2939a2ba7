package it.norvitra.framework.core.view;

import java.io.Serializable;
import java.util.Objects;

/**
 * Cache key of the labels of one application, organization and language. Equal keys have equal
 * values in all three fields; a null field equals only null.
 */
public class LabelAOLKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String application;

	private String organization;

	private String language;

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

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		LabelAOLKey that = (LabelAOLKey) o;
		return Objects.equals(application, that.application) && Objects.equals(organization, that.organization)
				&& Objects.equals(language, that.language);
	}

	@Override
	public int hashCode() {
		return Objects.hash(application, organization, language);
	}
}
