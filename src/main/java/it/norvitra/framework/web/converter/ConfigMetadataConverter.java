/*
 * Turns a submitted ConfigMetadata id into the entity loaded through FrameworkCoreManager and
 * renders an entity back as its id, so the two methods round-trip. The manager is injected by name
 * or through the setter and must be set before conversion.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.ConfigMetadata;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.struts2.util.StrutsTypeConverter;

public class ConfigMetadataConverter extends StrutsTypeConverter {

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	@Override
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertFromString(java.util.Map, java.lang.String[], java.lang.Class)
	 */
	@SuppressWarnings("rawtypes")
	public Object convertFromString(Map context, String[] values, Class toClass) {
		try {
			// A missing array, no entries, a null or an empty first value all mean no selection.
			if (values == null || values.length == 0 || values[0] == null || values[0].equals("")) {
				return null;
			}

			if (!toClass.equals(ConfigMetadata.class)) {
				throw new TypeConversionException();
			}

			ConfigMetadata configMetadata = null;
			try {
				configMetadata = frameworkCoreManager.configMetadataGetById(values[0], null);
			} catch (DAOFinderException e) {
				// A lookup failure is rethrown with the id in its message; the outer catch then
				// wraps it, like every other exception here including the type mismatch, into a
				// TypeConversionException with the original as cause.
				throw new DAOFinderException("Error on ConfigMetadataConverter. ConfigMetadata with id " + values[0] + " not found.");
			}

			return configMetadata;
		} catch (Exception e) {
			throw new TypeConversionException("Error on ConfigMetadataConverter.", e);
		}
	}

	@Override
	/**
	 * @see org.apache.struts2.util.StrutsTypeConverter#convertToString(java.util.Map, java.lang.Object)
	 */
	@SuppressWarnings("rawtypes")
	public String convertToString(Map context, Object obj) {

		ConfigMetadata configMetadata = (ConfigMetadata) obj;

		return configMetadata.getConfigMetadataId();
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

}
