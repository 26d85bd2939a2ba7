/*
 * Converts between a Notification and the string key that stands for it in request parameters.
 * convertToString writes the id through the inherited convertToString helper, and
 * convertFromString splits the key on '|', turns its first piece into a String id with the
 * inherited helper and loads the notification from the injected FrameworkCoreManager.
 */
package it.norvitra.framework.web.converter;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.conversion.TypeConversionException;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Notification;

import java.util.Map;

import javax.annotation.Resource;

public class NotificationConverter extends AbstractTypeConverter<String> {
	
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
				return null;			
			}
			if (!toClass.equals(Notification.class)) {
				throw new TypeConversionException();
			}
			ActionContext.getContext().getValueStack();
			
			// The key is split on a literal pipe and only the first piece is read as the id, so
			// "42|extra" looks up "42" while the not-found message still shows "42|extra".
			String[] pks = values[0].split("[|]"); 
			String id = (String)convertFromString(pks[0], String.class);
			
			Notification notification = getFrameworkCoreManager().getNotification(id);

			if (notification == null) {
				throw new TypeConversionException("Error on NotificationConverter. Notification with key (id serialized) " + values[0] + " not found.");
			}
			return notification;
		} catch (Exception e) {
			throw new TypeConversionException("Error on NotificationConverter.", e); 
		}
	}

	@Override
	public String convertToString(Map context, Object obj) {
		
		Notification notification = (Notification) obj;
		try {
			StringBuilder pk = new StringBuilder();			
			pk.append(convertToString(notification.getId()));

			return pk.toString();
		} catch (Exception e) {
			throw new TypeConversionException(e);
		}		
	}


}
