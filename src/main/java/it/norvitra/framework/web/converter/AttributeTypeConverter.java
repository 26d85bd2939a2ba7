/*
 * Struts converter that turns a request parameter into an AttributeType, looking it up by id first
 * and then by its alternate key, and turns an AttributeType back into its id.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.AttributeType;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.struts2.util.StrutsTypeConverter;

/**
 * Custom type Converter for Struts.
 *
 */
public class AttributeTypeConverter extends StrutsTypeConverter {

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	
	@SuppressWarnings("unchecked")
	public Object convertFromString(Map context, String[] values, Class clazz) {

		try {
			// An absent, null or empty first value converts to null without any lookup.
			if (values == null || values.length == 0 || values[0] == null || values[0].equals("")) {
				return null;
			}

			// Any target class other than AttributeType is rejected here, and the outer catch
			// wraps the rejection.
			if (!clazz.equals(AttributeType.class)) {
				throw new TypeConversionException();
			}

			// Look up by id first, then by alternate key
			AttributeType attributeType = null;
			try {
				attributeType = frameworkCoreManager.attributeTypeGet(values[0]);
			} catch (DAOFinderException e) {
				try {
					attributeType = frameworkCoreManager.attributeTypeGetByAK(values[0]);
				} catch (DAOFinderException e1) {
					throw new DAOFinderException("Error on AttributeTypeConverter. AttributeType with id or type "
							+ values[0] + " not found.");
				}
			} 
				
			return attributeType;
			
		} catch (Exception e) {
			 throw new TypeConversionException("Error on AttributeTypeConverter.", e);
		}
		
	}

	@SuppressWarnings("unchecked")
	public String convertToString(Map context, Object obj) {
		// obj must be a non-null AttributeType, otherwise the cast or the getId call fails. The
		// text returned is the id, not the alternate key.
		AttributeType attributeType = (AttributeType) obj;
		return attributeType.getId();
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	

	
}
