package it.norvitra.framework.core.model;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.view.LabelAOLIKey;

/**
 * A translated text (FRMK_LABEL), keyed by application, organization, language (upper case) and
 * labelId.
 */
public class Label extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String application;
	private String organization;
	private String language;
	private String labelId;
	private String translation;
	private boolean technicalLabel;
	private boolean activeFlagWK;

	public Label() {
	}

	public Label(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * An active label with the application, organization, language and labelId of the key.
	 */
	public Label(LabelAOLIKey key) {
		this.application = key.getApplication();
		this.organization = key.getOrganization();
		this.language = key.getLanguage();
		this.labelId = key.getLabelId();
		this.activeFlagWK = true;
	}

	/**
	 * An active, non-technical label; the language is stored in upper case.
	 */
	public Label(Application application, Organization organization, Language language, String labelId, String translation, boolean jdbc,
			FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
		this.application = application.getCode();
		this.organization = organization.getCode();
		this.language = language.getLanguage().toUpperCase();
		this.labelId = labelId;
		this.translation = translation;
		this.activeFlagWK = true;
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

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public boolean isTechnicalLabel() {
		return technicalLabel;
	}

	/**
	 * A null value (an empty column) reads as false.
	 */
	public void setTechnicalLabel(Boolean technicalLabel) {
		this.technicalLabel = Boolean.TRUE.equals(technicalLabel);
	}

	public boolean isActiveFlagWK() {
		return activeFlagWK;
	}

	/**
	 * A null value (an empty column) reads as false.
	 */
	public void setActiveFlagWK(Boolean activeFlagWK) {
		this.activeFlagWK = Boolean.TRUE.equals(activeFlagWK);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + application + "/" + organization + "/" + language + "/" + labelId + "=" + translation + ")";
	}
}
