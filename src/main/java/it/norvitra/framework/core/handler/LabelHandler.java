package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;

import java.util.Map;

/**
 * Resolves translated labels by id, either from a UserContext or from an explicit language,
 * organization and application.
 */
public interface LabelHandler {

	/**
	 * get the label for a given UserContext
	 * 
	 * @param guiName
	 * @param userContext
	 * @param escapeHTML
	 * @param escapeJS
	 * @param params
	 * @return the formatted label
	 */
	public String getLabel(String guiName, UserContext userContext, boolean escapeHTML, boolean escapeJS, Object... params);

	/**
	 * get the label for a given language and organization
	 * 
	 * @param guiName
	 * @param language
	 * @param organization
	 * @param application
	 * @param escapeHTML
	 * @param escapeJS
	 * @param params
	 * @return the formatted label
	 */
	public String getLabel(String guiName, Language language, Organization organization, Application application, boolean escapeHTML, boolean escapeJS,
			Object... params);

	/**
	 * reset the cache
	 */
	public void resetCache();

	/**
	 * get the translation of the label, without a default text
	 * 
	 * @param guiName
	 * @param language
	 * @param organization
	 * @param application
	 * @return the translation, null if not found
	 */
	public String getLabelWithoutDefault(String guiName, Language language, Organization organization, Application application);

	public String getName();

	/**
	 * Labels as nested maps split on dots in the label id, e.g. "a.b"="x" gives {a:{b:x}}.
	 */
	public Map<String, Object> getAngularLabelMap(String applicationCode, String organizationCode, String language);
	
	/**
	 * insert a key with a specific related value in the application
	 * @param applicationCode in which insert the key
	 * @param organizationCode in which insert the key
	 * @param language in which insert the key
	 * @param labelId key to be inserted
	 * @param value of the key
	 */
	public void insertKeyOnCache(String applicationCode, String organizationCode, String language, String labelId, String value);
	
}
