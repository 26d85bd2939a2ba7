/*
 * Implements LabelHandler without any storage: each label lookup returns the id it was given, the
 * cache operations do nothing, and the map and template lookups return null.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;

import java.util.Map;

public class MockLabelHandler implements LabelHandler {

	/**
	 * The escape flags and params are ignored, so the id comes back unescaped and with no
	 * placeholder substitution.
	 */
	@Override
	public String getLabel(String label_id, UserContext userContext,
			boolean escapeHTML, boolean escapeJavascript, Object... params) {
		// per default restituisco l'id passato, senza accedere ai label a DB
		return label_id;
	}
	
	@Override
	public String getLabel(String label_id, Language language, Organization organization, Application application, 
			boolean escapeHTML, boolean escapeJavascript, Object... params) {
		// per default restituisco l'id passato, senza accedere ai label a DB
		return label_id;
	}

	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.handler.LabelHandler#resetCache()
	 */
	@Override
	public void resetCache() {
	}

	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.handler.LabelHandler#getAngularLabelMap(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public Map<String, Object> getAngularLabelMap(String application, String organization, String language) {
		// Null rather than an empty map, so callers must check for it.
		return null;
	}

	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.handler.LabelHandler#insertKeyOnCache(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void insertKeyOnCache(String application, String organization, String language, String labelId, String text) {
	}
	
	public void initialize(String context) {}

	public Map<String, Object> consume(String command, Map<String, Object> extraData) throws Exception {
		return null;
	}

	public String getTemplate(String command, Map<String, Object> extraData) {
		return null;
	}

	@Override
	public String getName() {
		return "MockLabelHandler";
	}

	public String[] getCommandList() {
		// One empty command name, so anything iterating the list sees a single blank entry rather
		// than none.
		String[] commandList = new String[1];
		commandList[0] = "";
		return commandList;
	}

	@Override
	public String getLabelWithoutDefault(String label_id,
			Language language, Organization organization,
			Application application) {
		// As with getLabel, there is no lookup and the id itself is the result.
		return label_id;
	}

}
