/*
 * Looks up a NotificationRegistry from the key sent in a request parameter and renders a registry
 * back as that key. Both directions go through helpers inherited from AbstractTypeConverter: the
 * id is written with convertToString, and on reading the key is cut at its first '|' and the
 * leading piece is converted to a String before getNotificationRegistry is asked for it.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.conversion.TypeConversionException;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.NotificationRegistry;

import java.util.Map;

import javax.annotation.Resource;

public class NotificationRegistryConverter extends AbstractTypeConverter<String> {
	
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(
			FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}


	@Override
	public Object convertFromString(Map context, String[] values, Class toClass) {
		
		try {
			if (values == null || values.length == 0 || values[0] == null || values[0].equals("")) {
				// A null array, an empty array, or a first value that is null or empty converts to
				// null without touching the manager.
				return null;			
			}
			if (!toClass.equals(NotificationRegistry.class)) {
				throw new TypeConversionException();
			}
			ActionContext.getContext().getValueStack();
			
			String[] pks = values[0].split("[|]"); 
			String id = (String)convertFromString(pks[0], String.class);
			
			NotificationRegistry notificationRegistry = getFrameworkCoreManager().getNotificationRegistry(id);

			if (notificationRegistry == null) {
				throw new TypeConversionException("Error on NotificationRegistryConverter. NotificationRegistry with key (id serialized) " + values[0] + " not found.");
			}
			return notificationRegistry;
		} catch (Exception e) {
			throw new TypeConversionException("Error on NotificationRegistryConverter.", e); 
		}
	}

	@Override
	public String convertToString(Map context, Object obj) {
		
		NotificationRegistry notificationRegistry = (NotificationRegistry) obj;
		try {
			StringBuilder pk = new StringBuilder();			
			pk.append(convertToString(notificationRegistry.getId()));

			return pk.toString();
		} catch (Exception e) {
			// Any failure while rendering the id is rethrown as a TypeConversionException carrying
			// the original as its cause.
			throw new TypeConversionException(e);
		}		
	}


}
