package it.norvitra.framework.core.utils;

import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.search.AttributeSearch;

/**
 * Sets the language and the organization of attribute values as their type stores them: a
 * multilingual type keeps the given language (its default language when none is given), any other
 * type stores its default language; a multi-company type keeps the given organization, any other
 * type stores the DEFAULT organization. Without a type the given values are kept.
 */
public final class SysAttributeUtils {

	private SysAttributeUtils() {
	}

	public static void setLanguageOnAttributeSearch(Language language, AttributeType attributeType, AttributeSearch attributeSearch) {
		attributeSearch.setLanguage(languageCode(language == null ? null : language.getLanguage(), attributeType));
	}

	public static void setOrganizationOnAttributeSearch(Organization organization, AttributeType attributeType, AttributeSearch attributeSearch) {
		attributeSearch.setOrganization(organizationCode(organization == null ? null : organization.getCode(), attributeType));
	}

	public static void setLanguageOnAttribute(Language language, AttributeType attributeType, Attribute attribute) {
		attribute.setLanguage(languageCode(language == null ? null : language.getLanguage(), attributeType));
	}

	public static void setOrganizationOnAttribute(Organization organization, AttributeType attributeType, Attribute attribute) {
		attribute.setOrganization(organizationCode(organization == null ? null : organization.getCode(), attributeType));
	}

	public static void setLanguageOnAttributeView(String language, AttributeType attributeType, AttributeView attributeView) {
		String code = languageCode(language, attributeType);
		attributeView.setLanguage(code == null ? null : new Language(code));
	}

	public static void setOrganizationOnAttributeView(String organization, AttributeType attributeType, AttributeView attributeView) {
		String code = organizationCode(organization, attributeType);
		attributeView.setOrganization(code == null ? null : new Organization(code));
	}

	/**
	 * @return the language code stored for a value of the type
	 */
	static String languageCode(String language, AttributeType attributeType) {
		if (attributeType == null) {
			return language;
		}
		if (Boolean.TRUE.equals(attributeType.isMultilinguaYN()) && language != null) {
			return language;
		}
		return attributeType.getLinguaDefault() != null ? attributeType.getLinguaDefault() : Language.DEFAULT.getLanguage();
	}

	/**
	 * @return the organization code stored for a value of the type
	 */
	static String organizationCode(String organization, AttributeType attributeType) {
		if (attributeType == null) {
			return organization;
		}
		if (Boolean.TRUE.equals(attributeType.isMultisocietaYN()) && organization != null) {
			return organization;
		}
		return Organization.DEFAULT.getCode();
	}
}
