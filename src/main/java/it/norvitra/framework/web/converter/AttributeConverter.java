/*
 * Struts converter that turns a request parameter holding an Attribute id into the Attribute
 * loaded through the injected FrameworkCoreManager, and turns an Attribute back into its id.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Attribute;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.struts2.util.StrutsTypeConverter;

/**
 * Custom type Converter for Struts.
 *
 */
public class AttributeConverter extends StrutsTypeConverter {

	/**
	 * Injected by the bean name frameworkCoreManager; the setter below also lets it be wired by
	 * hand.
	 */
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	
	@SuppressWarnings("unchecked")
	public Object convertFromString(Map context, String[] values, Class clazz) {

		try {
			// An absent, null or empty first value means no attribute and gives null; only
			// values[0] is ever used.
			if (values == null || values.length == 0 || values[0] == null || values[0].equals("")) {
				return null;
			}

			if (!clazz.equals(Attribute.class)) {
				throw new TypeConversionException();
			}

			Attribute attribute = frameworkCoreManager.attributeGet(values[0]);
			if (attribute == null) {
				throw new TypeConversionException("Error on AttributeConverter. Attribute with id "
						+ values[0] + " not found.");
			}
			return attribute;
			
		} catch (Exception e) {
			 // Every failure, including the wrong-class and not-found cases above, is rethrown
			 // wrapped in a single TypeConversionException.
			 throw new TypeConversionException("Error on AttributeConverter.", e);
		}
		
	}

	@SuppressWarnings("unchecked")
	public String convertToString(Map context, Object obj) {
		// obj must be a non-null Attribute, otherwise the cast or the getId call fails.
		Attribute attribute = (Attribute) obj;
		return attribute.getId();
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	

	
}
